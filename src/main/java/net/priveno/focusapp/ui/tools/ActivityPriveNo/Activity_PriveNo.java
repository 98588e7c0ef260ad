/*
 * Hosts the app's pages in a single activity that also serves as the process-wide context.
 * onCreate records the instance in a static field read by get(), installs it as the string source
 * for S, registers a USB-detach receiver and opens the database reference. Once
 * EnsureInstallationOk calls back, it routes to the login domain or to UserDomain depending on
 * authentication. The activity owns modal state shared by all pages: one popup per popup type, a
 * lazily created dialog manager and a replaceable animator. Back presses, hardware keys,
 * permission results and activity results are dispatched to the focused text box, popups or the
 * active domain's page in a fixed order.
 */
package net.priveno.focusapp.ui.tools.ActivityPriveNo;

import CynoZa.DialogManager;
import CynoZa.LocalisationHelper;

import Helpers.ActionWithValue;
import Helpers.S;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.usb.UsbManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v13.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.google.firebase.database.DatabaseReference;

import java.util.HashMap;

import net.priveno.focusapp.Activities_Special.EnsureInstallationOk;
import net.priveno.focusapp.R;
import net.priveno.focusapp._Application_env.AppVars;
import net.priveno.focusapp._Application_env.PrivenoApp;
import net.priveno.focusapp._Sync.PrivenoSync;
import net.priveno.focusapp._Sync.SafeRunnable;
import net.priveno.focusapp.comm.connection.ConnectionManager;
import net.priveno.focusapp.ui.pages.profile.LoginDomain;
import net.priveno.focusapp.ui.pages.profile.ProfileData;
import net.priveno.focusapp.ui.pages.profile.ProfileMethods;
import net.priveno.focusapp.ui.pages.profile.ProjectDomain;
import net.priveno.focusapp.ui.pages.profile.UserDomain;
import net.priveno.focusapp.ui.tools.Animation.Animation;
import net.priveno.focusapp.ui.tools.Animation.AnimatorPriveno;
import net.priveno.focusapp.ui.tools.PrivenoDomain.PriveNoDomain;
import net.priveno.focusapp.ui.tools.Tools.EditTxtElem.TxtBoxV2;
import net.priveno.focusapp.ui.tools.Tools.Keyboard.Keyboard;
import net.priveno.focusapp.ui.tools.Tools.PageElem.I_page;
import net.priveno.focusapp.ui.tools.Tools.Popup_native;
import net.priveno.focusapp.ui.tools.Tools.SpinnerPriveno.SimpleIOSDialog;
import net.priveno.focusapp.ui.tools.Tools.context.AppContext;
import net.priveno.focusapp.ui.tools.Tools.context.PriveNo_nativeAlert;

public class Activity_PriveNo extends Activity implements S.StringGetter{
    private static final int MY_PERMISSIONS_REQUEST_FINE_LOCATION = 1;
    /**
     * Computed per instance from the upper-cased manufacturer name; it gates lock-task mode in
     * onCreate.
     */
    public final boolean isSIBO = Build.MANUFACTURER.toUpperCase().equals("SIBO");
    public static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    /**
     * Set in onCreate and not cleared anywhere in this class, so get() returns the most recently
     * created activity, or null before the first onCreate.
     */
    private static Activity_PriveNo active_activity;
    private FocusBroadcastReceiver usb_broadcastReceiver;
    private BroadcastReceiver bluetoothBroadcastReceiver;
    /**
     * Static database root assigned in onCreate; getFirebaseDatabase returns null until then.
     */
    private static DatabaseReference fbDb;

    public static ConnectionManager connectionManager;

    private DialogManager dm;
    /**
     * Latitude then longitude of the latest fix, null until the location listener receives one.
     */
    private double[] lastKnownPos = null;
    private LocationListener locationListener;

    /**
     * Created on first use, so callers of dm() never get null.
     */
    public final DialogManager dm() {
        if (dm == null) {
            dm = new DialogManager();
        }
        return dm;
    }

    public static DatabaseReference getFirebaseDatabase(){
        return fbDb;
    }

    /**
     * Only this class can build the key, because its constructor is private; reloadAnimator
     * replaces this field with a new animator built the same way.
     */
    private AnimatorPriveno animator = new AnimatorPriveno(new AnimatorLoaderKey());
    /**
     * The private constructor means only code inside Activity_PriveNo can create this key.
     */
    public class AnimatorLoaderKey{private AnimatorLoaderKey(){}}

    public final LocalisationHelper localisationHelper = new LocalisationHelper();

    public final void reloadAnimator(){
        animator = new AnimatorPriveno(new AnimatorLoaderKey());
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lock-task mode is entered only on the matching devices and only on API 21 or later,
        // where startLockTask exists.
        if(isSIBO && Build.VERSION.SDK_INT >= 21){
            startLockTask();
        }
        // Registered first in onCreate so that get() and S.getString work for everything that
        // follows.
        active_activity = this;
        S.stringGetter = this;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature must run before any content view is set, which is why it comes
        // before page launching.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); //Remove title bar

        AppContext.setApplicationContext(this.getApplicationContext());



        // Only detach events arrive through this receiver; attach events come in through the
        // launching intent and onNewIntent, both handled by checkForUsbIntent.
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        usb_broadcastReceiver = new FocusBroadcastReceiver();
        this.registerReceiver(usb_broadcastReceiver, filter);

        checkForUsbIntent(getIntent());

        localisationHelper.registerLocalisationManager(this);
        fbDb = PrivenoApp.getFbInstance().getReference();

        ProfileData.setAuthListener();
        // The production flag is switched on when the database reference text contains this
        // marker; nothing here switches it off.
        if(fbDb.toString().contains("sweltering-heat-8331")){
            AppVars.IS_PRODUCTION_DB = true;
        }

        AppContext.getProperLocale();
        // Startup routing waits until the installation check calls back.
        new EnsureInstallationOk(this,new Runnable() {
            @Override
            public void run() {
                launchProperStartupActivity();
            }
        });

    }

    /**
     * Checks that all permissions are accorded . <br/>
     * Will ask user to accord if allowIntervention == true, will lead to an eventual callback : <br/>
     * {@link #onRequestPermissionsResult(int, String[], int[])} <br/>
     */
    public final boolean checkPermissions (boolean allowIntervention, final String... permissions){
        // Stops at the first permission not granted; an empty permission list counts as all
        // granted.
        boolean allAreGranted = true;
        for(String permission:permissions){
            if(ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED){
                allAreGranted = false;
                break;
            }
        }
        // When intervention is allowed, a dialog is shown and the system request is made only if
        // the user taps its positive action. The method still returns false straight away, without
        // waiting for the dialog.
        if(!allAreGranted && allowIntervention){
            SimpleIOSDialog.Builder bld = new SimpleIOSDialog.Builder();
            bld.setTitle(S.getString(R.string.s_somePermissionsAreRequired));
            bld.setPositiveAction(new Runnable() {
                @Override
                public void run() {
                    ActivityCompat.requestPermissions(Activity_PriveNo.this,permissions,0);
                }
            });
            bld.build();
        }
        return allAreGranted;
    }

    private void launchProperStartupActivity(){

        final LoginDomain authenticator = new LoginDomain();
        // A failed check launches the login domain's root page. A passed check loads the user's
        // data through UserDomain.__launch before any page appears.
        ProfileMethods.testAuth(new ActionWithValue<Boolean>() {
            @Override
            public void run(Boolean authApproved) {
                if(!authApproved){
                    authenticator.launchRootPageClass();
                }else{
                    UserDomain.__launch();
                }
            }
        });
    }
    public void startAnimator(){
        animator.startAnimator();
    }
    public final void stopAnimator(boolean stopVisually){
        if(animator != null){
            animator.stopAnimator(stopVisually,true);
        }
    }

    @Override
    protected void onStop() {
        try{
            // unregisterReceiver throws when the receiver is not registered, and the catch ignores
            // that case.
            if(bluetoothBroadcastReceiver!=null){
                unregisterReceiver(bluetoothBroadcastReceiver);
            }
        }catch (Exception e){
            //Do nothing
        }
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkForUsbIntent(intent);
    }

    /**
     * Handles intents bearing the ACTION_USB_DEVICE_ATTACHED action:<br></br>
     * marks the USB device as attached and notifies the active page.
     */
    private void checkForUsbIntent(Intent intent){
        // The attached flag is set and the active page notified only once the USB receiver exists.
        // A page without USB handling, or no active page at all, is absorbed by the catch.
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
            if(usb_broadcastReceiver!=null){
                AppContext.toast_long(S.getString(R.string.s_usb_connected));
                usb_broadcastReceiver.usbAttached = true;
                try {
                    PriveNoDomain.getActiveDomain().activePage().on_usbEvent(true);
                }catch (Exception e){
                    //not all screens need that
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // Pausing stops the animator without stopping it visually; onDestroy stops it visually as
        // well.
        stopAnimator(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if(usb_broadcastReceiver!=null){unregisterReceiver(usb_broadcastReceiver);}
        // Location updates are removed and the listener dropped, so the location service no longer
        // calls into this activity.
        if(locationListener != null){
            LocationManager lm = (LocationManager)getSystemService(LOCATION_SERVICE);
            if(lm != null){lm.removeUpdates(locationListener);}
            locationListener = null;
        }
        stopAnimator(true);

        super.onDestroy();
    }

    public void stopAllOffThreads() {
        PrivenoSync.incrementSyncId();
        stopAnimator(true);
    }

    public<T> void runOnUiThread_SAFE(long mustExecuteWithinMs, final ActionWithValue<T> action, final T value) {
        // Wraps the action and its value in a Runnable and delegates to the Runnable overload,
        // which applies the same time limit.
        runOnUiThread_SAFE(mustExecuteWithinMs, new Runnable() {
            @Override
            public void run() {
                action.run(value);
            }
        });
    }

    public boolean isUSB_attached() {
        // Reads the flag set by checkForUsbIntent; this is only valid after onCreate, because the
        // receiver is created there.
        return usb_broadcastReceiver.usbAttached;
    }
    /**
     * One popup per type; a type mapped to null means no popup of that type is showing.
     */
    private final HashMap<Popup_native.PopupTypes,Popup_native> popups = new HashMap<>();

    public void setPopup(Popup_native popup,Popup_native.PopupTypes type){
        // Any popup already held for this type is dismissed before it is replaced, including when
        // the new value is null.
        Popup_native previous = popups.get(type);
        if(previous != null){
            previous.onDismiss(null);
        }
        popups.put(type,popup);

        ViewGroup container =  (ViewGroup)get().findViewById(R.id.popup_native_container);
        if(container != null){
            // Cleared types stay in the map with null values, so the container is shown only if
            // some value is non-null. For example, clearStuffForNavigation sets every type to
            // null, which leaves the container invisible.
            boolean anyPopup = false;
            for(Popup_native pop:popups.values()){
                if(pop!=null){
                    anyPopup = true;
                    break;
                }
            }

            container.setVisibility(anyPopup?
                    View.VISIBLE:
                    View.INVISIBLE
            );
        }
    }


    public static Activity_PriveNo get(){
        return active_activity;
    }





    public static void closeKeyboardDialogCombo(){
        PriveNo_nativeAlert.clean();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the first handler that takes it: an open text box, then a showing dialog,
        // then any popup whose onBackPressed returns true, and only then the active page.
        if(TxtBoxV2.clean()){ //hide keyboard
            return;
        }

        if(dm().isShowing()) return;

        for(Popup_native pop:popups.values()){
            if(pop!=null && pop.onBackPressed()){
                return;
            }
        }
        // A missing active domain or page throws NullPointerException, which is only logged;
        // super.onBackPressed is never called, so back never finishes the activity from here.
        try{
            PriveNoDomain.getActiveDomain().activePage().onBackPressed();
        }catch (NullPointerException e){
            AppContext.log("Cannot go back anymore! " + PriveNoDomain.getActiveDomain());
        }
    }


    @Override
    public void finish() {
        // Navigation state is torn down before the activity finishes.
        clearStuffForNavigation();

        super.finish();
    }
    /**
     * Ends by replacing the stopped animator with a fresh one through reloadAnimator, so later
     * pages can animate again.
     */
    public final void clearStuffForNavigation(){
        // Setting every popup type to null dismisses each existing popup and hides the popup
        // container.
        for(Popup_native.PopupTypes popType:Popup_native.PopupTypes.values()){
            get().setPopup(null,popType);
        }
        stopAllOffThreads();
        stopAnimator(true);
        PriveNo_nativeAlert.clean();
        Keyboard.clean();
        TxtBoxV2.clean();
        get().reloadAnimator();
    }

    public static void refresh_action__on_every_5_sec() {
        I_page activePage =  PriveNoDomain.getActiveDomain().activePage();
        // Skips the refresh when the active domain has no active page.
        if(activePage!=null)activePage.on5sRefresh();
    }


    /**
     * Returns this so calls can be chained.
     */
    public Activity_PriveNo addAnimations(Animation...animation){
        animator.addAnimations(animation);
        return this;
    }

    public void removeAnimations(Animation...animation){
        animator.removeAnimations(animation);
    }

    public final void runOnUiThread_SAFE(long mustExecuteWithinMs, final Runnable runnable) {
        if (runnable != null) {
            // A null runnable is ignored; otherwise it runs on the UI thread wrapped in a
            // SafeRunnable with the given time limit.
            runOnUiThread(new SafeRunnable(mustExecuteWithinMs, runnable));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        TxtBoxV2 focusedNt = TxtBoxV2.getInstance();
        if(focusedNt!=null){
            // While a text box has focus, every key goes to it: Enter submits, Delete removes, and
            // any other key with a Unicode value is typed as that character.
            switch(keyCode){
                case KeyEvent.KEYCODE_ENTER:
                    focusedNt.attempt_enter();
                    break;
                case KeyEvent.KEYCODE_DEL:
                    focusedNt.delFromNativeKeyboard();
                    break;
                default:
                    int unicode = keyEvent.getUnicodeChar();
                    if (unicode != 0){//if unico = 0   , then special key (eg function key)
                        focusedNt.onUnicodeKeyPressedFromNativeKeyboard((char) unicode);
                    }
                    break;
            }
        }else if(keyCode == KeyEvent.KEYCODE_BACK){
            onBackPressed();
        }
        return true; //return true, so that only textBox receive the key event, and no other component.
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //location
        if(requestCode == LocalisationHelper.requestCode){
            // Both of the first two results must be granted; a results array that is too short
            // counts as denied.
            boolean permissionGranted_FINE = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
            boolean permissionGranted_COARSE  = (grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED);

            if(permissionGranted_FINE && permissionGranted_COARSE){
                // permission was granted: start listening to location updates
                LocationManager locationManager = (LocationManager)getSystemService(LOCATION_SERVICE);

                // Define a listener that responds to location updates
                if(locationManager != null && locationListener != null){
                    locationManager.removeUpdates(locationListener);
                }
                locationListener = new LocationListener() {
                    public void onLocationChanged(Location location) {
                        // Called when a new location is found.
                        lastKnownPos = new double[]{location.getLatitude(), location.getLongitude()};
                        // Only an active UserDomain is told about the new position.
                        PriveNoDomain activeDomain = ProjectDomain.getActiveDomain();
                        if(activeDomain instanceof  UserDomain){
                            ((UserDomain)activeDomain).updateLocation();
                        }
                    }

                    public void onStatusChanged(String provider, int status, Bundle extras) {
                        //not needed
                    }

                    public void onProviderEnabled(String provider) {
                        //not needed
                    }

                    public void onProviderDisabled(String provider) {
                        //not needed
                    }
                };
                // Returns without requesting updates only when neither location permission is
                // granted.
                if (android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && android.support.v4.app.ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                try{
                    if(locationManager != null){
                        // GPS updates are requested at most every 5000 ms, and only after the
                        // device has moved at least 10 metres.
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,5000,10,locationListener);
                    }
                }catch (Exception e){
                    AppContext.log("Could not request location updates");
                }
            }
        }
        else if (requestCode == 7) {
            //camera
            if(grantResults.length > 0){
                // A result of 0 is PERMISSION_GRANTED.
                boolean cameraAccessApproved = grantResults[0] == 0;
                if(cameraAccessApproved){
                    // The default popup is told about the grant. It must implement CameraHandler;
                    // otherwise the cast throws and the catch prints the stack trace.
                    try{
                        get().run_actionUponPopup(new ActionWithValue<Popup_native>() {
                            @Override
                            public void run(Popup_native popupNativeAlert) {
                                ((CameraHandler)popupNativeAlert).onCameraPermissionAccorded();
                            }
                        }, Popup_native.PopupTypes.DEFAULT);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }

        }
        else if (requestCode == 99) {
            // A granted first result refreshes the active page's UI; failures such as a missing
            // page are ignored.
            if(grantResults.length > 0){
                boolean storageAccessApproved = grantResults[0] == 0;
                if(storageAccessApproved){
                    try {
                        PriveNoDomain.getActiveDomain().activePage().onRefreshUI();
                    }catch (Exception e){
                        //Do nothing
                    }
                }
            }
        }
    }

    private void run_actionUponPopup(ActionWithValue<Popup_native> actionWithValue,Popup_native.PopupTypes popupType) {
        // Does nothing when no popup of that type is set.
        Popup_native popup = popups.get(popupType);
        if(popup != null){
            actionWithValue.run(popup);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (requestCode == 1989) {
            // RESULT_OK restarts Bluetooth device discovery on the default adapter; cancellation
            // shows a short toast, and any other result code is logged.
            if(resultCode == Activity.RESULT_OK){
                //user has accorded authorisation to activate bluetooth

                //relaunch scan, using mechanism already in place
                BluetoothAdapter.getDefaultAdapter().startDiscovery();
            }
            else if(resultCode == RESULT_CANCELED){
                AppContext.toast_short("Canceled");
            }else{
                AppContext.log("UnHandled Result: " + resultCode);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Hiding the hardware keyboard calls TxtBoxV2.clean, the same step the back key uses to
        // close an open text box.
        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES){
            //hid keyboard

            TxtBoxV2.clean();
        }
    }

    public static void propagate_updateUi() {
        //currently empty
    }
    /**
     * Returns the stored array itself, latitude then longitude, or null before any fix.
     */
    public double[] getLastKnownPos() {
        return this.lastKnownPos;
    }


}
