/*
 * A service stub: binding prints a line to standard output and returns null, so clients cannot
 * bind to it.
 */
package net.priveno.focusapp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class MyService extends Service {

    public MyService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        System.out.println("REACHED HERE");

        return null;
    }
}
