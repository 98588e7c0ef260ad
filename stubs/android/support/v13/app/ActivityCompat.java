// Stand-in for support-v13 (not served): its ActivityCompat hands every call on to support-compat's
// android.support.v4.app.ActivityCompat, whose static members it inherits.
package android.support.v13.app;

public class ActivityCompat extends android.support.v4.app.ActivityCompat {
    protected ActivityCompat() {
    }
}
