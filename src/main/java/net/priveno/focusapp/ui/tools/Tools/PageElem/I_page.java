/*
 * Declares the callbacks a page implements: periodic and UI refreshes, async launching,
 * navigation, connection, bonding and USB events, and content ordering.
 */
package net.priveno.focusapp.ui.tools.Tools.PageElem;

public interface I_page {
    void on5sRefresh();

    void onRefreshUI();

    boolean asyncLaunch(Runnable r);

    void onBackPressed();

    void onLeavePage();

    void onConnectionUpdated();

    void onConnectionLoad(boolean cameFromTabOrIsHome);

    String getTitleForNavBackToMe();

    void onJustBonded();

    void onJustConnected();
    void on_usbEvent(boolean plugged);

    void __createContentOrder_fromPriveNoDomain();
}
