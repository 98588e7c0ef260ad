package net.priveno.focusapp.ui.tools.Animation;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import net.priveno.focusapp.ui.tools.ActivityPriveNo.Activity_PriveNo;

import org.jetbrains.annotations.NotNull;

/**
 * Создает поток, отдельный от потока отрисовки.
 * Любой участник анимации добавляет функцию, вызываемую с каким-то шагом.
 * Поток анимации берет накопленные функции и вызывает их последовательно, с определенным шагом (время хранится в {@link BaseTimeManager BaseTimeManager}).
 * После истечения TimeOut`а для функции — вызывается действие, которое в ней описывается.
 */
@SuppressWarnings("WeakerAccess")
public class AnimatorPriveno {

    //==============================================================================================
    //region [Fields]

    private BaseTimeManager baseTimeManager = new BaseTimeManager(10);

    /**
     * Lock order is AnimatorPriveno, then animations, then animationsToAdd or animationsToRemove.
     * Callers of addAnimations and removeAnimations take only the queue lock.
     */
    private final LinkedList<Animation> animations = new LinkedList<>();
    private final LinkedList<Animation> animationsToRemove = new LinkedList<>();
    private final LinkedList<Animation> animationsToAdd = new LinkedList<>();


    /**
     * Если false, то {@link AnimatorThread#animate()} проходится по списку {@link #animations} вызывая его.
     * True, если по каким-то причинам не рекомендуется анимировать
     */
    private boolean animations_locked = true;

    private Animation_loop syncLoop;

    //endregion [Fields]



    //=============================================================================================
    //region [Constructor]

    AnimatorThread mThread;
    /**
     * The thread is created here but not started; startAnimator starts it.
     */
    public AnimatorPriveno(@NotNull Activity_PriveNo.AnimatorLoaderKey key)  throws NullPointerException {
        mThread  = new AnimatorThread();
    }

    // endregion [Constructor]



    // =============================================================================================
    //region [Methods]
    // ---------------------------------------------------------------------------------------------

    private void addStdSyncEvent_5s() {

        if (syncLoop != null) {
            return;
        }

        Runnable r = new Runnable() {
            @Override
            public void run() {
                Activity_PriveNo.refresh_action__on_every_5_sec();
            }
        };
        // The 5000 ms period is counted in nominal 10 ms ticks, so it lengthens whenever passes
        // run slow.
        syncLoop = new AnimationMonoState(5000 , r);

        this.addAnimations(syncLoop);

    }

    /**
     * The 5 s sync loop is queued once and kept until stopAnimator removes the animations.
     */
    public void startAnimator() {


        if (mThread == null) {
            mThread = new AnimatorThread();
        }
        addStdSyncEvent_5s();

        // A Thread can be started only once. After stopAnimator, mThread is null and a new thread
        // is created above.
        if (mThread.getState() == Thread.State.NEW) {
            synchronized (this) {
                animations_locked = false;
            }
            mThread.start();
        }
    }



    /**
     * Without wait, the thread may still finish a pass after this returns. With removeAnims false,
     * queued and active animations carry over to the next start.
     */
    public final void stopAnimator(boolean removeAnims, boolean wait) {

        if (mThread == null) {
            return;
        }

        synchronized (this) {
            animations_locked = true;
        }
        // Stopping is cooperative. The loop sees the flag only at the top of its next iteration,
        // up to one tick later.
        mThread.isStopRequested.set(true);
        if (wait) {
            try {
                mThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (removeAnims) {
            synchronized (animations) {
                animations.clear();
            }
            synchronized (animationsToAdd) {
                animationsToAdd.clear();
            }
            synchronized (animationsToRemove) {
                animationsToRemove.clear();
            }
            syncLoop = null;
        }

        // Cleared so that the next startAnimator creates a fresh thread.
        mThread = null;
    }





    /** Положить анимацию в очередь на добавление в список анимаций (можно несколько)*/
    public void addAnimations(Animation... animationsToAdd) {

        // Queued animations join the active list only at the end of the next animate() pass. Their
        // first tick therefore comes one pass later.
        synchronized (this.animationsToAdd) {

            final int length = animationsToAdd.length;
            for (int i = 0; i < length; i++) {
                Animation animation = animationsToAdd[i];
                this.animationsToAdd.add(animation);
            }

        }//synchronized (this.animationsToAdd)

    }




    /** Положить анимацию в очередь на удаление из списка анимаций (можно несколько)*/
    public void removeAnimations(Animation... animationsToRemove) {

        // Removal also waits for the end of a pass, so an animation may receive one more tick
        // after this call.
        synchronized (this.animationsToRemove) {

            final int length = animationsToRemove.length;
            for (int i = 0; i < length; i++) {
                this.animationsToRemove.add(animationsToRemove[i]);
            }
        }//synchronized (this.animationsToRemove)

    }





    // endregion [Methods]





    //==============================================================================================
    //region [Animator thread]

    /** отдельный поток анимации, который берет все накопленные анимации и вызывает их с определенными интервалами*/
    private class AnimatorThread extends Thread {

        AtomicBoolean isStopRequested = new AtomicBoolean(false);

        public AnimatorThread(){
        }

        @Override
        public void run() {

            // Each iteration targets one base tick (10 ms). If a pass takes longer, there is no
            // sleep and the next pass starts at once.
            while (!isStopRequested.get()) {

                final boolean animations_locked;

                synchronized (this) {
                    animations_locked = AnimatorPriveno.this.animations_locked;
                }

                final long start =  System.nanoTime();

                if (!animations_locked) {
                    animate();
                }


                // The remaining time is measured from before animate(), so the pass duration
                // counts toward the tick.
                final long time_to_sleep = start + AnimatorPriveno.this.baseTimeManager.getBaseTime_nano() - System.nanoTime();

                if (time_to_sleep > 0) {
                    try {
                        // The remainder is split into whole ms and 0..999999 ns, as Thread.sleep
                        // requires. For example, 7,300,000 ns becomes sleep(7, 300000).
                        sleep(time_to_sleep / 1000000, (int) (time_to_sleep % 1000000));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Проходиться по списку анимаций, у каждой необходимо вызвать {@link Animation#timeFlies(long)}.
         * Также производятся операции по добавлению и удалению анимаций из списка в процессе анимации.
         * Для этого используются {@link AnimatorPriveno#animationsToAdd  списки-очереди} и
         * {@link AnimatorPriveno#animationsToRemove списки-очереди} соответственно
         */
        private void animate() {

            // Additions and removals are applied after iterating, so animations may queue changes
            // from inside timeFlies without altering the list mid-iteration.
            synchronized (AnimatorPriveno.this) {

                synchronized (AnimatorPriveno.this.animations) {

                    for (Animation an : animations) {
                        // регистрируем в анимациях время с предыдущего кадра
                        an.timeFlies(AnimatorPriveno.this.baseTimeManager.getBaseTime_ms());
                    }

                    // внедрение в список
                    synchronized (AnimatorPriveno.this.animationsToAdd) {
                        for (Animation an : animationsToAdd) {
                            animations.add(an);
                        }
                        animationsToAdd.clear();
                    }

                    // удаление
                    synchronized (AnimatorPriveno.this.animationsToRemove) {
                        // Removal runs after addition, so an animation queued for both in the same
                        // pass ends up absent.
                        for (Animation an : animationsToRemove) {
                            animations.remove(an);
                        }
                        animationsToRemove.clear();
                    }

                } // synchronized(animations)
            }//synchronized (AnimatorPriveno.this)

        }// void animate()
    }

    //endregion [Animator thread]


}
