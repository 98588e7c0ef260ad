package net.priveno.focusapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.priveno.focusapp.comm.CommThreads.CommTh;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Drives Activity_PriveNo the way a user does: start, read the screen, tap a text. */
public final class PrivenoScreen {
    public final Activity_PriveNo activity;

    private PrivenoScreen(Activity_PriveNo activity) {
        this.activity = activity;
    }

    /** The activity started last; the next start ends it first. */
    private static ActivityController<Activity_PriveNo> last;

    /** Starts the activity and lets the splash (a timed thread) hand over to the first page. */
    public static PrivenoScreen start() {
        endLast();
        last = Robolectric.buildActivity(Activity_PriveNo.class).setup();
        PrivenoScreen screen = new PrivenoScreen(last.get());
        screen.settle(2500);
        return screen;
    }

    /**
     * Ends the last start as the host leaves an app that is closed: its activity pauses and stops (on pause the
     * animator that runs the active page's 5 s refresh stops; no destroy: Robolectric drops a finished test's
     * receivers, which onDestroy unregisters), and the comm work it left queued goes. The comm thread lives as long
     * as the JVM, so a refresh of the last test's devices queued offline would otherwise run first on the next test's
     * connection, timing out on each device its stand-in lacks.
     */
    private static void endLast() {
        if (last == null) return;
        last.pause().stop();
        try {
            Field instance = CommTh.class.getDeclaredField("instance"), tasks = CommTh.class.getDeclaredField("tasksList");
            instance.setAccessible(true);
            tasks.setAccessible(true);
            Object comm = instance.get(null);
            if (comm != null) synchronized (comm) { ((List<?>) tasks.get(comm)).clear(); }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper while background threads (splash, comm) post to it, for about ms. */
    public PrivenoScreen settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        return this;
    }

    /** Presses the positive button of the dialog shown last. */
    public PrivenoScreen confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return settle(500);
    }

    /** The texts of the dialog shown last. */
    public static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), out);
        return out;
    }

    public View root() {
        return activity.getWindow().getDecorView();
    }

    /** The texts of the shown text views, top to bottom. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(root(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(t.toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Taps the nearest clickable view holding the text. */
    public PrivenoScreen tap(String text) {
        return tap(root(), text);
    }

    private PrivenoScreen tap(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("No \"" + text + "\" on screen: " + texts());
        if (v instanceof android.widget.CompoundButton) {
            v.performClick();
            return settle(300);
        }
        while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
        if (v == null) throw new AssertionError("\"" + text + "\" is not clickable");
        v.performClick();
        return settle(300);
    }

    /** The view showing text, else the first one whose text starts with it. */
    private static View find(View v, String text) {
        View exact = find(v, text, true);
        return exact != null ? exact : find(v, text, false);
    }

    private static View find(View v, String text, boolean exact) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView) {
            String shown = String.valueOf(((TextView) v).getText());
            if (exact ? text.equals(shown) : shown.startsWith(text)) return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text, exact);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Long-presses the row showing text (its options). */
    public PrivenoScreen longPress(String text) {
        View v = find(root(), text);
        if (v == null) throw new AssertionError("No \"" + text + "\" on screen: " + texts());
        while (!v.isLongClickable()) v = (View) v.getParent();
        v.performLongClick();
        return settle(300);
    }

    /** Taps the view with this id (icons of the top and bottom bars). */
    public PrivenoScreen tapId(int id) {
        View v = root().findViewById(id);
        if (v == null) throw new AssertionError("No view " + id);
        v.performClick();
        return settle(300);
    }

    /** Taps the clickable icon in the row showing text (add, delete, forward). */
    public PrivenoScreen tapIconOf(String text) {
        View v = find(root(), text);
        if (v == null) throw new AssertionError("No \"" + text + "\" on screen: " + texts());
        while (!v.getClass().getSimpleName().equals("Card")) v = (View) v.getParent();
        View icon = clickableImage(v);
        if (icon == null) throw new AssertionError("No icon beside \"" + text + "\"");
        icon.performClick();
        return settle(300);
    }

    private static View clickableImage(View v) {
        if (v instanceof android.widget.ImageView && v.hasOnClickListeners() && v.getVisibility() == View.VISIBLE) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = clickableImage(g.getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Taps the last row showing no text: a field without a label, still empty. */
    public PrivenoScreen tapBlankRow() {
        List<View> cards = new ArrayList<>();
        cards(root(), cards);
        for (int i = cards.size() - 1; i >= 0; i--) {
            List<String> shown = new ArrayList<>();
            collect(cards.get(i), shown);
            if (!shown.isEmpty()) continue;
            View v = cards.get(i);
            while (!v.hasOnClickListeners() && v instanceof ViewGroup) v = ((ViewGroup) v).getChildAt(0);
            v.performClick();
            return settle(300);
        }
        throw new AssertionError("No blank row: " + texts());
    }

    private static void cards(View v, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getClass().getSimpleName().equals("Card")) out.add(v);
        else if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) cards(((ViewGroup) v).getChildAt(i), out);
    }

    /** Presses the keys of the app's own keyboard (a dialog), then ENTER. */
    public PrivenoScreen keys(String text) {
        View keyboard = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (char c : text.toCharArray()) tap(keyboard, String.valueOf(c));
        return tap(keyboard, "ENTER");
    }

    /** Taps the field showing label, types value into the text dialog it opens and confirms. */
    public PrivenoScreen type(String label, String value) {
        return tap(label).typeInDialog(value);
    }

    /** Types value into the open text dialog and confirms. */
    public PrivenoScreen typeInDialog(String value) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = findEditText(dialog.getWindow().getDecorView());
        input.setText(value);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return settle(300);
    }

    private static EditText findEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                EditText f = findEditText(g.getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Signs up a new e-mail/password account (password "secret1") with its profile; it stays signed in. */
    public static Map<String, Object> signUp(String email, String firstName) {
        FirebaseAuth.getInstance().signOut();
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "secret1");
        Map<String, Object> profile = new HashMap<>();
        profile.put("firstName", firstName);
        profile.put("lastName", "Lee");
        profile.put("email", email);
        profile.put("country", "CA");
        profile.put("state", "QC");
        profile.put("city", "Montreal");
        FirebaseDatabase.getInstance().getReference("users/" + FirebaseAuth.getInstance().getUid() + "/info").setValue(profile);
        return profile;
    }

    /** The value stored at path in the database stand-in. */
    public static Object stored(String path) {
        final Object[] out = {null};
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(
                new com.google.firebase.database.ValueEventListener() {
                    @Override public void onDataChange(com.google.firebase.database.DataSnapshot s) { out[0] = s.getValue(); }
                    @Override public void onCancelled(com.google.firebase.database.DatabaseError e) {}
                });
        shadowOf(Looper.getMainLooper()).idle();
        return out[0];
    }

    public boolean shows(String text) {
        for (String t : texts()) if (t.contains(text)) return true;
        return false;
    }

    /** Draws the window into a PNG. */
    public File screenshot(String name) throws Exception {
        View v = root();
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        File file = new File("target", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
