/*
 * Builds the group-code configuration page shared by rooftop, heat pump, thermostat and VAV
 * controller devices. It takes the group-code, group-weight and global-weight register indices
 * from whichever of those types the device is. It then lays out three group blocks, each with a
 * code field and a weight field, followed by a global group block holding a single weight field.
 */
package net.priveno.focusapp.ui.pages.RTU;

import Helpers.S;
import Helpers.StringArrayHelper;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.Heatpump;
import net.priveno.focusapp.model.Rooftop;
import net.priveno.focusapp.model.Thermostat;
import net.priveno.focusapp.model.VavController;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;

public class GroupCodes_shared extends ConfigPage_V2 {

    public GroupCodes_shared(Object param[]) {
        super(param);
    }

    /*--------------------------------*/

    @Override
    protected String onGetPageSubtitle() {
        return this.getPageTitleString(R.string.groupCodesConfiguration);
    }

    @Override
    protected void onPopulateProList() {
        //region (1) Propertie indexes extraction
        int _INDEX_GroupCode[];
        int _INDEX_GroupWeight[];
        int _INDEX_GlobalWeight;

        //region (1.1) Validty check
        if (this.dev instanceof Rooftop) {
            Rooftop rooftop = (Rooftop) this.dev;
            _INDEX_GroupCode = rooftop.INDEX_GroupCode;
            _INDEX_GroupWeight = rooftop.INDEX_GroupWeight;
            _INDEX_GlobalWeight = rooftop.INDEX_GlobalWeight;
        } else if (this.dev instanceof Heatpump) {
            Heatpump hp = (Heatpump) this.dev;
            _INDEX_GroupCode = hp.INDEX_GroupCode;
            _INDEX_GroupWeight = hp.INDEX_GroupWeight;
            _INDEX_GlobalWeight = hp.INDEX_GlobalWeight;
        } else if (this.dev instanceof Thermostat) {
            Thermostat thermos = (Thermostat) this.dev;
            _INDEX_GroupCode = thermos.INDEX_GroupCode;
            _INDEX_GroupWeight = thermos.INDEX_GroupWeight;
            _INDEX_GlobalWeight = thermos.INDEX_GlobalWeight;
        } else if (this.dev instanceof VavController) {
            VavController vav = (VavController) this.dev;
            _INDEX_GroupCode = vav.INDEX_GroupCode;
            _INDEX_GroupWeight = vav.INDEX_GroupWeight;
            _INDEX_GlobalWeight = vav.INDEX_GlobalWeight;
        } else {
            throw new RuntimeException();
        }

        final int[] INDEX_GroupCode = _INDEX_GroupCode;
        final int[] INDEX_GroupWeight = _INDEX_GroupWeight;
        final int INDEX_GlobalWeight = _INDEX_GlobalWeight;
        //endregion
        //endregion

        //region (2) Pro list
        /*Methods and approach for Both group codes and Global group code are analogue.*/

        final String groupNames[] = StringArrayHelper.fromResources(
                this.defaultFormatter,
                R.string.firstGroup, R.string.secondGroup, R.string.thirdGroup);

        // Fixed at three to match the three group names above, so INDEX_GroupCode and
        // INDEX_GroupWeight must each hold at least three indices, with entry i belonging to group
        // i.
        for (int index_group = 0; index_group < 3; index_group++) {

            H_blockTitle btCurrGroup = this.mainNode.addChild(new H_blockTitle(groupNames[index_group]));

            // The code field's label is the translated word for group followed by " #", and the
            // weight field uses the plain weight label.
            btCurrGroup.addChildren_ns(
                    new H_configET(S.getString(R.string.group, S.F.C1) + " #", INDEX_GroupCode[index_group]),
                    new H_configET(R.string.weight, INDEX_GroupWeight[index_group])
            );
        }

        //+Global group rows.
        H_blockTitle btGlobalGroup = this.mainNode.addChild(new H_blockTitle(R.string.globalGroup));
        // Unlike the three numbered groups, the global group has a weight field and no code field.
        btGlobalGroup.addChild(new H_configET(R.string.weight, INDEX_GlobalWeight));
        //endregion
    }
}
