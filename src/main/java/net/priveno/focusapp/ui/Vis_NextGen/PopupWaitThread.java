/*
 * Background thread that spins an image while it waits for a condition. Every 1.2 s it posts a
 * one-second 360° rotation to the view, until doneChecker reports done or the thread is
 * interrupted, and then it posts postUI_action.
 */
package net.priveno.focusapp.ui.Vis_NextGen;

import Helpers.SimpleReader;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

public class PopupWaitThread extends Thread {
    private final SimpleReader<Boolean> doneChecker;
    private final ImageView img;
    private final Runnable postUI_action;

    public PopupWaitThread(SimpleReader<Boolean> doneChecker, ImageView img, Runnable postUI_action) {
        this.doneChecker = doneChecker;
        this.img = img;
        this.postUI_action = postUI_action;
    }

    @Override
    public void run() {
        Runnable showSpin = new Runnable() {
            @Override
            public void run() {
                img.animate()
                        .rotation(360f)
                        .setDuration(1000)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Resetting to 0 lets the next rotation(360f) turn a full circle
                                // again, instead of starting already at 360.
                                img.setRotation(0);
                            }
                        })
                        .start();
            }
        };
        while (!doneChecker.read() && !isInterrupted()) {
            img.post(showSpin);
            try {
                sleep(1200);
            } catch (InterruptedException e) {
                // An interrupt during sleep clears the interrupted flag, so the loop must break
                // here rather than rely on isInterrupted().
                break;
            }
        }
        // Posted after the loop ends, whether it ended on done or on interrupt.
        img.post(postUI_action);
    }
}
