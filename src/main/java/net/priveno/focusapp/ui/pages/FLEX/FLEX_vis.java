/*
 * Live view page of a FlexIO device. It lists local inputs, network inputs, configured outputs and
 * zone occupancy as value rows backed by string updaters that read the device's properties. The
 * bottom-left drawer offers an overrides button to any level other than Standard and is hidden for
 * Standard. The bottom-right drawer is filled from the active domain's default menu. Input and
 * output rows use H_IO, whose click starts a rename and then refreshes the list.
 */
package net.priveno.focusapp.ui.pages.FLEX;

import Helpers.S;
import Helpers.SimpleHolder;

import net.priveno.focusapp.R;
import net.priveno.focusapp.informer.Wiz;
import net.priveno.focusapp.model.FLEX_IO;
import net.priveno.focusapp.registersManagement.ConfigPropText;
import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectParticipant_JSON;
import net.priveno.focusapp.ui.Vis_NextGen.BasicVisPage;
import net.priveno.focusapp.ui.Vis_NextGen.DrawerMenu_NG;
import net.priveno.focusapp.ui.Vis_NextGen.ListViewDecorator_NG;
import net.priveno.focusapp.ui.pages.main.MainPageDomain;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.ProList.H_button;
import net.priveno.focusapp.ui.tools.ProList.H_title;
import net.priveno.focusapp.ui.tools.ProList.H_value;
import net.priveno.focusapp.ui.tools.ProList.ListViewPL;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater_CP;
import net.priveno.focusapp.ui.tools.Tools.Txt.StringUpdater_VIS;
import net.priveno.focusapp.ui.tools.Tools.VisPagesActions;
import net.priveno.lib.PrivenoUnit;

/** FlexIO Visualizer */
class FLEX_vis extends BasicVisPage<FLEX_IO> {

    //CONSTRUCTOR
    //===========
    public FLEX_vis(Object[] passedParams) {
        // The parent constructor runs first so dev is set before the animator starts.
        super(passedParams);
        // The animator's 5 s tick drives on5sRefresh, which keeps this vis page current.
        Activity_PriveNo.get().startAnimator();
    }


    //EVENT OVERRIDES
    //===============
    @Override protected void onSaveData(SimpleHolder<Boolean> saveResultHolder) {
        //Nothing to write
    }

    @Override
    protected void onFillBottomLeftMenu(DrawerMenu_NG menuUI) {
        // Walks up from the active domain to its MainPageDomain to read the current participant
        // level.
        MainPageDomain mainPageDomain = PriveNoDomain
            .getActiveDomain()
            .getParentOfType(MainPageDomain.class);
        // Only Standard hides the left drawer; every other level gets the overrides button.
        if (mainPageDomain.getLevel()== ProjectParticipant_JSON.Level.Standard) {
            menuUI.leftSide.keepHidden();
        }
        else {
            final H_title mainNode = menuUI.leftSide.mobile_content.mainNode;
            // Clearing first makes each fill replace the drawer's content instead of appending
            // another button.
            mainNode.clearChildren();
            mainNode.addChild(new H_button(
                S.getString(R.string.manageOverrides, S.F.C1),
                new Runnable() {
                    @Override
                    public void run() {
                        // A new overrides manager is created for this page's device on each click.
                        new OverridesManager_FLEXIO(dev).launchAllOverridesPopup();
                    }
                }
            ));
            // After the children change, the hierarchy re-navigates to its current node so the new
            // button is shown, and the drawer layout is asked to re-measure.
            mainNode.getHierarchyManager().reNavigateToCurrentNode();
            menuUI.drawerMenuLayout.requestLayout();
        }
    }

    @Override
    protected void onFillBottomRightMenu(ListViewDecorator_NG mobileMenuBtn, DrawerMenu_NG menuUI) {
        // The list is inflated into the right side's mobile content and then decorated by the
        // domain's menu descriptor.
        final ListViewPL mobileMenu = ListViewPL
            .inflateToParent(menuUI.rightSide.mobile_content);

        PriveNoDomain.getActiveDomain()
            .getDomainsDefaultMenuContentDescriptor()
            .decorate(mobileMenu.manager, menuUI);

        // Requests a new layout pass so the drawer accounts for the list just added.
        menuUI.drawerMenuLayout.requestLayout();
    }

    @Override
    protected void onPopulateProList() {
        //Check if there is to be an output section:
        boolean areThereActiveOutputs = false;
        // The scan stops at the first output whose source type is above zero; it only decides
        // whether an Outputs title is added. Example: types 0, 0, 3 set the flag at i = 2.
        for (int i = 0; i < dev.maxOutputs(); i++) {
            if (dev.getAppliedCfgVal(dev.INDEX_OutSourceType[i])>0){
                areThereActiveOutputs = true;
                break;
            }
        }

        //Inputs
        H_title blockTitle = mainNode.addChild(
            new H_title(S.getString(R.string.localInputs,S.F.C1))
        );
        for (int i = 0; i < dev.maxInputs(); i++) {
            final ConfigPropText cpt = dev.cpt_inputs[i];
            // A final copy of i is needed because the anonymous updater below captures it, and the
            // loop variable keeps changing.
            final int finalIndex = i;
            blockTitle.addChild(
                new H_IO(
                    cpt,
                    new StringUpdater_VIS(dev) {
                        @Override
                        protected String getOnlineVisString() {
                            // Each time the updater asks for its text, the input's current value
                            // string is rebuilt from the device.
                            return Wiz.FLX.FlexioInputs.getInputValueString(FLEX_vis.this.dev, finalIndex);
                        }
                    }
                )
            );
        }

        //Network Inputs
        blockTitle = mainNode.addChild(
            new H_title(S.getString(R.string.networkInputs,S.F.C1))
        );
        // The explicit casts make these calls use the H_value constructor overload that takes
        // CharSequence arguments.
        blockTitle.addChild(new H_value((CharSequence) S.getString(R.string.outsideTemp,S.F.C1), (CharSequence) dev.getVisProperty(dev.INDEX_NetOutTemp)));
        blockTitle.addChild(new H_value((CharSequence) S.getString(R.string.supplyTemp,S.F.C1), (CharSequence) dev.getVisProperty(dev.INDEX_NetSupplyTemp)));

        String formatter;
        int count;

        // Each group restarts its counter at 1, giving labels such as Math 1, Math 2, and so on.
        count = 1;
        for (int i : dev.INDEX_NetMath) {
            formatter = S.getString(R.string.math,S.F.C1,S.F.AS) + (count++);
            blockTitle.addChild(new H_value((CharSequence) formatter, (CharSequence) dev.getVisProperty(i)));
        }

        count = 1;
        for(int i : dev.INDEX_NetOccup) {
            // count is incremented after each label, so on a non-M2000 device the loop stops when
            // count reaches 6, after five occupancy rows; an M2000 shows every entry of
            // INDEX_NetOccup.
            if(!dev.isM2000() && count>5)
                break;
            formatter = S.getString(R.string.occupancy,S.F.C1,S.F.AS) + (count++);
            blockTitle.addChild(new H_value(formatter, new StringUpdater_CP(dev.getVisProperty(i), PrivenoUnit.OCC1_UNOCC0)));
        }

        //if there is to be an output section:
        if (areThereActiveOutputs) {
            blockTitle = mainNode.addChild(
                new H_title(S.getString(R.string.output,S.F.C1,S.F.PL))
            );
            //Outputs
            for (int i = 0; i < dev.maxOutputs(); i++) {
                // Source type 0 means the output is not configured, and it gets no row.
                int outSourceType = dev.getAppliedCfgVal(dev.INDEX_OutSourceType[i]);
                if (outSourceType == 0)
                    continue;   //Skip this output if not configured

                final ConfigPropText cpt = dev.cpt_outputs[i];
                // Action type 1 shows the value as a percentage; any other value shows it as
                // on/off.
                PrivenoUnit unit = dev.getConfigProperty(dev.INDEX_OutActionType[i]).read().intValue() == 1 ? PrivenoUnit.PERCENT : PrivenoUnit.ON1_OFF0;
                blockTitle.addChild(new H_IO(cpt, new StringUpdater_CP(dev.getVisProperty(dev.INDEX_OutputVal[i]), unit)));
            }
        }

        //ZoneStatus
        blockTitle = mainNode.addChild(
            new H_title(S.getString(R.string.zoneStatus,S.F.C1))
        );
        // Zone occupancy reads INDEX_ActiveOccupancy and uses the same occupied/unoccupied unit as
        // the network occupancy rows.
        blockTitle.addChild(
            new H_value(
                S.getString(R.string.f16_occupancy_status,S.F.C1),
                new StringUpdater_CP(
                    dev.getVisProperty(dev.INDEX_ActiveOccupancy),
                    PrivenoUnit.OCC1_UNOCC0
                )
            )
        );
    }




    //CALLBACK SETS
    //=============
    //Value row of an input or output; clicking it lets the user rename it.
    private class H_IO extends H_value{
        /**
         * Kept for the click handler, since the same text object also serves as the row's label.
         */
        private final ConfigPropText cpt;

        H_IO(ConfigPropText cpt, CharSequence valStrgr) {
            super(cpt, valStrgr);
            this.cpt = cpt;
        }

        @Override
        protected void onClicked() {
            VisPagesActions.renameOutputOrMath(
                cpt,
                new Runnable() {
                    @Override
                    public void run() {
                        // After the rename completes, the list re-reads its registers so the new
                        // name appears.
                        scrollViewPL.updateUponRegisterChange();
                    }
                }
            );
        }
    }
}
