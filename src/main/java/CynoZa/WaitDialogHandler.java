/*
 * Drives one token of the current activity's DialogManager to show a wait dialog, and runs
 * optional callbacks when the awaited work completes or is cancelled. The token is taken at
 * construction. start activates it once with this handler and the message. notifyComplete and
 * notifyCanceledByApp deactivate it before running their callback, while notifyCanceledByUser only
 * runs its callback and leaves the token active.
 */
package CynoZa;

import Helpers.FB.InterruptableByUser;

import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;

public final class WaitDialogHandler implements InterruptableByUser {

    private boolean started = false;
    private Runnable postCompleteAction;
    private Runnable postCanceledByUserAction;
    private Runnable postCanceledByAppAction;

    private DialogManager dm;
    private final CharSequence mLoadMessage;
    private DialogManager.Token mToken;

    public WaitDialogHandler(CharSequence message){
        dm = Activity_PriveNo.get().dm();
        mToken = dm.retrieveNewToken();
        mLoadMessage = message;
    }

    public synchronized void notifyComplete(){
        // The token is deactivated before the callback runs, so the callback starts after the
        // dialog manager was told to close the dialog.
        dm.deActivate(mToken);
        if(postCompleteAction != null){
          postCompleteAction.run();
        }
    }

    @Override
    public synchronized void notifyCanceledByUser() {
        if(postCanceledByUserAction != null){
            postCanceledByUserAction.run();
        }
    }

    public synchronized void notifyCanceledByApp() {
        dm.deActivate(mToken);
        if(postCanceledByAppAction != null){
            postCanceledByAppAction.run();
        }
    }

    public void start(){
        // start may be called only once; a second call throws.
        if(started){
            throw new RuntimeException();
        }
        started = true;
        dm.activate(
                mToken,
                this,
                getLoadMessage());
    }

    private String getLoadMessage() {
        // A null message is passed on as null rather than as the text "null".
        if(mLoadMessage == null){
            return null;
        }
        return mLoadMessage.toString();
    }


    public synchronized void setPostCompleteAction(Runnable postCompleteAction){
        this.postCompleteAction = postCompleteAction;
    }

    public synchronized void setPostCanceledByUserAction(Runnable postCancelAction){
        this.postCanceledByUserAction = postCancelAction;
    }

    public synchronized void setPostCancelByAppAction(Runnable postCancelAction){
        this.postCanceledByAppAction = postCancelAction;
    }



}
