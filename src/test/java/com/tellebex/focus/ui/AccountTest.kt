/*
 * Drives the account, groups and notifications screens of a MainActivity started in cloud mode.
 * Each result is checked both in the UI and directly through CloudDataManager. signUp creates the
 * accounts and returns a user with its e-mail. Screens supplies the start, wait, current-fragment
 * and dialog helpers. Before acting, each step waits with settle for the next fragment, a
 * completed read or a list size, because screen loads and cloud replies arrive asynchronously.
 */
package com.tellebex.focus.ui

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.tellebex.focus.MainApplication
import com.tellebex.focus.ModulesStartedOnce
import com.tellebex.focus.R
import com.tellebex.focus.cloud.CloudAccounts.signUp
import com.tellebex.focus.cloud.CloudDataManager
import com.tellebex.focus.ui.Screens.answer
import com.tellebex.focus.ui.Screens.await
import com.tellebex.focus.ui.Screens.current
import com.tellebex.focus.ui.Screens.message
import com.tellebex.focus.ui.Screens.settle
import com.tellebex.focus.ui.adapters.ClickableItem
import com.tellebex.focus.ui.fragments.AccountFragment
import com.tellebex.focus.ui.fragments.GroupFragment
import com.tellebex.focus.ui.fragments.GroupsFragment
import com.tellebex.focus.ui.fragments.NotificationsFragment
import com.tellebex.focus.ui.fragments.ProjectsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.UUID

/** Job 7: from the projects screen, the account screen edits the profile, changes e-mail and password, adds groups; notifications list and clear. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class AccountTest {
    @get:Rule
    val modules = ModulesStartedOnce()

    @Test
    fun editsProfileChangesEmailAndPasswordAddsGroupsAndClearsNotifications() {
        // Ann is only the author of the notification. Bob, created last, is the signed-in user the
        // screens show.
        val (author, _) = signUp("Ann")
        val (user, email) = signUp("Bob")
        val project = "project-${UUID.randomUUID()}"
        val note = CloudDataManager.UserNotification(CloudDataManager.NotificationType.SHARED_PROJECT, author, project, "ST", null)
        // The notification is stored before the app starts, so the notifications screen later
        // finds exactly one.
        assertTrue(await { done -> CloudDataManager.addNotification(note, user, done) })

        val activity = Screens.start(localMode = false)
        settle { current(activity) is ProjectsFragment }
        shadowOf(activity).clickMenuItem(R.id.action_edit_profile)
        // The first name is edited only after the profile read has succeeded.
        settle { (current(activity) as? AccountFragment)?.readSuccessful == true }
        Screens.edit(current(activity) as AccountFragment, activity.getString(R.string.account_information_firstname), "Robert")
        shadowOf(activity).clickMenuItem(R.id.action_save)
        settle { current(activity) is ProjectsFragment }
        // Read back from the cloud rather than the screen, so the saved value itself is checked.
        assertEquals("Robert", await<CloudDataManager.UserInfo?> { CloudDataManager.getInfo(user, it) }!!.firstName)

        // E-mail and password each ask for the current credentials first (re-authentication).
        shadowOf(activity).clickMenuItem(R.id.action_edit_profile)
        settle { (current(activity) as? AccountFragment)?.readSuccessful == true }
        val account = current(activity) as AccountFragment
        val newEmail = "robert.${UUID.randomUUID().toString().take(8)}@example.com"
        account.buttonElement("ChangeEmail")
        // The first dialog asks for the current credentials: the e-mail from signUp and password1.
        var dialog = answer(null, email, "password1")
        // The new address goes into both inputs, the entry and its confirmation.
        dialog = answer(dialog, newEmail, newEmail)
        dialog = answer(dialog, button = null)
        assertEquals(activity.getString(R.string.alert_message_emailaddresschangesuccess), message(dialog))
        assertEquals(newEmail, CloudDataManager.authCurrentUser!!.email)

        account.buttonElement("ChangePassword")
        // This re-authentication uses the old address, which the change above has replaced, so it
        // must end in the authentication failure message.
        dialog = answer(dialog, email, "password1")
        dialog = answer(dialog, button = null)
        assertEquals(activity.getString(R.string.alert_message_authenticationfailure), message(dialog))
        account.buttonElement("ChangePassword")
        // With the new address and the unchanged password, re-authentication passes and the new
        // password is entered twice.
        dialog = answer(dialog, newEmail, "password1")
        dialog = answer(dialog, "password22", "password22")
        dialog = answer(dialog, button = null)
        assertEquals(activity.getString(R.string.alert_message_passwordchangesuccess), message(dialog))
        // Re-authenticating with the new address and password22 proves the password was stored.
        assertTrue(await { done -> CloudDataManager.userReauthenticate(CloudDataManager.authCurrentUser!!, CloudDataManager.emailAuthProviderCredential(newEmail, "password22"), done) })

        // Three groups in a row: each suggests the next free numbered name.
        shadowOf(activity).clickMenuItem(R.id.action_groups)
        settle { current(activity) is GroupsFragment }
        val groups = current(activity).requireView().findViewById<RecyclerView>(R.id.recycler)
        // Each round presses the add button, accepts the dialog and waits for the list to reach
        // that round's count (1, 2, then 3).
        for (count in 1..3) {
            current(activity).requireView().findViewById<View>(R.id.fab).performClick()
            dialog = answer(dialog)
            settle { groups.adapter?.itemCount == count }
        }
        // Only the digits of each group name are compared, sorted, so the test does not depend on
        // the rest of the suggested name.
        assertEquals(listOf("1", "2", "3"), await<Array<CloudDataManager.Group>?> { CloudDataManager.getGroups(user, it) }!!.map { it.name.filter(Char::isDigit) }.sorted())

        // Pops back to the projects screen without removing it, which is where the notifications
        // menu item is offered.
        Screens.host(activity).navController.popBackStack(R.id.projectsFragment, false)
        settle { current(activity) is ProjectsFragment }
        shadowOf(activity).clickMenuItem(R.id.action_notifications)
        settle { (current(activity) as? NotificationsFragment)?.view?.findViewById<RecyclerView>(R.id.recycler)?.adapter?.itemCount == 1 }
        val notifications = current(activity) as NotificationsFragment
        val list = notifications.requireView().findViewById<RecyclerView>(R.id.recycler)
        // Measuring and laying out the list makes it bind its rows. Without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // The shared-project row names the author, the level (plain text, no tags) and the project.
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.text).text.toString()
        assertTrue(row, listOf("Ann", "Standard", project).all { it in row } && "<" !in row)
        shadowOf(activity).clickMenuItem(R.id.action_delete)
        // Accepts the confirmation that the delete menu item opens.
        answer(dialog)
        // Polls the cloud until the notifications are gone, because deletion finishes
        // asynchronously.
        settle { await<Array<CloudDataManager.Notification>?> { CloudDataManager.getNotifications(user, it) }.isNullOrEmpty() }
        assertEquals(0, await<Array<CloudDataManager.Notification>?> { CloudDataManager.getNotifications(user, it) }?.size ?: 0)
    }

    @Test
    fun twoGroupsAddedInQuickSuccessionAreListedOnceEach() {
        signUp("Cy")
        val activity = Screens.start(localMode = false)
        settle { current(activity) is ProjectsFragment }
        shadowOf(activity).clickMenuItem(R.id.action_edit_profile)
        settle { (current(activity) as? AccountFragment)?.readSuccessful == true }
        shadowOf(activity).clickMenuItem(R.id.action_groups)
        settle { current(activity) is GroupsFragment }
        // The same fragment instance is used for both additions, so the second one goes through
        // the screen that handled the first.
        val screen = current(activity) as GroupsFragment
        // The second group is added before the list has reloaded after the first.
        for (name in listOf("North wing", "South wing")) {
            screen.requireView().findViewById<View>(R.id.fab).performClick()
            val dialog = Screens.dialog()
            // The add dialog must have exactly one input, which takes the group name.
            Screens.edits(dialog.window!!.decorView).single().setText(name)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        settle(2)
        // Exactly 2 rows are required: neither group may be missing or listed twice.
        assertEquals(2, screen.requireView().findViewById<RecyclerView>(R.id.recycler).adapter?.itemCount)
    }

    @Test
    fun creatingAnAccountReportsTheSaveToItsCaller() {
        // Signing out first makes the app start with the sign-in dialog, whose neutral button
        // leads to the account screen.
        CloudDataManager.authSignOut()
        settle { CloudDataManager.currentUser == null }
        val activity = Screens.start(localMode = false)
        answer(null, button = DialogInterface.BUTTON_NEUTRAL)
        settle { current(activity) is AccountFragment }
        val account = current(activity) as AccountFragment
        account.firstName.stringValue = "Ada"
        account.lastName.stringValue = "Tester"
        account.email.stringValue = "ada.${UUID.randomUUID().toString().take(8)}@example.com"
        account.password.stringValue = "password1"
        account.passwordConfirm.stringValue = "password1"
        // The callback's success flag must be true once the new account is saved.
        assertTrue(await { done -> account.onSave { success, _ -> done(success) } })
    }

    @Test
    fun removingGroupUsersThatFailsIsNotReportedAsDone() {
        val (dee, _) = signUp("Dee")
        val (eli, _) = signUp("Eli")
        val (user, _) = signUp("Flo")
        // Flo, the last account signed up, owns the group. The empty key is passed in, and the
        // real key is read back from getGroups.
        assertTrue(await { done -> CloudDataManager.addGroup(CloudDataManager.Group("", "Crew", arrayOf()), user, done) })
        val group = await<Array<CloudDataManager.Group>?> { CloudDataManager.getGroups(user, it) }!!.single()
        // Dee and Eli become the group's two members, which the group screen must list before any
        // removal.
        for (member in listOf(dee, eli)) assertTrue(await { done -> CloudDataManager.addGroupUser(member, group.key, done) })

        val activity = Screens.start(localMode = false)
        settle { current(activity) is ProjectsFragment }
        shadowOf(activity).clickMenuItem(R.id.action_edit_profile)
        settle { (current(activity) as? AccountFragment)?.readSuccessful == true }
        shadowOf(activity).clickMenuItem(R.id.action_groups)
        settle { current(activity) is GroupsFragment }
        val groups = current(activity).requireView().findViewById<RecyclerView>(R.id.recycler)
        // Waits for the one group row before laying out the list and clicking that row.
        settle { groups.adapter?.itemCount == 1 }
        groups.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        groups.layout(0, 0, 1080, 1920)
        groups.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        settle { (current(activity) as? GroupFragment)?.users?.size == 2 }
        val screen = current(activity) as GroupFragment

        // The session has ended when the removals go out, so each of them fails.
        val reports = mutableListOf<Boolean>()
        // Selecting both members for DELETE opens a confirmation dialog. Each report pushed to the
        // callback is collected.
        screen.clickMultipleItems(screen.users.toTypedArray(), ClickableItem.Operation.DELETE) { reports += it }
        val confirm = Screens.dialog()
        // The sign-out happens after the dialog is up but before it is confirmed, so the removals
        // go out with no session.
        CloudDataManager.authSignOut()
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle(2)
        // At least one report must arrive, and none of them may claim success.
        assertTrue(reports.isNotEmpty())
        assertFalse(reports.contains(true))
    }
}
