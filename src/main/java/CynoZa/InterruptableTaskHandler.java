/*
 * Ties a task's completion or user cancellation to a dialog token taken from the activity's
 * DialogManager at construction. startDialog activates the token. run(result) hands the result to
 * the stored callback and then deactivates the token. cancel clears the callback, deactivates the
 * token and runs the optional extra cancel action. run and cancel synchronize on the handler, so
 * one never interleaves with the other.
 */
package CynoZa;

import Helpers.ActionWithValue;
import Helpers.FB.InterruptableByUser;
import Helpers.SyncedHolder;

import android.support.annotation.Nullable;

import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;

public class InterruptableTaskHandler<ResultT> implements InterruptableByUser, ActionWithValue<ResultT>  {
    private final SyncedHolder<ActionWithValue<ResultT>> callbackHolder = new SyncedHolder<ActionWithValue<ResultT>>(null);
    private final SyncedHolder<Runnable> additionalCancelActionHolder = new SyncedHolder<Runnable>(null);
    /**
     * Resolved once, through Activity_PriveNo.get(), while the object is constructed.
     */
    private final DialogManager dm = Activity_PriveNo.get().dm();
    private DialogManager.Token mToken = dm.retrieveNewToken();

    public InterruptableTaskHandler(@Nullable ActionWithValue<ResultT> onCompleted_callback, @Nullable Runnable additionalCancelAction) {
        this.callbackHolder.write(onCompleted_callback);
        this.additionalCancelActionHolder.write(additionalCancelAction);
    }

    public InterruptableTaskHandler(ActionWithValue<ResultT> callback) {
        this(callback, null);
    }

    public void setCallback(ActionWithValue<ResultT> callback) {
        this.callbackHolder.write(callback);
    }

    public void setCancelAction(Runnable cancelAction) {
        this.additionalCancelActionHolder.write(cancelAction);
    }

    public final synchronized void cancel() {
        // The callback is cleared first, so a run after cancel delivers nothing but still
        // deactivates the token.
        this.callbackHolder.write(null);
        this.dm.deActivate(mToken);
        Runnable cancelAction = this.additionalCancelActionHolder.read();
        if (cancelAction != null)
            cancelAction.run();
    }



    public void startDialog() {
        Activity_PriveNo.get().dm().activate(mToken, this, null);
    }

    @Override
    public synchronized void run(ResultT result_data) {
        // A null callback is allowed; the token is deactivated either way.
        ActionWithValue<ResultT> cb = callbackHolder.read();
        if (cb != null)
            cb.run(result_data);
        dm.deActivate(this.mToken);
    }

    @Override
    public void notifyCanceledByUser() {
        cancel();
    }


    /**
     * Adapts a plain Runnable: run() forwards a null result, so the wrapped runnable fires and the
     * token is released.
     */
    public static class ForRunnable extends InterruptableTaskHandler<Void> implements Runnable {
        public ForRunnable(final Runnable callback) {
            super(new ActionWithValue<Void>() {
                @Override
                public void run(Void value) {
                    callback.run();
                }
            });
        }

        @Override
        public void run() {
            run(null);
        }
    }
}
