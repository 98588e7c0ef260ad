package com.tellebex.fusion.dispatch

import android.app.Application
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Robolectric only gives the main queue its main looper.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DispatchQueueTest {
    @Test
    fun globalQueueRunsTasksAtTheSameTime() {
        // As the default timer queue: the second task must start while the first still runs.
        val queue = DispatchQueue.global(DispatchQoS.QoSClass.DEFAULT)
        val started = CountDownLatch(2)
        val release = CountDownLatch(1)
        repeat(2) {
            queue.async {
                started.countDown()
                release.await(10, TimeUnit.SECONDS)
            }
        }

        val concurrent = started.await(5, TimeUnit.SECONDS)
        release.countDown()
        assertTrue(concurrent)
    }
}
