/*
 * Location utilities: geocoding an address into latitude and longitude, requesting location
 * permissions, measuring the great-circle distance between two {latitude, longitude} pairs, and
 * prompting the user to enable GPS. Distances are computed in metres, then trimmed to kilometres
 * with two decimals, and optionally shown in miles.
 */
package CynoZa;

import Helpers.S;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;

import java.io.IOException;
import java.util.List;

import net.priveno.focusapp.R;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;

public class LocalisationHelper {

    /**
     * Sent with the permission request; Android hands the same code back to the activity's
     * onRequestPermissionsResult.
     */
    public static int requestCode = 111;

    public static double[] getCoordsForAddress(String address) throws IOException {
        Geocoder coder = new Geocoder(AppContext.getApplicationContext());
        // Asks for at most one match; null is returned when there is none, and geocoder I/O errors
        // propagate as IOException.
        List<Address> location = coder.getFromLocationName(address, 1);

        if (location.size() > 0)
            return new double[]{location.get(0).getLatitude(), location.get(0).getLongitude()};

        return null;
    }

    public void registerLocalisationManager(Activity_PriveNo act) {
        ActivityCompat.requestPermissions(act,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION
                        , Manifest.permission.ACCESS_COARSE_LOCATION},
                requestCode);
    }

    public static String getDistance_s(boolean miles, double[] a, double[] b) {
        // Miles come from kilometres divided by 1.6, with no space before the unit text: 10 km
        // gives 6.25 followed by the mile string.
        return new StringBuilder()
                .append(getDistanceInKilometers(a, b) / (miles ? 1.6f : 1))
                .append((miles ? S.getString(R.string.mile, S.F.PL) : S.getString(R.string.km)))
                .toString();
    }

    public static double getDistanceInKilometers(double[] a, double[] b) {
        // Truncates toward zero at two decimals: 12345.6 m gives 12.3456 × 100 = 1234.56, cast to
        // 1234, so 12.34 km. Each array needs at least two elements.
        double d = (int) (getDistanceInKilometers(a[0], a[1], b[0], b[1]) / 1000 * 100);
        return d / 100d;
    }

    // Haversine formula; returns the distance in meters
    private static double getDistanceInKilometers(double lat1, double lng1, double lat2, double lng2) {
        int r = 6371; // average radius of the earth in km
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lng2 - lng1);
        double a =
                Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                        Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                                Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // c is the central angle in radians; multiplying by the radius in metres gives the arc
        // length, and the float cast limits its precision.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        return (float) (c * (r * 1000));
    }

    public static void statusCheck(final Activity_PriveNo activity) {
        final LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        // Only the GPS provider is checked; the dialog appears when it is disabled.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps(activity);
        }
    }

    private static void buildAlertMessageNoGps(final Activity activity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Not cancelable, so the dialog closes only through a button; "Yes" opens the system
        // location settings screen.
        builder.setMessage(S.getString(R.string.s_youWillNeedLocationEnabled))
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        activity.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }
}
