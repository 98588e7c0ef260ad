package net.priveno.focusapp.ui.tools.Animation;

import net.priveno.focusapp._Sync.PrivenoSync;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;

/**
 * таймер анимации виджета (цикл):
 * фаза On (анимационный таймаут) <br>
 * фаза Off(анимационный таймаут) <br>
 * фаза On ...и тд.
 * <p>
 * Каждое действие повторяется в зависимости от типа анимации
 * <p>
 * * частным случаем данного типа анимации является: {@link AnimationMonoState}
 */
@SuppressWarnings("WeakerAccess")
public class Animation_loop extends Animation {

    /**
     * true : ЛОГИЧЕСКИЙ_ВКЛ
     * false: ЛОГИЧЕСКИЙ_ВЫКЛ
     */
    private boolean next_cycle_is_onCycle = true;

    /**
     * Для каждого виджета свой таймер анимации.
     */
    private long animate_countdown = 0;


    // ============================
    // Options
    // ============================
    public final long onPeriod;
    /**
     * Both periods are in ms and are compared against the nominal tick time the animator passes
     * in.
     */
    public final long offPeriod;

    /**
     * Действие, которое срабатывает при каждом переключении вкл/выкл.
     */
    private Runnable action_toggle;
    /**
     * Действие анимации состояния ВКЛ.
     */
    private Runnable action_turn_On;
    /**
     * Действие анимации состояния ВЫКЛ
     */
    private Runnable action_turn_Off;
    // ============================

    /**
     * необходим для отключения анимации при смене экрана
     */
    private long syncId;

    /**
     * Any action may be null and is then skipped. Non-null actions are posted to the UI thread
     * together with the sync id captured here.
     */
    public Animation_loop(final long onPeriod,
                          final long offPeriod,
                          Runnable action_toggle,
                          Runnable action_turn_On,
                          Runnable action_turn_Off) {


        super();

        // The sync id is captured at construction, so the loop belongs to the screen that was
        // current when it was created.
        this.syncId = PrivenoSync.getCurrentSyncId();

        this.onPeriod = onPeriod;
        this.offPeriod = offPeriod;

        this.action_toggle = action_toggle;
        this.action_turn_On = action_turn_On;
        this.action_turn_Off = action_turn_Off;
    }


    @Override
    protected void onTimeFlies(long timePassed_ms) {
        // After the sync id changes, the loop stops advancing and its countdown freezes. It does
        // not remove itself.
        if (PrivenoSync.getCurrentSyncId() != syncId) {
            return;
        }

        this.animate_countdown -= timePassed_ms;

        // The countdown starts at 0, so the ON phase runs on the very first tick.
        if (this.animate_countdown <= 0) {
            if (this.next_cycle_is_onCycle) {
                // In both phases the toggle is posted before the phase-specific action.
                runAction_Toggle();

                runAction_On();

                // Any overshoot below zero is discarded, so each phase lasts at least its period,
                // rounded up to whole ticks.
                this.animate_countdown = onPeriod;
                this.next_cycle_is_onCycle = false;

            } else {

                runAction_Toggle();

                runAction_Off();

                this.animate_countdown = offPeriod;
                this.next_cycle_is_onCycle = true;
            }
        }
    }


    private void runAction_Off() {
        if (this.action_turn_Off == null) return;
        Activity_PriveNo.get().runOnUiThread_SAFE(syncId, action_turn_Off);
    }

    private void runAction_On() {
        if (this.action_turn_On == null) return;
        Activity_PriveNo.get().runOnUiThread_SAFE(syncId, action_turn_On);
    }


    private void runAction_Toggle() {
        if (this.action_toggle == null) return;
        Activity_PriveNo.get().runOnUiThread_SAFE(syncId, action_toggle);
    }


    protected synchronized void setAction_turn_Off(Runnable action_turn_Off) {
        this.action_turn_Off = action_turn_Off;
    }

    protected synchronized void setAction_turn_On(Runnable action_turn_On) {
        this.action_turn_On = action_turn_On;
    }

    protected synchronized void setAction_toggle(Runnable action_toggle) {
        this.action_toggle = action_toggle;
    }
}
