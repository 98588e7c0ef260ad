package net.priveno.focusapp.ui.tools.Animation;

/**
 * Циклическая анимация с одинаковой длительностью фаз ВКЛ и ВЫКЛ.
 * Действие переключения срабатывает через одинаковые промежутки времени.
 */
public class AnimationMonoState extends Animation_loop {

    /**
     * The toggle action fires at every phase switch, so about once per period ms.
     */
    public AnimationMonoState(long period, Runnable action_toggle) {
        super(period, period, action_toggle, null, null);
    }

}
