/*
 * Static helpers that share one stored application Context, which must be set through
 * setApplicationContext before toasts, resource lookups, the log file, locale changes or sounds
 * use it. Toasts are posted to the UI thread of the activity returned by Activity_PriveNo.get().
 * That activity also supplies the default shared preferences holding the remembered Bluetooth
 * adapter's name and address. Stack traces go to one file in the app's external files directory,
 * which clearStackTraceLog empties and saveStackTrace appends to.
 */
package net.priveno.focusapp.ui.tools.Tools.context;

import Helpers.S;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Locale;

import net.priveno.focusapp.R;
import net.priveno.focusapp.comm.BluetoothConnection;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;

public class AppContext {

    private static Context applicationContext;

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static void setApplicationContext(Context applicationContext) {
        AppContext.applicationContext = applicationContext;
    }

    /**
     * Stores the activity's application context, not the activity itself.
     */
    public static void setApplicationContext(Activity activity) {
        setApplicationContext(activity.getApplicationContext());
    }

    public static void toast_short(final String str){
        // runOnUiThread lets callers on any thread show a toast. The string is final so the
        // Runnable can capture it.
        Activity_PriveNo.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(applicationContext, str, Toast.LENGTH_SHORT).show();
            }
        });

    }

    public static void toast_long(final String str){
        Activity_PriveNo.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(applicationContext, str, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void log(String str){
        // A null message is logged as a placeholder text, and every entry gets a trailing newline.
        Log.d("My Log", (str != null ? str : "No message!") + "\n");
    }

    public static final String getResString(int resId){
        return applicationContext.getResources().getString(resId);
    }

    public static void clearStackTraceLog(){
        try {
            File catDir = applicationContext.getExternalFilesDir(null);
            // A PrintWriter opened on a File truncates it, so the file is left holding a single
            // line break. Failures are only printed.
            PrintWriter pw = new PrintWriter(new File(catDir,"log.paragraph"));
            pw.println();
            pw.close();
        } catch (Exception e) {e.printStackTrace();}
    }

    public static void saveStackTrace(Throwable e){
        File catDir;
        PrintWriter pw;
        try {
            catDir = applicationContext.getExternalFilesDir(null);
            File log_file = new File(catDir,"log.paragraph");
            // Opening FileWriter with append set to true keeps earlier traces. Each entry is a
            // separator line, the trace, and the time it was saved.
            pw = new PrintWriter(new FileWriter(log_file, true));
            pw.println();
            pw.println("#####################################################");
            e.printStackTrace(pw);
            pw.println();
            pw.println("Happened at: "+ Calendar.getInstance().getTime().toString());
            pw.close();

        } catch (Exception ee) {
            // A failure while saving is only logged, not rethrown.
            AppContext.log("Stack trace error saving!" + ee.toString() + ee.getMessage());
        }
    }

    public static void setLocale(boolean french){
        setLocale(french ? "fr" : "en");
    }

    /**
     * An empty code changes nothing. "fr" selects French (Canada), and any other code selects
     * English (US).
     */
    private static void setLocale(String lang_code) {
        if("".equals(lang_code)) return;
        Locale myLocale;
        if("fr".equals(lang_code)){
            myLocale = new Locale("fr", "ca");
        }
        else{
            myLocale = new Locale("en", "us");
        }
        // Sets both the JVM default locale and the resources' configuration, so later lookups
        // through applicationContext return strings in the chosen language.
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        // API 17 and up use setLocale, while older versions assign the locale field directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1){
            config.setLocale(myLocale);
        } else{
            config.locale = myLocale;
        }
        applicationContext.getResources().updateConfiguration(config, null);
    }

    public static void playSound(){
        // Each call creates a new MediaPlayer, and the completion listener releases it once
        // playback ends.
        MediaPlayer mp = MediaPlayer.create(applicationContext, R.raw.buttonsound);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                player.release();
            }
        });
        mp.start();
    }

    public static void todo(){
        AppContext.toast_long(S.getString(R.string.todo, S.F.CA) + "!");
    }

    public static String getProperLocale(){
        Configuration config = applicationContext.getResources().getConfiguration();
        Locale f;
        // On API 24 and up, the configured locale list is matched against English and French.
        // Older versions use the single configuration locale.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            String[] preferedLang = {"en", "fr"};
            f = config.getLocales().getFirstMatch(preferedLang);
        }else f =  config.locale;
        // Any language other than French is reported as "en", so the result is only ever "fr" or
        // "en".
        final String correctedLocal = f.getLanguage().equals((new Locale("fr")).getLanguage()) ? "fr":"en";
        return correctedLocal;
    }

    public static void memorizeBluetoothAdapter (String name, String adress){
        // Uses the current activity's default preferences. apply writes them asynchronously.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Activity_PriveNo.get()).edit();
        editor.putString("btAdaptName", name);
        editor.putString("btAdaptAddr", adress);
        editor.apply();
    }

    public static String[] getBluetoothAdapter(){
        SharedPreferences pr = PreferenceManager.getDefaultSharedPreferences(Activity_PriveNo.get());
        // Index 0 is the name and index 1 the address. Each is null when nothing was saved.
        return new String[]{pr.getString("btAdaptName", null), pr.getString("btAdaptAddr", null)};
    }

    public static void forgetBluetoothAdapter(){
        String fAddr = getBluetoothAdapter()[1];
        if(fAddr != null){
            // A device is unpaired only if seekKnownDevice finds it by the saved address.
            BluetoothDevice f = BluetoothConnection.seekKnownDevice(fAddr);
            if(f!=null){
                try {
                    // removeBond is hidden in the public API, so it is called by reflection
                    Method m = f.getClass().getMethod("removeBond", (Class[]) null);
                    m.invoke(f, (Object[]) null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs even when no address was stored or unpairing failed, so the saved name and address
        // are always cleared.
        AppContext.memorizeBluetoothAdapter(null, null);
    }


}
