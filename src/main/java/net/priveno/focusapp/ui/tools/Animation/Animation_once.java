package net.priveno.focusapp.ui.tools.Animation;

import net.priveno.focusapp._Sync.PrivenoSync;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;

/** Анимация срабатывает один раз с запросом таймштампа активити(и их удалением при не соответствии).
 *  <p><br> В конструкторах, нужно указать таймштампы стартового действия и стопового (через сколько ультимативно срабатывает стоп).
 * <p><br> Важно понимать, что {@link #startAction()} и {@link #stopAction()} не соеденены циклическим флагом. */
public abstract class Animation_once extends Animation{

    //=============================================================================================
    //region Поля

    private final long mSyncId = PrivenoSync.getCurrentSyncId();

    /**
     * Elapsed time is summed from the nominal tick lengths, not measured from the clock.
     */
    private long timeSinceCreation = 0;
    /** параметр однократоного срабатывания дейсвия при старте */
    private boolean isStarted = false;
    /** параметр однократоного срабатывания дейсвия при стопе */
    private boolean isOver = false;

    /**
     * Both times are offsets from creation in ms. relTime_Stop = relTime_Start + duration, e.g.
     * 200 and 300 give a stop at 500.
     */
    private final long relTime_Start;
    private final long relTime_Stop;

    //endregion Поля





    //=============================================================================================
    //region Конструкторы

    public Animation_once(long relTime_Start, long duration) {

        super();

        this.relTime_Start = relTime_Start;
        this.relTime_Stop = this.relTime_Start + duration;


    }

    //endregion Конструкторы





    //=============================================================================================
    //region [own override functions]

    protected abstract void startAction();

    protected abstract void stopAction();


    // endregion [own override functions]



    //=============================================================================================
    //region [own public functions]

    @Override
    protected void onTimeFlies(long timePassed_ms) {

        // removeAnimations only queues removal, so this flag keeps stopAction from running twice.
        if (this.isOver) {
            return;
        }

        this.timeSinceCreation+= timePassed_ms;

        // The comparison is strict, so startAction fires on the first tick after relTime_Start,
        // not on the tick that reaches it exactly.
        if ((timeSinceCreation > relTime_Start) && !isStarted) {
            isStarted = true;
            Activity_PriveNo.get().runOnUiThread_SAFE(mSyncId, new Runnable() {
                @Override
                public void run() {
                    startAction();
                }
            });
        }

        // If duration is negative, this can be reached before the start check passes, and
        // startAction then never runs. When both fire on the same tick, start is posted before
        // stop.
        if (timeSinceCreation > relTime_Stop) {
            this.isOver = true;

            Activity_PriveNo.get().runOnUiThread_SAFE(mSyncId, new Runnable() {
                @Override
                public void run() {
                    stopAction();
                }
            });

            Activity_PriveNo.get().removeAnimations(this);
        }
    }

    // endregion [own public functions]
}
