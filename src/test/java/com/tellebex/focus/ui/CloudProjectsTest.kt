/*
 * Runs the projects, overview, participants, notes, history and project-info screens from a cold
 * MainActivity start in cloud mode. Each test signs up a fresh account through the sign-in dialog.
 * Some tests also create a second account, Bob, to share with or add as a participant. settle runs
 * the main looper, where the cloud callbacks arrive, until a condition holds. answer fills and
 * presses the latest dialog, and names lays out the current list and reads its rows. Results are
 * checked in the UI and, where it matters, read back directly from CloudDataManager.
 */
package com.tellebex.focus.ui

import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.PopupMenu
import android.widget.SearchView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.preference.Preference
import androidx.recyclerview.widget.RecyclerView
import com.tellebex.focus.MainApplication
import com.tellebex.focus.ModulesStartedOnce
import com.tellebex.focus.R
import com.tellebex.focus.cloud.CloudDataManager
import com.tellebex.focus.ui.activities.MainActivity
import com.tellebex.focus.ui.fragments.AccountFragment
import com.tellebex.focus.singletons.ConfigurationManager
import com.tellebex.focus.ui.fragments.ExpressModeFragment
import com.tellebex.focus.ui.fragments.ConfigureExpressModeFragment
import com.tellebex.focus.ui.fragments.ProjectInfoFragment
import com.tellebex.focus.ui.fragments.ProjectsFragment
import com.tellebex.focus.ui.fragments.TransferAdministratorFragment
import com.tellebex.focus.ui.fragments.ParticipantsFragment
import com.tellebex.focus.table.MapElement
import com.tellebex.focus.table.MapFragment
import com.tellebex.focus.table.StringWrapper
import com.tellebex.focus.table.TableFragment
import com.tellebex.focus.ui.fragments.ProjectHistoryFragment
import com.tellebex.focus.ui.fragments.ProjectNoteFragment
import com.tellebex.focus.ui.fragments.ProjectNotesFragment
import com.tellebex.focus.ui.fragments.ProjectOverviewFragment
import com.tellebex.focus.ui.viewmodels.ProjectsViewModel
import com.tellebex.fusion.corelocation.CLLocation
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import java.util.UUID

/** Jobs 2 and 3 from the app's start in cloud mode, against the Firebase stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class CloudProjectsTest {
    @get:Rule
    val modules = ModulesStartedOnce()

    private lateinit var activity: MainActivity

    /** Signs out whoever is signed in (sign-out is only offered to a signed-in user), once the sign-in's own callbacks have run. */
    @After
    fun signOut() {
        // The extra settle first lets callbacks from the sign-in run, so they do not fire after
        // the sign-out.
        if (CloudDataManager.currentUser != null) settle().also { CloudDataManager.authSignOut() }
        settle { CloudDataManager.currentUser == null }
    }

    /** Runs the main looper (where the stand-ins report) for a moment, or until the condition holds (at most 10 s). */
    private fun settle(until: (() -> Boolean)? = null) {
        // The deadline is 100 ms without a condition and 10 s with one. The do-while runs the
        // looper at least once even if the condition already holds.
        val end = System.currentTimeMillis() + if (until == null) 100 else 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            // The sleep gives background threads time to post their replies to the looper.
            Thread.sleep(20)
        } while (until?.invoke() != true && System.currentTimeMillis() < end)
        // A final idle runs anything posted during the last sleep before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The fragment on screen is the nav host's first child fragment.
     */
    private fun current(): Fragment =
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).childFragmentManager.fragments.first()

    /** Types the values into the latest dialog's inputs and presses its button. */
    private fun answer(button: Int, vararg values: String) {
        val d = Screens.dialog()
        // Inputs and values are paired in order. Extra inputs are left as they are, and extra
        // values are ignored. answer(POSITIVE, "gamma") fills only the first input.
        Screens.edits(d.window!!.decorView).zip(values).forEach { (input, value) -> input.setText(value) }
        d.getButton(button).performClick()
        settle()
    }

    private fun recycler() = current().requireView().findViewById<RecyclerView>(R.id.recycler)

    /**
     * Laying out at 1080×1920 makes the list bind its rows. Each row's text comes from its name
     * view, or from its details view if it has none.
     */
    private fun names() = recycler().let { r ->
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        r.layout(0, 0, 1080, 1920)
        (0 until (r.adapter?.itemCount ?: 0)).mapNotNull { r.findViewHolderForAdapterPosition(it)?.itemView?.let { v -> (v.findViewById(R.id.name) ?: v.findViewById<TextView>(R.id.details)).text.toString() } }
    }

    /** Starts in cloud mode (projects sorted by name), signed out, and creates an account from the sign-in dialog. */
    private fun startWithNewAccount() {
        // Starts signed out so that MainActivity shows the sign-in dialog.
        signOut()
        // Written with commit, so the values are on disk before the activity reads them in setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("ui.activities.MainActivity", Context.MODE_PRIVATE).edit()
            .putBoolean("useLocalMode", false).putBoolean("useExpressMode", false).putInt("projectSort", 0).commit()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        // The neutral button of the sign-in dialog leads to the account screen, which is filled in
        // below.
        answer(DialogInterface.BUTTON_NEUTRAL)
        val account = current() as AccountFragment
        account.firstName.stringValue = "Ada"
        account.lastName.stringValue = "Tester"
        account.email.stringValue = "user.${UUID.randomUUID().toString().take(8)}@example.com"
        account.password.stringValue = "password1"
        account.passwordConfirm.stringValue = "password1"
        shadowOf(activity).clickMenuItem(R.id.action_save)
        // Waits until both the screen has left the account page and a user is signed in.
        settle { current() !is AccountFragment && CloudDataManager.currentUser != null }
    }

    /** A second account with its user record, signed out again; returns its e-mail address. */
    private fun otherUser(): String {
        val email = "bob.${UUID.randomUUID().toString().take(8)}@example.com"
        var added: Boolean? = null
        // The user record is added only inside the account-creation callback. added ends up
        // non-null whether or not the add succeeded.
        CloudDataManager.authCreateUser(email, "password1") {
            CloudDataManager.addUser(CloudDataManager.UserInfo("", "", "", "Acme", email, "Bob", "Other", "", true, null, null, null, null, false)) { added = it }
        }
        settle { added != null }
        signOut()
        return email
    }

    /** Starts signed in with a new account, adds a project and opens its overview; returns the project's key. */
    private fun newProjectOverview(): String {
        startWithNewAccount()
        current().requireView().findViewById<View>(R.id.fab).performClick()
        answer(DialogInterface.BUTTON_POSITIVE, "gamma")
        settle { names().size == 1 }
        recycler().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The overview lists the project's own row first, so one name means it has loaded with no
        // snapshots yet.
        settle { current() is ProjectOverviewFragment && names().size == 1 }
        // The project key is read from the arguments of the overview's back-stack entry.
        return activity.navController().currentBackStackEntry!!.arguments!!.getString("projectKey")!!
    }

    /**
     * names() is called only for its layout, so that the row's view holder exists.
     */
    private fun row(position: Int) = recycler().also { names() }.findViewHolderForAdapterPosition(position)!!.itemView

    private fun menu(id: Int, until: () -> Boolean) {
        shadowOf(activity).clickMenuItem(id)
        settle(until)
    }

    /** The values bound to a table screen's rows, in order. */
    private fun TableFragment.bindings() = sections.flatMap { it.elements.toList() }
        .mapNotNull { e -> runCatching { e.javaClass.getMethod("getBinding").invoke(e) }.getOrNull() }

    /** Job 2: create an account, add projects, list, sort and search them, open one's overview. */
    @Test
    fun projectsFromSignInToOverview() {
        startWithNewAccount()
        assertEquals(R.id.projectsFragment, activity.navController().currentDestination!!.id)
        for (name in listOf("alpha", "Beta")) {
            current().requireView().findViewById<View>(R.id.fab).performClick()
            answer(DialogInterface.BUTTON_POSITIVE, name)
        }
        settle { names().size == 2 }
        // A plain ordinal sort would put "Beta" before "alpha", so this order shows the name sort
        // ignores case.
        assertEquals(listOf("alpha", "Beta"), names())

        current().requireView().findViewById<Button>(R.id.sort_button).performClick()
        val popup: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.action_sort_creation_date))
        settle()
        // Sorted by creation date, the later project, Beta, comes first.
        assertEquals(listOf("Beta", "alpha"), names())

        (activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search).actionView as SearchView).setQuery("ALP", false)
        settle()
        assertEquals(listOf("alpha"), names())

        recycler().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle { activity.navController().currentDestination!!.id == R.id.projectOverviewFragment }
        assertEquals(R.id.projectOverviewFragment, activity.navController().currentDestination!!.id)
        assertNotNull(CloudDataManager.currentUser)
    }

    /** Job 3: snapshots added, shared and deleted; notes added, read and deleted; the history lists the project's log. */
    @Test
    fun overviewSnapshotsNotesAndHistory() {
        val bob = otherUser()
        val key = newProjectOverview()
        current().requireView().findViewById<View>(R.id.fab).performClick()
        answer(DialogInterface.BUTTON_POSITIVE, "snap 1")
        // Two rows: the project row and the new snapshot.
        settle { names().size == 2 }
        assertEquals(listOf("gamma", "snap 1"), names())
        // The snapshot is shared with Bob by typing his e-mail into the dialog.
        row(1).findViewById<View>(R.id.share).performClick()
        answer(DialogInterface.BUTTON_POSITIVE, bob)
        settle { Screens.dialog().findViewById<TextView>(android.R.id.message)?.text == activity.getString(R.string.alert_message_snapshotsharedsuccessfully) }
        Screens.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Deleting the snapshot leaves only the project row.
        row(1).findViewById<View>(R.id.delete).performClick()
        answer(DialogInterface.BUTTON_POSITIVE)
        settle { names().size == 1 }

        menu(R.id.action_notes) { current() is ProjectNotesFragment }
        current().requireView().findViewById<View>(R.id.fab).performClick()
        settle()
        (current() as TableFragment).bindings().filterIsInstance<StringWrapper>().zip(listOf("Filter", "Changed the filter")).forEach { (w, v) -> w.stringValue = v }
        menu(R.id.action_save) { current() is ProjectNotesFragment && recycler().adapter!!.itemCount == 1 }
        row(0).performClick()
        // Waits until the note has loaded, which is when its last text binding is no longer empty.
        settle { current() is ProjectNoteFragment && (current() as TableFragment).bindings().filterIsInstance<StringWrapper>().last().stringValue.isNotEmpty() }
        assertEquals(listOf("Filter", "Changed the filter"), (current() as TableFragment).bindings().filterIsInstance<StringWrapper>().map { it.stringValue }.let { listOf(it.first(), it.last()) })
        activity.onBackPressed()
        settle { current() is ProjectNotesFragment && recycler().adapter!!.itemCount == 1 }
        // A long press selects the note, and the delete action then appears in the window's action
        // bar.
        row(0).performLongClick()
        activity.window.decorView.findViewById<View>(R.id.action_delete).performClick()
        answer(DialogInterface.BUTTON_POSITIVE)
        settle { recycler().adapter!!.itemCount == 0 }

        activity.onBackPressed()
        settle()
        // The log entry is added directly, so the history must show it for the signed-in user,
        // Ada.
        CloudDataManager.addLogForProject(key, CloudDataManager.LogType.DEVICE_APPLY, CloudDataManager.LogInfo(deviceAddress = 12, deviceName = "Lobby", deviceType = 1))
        menu(R.id.action_history) { (current() as? ProjectHistoryFragment)?.logs?.size == 1 }
        assertEquals("Ada", (current() as ProjectHistoryFragment).logs.single().firstName)
        // The row names the person and the device.
        val log = row(0).findViewById<TextView>(R.id.text).text.toString()
        assertTrue(log, listOf("Ada", "#12", "Lobby").all { it in log })
    }

    /** Job 3: a participant added by e-mail at another level and saved, the administrator transferred, the project deleted. */
    @Test
    fun overviewParticipantsAdministratorAndDelete() {
        val bob = otherUser()
        val key = newProjectOverview()
        menu(R.id.action_participants) { current() is ParticipantsFragment && names().size == 1 }
        current().requireView().findViewById<View>(R.id.fab_user).performClick()
        answer(DialogInterface.BUTTON_POSITIVE, bob)
        settle { names().size == 2 }
        // Position 1 is Bob; position 0 is the creator.
        val added = (current() as ParticipantsFragment).users[1]
        val firstLevel = added.level
        row(1).performClick()
        // Picking the second item of the level dialog must give Bob a level different from the one
        // he was added with.
        Screens.dialog().listView.performItemClick(null, 1, 0)
        menu(R.id.action_save) { current() is ProjectOverviewFragment }
        var participants: Map<String, String>? = null
        CloudDataManager.getParticipants(key) { participants = it?.associate { p -> p.key to p.level } }
        settle { participants != null }
        assertEquals(2, participants!!.size)
        assertNotEquals(firstLevel, added.level)
        // The saved level is read back from the cloud and must match the one shown on screen.
        assertEquals(added.level, participants!![added.key])

        // Only one candidate is listed, Bob, the one participant other than the administrator.
        menu(R.id.action_administration) { current() is TransferAdministratorFragment && recycler().adapter!!.itemCount == 1 }
        row(0).performClick()
        answer(DialogInterface.BUTTON_POSITIVE)
        settle { current() is ProjectOverviewFragment }
        var administrator: String? = null
        CloudDataManager.getAdministrator(key) { administrator = it }
        settle { administrator != null }
        assertEquals(added.key, administrator)

        menu(R.id.action_delete) { ShadowDialog.getLatestDialog()?.isShowing == true }
        answer(DialogInterface.BUTTON_POSITIVE)
        // Deleting the only project returns to an empty projects list.
        settle { current() is ProjectsFragment && names().isEmpty() }
        assertEquals(listOf<String>(), names())
    }

    /** Job 2: after a sign-out, the projects screen counts only the next user's notifications. */
    @Test
    fun notificationCountFollowsTheSignedInUser() {
        val bob = otherUser()
        startWithNewAccount()
        val ada = CloudDataManager.currentUser!!
        var added: Boolean? = null
        CloudDataManager.addNotification(CloudDataManager.UserNotification(CloudDataManager.NotificationType.SHARED_PROJECT, ada, "project-${UUID.randomUUID()}", "ST", null), ada) { added = it }
        settle { added != null }
        // The count is taken from the view model once, and the same LiveData is then followed
        // across the sign-out.
        val count = ViewModelProvider(current() as ProjectsFragment).get(ProjectsViewModel::class.java).notificationCount
        settle { count.value == 1 }
        assertEquals(1, count.value)

        CloudDataManager.authSignOut()
        settle { CloudDataManager.currentUser == null }
        CloudDataManager.authSignIn(bob, "password1") { _, _ -> }
        settle { CloudDataManager.currentUser != null }
        // An extra settle lets a late count update arrive before checking that Bob's count is 0.
        settle()
        assertEquals(0, count.value)
    }

    /** Job 3: leaving a project's overview before its name and snapshots arrive does not crash the app. */
    @Test
    fun overviewLeftBeforeItLoads() {
        startWithNewAccount()
        current().requireView().findViewById<View>(R.id.fab).performClick()
        answer(DialogInterface.BUTTON_POSITIVE, "gamma")
        settle { names().size == 1 }
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        recycler().findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Running pending transactions right away makes the back press happen while the overview
        // is still loading.
        host.childFragmentManager.executePendingTransactions()
        assertTrue(current() is ProjectOverviewFragment)
        activity.onBackPressed()
        host.childFragmentManager.executePendingTransactions()
        settle { current() is ProjectsFragment }
        // A final settle lets the overview's late callbacks run after it has closed.
        settle()
        assertTrue(current() is ProjectsFragment)
    }

    /** Job 4 (cloud project): name, company, IP 1 and location saved and read back; the map screen opened; express mode configured for the project. */
    @Test
    fun projectInfoAndExpressMode() {
        val key = newProjectOverview()
        row(0).findViewById<View>(R.id.info).performClick()
        settle { (current() as? ProjectInfoFragment)?.name?.stringValue == "gamma" }
        (current() as ProjectInfoFragment).apply {
            name.stringValue = "delta"
            company.stringValue = "Acme"
            ip1.stringValue = "127.0.0.1:1502"
            addressStreet.stringValue = "1 Main St"
            addressCity.stringValue = "Montreal"
            // The country is set and the state list is refreshed before the state is chosen, since
            // the state is picked from that refreshed list.
            addressCountry.key = "CA"
            updateStates()
            addressState.key = "QC"
        }
        // Saving returns to the overview, which must show the new name.
        menu(R.id.action_save) { current() is ProjectOverviewFragment && names() == listOf("delta") }
        row(0).findViewById<View>(R.id.info).performClick()
        settle { (current() as? ProjectInfoFragment)?.name?.stringValue == "delta" }
        (current() as ProjectInfoFragment).apply {
            assertEquals(listOf("Acme", "127.0.0.1:1502", "1 Main St", "Montreal", "CA", "QC"),
                listOf(company.stringValue, ip1.stringValue, addressStreet.stringValue, addressCity.stringValue, addressCountry.key, addressState.key))
            // The coordinates row opens the map screen (the map itself needs Google's host).
            location.locationValue = CLLocation(45.5, -73.6)
            // The single MapElement is found in the table, and its preference is clicked through
            // the element's uuid key.
            findPreference<Preference>(sections.flatMap { it.elements.toList() }.single { it is MapElement }.uuid.toString())!!.performClick()
        }
        settle { current() is MapFragment }
        activity.onBackPressed()
        settle { (current() as? ProjectInfoFragment)?.name?.stringValue == "delta" }
        (current() as ProjectInfoFragment).buttonElement(ProjectInfoFragment.CONFIGURE_EXPRESS_MODE_IDENTIFIER)
        settle { (current() as? ConfigureExpressModeFragment)?.sections?.isNotEmpty() == true }
        // Saving the express-mode setup opens a dialog, and accepting it moves to the express mode
        // page.
        menu(R.id.action_save) { ShadowDialog.getLatestDialog()?.isShowing == true }
        answer(DialogInterface.BUTTON_POSITIVE)
        settle { current() is ExpressModeFragment }
        assertEquals(R.id.expressModeFragment, activity.navController().currentDestination!!.id)
        assertEquals(key, ConfigurationManager.expressModeProject)
        // Resetting the flag keeps later tests from starting in express mode.
        ConfigurationManager.useExpressMode = false
    }

    private fun MainActivity.navController() =
        (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
}
