/*
 * Reports whether the device declares a camera feature, by asking the PackageManager of the
 * application context that AppContext supplies.
 */
package Helpers;

import android.content.Context;
import android.content.pm.PackageManager;

import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public class CameraHelper {

    public static boolean hasCamera(){
        Context appContext = AppContext.getApplicationContext();
        PackageManager manager = appContext.getPackageManager();
        return manager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }
}
