/*
 * Creates a new project from a list page whose nodes edit registers held by the parent project
 * domain. Those nodes cover the project name, whether there is a network controller, its bus
 * address, the IP mode and address, an optional IP/cloud network mode, a claim button and the
 * location. The constructor pre-fills country and state from the profile, and asyncLaunch
 * downloads location data that onPopulateProList later reads as snapshots. The top-right Done
 * button appears only when the three readers agree. Done saves through saveNewProject and moves to
 * ProjectLobby, while onSaveData only asks whether to cancel.
 */
package net.priveno.focusapp.ui.pages.profile;

import CynoZa.H_tool;
import CynoZa.InterruptableTaskHandler;

import Helpers.ActionWithValue;
import Helpers.FB.FbChain2;
import Helpers.S;
import Helpers.SimpleAccess;
import Helpers.SimpleHolder;
import Helpers.SimpleReader;

import android.support.annotation.NonNull;
import android.widget.ImageView;

import java.util.Collection;
import java.util.LinkedHashSet;

import net.priveno.focusapp.R;
import net.priveno.focusapp._Application_env.AppVars;
import net.priveno.focusapp.registersManagement.Json.GenuineRegsTools.BoolToIntRegConv;
import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectDataJson;
import net.priveno.focusapp.registersManagement.Json.Tools2.ProjectUserData.ProjectUserDataJSON;
import net.priveno.focusapp.registersManagement.Json.Tools2.StdAdapters;
import net.priveno.focusapp.registersManagement.NumRegSpecs;
import net.priveno.focusapp.ui.Vis_NextGen.DrawerMenu_NG;
import net.priveno.focusapp.ui.pages.Templates.ProListPage;
import net.priveno.focusapp.ui.tools.ProList.BinaryHandler;
import net.priveno.focusapp.ui.tools.ProList.H_button;
import net.priveno.focusapp.ui.tools.ProList.H_multSel;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.ProList.H_title;
import net.priveno.focusapp.ui.tools.ProList.H_typable;
import net.priveno.focusapp.ui.tools.ProList.HideCondition;
import net.priveno.focusapp.ui.tools.ProList.PL_rightTopState;
import net.priveno.focusapp.ui.tools.ProList.SharedLayoutsDecorator;
import net.priveno.focusapp.ui.tools.ProList.StdDisplayCondition;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTextAccess_Numeric;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTxtAccess_IP_4Ints;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.EditTxtHandler_TextReg;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.NativeDDL;
import net.priveno.lib.PrivenoUnit;

public class CreateProject extends ProListPage<ProjectCreationDomain, PriveNoDomain.Cache> {
    /**
     * Only written, to false, when the list is populated; the cloud checks on this page read
     * tmp.hasCloud instead.
     */
    final SimpleHolder<Boolean> hasCloud = new SimpleHolder<>();//correct place?
    final SimpleReader<Boolean>
            checkProjectName = new SimpleReader<Boolean>() {
                @Override
                public Boolean read() {
                    return projectUserData.sharedInfo.projectName.hasNonEmptyStringVal(3);
                }
            },
        specifiesIfNC = new SimpleReader<Boolean>() {
            @Override
            public Boolean read() {
                return tmp.hasNetSched.read()!=null;
            }
        },
        isIpOkay = new SimpleReader<Boolean>() {
        @Override
        public Boolean read() {
            Integer type = tmp.ipMode1.read();
            if(Integer.valueOf(0).equals(type))
                return tmp.ip1_numeric.read()!=null;
            else  if(Integer.valueOf(1).equals(type)){
                 String s = tmp.ip1_textual.read();
                return s!=null && !s.isEmpty();
            } else
                return false;
        }
    };

    /**
     * Filled by the download chain started in asyncLaunch; its snapshots feed the country and
     * state selectors.
     */
    private final NavigationHelper.PublicLocationData locationData;
    /**
     * Shared with the parent project domain, so values typed here are what saveNewProject later
     * stores.
     */
    private final ProjectDomain.TmpProjectRegs tmp;
    private final ProjectUserDataJSON projectUserData;

    public CreateProject(Object[] params) {
        super(params);
        ProjectDomain pd = domain.parent();
        projectUserData = pd.userAdapter.branch;
        tmp = pd.tmp;
        // Clearing the answer keeps Done and the claim button hidden until the user picks yes or
        // no.
        tmp.hasNetSched.write(null);

        locationData = new NavigationHelper.PublicLocationData();
        StdAdapters.ProjectAdapter pa = pd.projectAdapter;
        ProjectDataJson projectData = pa.branch;
        // Country and state default to the owner's profile values and stay editable in the
        // location section.
        projectData.info.location.country.copyFrom( domain.parent().parent().profileAdapter.branch.country);
        projectData.info.location.state.copyFrom(domain.parent().parent().profileAdapter.branch.state);
    }



    @Override
    protected void topSectionDecorationOverload(SharedLayoutsDecorator.TopSection ts) {
        ImageView done = ts.right.icon;
        // Tints the right top icon, which acts as Done, green.
        done.setColorFilter(done.getResources().getColor(R.color.green_oc));
    }

    @Override
    protected PL_rightTopState onUpdateRightTopState_whenFocusOnRoot() {
        // Done appears only once the network-controller question has a yes or no answer, the
        // project name is valid and, when the IP fields are shown, the IP address is valid.
        if(HideCondition.shouldSHow(
                new StdDisplayCondition.HideIfFalse(specifiesIfNC),
                new StdDisplayCondition.ShowCondition() {
                    @Override
                    protected boolean shouldShow() {
                        boolean cloudPhase2 = AppVars.CLOUD_PHASE_2_RELEASED;
                        if (tmp.hasNetSched.read() == null || !Boolean.TRUE.equals(checkProjectName.read()))
                            return false;
                        // Example: with a controller, cloud phase 2 released and hasCloud true,
                        // ipShown is false, so Done needs no IP. This mirrors the IP display
                        // conditions set in onPopulateProList.
                        boolean ipShown = Boolean.TRUE.equals(tmp.hasNetSched.read())
                                && !(cloudPhase2 && Boolean.TRUE.equals(tmp.hasCloud.read()));
                        return !ipShown || Boolean.TRUE.equals(isIpOkay.read());
                    }
                }))
            return PL_rightTopState.DONE;
        else
            return PL_rightTopState.NONE;
    }

    @Override
    protected void onDoneRequested() {
        // Navigation leaves the creation domain for ProjectLobby.
        saveNewProject(null);
        PriveNoDomain.navForward_outOfChildDomain(new PriveNoDomain.NavNode_proList<>(ProjectLobby.class));}

    private void saveNewProject(Runnable onSaved) {
        // The tmp registers go through updatePData before the adapters are saved. onSaved runs
        // once the project is stored, unless the page was left meanwhile.
        ProjectDomain pd = domain.parent();
        pd.tmp.updatePData();
        // Both adapters are saved together with the compatibility version. onSaved is null when
        // called from Done.
        ProjectMethods.saveNewProjectInFirebase( AppVars.FOCUS_PC_COMPATIBILITY_SW_V, pd.projectAdapter, pd.userAdapter, onSaved);
    }

    @Override
    public boolean asyncLaunch(Runnable nextStepAfterDownloads) {
        // Downloads the location data before the page continues. The handler shows a dialog and
        // runs nextStepAfterDownloads when the chain ends.
        FbChain2 downloadFromFb = new FbChain2();
        locationData.addToChain(downloadFromFb);

        InterruptableTaskHandler.ForRunnable r = new InterruptableTaskHandler.ForRunnable(nextStepAfterDownloads);
        r.startDialog();
        downloadFromFb.start(r);
        return true;
    }

    @Override
    public void onPostNavigate() {
        super.onPostNavigate();
    }

    @Override
    protected void onSaveData(SimpleHolder<Boolean> outGoodFlag) {
        // The flag is set true before the dialog is answered. Choice 0 (yes) navigates back
        // without saving, and no stays on the page.
        outGoodFlag.write(true);
        final NativeDDL ans = new NativeDDL(S.getString(R.string.cancel, S.F.C1) + "?",
                new ActionWithValue<Integer>() {
                    @Override
                    public void run(Integer constant) {
                        if(constant==0) {
                            PriveNoDomain.navBackwards();
                        }
                    }
                },
                S.getString(R.string.yes, S.F.C1), S.getString(R.string.no, S.F.C1));
        ans.launch();
    }

    @Override
    protected void onPopulateProList() {
        //Add project name
        hasCloud.write(false);
        H_typable projectName = mainNode.addChild(new H_typable(
                S.getString(R.string.projectName, S.F.C1), projectUserData.sharedInfo.projectName, 0, 48));

        // Error-tints the name node while the project name register is empty.
        projectName.chainAddDeco(new H_node.StdDeco.OkNotEmpty(H_node.StdDeco.Tint.Error, false, projectUserData.sharedInfo.projectName));


        //Add network controller flag
        {
            H_title controllerTitle = mainNode.addChild(new H_title(S.getString(R.string.networkController, S.F.C1)));
            // Local subclass that shows an empty string, not the default text, while the yes/no
            // answer is still null.
            class _3_ extends H_multSel {
                _3_(CharSequence title, SimpleAccess data, BinaryHandler.BoolType type) {
                    super(title, data, type);
                }

                @NonNull
                @Override
                protected String getValueStringForNull() {
                    return "";
                }
            }
            _3_ specsOption = new _3_(S.getString(R.string.hasNetworkController, S.F.C1) + "?",
                    tmp.hasNetSched, BinaryHandler.BoolType.YesNo);
            // Error-tinted until the controller question has an answer.
            controllerTitle.addChild(H_tool.vertical(specsOption)
                    .chainAddDeco(new H_node.StdDeco.OkNotEmpty(H_node.StdDeco.Tint.Error, false, tmp.hasNetSched)));

            //Add BUS address
            H_typable busAddress = new H_typable(S.getString(R.string.networkController, S.F.C1, S.F.AS)
                    + S.getString(R.string.mobBusAddress), new EditTextAccess_Numeric(
                    tmp.schedAddress, new NumRegSpecs(1, 126, PrivenoUnit.NONE)));
            controllerTitle.addChild(busAddress).addDisplayCondition(new StdDisplayCondition.HideIfFalse(tmp.hasNetSched));


            //Add IP and text address
            String[] txtLabels = new String[]{
                    S.getString(R.string.numeric, S.F.C1, S.F.AS) + S.par(R.string.ip, S.F.CA),
                    S.getString(R.string.dns, S.F.CA, S.F.AS) + S.par(R.string.text, S.F.C1)};
            // Insertion order is kept so the mode selector, numeric field and text field display
            // in that order. The same set also receives both shared display conditions.
            Collection<H_node> ipSet = new LinkedHashSet<>();
            ipSet.add(new H_multSel(S.getString(R.string.ipMode, S.F.C1),
                    tmp.ipMode1, txtLabels));

            EditTxtAccess_IP_4Ints numeric_addressField = new EditTxtAccess_IP_4Ints(tmp.ip1_numeric);
            // Shown only for mode 0. Grouping NONE keeps it from being grouped with the selector
            // above.
            ipSet.add(new H_typable(null, numeric_addressField)
                    .addDisplayCondition(new StdDisplayCondition.ShowIfValue(tmp.ipMode1, 0))
                    .force_groupingTypeToPrevNode(H_node.Grouping.NONE));


            // Text address of 0 to 128 characters. When empty, it displays an italic example
            // instead of a blank.
            ipSet.add(new H_typable(null, new EditTxtHandler_TextReg(tmp.ip1_textual, 0, 128)) {
                @Override
                protected String onGetEmptyValueForDisplay() {
                    return S.italic(S.getString(R.string.s_dyndns_example));
                }
            }
                    .addDisplayCondition(new StdDisplayCondition.ShowIfValue(tmp.ipMode1, 1))
                    .force_groupingTypeToPrevNode(H_node.Grouping.NONE));

            controllerTitle.addChildren_ns(ipSet);
            // Shown either with no cloud or while phase 2 is unreleased. The next line
            // additionally hides the whole set unless a controller is declared.
            new StdDisplayCondition.ShowIfEitherTrue(  //IP fields only shown without cloud or while cloud is not released
                    new StdDisplayCondition.ShowIfFalse(tmp.hasCloud), new StdDisplayCondition.ShowIfFalse(AppVars.CLOUD_PHASE_2_RELEASED)).applyTo__NT(ipSet);
            new StdDisplayCondition.HideIfFalse(tmp.hasNetSched).applyTo__NT(ipSet);

            //NC/Cloud option
            if(AppVars.CLOUD_PHASE_2_RELEASED){
                String[] controllerOptions = {S.getString(R.string.ip, S.F.CA), S.getString(R.string.cloud, S.F.C1)};
                // BoolToIntRegConv exposes tmp.hasCloud as the selector index behind the IP/Cloud
                // options. This node exists only when phase 2 is released.
                H_multSel connentionTypeProp = mainNode.addChild(new H_multSel(S.getString(R.string.networkMode, S.F.C1),
                        new BoolToIntRegConv(tmp.hasCloud), controllerOptions).setVertical());
                connentionTypeProp.addDisplayCondition(new StdDisplayCondition.HideIfFalse(tmp.hasNetSched));
            }

            H_button claimButton = mainNode.addChild(new H_button(S.getString(R.string.claim, S.F.C1), new Runnable() {
                @Override
                public void run() {
                    // The claim step reads the stored project (its administrator), so the project is
                    // saved first; the step then opens over its lobby, as from Edit Project.
                    saveNewProject(new Runnable() {
                        @Override
                        public void run() {
                            PriveNoDomain.navForward_outOfChildDomain(new PriveNoDomain.NavNode_proList<>(ProjectLobby.class));
                            PriveNoDomain.navForward_page(new PriveNoDomain.NavNode_proList<>(ClaimingDialog.class, ClaimingDialog.Context.CLAIM), true);
                        }
                    });
                }
            }));

            // Hidden until the controller question is answered, and shown only when hasCloud is
            // true.
            claimButton.addDisplayCondition(new StdDisplayCondition.HideIfFalse(specifiesIfNC),
                    new StdDisplayCondition.ShowIfTrue(tmp.hasCloud));
        }


        // The location nodes below write into the same branch that the constructor pre-filled.
        StdAdapters.ProjectAdapter pa = domain.parent().projectAdapter;
        {
            H_title locationTitle = mainNode.addChild(new H_title(S.getString(R.string.location, S.F.C1)));
            ProjectDataJson.Info.Location location = pa.branch.info.location;

            // The snapshots are read once here, so they reflect whatever asyncLaunch downloaded.
            // Empty fields get a warning tint rather than an error.
            locationTitle.addChildren_ns(
                    new CommonLocationNodes.H_selCountry(location.country,
                            locationData.countriesSnapshot.read())
                            .chainAddDeco(new H_node.StdDeco.OkNotEmpty(H_node.StdDeco.Tint.Warning, false, location.country)),
                    new CommonLocationNodes.H_selState(location.country, location.state,
                            locationData.allStatesSnapshot.read())
                            .chainAddDeco(new H_node.StdDeco.OkNotEmpty(H_node.StdDeco.Tint.Warning, false, location.state)),
                    new H_typable(S.getString(R.string.street, S.F.C1), location.street, 0, 32)
                            .chainAddDeco(new H_node.StdDeco.OkNotEmpty(H_node.StdDeco.Tint.Warning, false, location.street)),
                    new H_typable(S.getString(R.string.city, S.F.C1), location.city, 0, 32)
                            .chainAddDeco(new H_node.StdDeco.OkNotEmpty(H_node.StdDeco.Tint.Warning, false, location.city))
            );
        }

    }

    @Override
    protected void onFillBottomLeftMenu(DrawerMenu_NG pageNG) {
        // The left side of the drawer menu is kept hidden on this page.
        pageNG.leftSide.keepHidden();
    }

    @Override
    protected String getMyMainTitle() {
        return S.getString(R.string.newProject, S.F.C1);
    }

    @Override
    protected PriveNoDomain.Cache onFetchMyCache() {
        // The page works on domain registers and keeps no cache of its own.
        return null;
    }
}
