package net.priveno.focusapp.ui.tools.Animation;

/** класс, внедряемый между анимационным потоком и анимируемыми элементами, в которых хранится непосредственно временная ячейка*/
/* package */final class BaseTimeManager {

    private long baseTime_ms;
    private long baseTime_nano;

    /**
     * baseTime_nano = baseTime_ms * 1,000,000, e.g. 10 ms becomes 10,000,000 ns.
     */
    BaseTimeManager(long baseTime_ms) {
        this.baseTime_ms = baseTime_ms;
        baseTime_nano = this.baseTime_ms * 1000000;
    }

    synchronized long getBaseTime_ms() {
        return this.baseTime_ms;
    }
    synchronized long getBaseTime_nano() {
        return this.baseTime_nano;
    }

}
