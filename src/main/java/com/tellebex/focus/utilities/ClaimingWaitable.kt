/*
 * Shows a waiting dialog and polls a cloud record in the background until its pulse timestamp
 * changes, its result is null, the dialog's button is pressed, the request fails or the time limit
 * passes. Each method builds and shows the dialog on the calling thread, then runs a loop on a
 * background queue. The loop blocks on a semaphore until each getComm callback returns. Results go
 * back through runOnUiThread, which dismisses the dialog and calls completion. The dialog's button
 * and the loop share a captured cancelled flag.
 */
package com.tellebex.focus.utilities

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.tellebex.focus.R
import com.tellebex.focus.cloud.CloudDataManager
import com.tellebex.fusion.dispatch.DispatchQueue
import com.tellebex.fusion.dispatch.DispatchSemaphore
import com.tellebex.fusion.dispatch.wait
import com.tellebex.fusion.foundation.Date
import com.tellebex.fusion.foundation.DateComponentsFormatter
import com.tellebex.fusion.foundation.NSCalendar

/**
 * The three abstract members supply the dialog's context, the activity used to post results to the
 * UI thread, and string lookup for the dialog text.
 */
interface ClaimingWaitable {
    fun requireContext(): Context
    fun requireActivity(): FragmentActivity

    fun getString(resId: Int) : String

    /**
     * Success is reported once the pulse timestamp differs from the first one seen, or the result
     * is null. Completion arrives as (success, timeout, cancelled).
     */
    fun waitForOffline(cloudId: String, timeInterval: Double,
                       cancellable: Boolean,
                       completion: (success: Boolean, timeout: Boolean, cancelled: Boolean) -> Unit) {
        val f = DateComponentsFormatter()
        f.unitsStyle = DateComponentsFormatter.UnitsStyle.FULL
        f.allowedUnits = setOf(NSCalendar.Unit.MINUTE, NSCalendar.Unit.SECOND)

        // Set by the dialog button on the UI thread and read by the background callback, so a
        // press is noticed only at the next poll.
        var cancelled = false

        val message = String.format(getString(R.string.alert_message_waitingforoffline), f.stringFrom(timeInterval))
        val builder = AlertDialog.Builder(requireContext())
            .setMessage(message)
        // Both labels set cancelled. Completion later passes cancelled && cancellable, so pressing
        // OK on a non-cancellable dialog reports cancelled as false.
        if (cancellable)
            builder.setNegativeButton(R.string.alert_button_cancel) { dialog, id ->
                cancelled = true
            }
        else
            builder.setNegativeButton(R.string.alert_button_ok) { dialog, id ->
                cancelled = true
            }
        val alertDialog = builder.create()
        alertDialog.show()

        // Polling must stay off the main thread because it blocks on the semaphore and sleeps
        // between polls.
        DispatchQueue("").async {
            var done = false
            // distantFuture marks that no pulse timestamp has been recorded yet.
            var time: Date = Date.distantFuture
            val timeout = Date()

            do {
                // Holds this thread until the callback signals, so only one request is in flight
                // and done is checked after each result.
                val semaphore = DispatchSemaphore(0)
                CloudDataManager.getComm(cloudId) {
                    if (it.isSuccess) {
                        // A null record counts as success, as does a press of the button.
                        if (it.getOrNull() == null || cancelled) {
                            requireActivity().runOnUiThread {
                                alertDialog.dismiss()
                                completion(true, false, cancelled && cancellable)
                                done = true
                            }
                        } else if (time.equals(Date.distantFuture))
                            time = it.getOrNull()!!.ncPulseTimestamp
                        else if (!it.getOrNull()!!.ncPulseTimestamp.equals(time))
                            requireActivity().runOnUiThread {
                                alertDialog.dismiss()
                                completion(true, false, cancelled)
                                done = true
                            }
                    } else {
                        // Unlike the success paths, done is set right away on this thread rather
                        // than inside the UI-thread block.
                        requireActivity().runOnUiThread {
                            alertDialog.dismiss()
                            completion(false, false, cancelled)
                        }
                        done = true
                    }
                    semaphore.signal()
                }
                semaphore.wait()

                // This is a fixed 5-second gap between polls. With timeInterval 30, polling stops
                // once about 30 seconds have passed since the loop began, which allows roughly six
                // polls.
                Thread.sleep(5000)
            } while (!done && Date().timeIntervalSince(timeout) < timeInterval)

            // The time ran out without any result ending the wait, so the method reports success
            // with the timeout flag set.
            if (!done)
                requireActivity().runOnUiThread {
                    alertDialog.dismiss()
                    completion(true, true, false)
                    done = true
                }

        }
    }

    /**
     * Follows the same dialog and polling flow as waitForOffline but compares pulses differently.
     * It also sets the completion flags differently for a timestamp change and for the time
     * running out.
     */
    fun waitForOnline(cloudId: String, timeInterval: Double,
                      cancellable: Boolean,
                      completion: (success: Boolean, timeout: Boolean, cancelled: Boolean) -> Unit) {
        val f = DateComponentsFormatter()
        f.unitsStyle = DateComponentsFormatter.UnitsStyle.FULL
        f.allowedUnits = setOf(NSCalendar.Unit.MINUTE, NSCalendar.Unit.SECOND)

        var cancelled = false

        val message = String.format(getString(R.string.alert_message_waitingforonline), f.stringFrom(timeInterval))
        val builder = AlertDialog.Builder(requireContext())
            .setMessage(message)
        if (cancellable)
            builder.setNegativeButton(R.string.alert_button_cancel) { dialog, id ->
                cancelled = true
            }
        else
            builder.setNegativeButton(R.string.alert_button_ok) { _, _ ->
                cancelled = true
            }
        val alertDialog = builder.create()
        alertDialog.show()

        DispatchQueue("").async {
            var done = false
            var time: Date = Date.distantFuture
            val timeout = Date()

            do {
                val semaphore = DispatchSemaphore(0)
                CloudDataManager.getComm(cloudId) {
                    if (it.isSuccess) {
                        if (it.getOrNull() == null || cancelled) {
                            requireActivity().runOnUiThread {
                                alertDialog.dismiss()
                                completion(true, false, cancelled && cancellable)
                                done = true
                            }
                        } else if (it.getOrNull()!!.ncPulseTimestamp < time)
                            time = it.getOrNull()!!.ncPulseTimestamp
                        else if (it.getOrNull()!!.ncPulseTimestamp.timeIntervalSince(time) > 0)
                            requireActivity().runOnUiThread {
                                alertDialog.dismiss()
                                completion(true, true, false)
                                done = true
                            }
                    } else {
                        requireActivity().runOnUiThread {
                            alertDialog.dismiss()
                            completion(false, false, cancelled)
                        }
                        done = true
                    }
                    semaphore.signal()
                }
                semaphore.wait()

                Thread.sleep(5000)
            } while (!done && Date().timeIntervalSince(timeout) < timeInterval)

            // Running out of time here reports completion(true, false, false).
            if (!done)
                requireActivity().runOnUiThread {
                    alertDialog.dismiss()
                    completion(true, false, false)
                    done = true
                }
        }
    }


}
