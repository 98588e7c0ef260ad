package net.priveno.focusapp.ui.tools.Animation;

/**
 * Стандартная анимация. <br>
 * Конкретные анимации анимации описываются наследниками класса, т.е. экземплярами данного класса.<br>
 * Внутренняя {@link BaseTimeManager основная временная ячейка}, запускает анимации с определённым интервалом.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public abstract class Animation {

    // Instances are driven only by AnimatorPriveno, which calls timeFlies on its own thread.
    protected Animation() {

    }

    /** Метод вызывается потоком аниматора на каждом шаге анимации.
     * <p>
     * Данный метод необходимо переопределять в классах-потомках.
     * @param timePassed_ms прошедшее время в мс.
     */
    protected abstract void onTimeFlies(long timePassed_ms);


    // Synchronized on the instance, so a tick never overlaps the subclasses' synchronized setters
    // and mutators.
    final synchronized void timeFlies(long timePassed_ms){
        onTimeFlies(timePassed_ms);
    }
}
