/*
 * Package-private callback interface with one no-argument method, onLocationUpdated.
 */
package net.priveno.focusapp.ui.pages.profile;

interface LocationUser {

    void onLocationUpdated();

}
