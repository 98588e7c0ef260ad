package net.priveno.focusapp.ui.tools.Animation;

import net.priveno.focusapp._Sync.PrivenoSync;
import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;

/** Анимация выполняется постепенно, по тикам с периодом period_ms; действия выполняются в UI потоке.
 * <p>После последнего тика вызывается {@link #endAction()} и анимация удаляется.</p> */
public abstract class Animation_onceProgressive extends Animation {

    //=============================================================================================
    //region Поля

    /** метка времени создания */
    private final long preTime = System.currentTimeMillis();
    /** таймштамп активити */
    private long mSyncID = PrivenoSync.getCurrentSyncId();
    /** текущая активити */
    private final Activity_PriveNo activityPriveno = Activity_PriveNo.get();

    /**
     * The initial value of -1 makes tick 0 count as new on the first call.
     */
    private int lastHandledTickId = -1;
    private final int period_ms;
    private final int totalTicksCount;

    //endregion Поля





    //=============================================================================================
    //region [Constructor]

    public Animation_onceProgressive(int period_ms, int TotalTicksCount) {

        super();

        this.period_ms = period_ms;
        this.totalTicksCount = TotalTicksCount;
    }
    // endregion [Constructor]


    //=============================================================================================
    //region [own override functions]

    protected abstract void action(int taktNum);

    protected abstract void endAction();


    // endregion [own override functions]



    //=============================================================================================
    //region [Logic]

    @Override
    protected void onTimeFlies(long timePassed_ms) {

        // The tick index comes from the wall clock measured from construction, not from
        // timePassed_ms. If the animator runs slower than period_ms, indices are skipped and
        // action only ever gets the latest one. A period_ms of 0 throws ArithmeticException.
        final int newTickIdx = (int) (( System.currentTimeMillis() - preTime) / period_ms);
        if (this.lastHandledTickId == newTickIdx) {
            return;
        }

        // action runs for indices 0..totalTicksCount inclusive. For example, period 100 with 3
        // ticks gives actions 0 to 3, then endAction from 400 ms onward.
        if (newTickIdx > this.totalTicksCount) {

            this.activityPriveno.runOnUiThread_SAFE(mSyncID, new Runnable(){
                @Override
                public void run() {
                    endAction();
                }
            });
            // Removal is applied later in the same animate() pass, so no further tick reaches this
            // instance.
            this.activityPriveno.removeAnimations(this);
        }
        else {
            this.activityPriveno.runOnUiThread_SAFE(mSyncID, new Runnable(){
                @Override
                public void run() {
                    action(newTickIdx);
                }
            });
        }

        this.lastHandledTickId = newTickIdx;
    }



    //endregion [Logic]
}
