package net.priveno.focusapp.ui.tools.Animation;

import Helpers.ActionWithValue;

/**
 * Анимированная фигура на экране.
 * Изображения из набора сменяют друг друга по кругу,
 * полный цикл длится {@link #TIME} мс.
 * */
@SuppressWarnings({"WeakerAccess", "unused"})
public class Animation_gif extends AnimationMonoState {



    // region [Constants]
    // ---------------------------------------------------------------------------------------------

    private static final long TIME = 400;

    // endregion [Constants]

    public Animation_gif(ActionWithValue<Integer> action, int... res) {
        // An empty res throws ArithmeticException here. Each frame lasts TIME / res.length ms with
        // integer division, e.g. 4 images give 100 ms and 3 images give 133 ms.
        super(TIME / res.length, null);

        setAction_toggle(new Runnable() {
            private int sel = 0;
            private final int count = res.length;
            @Override
            public void run() {
                int animToRun = res[sel++];
                // Taking the modulo after the increment keeps sel in 0..count-1, so frames repeat
                // in res order.
                sel %= count;
                action.run(animToRun);
            }
        });
    }
}
