package net.priveno.focusapp.ui.tools.Animation;

import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.HashSet;

import net.priveno.focusapp.model.Device;

/** Анимационный цикл, ответственный за мигание элементов устройства.
 *<p>
 * <b>В фазе ВКЛ вызывается {@link I_animated_Flip#onAnim_flip_ON()} (только при успешном соединении с устройством), в фазе ВЫКЛ — {@link I_animated_Flip#onAnim_flip_OFF()}.</b>
 */
public final class Animation_devFlip extends Animation_loop {


    // region [Fields]
    // ---------------------------------------------------------------------------------------------

    @NonNull private final Device dev;




    /**
     * Every element receives OFF on each OFF phase, but only elements that report
     * is_flipping_with_overrAnim receive ON.
     */
    private HashSet<I_animated_Flip> animatedElems = new HashSet<>();
    // endregion [Fields]



    // =============================================================================================
    // region [Constructor]
    // ---------------------------------------------------------------------------------------------

    public Animation_devFlip(@NonNull Device dev) {
        // The actions are set after super() because Java does not let anonymous classes in the
        // super() arguments use dev or animatedElems. With a 400 ms ON and a 400 ms OFF phase, a
        // full cycle is 800 ms.
        super(400L,400L,null, null, null);

        this.dev = dev;
        setAction_turn_On(new Runnable() {
            @Override
            public void run() {
                synchronized (Animation_devFlip.this) {
                    // While there is no successful connection, ON is skipped and elements only
                    // ever receive OFF.
                    if (dev.isConnectionSuccessful()) {
                        for (I_animated_Flip e : animatedElems) {
                            if (e.is_flipping_with_overrAnim()) {
                                e.onAnim_flip_ON();
                            }
                        }
                    }
                }
            }
        });
        setAction_turn_Off(new Runnable() {
            @Override
            public void run() {
                synchronized (Animation_devFlip.this) {
                    for (I_animated_Flip e : animatedElems) {
                        e.onAnim_flip_OFF();//отчистка данных о необходимости анимации
                    }
                }
            }
        });
    }


    // endregion [Constructor]



    // =============================================================================================
    // region [own public functions]
    // ---------------------------------------------------------------------------------------------
    public synchronized void addAnimatedElems(I_animated_Flip ... arr){
        Collections.addAll(animatedElems,arr);
    }
    public synchronized void removeAnimatedElems(I_animated_Flip ... arr){
        for (I_animated_Flip a: arr) {
            // OFF is sent before removal so the element does not stay in its ON state once it
            // stops getting ticks.
            a.onAnim_flip_OFF();//отчистка данных о необходимости анимации
            animatedElems.remove(a);
        }
    }

    // endregion [own public functions]



    // =============================================================================================
    // region [Interface]
    // ---------------------------------------------------------------------------------------------
    /** Элемент, участвующий в анимации мигания ВКЛ/ВЫКЛ */
    public interface I_animated_Flip {
        boolean is_flipping_with_overrAnim();
        void onAnim_flip_ON();
        void onAnim_flip_OFF();

    }

    // endregion [Interface]
}
