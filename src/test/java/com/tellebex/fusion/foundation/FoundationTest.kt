/*
 * Plain JUnit tests of the Foundation-style classes, with no Robolectric runner. They cover an
 * OperationQueue that still runs completion blocks of cancelled operations, a NotificationCenter
 * that filters by name and sender and delivers on a given queue, TimeZone, DateComponents and
 * Calendar round trips, and NumberFormatter and DateFormatter results that must not depend on
 * floating error or the default time zone. Each test builds its own objects, and the one that
 * changes the default zone restores it in finally.
 */
package com.tellebex.fusion.foundation

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class FoundationTest {
    @Test
    fun operationCancelledBeforeItRunsStillCallsItsCompletionBlock() {
        // As the Connector uses its queue: suspended, one at a time, flushed, then resumed.
        val queue = OperationQueue()
        // Suspended first, so nothing runs before cancelAllOperations has marked the first
        // operation.
        queue.isSuspended = true
        queue.maxConcurrentOperationCount = 1
        val ran = Collections.synchronizedList(mutableListOf<String>())
        val cancelled = BlockOperation { ran.add("cancelled main") }
        cancelled.completionBlock = { ran.add("cancelled completion") }
        queue.addOperation(cancelled)
        // Only operations already queued are cancelled; the one added next is not.
        queue.cancelAllOperations()
        val later = BlockOperation { ran.add("later main") }
        later.completionBlock = { ran.add("later completion") }
        queue.addOperation(later)
        // A cancelled operation stays in the queue until the queue lets it finish.
        assertEquals(2, queue.operations.size)

        queue.isSuspended = false
        queue.waitUntilAllOperationsAreFinished()

        // The cancelled main block never runs, yet its completion block does, and with at most one
        // at a time the order holds.
        assertEquals(listOf("cancelled completion", "later main", "later completion"), ran)
        assertTrue(cancelled.isCancelled && cancelled.isFinished)
        assertTrue(queue.operations.isEmpty())
    }

    @Test
    fun notificationsReachMatchingObserversOnTheGivenQueue() {
        val center = NotificationCenter()
        val name = Notification.Name("ConnectorStateChangedNotification")
        val sender = Any()
        val queue = OperationQueue()
        val delivered = CountDownLatch(1)
        var deliveryThread: Thread? = null
        val heard = Collections.synchronizedList(mutableListOf<String>())
        // This observer names the sender and a queue, so it is only called for that sender, on a
        // thread of that queue.
        center.addObserver(this, { deliveryThread = Thread.currentThread(); delivered.countDown() }, name, sender, queue)
        // A null sender matches notifications from any sender.
        center.addObserver(this, { heard.add("any sender") }, name, null)
        // A different name is never called for this post, which the single entry in heard
        // confirms.
        center.addObserver(this, { heard.add("other name") }, Notification.Name("Other"), null)

        center.post(name, sender)

        assertTrue(delivered.await(5, TimeUnit.SECONDS))
        assertNotEquals(Thread.currentThread(), deliveryThread)
        assertEquals(listOf("any sender"), heard)

        // Removing by name with a null sender removes this object's observers of that name, so the
        // next post adds nothing to heard.
        center.removeObserver(this, name, null)
        center.post(name, Any())
        assertEquals(listOf("any sender"), heard)
    }

    @Test
    fun controllerClockComponentsRoundTrip() {
        // The devices keep the zone as hours + 12 and the year as years since 2000.
        val zone = TimeZone.fromSecondsFromGMT((7 - 12) * 60 * 60)
        assertEquals(-18000, zone.secondsFromGMT())
        // A zone made from a fixed offset has no daylight saving offset.
        assertEquals(0.0, zone.daylightSavingTimeOffset(), 0.0)

        val components = DateComponents()
        components.timeZone = zone
        components.year = 24 + 2000
        components.month = 3
        components.day = 1
        components.hour = 10
        components.minute = 30
        components.second = 15
        val date = Calendar.current.dateFrom(components)!!
        // 2024-03-01 10:30:15 at GMT-5 is 15:30:15 UTC.
        assertEquals(1709307015.0, date.timeIntervalSince1970, 0.0)

        // Setting the clock reads the components back in the calendar's (device) zone.
        val calendar = Calendar.current
        // Reading back is done in the device zone, as setting the clock does.
        calendar.timeZone = TimeZone.current
        val read = calendar.dateComponents(setOf(Calendar.Component.YEAR, Calendar.Component.MONTH,
            Calendar.Component.DAY, Calendar.Component.HOUR, Calendar.Component.MINUTE,
            Calendar.Component.SECOND, Calendar.Component.WEEKDAY, Calendar.Component.TIME_ZONE), date)
        // The read zone is replaced by a fixed offset taken at that instant, so building the date
        // again gives the same moment.
        read.timeZone = TimeZone.fromSecondsFromGMT(read.timeZone!!.secondsFromGMT(date))
        assertEquals(date, calendar.dateFrom(read))
        assertFalse(read.weekday == null)
    }

    @Test
    fun numberFormatterScalesRegisterValuesBothWays() {
        // A register with multiplier 10: typing 21.5 must give 215, not 214.99999999999997.
        val separator = java.text.DecimalFormatSymbols.getInstance().decimalSeparator
        val formatter = NumberFormatter()
        // Formatting multiplies by 0.1 and parsing divides by it: 21.5 / 0.1 in doubles is
        // 214.99999999999997, yet the number must come out as 215.
        formatter.multiplier = NSNumber(1.0 / 10)
        // One fraction digit makes 215 format as 21.5 and not with more digits.
        formatter.maximumFractionDigits = 1
        assertEquals(215, formatter.numberFrom("21${separator}5")!!.intValue)
        assertEquals("21${separator}5", formatter.stringFrom(NSNumber(215)))
        // Text after the number makes the whole parse fail instead of giving 21.5.
        assertNull(formatter.numberFrom("21${separator}5 kPa"))
    }

    @Test
    fun controllerClockIsFormattedAtItsOwnDateAndHour() {
        // A phone in a daylight saving zone shows a controller clock kept at UTC.
        val zone = java.util.TimeZone.getDefault()
        // A default zone with summer time would move the hour if the formatter used it and not its
        // own zone.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Europe/Berlin"))
        try {
            val formatter = DateFormatter()
            // The formatter's own zone, offset 0, must decide both date and hour.
            formatter.timeZone = TimeZone.fromSecondsFromGMT(0)
            formatter.dateFormat = "yyyy-MM-dd HH:mm"
            // 2024-07-01 12:00 UTC, in summer time on the phone.
            assertEquals("2024-07-01 12:00", formatter.stringFrom(Date(Date.TimeIntervalType.SINCE_1970, 1719835200.0)))
            // 2024-12-30 12:00 UTC lies in week 1 of 2025.
            assertEquals("2024-12-30 12:00", formatter.stringFrom(Date(Date.TimeIntervalType.SINCE_1970, 1735560000.0)))
        } finally {
            // The JVM default zone is shared with other tests, so it is put back even when an
            // assertion fails.
            java.util.TimeZone.setDefault(zone)
        }
    }
}
