/*
 * Shows a dialog page listing the override nodes it receives and, when the user leaves it, offers
 * either to reset all overrides or to apply them to the active device. The nodes arrive as the
 * first constructor argument and are added to the page's list in onPopulateProList. On exit a
 * NativeDDL menu is launched. When the device is connected, both choices send its overrides
 * through CommTh and navigate back after a success or failure toast; without a connection, only a
 * toast is shown.
 */
package net.priveno.focusapp.ui.Vis_NextGen;

import CynoZa.ToastHelper;

import Helpers.RunnableHelper;
import Helpers.S;
import Helpers.SimpleHolder;

import java.util.Set;

import net.priveno.focusapp.R;
import net.priveno.focusapp.comm.CommThreads.CommTh;
import net.priveno.focusapp.model.Device;
import net.priveno.focusapp.model.OverrideProperty;
import net.priveno.focusapp.ui.pages.Templates.SimpleDialogPage;
import net.priveno.focusapp.ui.tools.ProList.H_node;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.NativeDDL;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SelInfo;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

class OverridePage extends SimpleDialogPage {
    private final Set<H_node> nodes;
    private final Device dev;

    public OverridePage(Object[] args) {
        super(args);
        // args[0] must be a Set of H_node; an argument that is not a Set throws ClassCastException
        // here.
        this.nodes = (Set) args[0];
        // The active device is captured once, at construction, and used by both menu choices.
        this.dev = PriveNoDomain.getActiveDevice();
    }

    @Override
    protected void onPopulateProList() {
        mainNode.addChildren_ns(nodes);
    }

    @Override
    protected boolean onExitOverride() {
        new NativeDDL(null,
                new SelInfo(S.getString(R.string.resetAll, S.F.C1)) {
                    @Override
                    public void onClicked() {
                        // Each override gets its default auto value before the connection check,
                        // so without a connection the values are changed locally but not sent.
                        for (OverrideProperty op : dev.overrPropList) {
                            Integer autoVal = op.overrSpecs.get_default_auto_val();
                            op.write(autoVal);
                        }

                        final SimpleHolder<Boolean> holder_isCancel = new SimpleHolder<>(false);
                        final Runnable navBackwards = new Runnable() {
                            @Override
                            public void run() {
                                holder_isCancel.write(true);
                                PriveNoDomain.navBackwards();
                            }
                        };


                        // Both callbacks show a toast and then run navBackwards, so the page
                        // closes whether the apply succeeds or fails.
                        if (dev.isConnectionSuccessful()) {
                            CommTh.getInstance().tryAdd_applyOverrides(dev,
                                    RunnableHelper.mergeRunnables(
                                            ToastHelper.asRunnable(S.getString(R.string.applySuccessful, S.F.C1)),
                                            navBackwards),
                                    RunnableHelper.mergeRunnables(
                                            ToastHelper.asRunnable(S.getString(R.string.failedApplyingChanges)),
                                            navBackwards));
                        } else {
                            AppContext.toast_long(S.getString(R.string.requiresConnection, S.F.C1));
                        }
                    }
                },

                new SelInfo(S.getString(R.string.apply, S.F.C1)) {
                    @Override
                    public void onClicked() {

                        final SimpleHolder<Boolean> holder_isCancel = new SimpleHolder<>(false);
                        final Runnable navBackwards = new Runnable() {
                            @Override
                            public void run() {
                                holder_isCancel.write(true);
                                PriveNoDomain.navBackwards();
                            }
                        };


                        // Same send and navigation as the reset choice, but the current override
                        // values are sent without being reset first.
                        if (dev.isConnectionSuccessful()) {
                            CommTh.getInstance().tryAdd_applyOverrides(dev,
                                    RunnableHelper.mergeRunnables(
                                            ToastHelper.asRunnable(S.getString(R.string.applySuccessful, S.F.C1)),
                                            navBackwards),
                                    RunnableHelper.mergeRunnables(
                                            ToastHelper.asRunnable(S.getString(R.string.failedApplyingChanges)),
                                            navBackwards));
                        } else {
                            AppContext.toast_long(S.getString(R.string.requiresConnection, S.F.C1));
                        }
                    }
                }).launch();
        // Returns true as soon as the menu is launched, before the user picks either choice.
        return true;
    }

    @Override
    protected String getMyMainTitle() {
        return S.getString(R.string.override, S.F.C1, S.F.PL);
    }
}
