/*
 * Builds the display settings page of a FlexIO device. Three icon-line selectors each get a map
 * from vis-property index to poll label, where index 0 means none. Indexes with no vis property
 * are left out, so each remaining key still equals its property index. Two colour selectors share
 * one label array whose positions are vis-property indexes up to INPUT_TABLE_SIZE - 1.
 */
package net.priveno.focusapp.ui.pages.FLEX;

import Helpers.S;

import java.util.LinkedHashMap;

import net.priveno.focusapp.R;
import net.priveno.focusapp.model.FLEX_IO;
import net.priveno.focusapp.model.VisProperty;
import net.priveno.focusapp.registersManagement.ConfigProperty;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.tools.ProList.H_multSel;
import net.priveno.focusapp.ui.tools.ProList.H_title;

/** FlexIO config page: edit Display*/
public class Flex_editDisplay extends ConfigPage_V2<FLEX_IO> {

    public Flex_editDisplay(Object[] passedParams) {
        super(passedParams);
    }

    @Override
    protected void onPopulateProList() {
        //Icons
        H_title iconBlock = mainNode.addChild(
                new H_title(S.getString(R.string.general,S.F.C1))
        );
        for (int i = 0; i < 3; i++) {
            String formatter = S.getString(R.string.line,S.F.C1,S.F.AS) + (i + 1);
            ConfigProperty configProperty = dev.getConfigProperty(dev.INDEX_IconSlot[i]);
            // A new map is built for each line; LinkedHashMap keeps the "none" entry first and the
            // rest in ascending index order.
            LinkedHashMap<Integer,CharSequence> pollDDLBinding = new LinkedHashMap<>();

            pollDDLBinding.put(0, S.getString(R.string.none__masculine,S.F.C1));
            // Indexes 1 to 33 are probed, and a null property is skipped without shifting the
            // keys. Example: if index 5 is null, the map goes from key 4 to key 6.
            for (int j = 1; j <= 33; j++) {
                VisProperty visProperty = this.dev.getVisProperty(j);
                if (visProperty == null)
                    continue;
                pollDDLBinding.put(j, visProperty.getPollString());
            }
            iconBlock.addChild(new H_multSel(
                    formatter,
                    configProperty,
                    pollDDLBinding
            ));
        }



        //Colors
        final ConfigProperty red = dev.getConfigProperty(dev.INDEX_IconRed);
        final ConfigProperty blue = dev.getConfigProperty(dev.INDEX_IconBlue);
        H_title colorBlockTitle = mainNode.addChild(
            new H_title(S.getString(R.string.color, S.F.C1, S.F.PL))
        );
        // Position 0 holds "none", and each other position i holds the poll label of vis property
        // i.
        final CharSequence[] pollArray = new CharSequence[dev.INPUT_TABLE_SIZE];
        pollArray[0] = S.getString(R.string.none__masculine, S.F.C1);
        for(int i=1; i<pollArray.length; i++){
            pollArray[i] = dev.getVisProperty(i).getPollString();
        }
        // Both colour selectors are given the same array, so red and blue offer identical choices.
        colorBlockTitle.addChild( new H_multSel(S.getString(R.string.s_redIfON),red,pollArray) );
        colorBlockTitle.addChild( new H_multSel(S.getString(R.string.s_blueIfON),blue,pollArray) );
    }

    @Override
    protected String onGetPageSubtitle() {
        return S.getString(R.string.editDisplay,S.F.C1);
    }

}
