/*
 * Moves wind arrows in steps: each toggle advances a shared position and turn counter, then
 * redraws every registered arrow on the UI thread.
 */
package net.priveno.focusapp.ui.tools.Animation;

import java.util.LinkedList;

import net.priveno.focusapp.ui.DeviceTools.WindArrow;

/**
 * Анимация ветра на экране
 */
@SuppressWarnings("WeakerAccess")
public class Animation_wind extends Animation_loop {

    private int pos_percent;
    private final LinkedList<WindArrow> mArrows = new LinkedList<>();
    private int turnIdx = 0;

    private final int arrowsCount = 3;
    private final int moduloForTurn = arrowsCount * 100;


    public Animation_wind() {

        // With a 40 ms ON phase and a 0 ms OFF phase, the toggle fires alternately after 40 ms and
        // on the next tick.
        super(40L,0,null,null,null);

        super.setAction_toggle(new Runnable() {
            @Override
            public void run() {
                // Shares the instance lock with addWindArrow, so the list is not changed while it
                // is iterated.
                synchronized (Animation_wind.this) {
                    Animation_wind.this.pos_percent += 5;
                    Animation_wind.this.pos_percent %= 100;

                    Animation_wind.this.turnIdx+=5;
                    // Cycles 0..295, so turnIdx / 100 gives 0, 1 or 2, one per arrow; 295 + 5
                    // wraps to 0.
                    Animation_wind.this.turnIdx %= moduloForTurn;

                    for (WindArrow arrow: mArrows) {
                        arrow.display(Animation_wind.this.pos_percent/100f, Animation_wind.this.turnIdx / 100);

                    }
                }
            }
        });


    }

    // =============================================================================================
    // region Public methods

    public final synchronized void addWindArrow(WindArrow arrow) {
        this.mArrows.add(arrow);
    }

    // endregion Public methods


}
