package com.tellebex.focus.ui

import android.view.View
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
import com.tellebex.focus.ui.fragments.AccountFragment
import com.tellebex.focus.ui.fragments.GroupsFragment
import com.tellebex.focus.ui.fragments.NotificationsFragment
import com.tellebex.focus.ui.fragments.ProjectsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.UUID

/** Job 7: from the projects screen, the account screen edits the profile, changes e-mail and password, adds a group; notifications list and clear. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class AccountTest {
    @get:Rule
    val modules = ModulesStartedOnce()

    @Test
    fun editsProfileChangesEmailAndPasswordAddsAGroupAndClearsNotifications() {
        val (author, _) = signUp("Ann")
        val (user, email) = signUp("Bob")
        val note = CloudDataManager.UserNotification(CloudDataManager.NotificationType.UNSHARED_PROJECT, author, "project-${UUID.randomUUID()}", null, null)
        assertTrue(await { done -> CloudDataManager.addNotification(note, user, done) })

        val activity = Screens.start(localMode = false)
        settle { current(activity) is ProjectsFragment }
        shadowOf(activity).clickMenuItem(R.id.action_edit_profile)
        settle { (current(activity) as? AccountFragment)?.readSuccessful == true }
        Screens.edit(current(activity) as AccountFragment, activity.getString(R.string.account_information_firstname), "Robert")
        shadowOf(activity).clickMenuItem(R.id.action_save)
        settle { current(activity) is ProjectsFragment }
        assertEquals("Robert", await<CloudDataManager.UserInfo?> { CloudDataManager.getInfo(user, it) }!!.firstName)

        // E-mail and password each ask for the current credentials first (re-authentication).
        shadowOf(activity).clickMenuItem(R.id.action_edit_profile)
        settle { (current(activity) as? AccountFragment)?.readSuccessful == true }
        val account = current(activity) as AccountFragment
        val newEmail = "robert.${UUID.randomUUID().toString().take(8)}@example.com"
        account.buttonElement("ChangeEmail")
        var dialog = answer(null, email, "password1")
        dialog = answer(dialog, newEmail, newEmail)
        dialog = answer(dialog, button = null)
        assertEquals(activity.getString(R.string.alert_message_emailaddresschangesuccess), message(dialog))
        assertEquals(newEmail, CloudDataManager.authCurrentUser!!.email)

        account.buttonElement("ChangePassword")
        dialog = answer(dialog, email, "password1")
        dialog = answer(dialog, button = null)
        assertEquals(activity.getString(R.string.alert_message_authenticationfailure), message(dialog))
        account.buttonElement("ChangePassword")
        dialog = answer(dialog, newEmail, "password1")
        dialog = answer(dialog, "password22", "password22")
        dialog = answer(dialog, button = null)
        assertEquals(activity.getString(R.string.alert_message_passwordchangesuccess), message(dialog))
        assertTrue(await { done -> CloudDataManager.userReauthenticate(CloudDataManager.authCurrentUser!!, CloudDataManager.emailAuthProviderCredential(newEmail, "password22"), done) })

        shadowOf(activity).clickMenuItem(R.id.action_groups)
        settle { current(activity) is GroupsFragment }
        current(activity).requireView().findViewById<View>(R.id.fab).performClick()
        answer(dialog)
        val groups = current(activity).requireView().findViewById<RecyclerView>(R.id.recycler)
        settle { groups.adapter?.itemCount == 1 }
        assertEquals(String.format(activity.getString(R.string.generic_group_format), 1), await<Array<CloudDataManager.Group>?> { CloudDataManager.getGroups(user, it) }!!.single().name)

        Screens.host(activity).navController.popBackStack(R.id.projectsFragment, false)
        settle { current(activity) is ProjectsFragment }
        shadowOf(activity).clickMenuItem(R.id.action_notifications)
        settle { (current(activity) as? NotificationsFragment)?.view?.findViewById<RecyclerView>(R.id.recycler)?.adapter?.itemCount == 1 }
        val notifications = current(activity) as NotificationsFragment
        assertEquals(1, notifications.requireView().findViewById<RecyclerView>(R.id.recycler).adapter!!.itemCount)
        shadowOf(activity).clickMenuItem(R.id.action_delete)
        answer(dialog)
        settle { await<Array<CloudDataManager.Notification>?> { CloudDataManager.getNotifications(user, it) }.isNullOrEmpty() }
        assertEquals(0, await<Array<CloudDataManager.Notification>?> { CloudDataManager.getNotifications(user, it) }?.size ?: 0)
    }
}
