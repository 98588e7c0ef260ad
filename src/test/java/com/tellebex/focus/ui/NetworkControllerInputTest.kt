/*
 * Tests the network controller input screen, which is opened with a ValueWrapper of MACAddress
 * under "value" after being added to the navigation graph at runtime. The local-mode tests type or
 * scan an NCID and compare the MAC the screen keeps with one built from the same digits. A shadow
 * of Detector captures the scan screen's barcode processor, so a QR read can be fed in from
 * another thread. The cloud test creates a project and an unclaimed controller record, then
 * claims, joins and relinquishes. It checks the fragment's ClaimingState and the "claiming" record
 * after each step.
 */
package com.tellebex.focus.ui

import android.content.DialogInterface
import android.os.Bundle
import android.util.SparseArray
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.NavController
import androidx.navigation.fragment.FragmentNavigator
import androidx.preference.Preference
import androidx.preference.PreferenceGroup
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.Frame
import com.google.android.gms.vision.barcode.Barcode
import com.tellebex.focus.MainApplication
import com.tellebex.focus.ModulesStartedOnce
import com.tellebex.focus.R
import com.tellebex.focus.cloud.CloudAccounts.read
import com.tellebex.focus.cloud.CloudAccounts.signUp
import com.tellebex.focus.cloud.CloudDataManager
import com.google.firebase.database.FirebaseDatabase
import com.tellebex.focus.focus.MACAddress
import com.tellebex.focus.ui.fragments.NetworkControllerInputFragment
import com.tellebex.focus.ui.fragments.ScanQRCodeFragment
import com.tellebex.focus.utilities.ValueWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.UUID
import kotlin.concurrent.thread

/** Job 8: the network controller screen takes an NCID ("plnc:" code, typed or scanned) and refuses a malformed one; claims, joins (refused to a participant) and relinquishes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class NetworkControllerInputTest {
    @get:Rule
    val modules = ModulesStartedOnce()

    /** Opens the network controller input screen with [arguments]; the screen is added at runtime, as ProjectInfoFragment and DeviceFragment do. */
    private fun NavController.openInput(arguments: Bundle) {
        // The destination comes from the FragmentNavigator so that navigate can create the
        // fragment by class name; it must be in the graph before navigate, which rejects an id it
        // cannot find.
        val destination = navigatorProvider.getNavigator(FragmentNavigator::class.java).createDestination()
        destination.className = NetworkControllerInputFragment::class.java.name
        destination.id = R.id.networkcontrollerinput_fragment
        graph.addDestination(destination)
        navigate(R.id.networkcontrollerinput_fragment, arguments)
    }

    /**
     * Presses the Enter NCID row, types the code into the dialog's first field and confirms with
     * OK; the input dialog is returned so the caller can tell a follow-up dialog apart from it.
     */
    private fun enter(fragment: NetworkControllerInputFragment, code: String): AlertDialog {
        fragment.buttonElement("EnterNCID")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        Screens.edits(dialog.window!!.decorView).first().setText(code)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        return dialog
    }

    @Test
    fun entersAnNcidAndRefusesAMalformedOne() {
        val activity = Screens.start(localMode = true)
        val host = Screens.host(activity)
        host.navController.openInput(Bundle().apply { putParcelable("value", ValueWrapper<MACAddress>()) })
        ShadowLooper.idleMainLooper()
        val fragment = host.childFragmentManager.fragments.first() as NetworkControllerInputFragment

        // The malformed code brings a new error dialog and leaves the MAC equal to a fresh
        // MACAddress.
        val input = enter(fragment, "PLNC:12345")
        val error = ShadowDialog.getLatestDialog() as AlertDialog
        assert(error !== input)
        assertEquals(activity.getString(R.string.alert_message_invalidvalue), error.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(MACAddress().stringValue, fragment.macAddress.stringValue)

        // The lowercase prefix with twelve hex digits is accepted, and the stored MAC matches one
        // built from those digits.
        enter(fragment, "plnc:0a1b2c3d4e5f")
        assertEquals(MACAddress("0a1b2c3d4e5f").stringValue, fragment.macAddress.stringValue)
    }

    /** Every row of a table screen, sections included. */
    private fun rows(group: PreferenceGroup): List<Preference> =
        (0 until group.preferenceCount).map { group.getPreference(it) }.flatMap { if (it is PreferenceGroup) rows(it) + it else listOf(it) }

    @Test
    fun offersManualNcidEntryWithoutACamera() {
        val activity = Screens.start(localMode = true)
        val host = Screens.host(activity)
        host.navController.openInput(Bundle().apply { putParcelable("value", ValueWrapper<MACAddress>()) })
        val title = activity.getString(R.string.networkcontroller_status_enterncid)
        // Waits until the screen is shown and its rows have been built, since the row titles are
        // checked only after that.
        Screens.settle { (Screens.current(activity) as? NetworkControllerInputFragment)?.let { rows(it.preferenceScreen).any { row -> row.title == title } } == true }
        val rows = rows((Screens.current(activity) as NetworkControllerInputFragment).preferenceScreen)

        // This host has no camera, so scanning is not offered; typing the NCID still is.
        assertFalse(rows.single { it.title == activity.getString(R.string.networkcontroller_status_scanqrcode) }.isVisible)
        assertTrue(rows.single { it.title == title }.isVisible)
    }

    /** The camera host: keeps the processor that the scan screen gives its barcode detector, to hand it what the camera reads. */
    @Implements(Detector::class)
    class CameraHost {
        /**
         * With this class listed as a shadow, Robolectric runs this in place of
         * Detector.setProcessor.
         */
        @Implementation
        fun setProcessor(processor: Detector.Processor<Barcode>) {
            CameraHost.processor = processor
        }

        companion object {
            /**
             * Null until the scan screen sets its processor; the test's !! then fails.
             */
            var processor: Detector.Processor<Barcode>? = null
        }
    }

    @Test
    @Config(shadows = [CameraHost::class])
    fun scannedCodeGoesBackToTheNcidEntry() {
        val activity = Screens.start(localMode = true)
        val host = Screens.host(activity)
        host.navController.openInput(Bundle().apply { putParcelable("value", ValueWrapper<MACAddress>()) })
        ShadowLooper.idleMainLooper()
        (Screens.current(activity) as NetworkControllerInputFragment).buttonElement("ScanQRCode")
        ShadowLooper.idleMainLooper()
        assertTrue(Screens.current(activity) is ScanQRCodeFragment)

        // A "PLNC:" QR code read on the detector's own thread.
        val code = Barcode().apply { format = Barcode.QR_CODE; rawValue = "PLNC:0a1b2c3d4e5f" }
        // One QR barcode at key 0 is delivered on a separate thread that is joined; the screen
        // then has to hand the result back to the main thread, which settle below waits for.
        thread { CameraHost.processor!!.receiveDetections(Detector.Detections(SparseArray<Barcode>().apply { put(0, code) }, Frame.Metadata(), true)) }.join()
        Screens.settle { Screens.current(activity) is NetworkControllerInputFragment }
        assertEquals(MACAddress("0a1b2c3d4e5f").stringValue, (Screens.current(activity) as NetworkControllerInputFragment).macAddress.stringValue)
    }

    @Test
    fun claimsRelinquishesAndJoinRefusesAParticipant() {
        signUp("Nia")
        val name = "NC project ${UUID.randomUUID()}"
        // Screens.await turns the callback into a result; the add has to report success.
        assertTrue(Screens.await { done -> CloudDataManager.addProject(CloudDataManager.CloudProject(mapOf(), null, "", "", CloudDataManager.CloudProject.Location("", "", "", "CA", null), 740, CloudDataManager.CloudProject.SerialComSettings(9600, 0, 1, ""), null, arrayOf()), CloudDataManager.CloudUserProject(name, "", null, 0, null, true), done) })
        // The project is found by its random name, so projects left from earlier runs don't match.
        val project = Screens.await<CloudDataManager.User?> { CloudDataManager.getUser(CloudDataManager.currentUser!!, it) }!!.projects.single { it.name == name }.key
        // The controller's own record, unclaimed, with its pulse.
        val mac = UUID.randomUUID().toString().replace("-", "").take(12)
        // The record has a current pulse timestamp and no project, so the screen should find the
        // controller unclaimed.
        FirebaseDatabase.getInstance().getReference("comm").child(mac).setValue(mapOf("ncPulseTimestamp" to java.util.Date().time))

        // Not local mode, so the screen works against the cloud.
        val activity = Screens.start(localMode = false)
        val nav = Screens.host(activity).navController
        nav.openInput(Bundle().apply {
            putParcelable("value", ValueWrapper(MACAddress(mac)))
            putString("projectKey", project)
            putString("title", "NC")
        })
        // NOT_CLAIMED is only known once the screen has read the controller's record.
        Screens.settle { (Screens.current(activity) as? NetworkControllerInputFragment)?.state == NetworkControllerInputFragment.ClaimingState.NOT_CLAIMED }
        val fragment = Screens.current(activity) as NetworkControllerInputFragment

        fragment.buttonElement("ClaimNC")
        Screens.settle { fragment.state == NetworkControllerInputFragment.ClaimingState.CLAIMED }
        assertEquals(NetworkControllerInputFragment.ClaimingState.CLAIMED, fragment.state)
        val claiming = read("claiming/$mac") as Map<*, *>
        // Type and project are compared as one pair: type 0 with this project's key after the
        // claim.
        assertEquals(0 to project, (claiming["type"] as Number).toInt() to claiming["project"])

        // The cloud's claiming function then records the project on the controller: joining it as a participant is refused.
        FirebaseDatabase.getInstance().getReference("comm").child(mac).child("project").setValue(project)
        fragment.buttonElement("Join")
        // Join shows two dialogs in turn; the message of the second one is the refusal.
        var dialog = Screens.answer(null)
        dialog = Screens.answer(dialog, button = null)
        assertEquals(activity.getString(R.string.alert_message_alreadyaparticipant), Screens.message(dialog))

        fragment.buttonElement("RelinquishNC")
        Screens.answer(dialog)
        // Relinquishing leads away from the input screen; the fragment kept from earlier is then
        // checked for NOT_CLAIMED.
        Screens.settle { nav.currentDestination?.id != R.id.networkcontrollerinput_fragment }
        assertEquals(NetworkControllerInputFragment.ClaimingState.NOT_CLAIMED, fragment.state)
        // After relinquishing, the claiming record's type is 2.
        assertEquals(2, ((read("claiming/$mac") as Map<*, *>)["type"] as Number).toInt())
    }
}
