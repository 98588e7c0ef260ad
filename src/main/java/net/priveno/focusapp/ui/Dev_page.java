/*
 * Base page for viewing and operating one device, built on the list page template with a device
 * domain and no cache. Subclasses say whether they are a visual page and supply the subtitle. This
 * class fixes the title from the device info, hides the right side of the bottom menu, and drives
 * the periodic refresh. Non-visual pages get refresh and apply buttons that run device actions and
 * then reload the list. Visual pages instead rely on the five-second refresh to queue an
 * asynchronous visual update. Device changes take effect when applied, so the template's save step
 * does nothing.
 */
package net.priveno.focusapp.ui;

import CynoZa.ToastHelper;

import Helpers.ActionWithValue;
import Helpers.S;
import Helpers.SimpleHolder;

import android.view.View;

import net.priveno.focusapp.R;
import net.priveno.focusapp._Application_env.AppActions;
import net.priveno.focusapp.comm.CommThreads.CommTh;
import net.priveno.focusapp.comm.connection.ConnectionManager;
import net.priveno.focusapp.model.Device;
import net.priveno.focusapp.ui.Vis_NextGen.DrawerMenu_NG;
import net.priveno.focusapp.ui.Vis_NextGen.ListViewDecorator_NG;
import net.priveno.focusapp.ui.pages.Templates.ProListPage;
import net.priveno.focusapp.ui.tools.ProList.HideCondition;
import net.priveno.focusapp.ui.tools.PrivenoDomain.DeviceDomain;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SimpleIOSDialog;

abstract
public class Dev_page<Dev extends Device>  extends ProListPage<DeviceDomain<Dev>, PriveNoDomain.Cache>
{
    /**
     * The device is taken from the domain once, at construction. Every refresh, apply and title
     * call uses this same instance.
     */
    protected final Dev dev;

    public Dev_page(Object[] initialParams){ super(initialParams);
        // This runs right after super(), so the superclass constructor must already have set
        // domain from initialParams.
        dev = domain.dev;
    }


    //    ==================    No Cache   ===============
    @Override
        final protected PriveNoDomain.Cache onFetchMyCache() /*    I do not need cache, will not base any holder field on cache configurations!       */
        {
            return null;
        }      abstract protected boolean isVisPage();


    //    ==================    No Save   ===============
    @Override
    protected void onSaveData(SimpleHolder<Boolean> lock) {     /*      do nothing, as I need no #save to be called, EXPLANATION:
                                                                        All device manipulation should occur on-the-go.      */
    }


    @Override
    protected final String getSubtitleText() {
        // Subclasses may return null. Null becomes an empty string, so the formatter always gets a
        // non-null input.
        String ret = onGetPageSubtitle();
        if (ret==null)ret = "";
        return S.format(ret, S.F.CEWE);
    }
    abstract protected String onGetPageSubtitle();
    /**
     * The title is built from the device's type name and address. It is final, so subclasses
     * cannot replace it.
     */
    @Override
    public final String getMyMainTitle() {  return dev.info.getDesc_typeNameAndAddress();    }


    @Override protected void onFillBottomLeftMenu(DrawerMenu_NG dm) { }
    @Override protected void onFillBottomRightMenu(ListViewDecorator_NG dm, DrawerMenu_NG dm_ng) {
        // Only the right side of the drawer is hidden; the list decorator is left as it is.
        dm_ng.rightSide.keepHidden();
    }

    //    ==================    add entry   ===============
    @Override protected void onAddButtons(ButtonConstructor bf) {
        // Visual pages get no refresh or apply buttons, because on5sRefresh keeps them current
        // instead.
        if (!isVisPage()) linkRefreshAndApplyButtons(bf);
    }

    //    ==================/   add entry   ===============


    @Override
    public void on5sRefresh() {
        // Without an active connection nothing is queued at all, neither a visual refresh nor a
        // connection check.
        if (ConnectionManager.getActiveConnection()==null)return;

        // Visual pages queue a full visual refresh, which reports back through onPostRefresh or a
        // failure toast. Other pages only queue a connection check for this device.
        if (isVisPage()){
            // async refresh, no stucking
            CommTh.getInstance().tryAddRefreshVis(dev, new Runnable() {
                @Override
                public void run() {
                    onPostRefresh();
                }
            }, ToastHelper.asActionWithException(S.getString(R.string.refreshFailure, S.F.C1)));
        }else{
            CommTh.getInstance().tryAdd_checkConnectionForSpecificDevice(dev);
        }

    }
        /**
         * Runs after a successful asynchronous visual refresh. Subclasses can override it to
         * redraw more.
         */
        protected void onPostRefresh() {
            scrollViewPL.updateUponRegisterChange();
        }
        private void linkRefreshAndApplyButtons(ButtonConstructor bf) {   // refresh/apply buttons:
            // Both buttons share this condition, so refresh and apply disappear together whenever
            // the page is in pick mode.
            HideCondition whenHidden = new HideCondition() {
                @Override
                public boolean shouldHide() {
                    return isInPickMode();
                }
            };
            bf.build(false, R.drawable.refresh_44x44, whenHidden, new ActionWithValue<View>() {
                @Override
                public void run(View v) {
                    final Runnable onSuccess = new Runnable() {
                        @Override
                        public void run() {
                            SimpleIOSDialog.Builder build = new SimpleIOSDialog.Builder();
                            build.setTitle(S.getString(R.string.successfullyRefreshed, S.F.C1));
                            build.build();

                            // The list is rebuilt only after a successful refresh. On failure the
                            // current entries stay unchanged.
                            repopulateProList();
                        }
                    };
                    final Runnable onFailure = new Runnable() {
                        @Override
                        public void run() {
                            SimpleIOSDialog.Builder build = new SimpleIOSDialog.Builder();
                            build.setTitle(S.getString(R.string.refreshFailure, S.F.C1));
                            build.build();
                        }
                    };
                    AppActions.SafeRefreshDevice(dev, onSuccess, onFailure);
                }
            });

            bf.build(false, R.drawable.apply_44x44, whenHidden, new ActionWithValue<View>() {
                @Override
                public void run(View v) {
                    // Applies this page's own device. on_applied_clicked is public, so other
                    // callers can pass a different device.
                    on_applied_clicked(dev);
                }
            });

        }
    public void on_applied_clicked(final Device toApply) {
        Runnable afterSuccess = new Runnable() {
            @Override
            public void run() {
                // The list is rebuilt before the dialog on both success and failure, so the page
                // is reloaded whatever the outcome.
                repopulateProList();
                SimpleIOSDialog.Builder build = new SimpleIOSDialog.Builder();
                build.setTitle(S.getString(R.string.successfullyAppliedConfiguration, S.F.C1));
                build.build();
            }
        };
        Runnable afterFailure = new Runnable() {
            @Override
            public void run() {
                repopulateProList();
                SimpleIOSDialog.Builder build = new SimpleIOSDialog.Builder();
                build.setTitle(S.getString(R.string.errorPleaseTryAgain, S.F.C1));
                build.build();
            }
        };
        // Only toApply's address is passed on, not the object itself.
        AppActions.ValidateAndApplyDevice__SAFE(toApply.getAddress(), afterSuccess, afterFailure);
    }





}
