package net.priveno.focusapp;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Drives Activity_PriveNo the way a user does: start, read the screen, tap a text. */
public final class PrivenoScreen {
    public final Activity_PriveNo activity;

    private PrivenoScreen(Activity_PriveNo activity) {
        this.activity = activity;
    }

    /** Starts the activity and lets the splash (a timed thread) hand over to the first page. */
    public static PrivenoScreen start() {
        ActivityController<Activity_PriveNo> controller = Robolectric.buildActivity(Activity_PriveNo.class).setup();
        PrivenoScreen screen = new PrivenoScreen(controller.get());
        screen.settle(2500);
        return screen;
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
        View v = find(root(), text);
        if (v == null) throw new AssertionError("No \"" + text + "\" on screen: " + texts());
        while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
        if (v == null) throw new AssertionError("\"" + text + "\" is not clickable");
        v.performClick();
        return settle(300);
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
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
