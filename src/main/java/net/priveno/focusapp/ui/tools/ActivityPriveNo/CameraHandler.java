/*
 * Lets the default popup react once camera permission is granted.
 */
package net.priveno.focusapp.ui.tools.ActivityPriveNo;

public interface CameraHandler {
    void onCameraPermissionAccorded();
}
