package net.priveno.focusapp.ui.pages.profile;

/** Callback invoked once a link operation is done */
public interface LinkedCallbacksHandler {
    /**
     * Called when a link operation ends; no result is passed.
     */
    public void onLinkDone();
}
