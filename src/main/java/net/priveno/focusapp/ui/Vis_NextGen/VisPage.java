/*
 * Abstract device visualisation page: a subclass supplies the device, an optional overrides
 * manager, a draw plan and a bottom zone, and this base class wires the layout, the drawer menus
 * and the periodic refresh around them. onLinkGeneralUIStuff builds the center layout, attaches
 * the subclass plan and sets the connection icon. onLinkPrivateUIStuff then adds the flip
 * animation, runs the subclass hooks, fills both drawer menus and finishes with a first refresh.
 * on5sRefresh asks CommTh for fresh device data, and on success onRefreshUI runs every registered
 * UiUpdater and then updates the flexible section's hierarchy.
 */
package net.priveno.focusapp.ui.Vis_NextGen;

import CynoZa.ToastHelper;

import Helpers.ActionWithValue;
import Helpers.ArraysHelper;
import Helpers.S;
import Helpers.StringsHelper;
import Helpers.UiUpdater;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.List;

import net.priveno.focusapp.R;
import net.priveno.focusapp._Application_env.AppActions;
import net.priveno.focusapp.comm.CommThreads.CommTh;
import net.priveno.focusapp.comm.connection.ConnectionManager;
import net.priveno.focusapp.model.Device;
import net.priveno.focusapp.model.NetworkInformation;
import net.priveno.focusapp.registersManagement.Json.ProjectData.ProjectParticipant_JSON;
import net.priveno.focusapp.ui.pages.Templates.ConfigPage_V2;
import net.priveno.focusapp.ui.pages.Templates.ProListPage;
import net.priveno.focusapp.ui.pages.main.MainPageDomain;
import net.priveno.focusapp.ui.pages.profile.ProjectDomain;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.Animation.Animation_devFlip;
import net.priveno.focusapp.ui.tools.ProList.H_button;
import net.priveno.focusapp.ui.tools.ProList.H_title;
import net.priveno.focusapp.ui.tools.ProList.HierarchyManager;
import net.priveno.focusapp.ui.tools.ProList.ListViewPL;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.SuperView.NativeDrawPlan;
import net.priveno.focusapp.ui.tools.SuperView.SuperLayout;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.NativeDDL;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SimpleIOSDialog;

public abstract class VisPage<T extends Device> extends Page_NG{
    /**
     * The abstract hook runs during field initialization, before any subclass constructor body or
     * subclass field initializer, so an implementation must not rely on subclass fields.
     */
    protected final T dev = onSetDevice();
    /**
     * Subclasses register updaters here and onRefreshUI calls each one; being a HashSet, the same
     * instance registered twice runs once and the order is not fixed.
     */
    protected final HashSet<UiUpdater> uiUpdaters = new HashSet<>();
    protected SuperLayout sup_layout;
    /**
     * Assigned in onLinkGeneralUIStuff from the inflated vis_center layout and read on every
     * onRefreshUI.
     */
    protected ListViewPL flexibleSection;

    /**
     * Leaves the page; only when there is an active device, the app is not offline and the device
     * has active overrides does it first ask whether to disable them.
     */
    public static void backToMainPage() {
        final Device activeDevice = PriveNoDomain.getActiveDevice();

        if (activeDevice != null && !ConnectionManager.isOfflineMode() && activeDevice.hasActiveOverrides()) {
            NativeDDL ddl = new NativeDDL(S.getString(R.string.activeOverrides, S.F.C1) + "!", new ActionWithValue<Integer>() {
                @Override
                public void run(Integer val) {
                    // Index 0 is handled as the disable-all choice; any other index keeps the
                    // overrides, and both paths navigate back.
                    if (val == 0) {
                        // The reset is only queued on the comm thread, so navigation happens
                        // without waiting for it to finish.
                        CommTh.getInstance().tryAdd_resetOverrsToInitValues(activeDevice);

                        PriveNoDomain.navBackwards_domain(true);
                    }
                    else{
                        PriveNoDomain.navBackwards_domain(true);
                    }
                }
            }, S.getString(R.string.s_disableAllOverrides, S.F.C1), S.getString(R.string.keepOverrides, S.F.C1));
            ddl.launch();
        } else {
            PriveNoDomain.navBackwards_domain(true);
        }
    }

    protected abstract T onSetDevice();

    /**
     * May return null, in which case onSetMenu_left hides the left drawer instead of adding the
     * override button.
     */
    protected abstract OverridesManager<T> onGetOverrideManager();

    @Override
    protected Integer onGetEntryAnim() {
        // Slides in from the right only on forward navigation; returning null on backward
        // navigation means no entry animation is supplied.
        if (PriveNoDomain.isNavitatingForward()) {
            return R.anim.anim_enter_from_right;
        }
        return null;
    }

    @Override
    protected final void onSetMenu_right(final ViewGroup menu_right) {
        // The right drawer side acts as a button that opens MenuPage instead of showing its own
        // content.
        drawerMenu.rightSide.replaceOnClickListener(new Runnable() {
            @Override
            public void run() {
                PriveNoDomain.navForward_page(new PriveNoDomain.NavNode_proList<>(MenuPage.class), true);
            }
        });
    }

    /**
     * Validates and applies the device configuration by address; on success the current page is
     * relaunched and a confirmation dialog is shown, on failure an error dialog is shown. Its only
     * caller is MenuPage's apply action.
     */
    private static void on_applied_clicked(final Device device) {
        Runnable backOnSuccess = new Runnable() {
            @Override
            public void run() {
                // Relaunching before the dialog lets the page show the configuration that was just
                // applied.
                PriveNoDomain.requestRelaunchCurrentPage(false);
                SimpleIOSDialog.Builder builder = new SimpleIOSDialog.Builder();
                builder.setTitle(S.getString(R.string.successfullyAppliedConfiguration, S.F.C1));
                builder.build();
            }
        };

        Runnable backOnFailure = new Runnable() {
            @Override
            public void run() {
                SimpleIOSDialog.Builder builder = new SimpleIOSDialog.Builder();
                builder.setTitle(S.getString(R.string.errorPleaseTryAgain, S.F.C1));
                builder.build();

            }
        };

        AppActions.ValidateAndApplyDevice__SAFE(device.getAddress(), backOnSuccess, backOnFailure);
    }

    @Override
    protected final void onSetMenu_left(final ViewGroup menu_left) {
        // Inflates a pro list into the left menu; its main node receives the single override
        // entry.
        HierarchyManager hierarchyManager = ListViewPL.inflateToParent(menu_left).manager;
        H_title mainNode = hierarchyManager.mainNode;
        final OverridesManager launcher = onGetOverrideManager();
        if (launcher != null) {
            mainNode.addChild(new H_button(S.getString(R.string.override, S.F.PL, S.F.C1), new Runnable() {
                @Override
                public void run() {
                    drawerMenu.requestHide();
                    launcher.launchAllOverridesPopup();
                }
            }));
        } else {
            drawerMenu.leftSide.keepHidden();
        }
        // Re-navigating after adding the child makes the list show the new button.
        hierarchyManager.reNavigateToCurrentNode();
    }

    protected abstract void onSetBottomZone(Animation_devFlip flip);

    @Override
    protected final String onInitTitle() {
        return dev.info.getDesc_typeNameAndAddress();
    }

    @Override
    public void onConnectionUpdated() {
        // Stays null while the network information is a snapshot, so no live connection resource
        // is used then.
        Integer res_share = null;

        if (!NetworkInformation.get().isSnapshot) {
            res_share = ConnectionManager.getConnectionRes();
        }

        setConnectionIcon(res_share);
    }

    @Override
    protected void onLinkGeneralUIStuff() {
        setBackTxt(S.getString(R.string.project, S.F.C1));
        setForwardTxt(null);
        // The center must be inflated first because flexibleSection is looked up inside it further
        // down.
        final View center = generalLayout.inflateInCenter(R.layout.vis_center);

        sup_layout = new SuperLayout(generalLayout.getContext());

        // With a null plan the SuperLayout is still created, so the field is never null, but it is
        // hidden and never attached to its parent.
        NativeDrawPlan plan = onGetProperPlan(sup_layout);
        if (plan != null) {
            sup_layout.setPlan(plan);
            ViewGroup superLayoutParent = generalLayout.findViewById(R.id.superLayoutParent);
            superLayoutParent.addView(sup_layout);
        }
        else{
            sup_layout.setVisibility(View.GONE);
        }

        flexibleSection = center.findViewById(R.id.vis_flexible_section);

        // Sets the initial connection icon once the layout exists.
        onConnectionUpdated();
    }

    protected abstract NativeDrawPlan onGetProperPlan(SuperLayout superLayout);

    @Override
    protected final void onLinkPrivateUIStuff() {
        // The same animation object is registered with the activity and handed to the subclass
        // bottom zone.
        Animation_devFlip anim_devFlipWrapper = new Animation_devFlip(dev);

        Activity_PriveNo.get().addAnimations(anim_devFlipWrapper);

        onSetBottomZone(anim_devFlipWrapper);

        onSetElse();

        /** Menu */
        drawerMenu.resetMobileContent();

        onSetMenu_right(drawerMenu.rightSide.mobile_content);


        // Needs the active domain to have a MainPageDomain ancestor; a null result here would
        // throw on getLevel.
        MainPageDomain mainDomain = PriveNoDomain.getActiveDomain().getParentOfType(MainPageDomain.class);
        // Standard-level participants never get the left menu; every other level gets the
        // overrides menu.
        if (mainDomain.getLevel() == ProjectParticipant_JSON.Level.Standard) {
            drawerMenu.leftSide.keepHidden();
        } else {
            onSetMenu_left(drawerMenu.leftSide.mobile_content);
            drawerMenu.onBackPressed();
        }




        // Runs last so updaters registered in onSetBottomZone or onSetElse take part in the first
        // refresh.
        onRefreshUI();
    }

    /**
     * Optional hook, called after onSetBottomZone and before the menus are built.
     */
    protected void onSetElse() {

    }


    @Override
    public void on5sRefresh() {
        // With a connection a refresh is queued that redraws on success and shows a toast on
        // failure; without one only the connection icon is updated.
        if (ConnectionManager.getActiveConnection() != null) {
            // there is a connection
            CommTh.getInstance().tryAddRefreshVis(dev, new Runnable() {
                @Override
                public void run() {
                    onRefreshUI();
                }
            }, ToastHelper.asActionWithException(S.getString(R.string.refreshFailure, S.F.C1)));
        } else {
            onConnectionUpdated();
        }
    }

    @Override
    public void onRefreshUI() {
        for (UiUpdater updater : uiUpdaters) {
            updater.uiUpdate();
        }

        // An exception from the hierarchy update is printed and swallowed, so the updaters above
        // still count as run and the caller sees no error.
        try {
            flexibleSection.mainNode.getHierarchyManager().updateUponRegisterChange();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final String getTitleForNavBackToMe() {
        return S.getString(R.string.visualisation, S.F.C1);
    }

    /**
     * Config page opened from the right drawer; its content comes from the active project domain's
     * default menu descriptor.
     */
    public static class MenuPage extends ConfigPage_V2 {
        public MenuPage(Object[] args) {
            super(args);
        }

        @Override
        protected void onPopulateProList() {
            ProjectDomain.getActiveDomain().getDomainsDefaultMenuContentDescriptor().decorate(mainNode, menu);
        }

        @Nullable
        @Override
        protected Integer onGetEntryAnim() {
            if (PriveNoDomain.isNavitatingForward()) {
                return R.anim.anim_enter_from_bottom;
            }
            return null;
        }

        /**
         * Returning true tells the caller the exit is taken over by the dialog; with no
         * modifications it returns false and the normal exit proceeds.
         */
        @Override
        protected boolean onExitOverride() {
            final Device dev = PriveNoDomain.getActiveDevice();
            if (dev.info.hasAnyModification()) {

                SimpleIOSDialog.Builder builder = new SimpleIOSDialog.Builder();
                builder.setTitle(S.getString(R.string.s_someUnappliedChanges));
                builder.setPositiveAction(S.getString(R.string.applyChanges, S.F.C1), new Runnable() {
                    @Override
                    public void run() {
                        // Both actions navigate back first, then either apply the changes through
                        // on_applied_clicked or discard them with Refresh_offline.
                        PriveNoDomain.navBackwards();
                        on_applied_clicked(dev);
                    }
                });
                builder.setNegativeAction(S.getString(R.string.discardChanges, S.F.C1), new Runnable() {
                    @Override
                    public void run() {
                        PriveNoDomain.navBackwards();
                        dev.Refresh_offline();
                    }
                });
                builder.build();

                return true;
            }
            return false;
        }

        @Override
        protected void onFillBottomLeftMenu(DrawerMenu_NG menu) {
            menu.leftSide.keepHidden();
        }

        @Override
        protected void onFillBottomRightMenu(ListViewDecorator_NG decorator, DrawerMenu_NG menu) {
            menu.rightSide.keepHidden();
        }

        @Override
        protected void onAddButtons(ProListPage.ButtonConstructor cons) {

        }

        @Override
        protected String onGetPageSubtitle() {
            return "";
        }
    }

    /**
     * Gives callbacks a Runnable that redraws this page, such as success actions of queued comm
     * tasks.
     */
    protected Runnable getRefreshUIRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                onRefreshUI();
            }
        };
    }


    protected CharSequence concatCS(CharSequence... entries) {
        return StringsHelper.concatAsCharSequence_VNT(true, entries);
    }

    /**
     * The list overload converts to an array and delegates to the varargs overload, so both share
     * the same helper call.
     */
    protected CharSequence concatCS(List<CharSequence> entries) {
        return concatCS(ArraysHelper.getArrayFromList(entries, CharSequence.class));
    }
}
