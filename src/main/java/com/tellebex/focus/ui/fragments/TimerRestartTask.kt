package com.tellebex.focus.ui.fragments

import com.tellebex.fusion.dispatch.DispatchQueue
import com.tellebex.fusion.dispatch.DispatchSemaphore
import com.tellebex.fusion.dispatch.wait

class TimerRestartTask(private val semaphore: DispatchSemaphore, private val fragment: ProjectFragment) : () -> Unit {
    override fun invoke() {
        // Block until signalled, then restart the timer on the main queue
        wait(semaphore)
        DispatchQueue.main.async {
            fragment.startTimer()
        }
    }
}
