/*
 * Drives CloudDataManager's account, project, sharing, note, log, group, snapshot, claim and relay
 * calls against an in-memory database. Each callback call becomes a blocking result through await,
 * and stored nodes are checked directly with CloudAccounts.read. Each test signs up new accounts
 * with random address suffixes, so data left in the shared tree by earlier tests cannot collide.
 * The account signed up last stays signed in, so it is the current user for the calls that follow.
 */
package com.tellebex.focus.cloud

import android.app.Application
import android.content.Intent
import android.os.Looper
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.gson.GsonBuilder
import com.tellebex.focus.cloud.CloudAccounts.read
import com.tellebex.focus.cloud.CloudAccounts.signUp
import com.tellebex.focus.cloud.CloudDataManager.CloudProject
import com.tellebex.focus.modbus.FocusModbusError
import com.tellebex.focus.modbus.MbusLegacyCloudRtuMasterProtocol
import com.tellebex.focus.services.MyFirebaseMessagingService
import com.tellebex.focus.ui.Screens.await
import com.tellebex.fusion.foundation.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The cloud jobs through CloudDataManager against the Firebase stand-ins (one in-memory tree per process). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CloudDataManagerTest {
    private val cdm = CloudDataManager

    /**
     * Uses the password that signUp gives every account and only asserts that a user came back;
     * the error half of the pair is ignored.
     */
    private fun signIn(email: String) =
        assertNotNull(await<Pair<Any?, Exception?>> { done -> cdm.authSignIn(email, "password1") { u, e -> done(u to e) } }.first)

    private fun cloudProject() = CloudProject(
        mapOf(1 to CloudProject.Device(20, "fragment-1")), null, "127.0.0.1", "", CloudProject.Location("1 Main St", "Montreal", "QC", "CA", null),
        740, CloudProject.SerialComSettings(9600, 0, 1, ""), null,
        arrayOf(CloudProject.System(null, null, 1, "Roof", CloudProject.Pos(0, 0), null, arrayOf())),
    )

    /**
     * The fourth argument is 0 here. snapshotKeepsTheLastUsedSystemIndex passes 2 in that place
     * and reads 2 back as the snapshot's lastUsedSystemIndex.
     */
    private fun userProject(name: String) = CloudDataManager.CloudUserProject(name, "Acme", null, 0, null, true)

    /** Creates a project for the signed-in user and returns its key. */
    private fun createProject(name: String): String {
        // addProject only reports success, so the new key is found by name in the user's project
        // list; single fails if two of the user's projects share that name.
        assertTrue(await { done -> cdm.addProject(cloudProject(), userProject(name), done) })
        return await<CloudDataManager.User?> { done -> cdm.getUser(cdm.currentUser!!, done) }!!.projects.single { it.name == name }.key
    }

    @Test
    fun accountSignUpSignInSignOutResetAndPushTokens() {
        val (uid, email) = signUp("Ann")
        // getUserInfo returns a success flag and the record; the record carries the uid even
        // though UserInfo was built without one.
        val info = await<Pair<Boolean, CloudDataManager.UserInfo?>> { done -> cdm.getUserInfo(uid) { ok, i -> done(ok to i) } }
        assertTrue(info.first)
        assertEquals("Ann", info.second!!.firstName)
        assertEquals(uid, info.second!!.uid)
        assertEquals("Ann", await<CloudDataManager.PublicUser?> { done -> cdm.getPublicUser(uid, done) }!!.firstName)
        // Signing up signs in, and the auth listener registers this device's push token for the user.
        assertEquals(1, (read("userDeviceTokens/$uid") as Map<*, *>).size)

        // Sign-out finishes through main-looper work, so the looper is idled several times before
        // the checks. Signing out removes the user's token node.
        cdm.authSignOut()
        repeat(5) { shadowOf(Looper.getMainLooper()).idle() }
        assertNull(cdm.authCurrentUser)
        assertNull(read("userDeviceTokens/$uid"))

        // A wrong password yields a null user with an exception and leaves nobody signed in.
        val refused = await<Pair<Any?, Exception?>> { done -> cdm.authSignIn(email, "wrong-password") { u, e -> done(u to e) } }
        assertNull(refused.first)
        assertNotNull(refused.second)
        assertNull(cdm.currentUser)
        signIn(email)
        assertEquals(uid, cdm.currentUser)
        // Signing in again brings back the node that sign-out removed, with one token.
        assertEquals(1, (read("userDeviceTokens/$uid") as Map<*, *>).size)
        // A refreshed token reaches the messaging service that the manifest registers, which adds it beside it.
        val app = RuntimeEnvironment.getApplication()
        // The service is found through the MESSAGING_EVENT intent in this app's package, which
        // shows that the manifest registers it.
        val service = app.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)
        assertEquals(MyFirebaseMessagingService::class.java.name, service.single().serviceInfo.name)
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onNewToken("refreshed-token")
        // The refreshed token sits next to the sign-in token, keyed by its own token string, and
        // it carries a date.
        assertEquals(2, (read("userDeviceTokens/$uid") as Map<*, *>).size)
        assertNotNull((read("userDeviceTokens/$uid/refreshed-token") as Map<*, *>)["date"])
        // Password reset succeeds for a known address and reports false for an address with no
        // account.
        assertTrue(await { done -> cdm.authSendPasswordReset(email, done) })
        assertFalse(await { done -> cdm.authSendPasswordReset("nobody@example.com", done) })
    }

    @Test
    fun writesForAnotherUserOrWithoutSignInAreRefused() {
        val (uid, _) = signUp("Hal")
        // The uid argument must be the signed-in user's own. Changing the address of another uid
        // and deleting another uid are both refused, while the user's own uid succeeds.
        assertFalse(await { done -> cdm.updateEmail("hal@example.org", "another-user", done) })
        assertFalse(await { done -> cdm.deleteUser("another-user", done) })
        assertTrue(await { done -> cdm.updateEmail("hal@example.org", uid, done) })
        // updateEmail writes the address both to the public profile and to the private user info.
        assertEquals("hal@example.org", read("publicUsers/$uid/email"))
        assertEquals("hal@example.org", read("users/$uid/info/email"))

        cdm.authSignOut()
        repeat(5) { shadowOf(Looper.getMainLooper()).idle() }
        // Once signed out, writes that need a user are refused. Note and project return false,
        // while lock reports refusal as null.
        assertFalse(await { done -> cdm.addNote(CloudDataManager.AddNote("Title", "Text"), "project-1", done) })
        assertFalse(await { done -> cdm.addProject(cloudProject(), userProject("Nobody's"), done) })
        assertNull(await<String?> { done -> cdm.lock("0A0B", done) })
    }

    @Test
    fun projectCreateListOpenUpdateDelete() {
        signUp("Bob")
        val key = createProject("Plant")
        // The user who creates a project becomes its administrator.
        assertEquals(cdm.currentUser, await<String?> { done -> cdm.getAdministrator(key, done) })

        val opened = await<Pair<CloudProject?, CloudDataManager.CloudUserProject?>> { done -> cdm.open(key) { p, u -> done(p to u) } }
        assertEquals("127.0.0.1", opened.first!!.ip1)
        assertEquals("fragment-1", opened.first!!.devices[1]!!.prlFragment)
        assertEquals("Roof", opened.first!!.systems.single().name)
        assertEquals("Plant", opened.second!!.name)

        // Only ip2 differs from the first project data, and the user project gets a new name;
        // reopening must show both changes.
        val changed = cloudProject().apply { ip2 = "127.0.0.2" }
        assertTrue(await { done -> cdm.updateProject(key, changed, userProject("Plant 2"), done) })
        val reopened = await<Pair<CloudProject?, CloudDataManager.CloudUserProject?>> { done -> cdm.open(key) { p, u -> done(p to u) } }
        assertEquals("127.0.0.2", reopened.first!!.ip2)
        assertEquals("Plant 2", reopened.second!!.name)

        // Deleting keeps the project node and marks it isDeleted, while the project leaves the
        // owner's list.
        assertTrue(await { done -> cdm.delete(key, done) })
        assertEquals(true, (read("projects/$key") as Map<*, *>)["isDeleted"])
        assertTrue(await<CloudDataManager.User?> { done -> cdm.getUser(cdm.currentUser!!, done) }!!.projects.isEmpty())
    }

    @Test
    fun shareChangeLevelUnshareTransferAndNotifications() {
        val (guest, guestEmail) = signUp("Carl")
        val (admin, _) = signUp("Dana")
        val key = createProject("Shared")
        // The lookup by address ignores letter case: the upper-cased address still finds the
        // guest's public record.
        assertEquals(guest, await<CloudDataManager.PublicUser?> { done -> cdm.getPublicUserWithEmail(guestEmail.uppercase(), done) }!!.key)

        // The guest joins at level ST. updateShare takes parallel arrays of uids and levels, so
        // index 0 of each pairs the guest with AD.
        assertTrue(await { done -> cdm.share(key, CloudDataManager.ShareProjectInfo("Shared", "Acme"), arrayOf(guest), "ST", done) })
        assertEquals("ST", await<Array<CloudDataManager.Participant>?> { done -> cdm.getParticipants(key, done) }!!.single { it.key == guest }.level)
        assertTrue(await { done -> cdm.updateShare(key, arrayOf(guest), arrayOf("AD"), done) })
        assertEquals("AD", await<Array<CloudDataManager.Participant>?> { done -> cdm.getParticipants(key, true, done) }!!.single { it.key == guest }.level)
        // The owner who leaves while another participant remains is refused.
        assertFalse(await { done -> cdm.delete(key, done) })
        // After administration passes to the guest, the guest can be unshared, which removes its
        // participant node, and the former owner can then leave too.
        assertTrue(await { done -> cdm.setAdministrator(guest, key, done) })
        assertEquals(guest, await<String?> { done -> cdm.getAdministrator(key, done) })
        assertTrue(await { done -> cdm.unshare(key, guest, done) })
        assertNull(read("projectParticipants/$key/$guest"))
        assertTrue(await { done -> cdm.unshare(key, admin, done) })

        // The guest now has notifications of types 1 to 4. The list is sorted before the compare,
        // so their order does not matter. Each one names the account that did the sharing as
        // author, along with the project name and key.
        val notifications = await<Array<CloudDataManager.Notification>?> { done -> cdm.getNotifications(guest, done) }!!
        assertEquals(listOf(1, 2, 3, 4), notifications.map { it.type }.sorted())
        assertTrue(notifications.all { it.info.author == admin && it.info.projectName == "Shared" && it.info.project == key })
        // Removing one notification by key leaves three.
        assertTrue(await { done -> cdm.removeNotification(notifications[0].key, guest, done) })
        assertEquals(3, await<Array<CloudDataManager.Notification>?> { done -> cdm.getNotifications(guest, done) }!!.size)
    }

    @Test
    fun notesLogsGroupsAndSnapshots() {
        val (friend, _) = signUp("Eve")
        val (user, _) = signUp("Finn")
        val key = createProject("Notes")

        assertTrue(await { done -> cdm.addNote(CloudDataManager.AddNote("Filter", "Changed the filter"), key, done) })
        // The note stores the author's first name from the signed-in account, and getNote returns
        // the note text as data.
        val note = await<Array<CloudDataManager.Note>?> { done -> cdm.getNotes(key, done) }!!.single()
        assertEquals("Finn", note.authorFirstName)
        assertEquals("Changed the filter", await<CloudDataManager.Note?> { done -> cdm.getNote(note.key, key, done) }!!.data)
        assertTrue(await { done -> cdm.removeNote(note.key, key, done) })
        assertTrue(await<Array<CloudDataManager.Note>?> { done -> cdm.getNotes(key, done) }!!.isEmpty())

        // The log read back keeps both target addresses in order, and its stored integer type maps
        // back to DEVICE_APPLY through fromInt.
        val logInfo = CloudDataManager.LogInfo(deviceAddress = 3, deviceName = "RTU", targetDevices = arrayOf(3, 7))
        assertTrue(await { done -> cdm.addLogForProject(key, CloudDataManager.LogType.DEVICE_APPLY, logInfo, done) })
        val log = await<Array<CloudDataManager.Log>?> { done -> cdm.getLogs(key, done) }!!.single()
        assertEquals(CloudDataManager.LogType.DEVICE_APPLY, CloudDataManager.LogType.fromInt(log.type))
        assertEquals(listOf(3, 7), log.info!!.targetDevices!!.toList())

        // The group is created with an empty key; the key the database assigns is read back from
        // getGroups and used for the member calls.
        assertTrue(await { done -> cdm.addGroup(CloudDataManager.Group("", "Crew", arrayOf()), user, done) })
        val group = await<Array<CloudDataManager.Group>?> { done -> cdm.getGroups(user, done) }!!.single()
        assertTrue(await { done -> cdm.addGroupUser(friend, group.key, done) })
        assertEquals("Eve", await<Array<CloudDataManager.GroupPublicUser>?> { done -> cdm.getPublicUsers(group.key, done) }!!.single().firstName)
        assertTrue(await { done -> cdm.removeGroupUser(friend, group.key, done) })
        // Removing the only member leaves the group in place with an empty user list; removeGroup
        // then deletes the group itself.
        assertTrue(await<Array<CloudDataManager.Group>?> { done -> cdm.getGroups(user, done) }!!.single().users.isEmpty())
        assertTrue(await { done -> cdm.removeGroup(group.key, user, done) })
        assertTrue(await<Array<CloudDataManager.Group>?> { done -> cdm.getGroups(user, done) }!!.isEmpty())

        // addSnapshot sets a creation time and copies the project, so opening the snapshot returns
        // the system from cloudProject.
        assertTrue(await { done -> cdm.addSnapshot(key, user, "Before", done) })
        val snapshot = await<Array<CloudDataManager.UserSnapshot>?> { done -> cdm.getSnapshots(key, user, done) }!!.single()
        assertEquals("Before", snapshot.name)
        assertNotNull(snapshot.creation)
        val opened = await<CloudDataManager.Snapshot?> { done -> cdm.openSnapshot(snapshot.key, user, key, done) }!!
        assertEquals("Roof", opened.project.systems.single().name)
        // A shared snapshot shows up in the friend's list under the same name. Deleting it for the
        // owner is checked only against the owner's list.
        assertTrue(await { done -> cdm.shareSnapshot(snapshot.key, key, friend, done) })
        assertEquals("Before", await<Array<CloudDataManager.UserSnapshot>?> { done -> cdm.getSnapshots(key, friend, done) }!!.single().name)
        assertTrue(await { done -> cdm.deleteSnapshot(snapshot.key, user, key, done) })
        assertTrue(await<Array<CloudDataManager.UserSnapshot>?> { done -> cdm.getSnapshots(key, user, done) }!!.isEmpty())
    }

    @Test
    fun claimRelinquishAndLegacyRelayCarriesModbusRequest() {
        signUp("Gus")
        val cloudId = "0A0B0C0D0E0F"
        assertTrue(await { done -> cdm.claimNetworkController(cloudId, "project-1", done) })
        val claim = read("claiming/$cloudId") as Map<*, *>
        // A claim stores type 0 with the project. Relinquishing rewrites the same node with type 2
        // rather than removing it.
        assertEquals(0L, (claim["type"] as Number).toLong())
        assertEquals("project-1", claim["project"])
        // The code is the cloud id with every byte XORed with the low byte of the claim time.
        val code = (claim["code"] as String).chunked(2).map { it.toInt(16) }
        // Only the low byte of the time is used. If that byte were 5, the first id byte 0A (10)
        // would become 10 xor 5 = 15, stored as 0F.
        val time = ((claim["time"] as Number).toLong() and 0xFF).toInt()
        assertEquals(cloudId.chunked(2).map { it.toInt(16) xor time }, code)
        assertTrue(await { done -> cdm.relinquishNetworkController(cloudId, "project-1", done) })
        assertEquals(2L, ((read("claiming/$cloudId") as Map<*, *>)["type"] as Number).toLong())
        // A cloud id that is not hex is refused with false.
        assertFalse(await { done -> cdm.claimNetworkController("not hex", "project-1", done) })

        // The network controller, a second client of the database, answers each question under its lock.
        val msgs = FirebaseDatabase.getInstance().getReference("comm").child(cloudId).child("msgs")
        // Answers on both add and change, but only for this exact question and only while no
        // answer exists. Its own answer write changes the child again, and without that check the
        // question would be answered twice.
        msgs.addChildEventListener(object : ChildEventListener {
            override fun onChildAdded(snapshot: DataSnapshot, previous: String?) = answer(snapshot)
            override fun onChildChanged(snapshot: DataSnapshot, previous: String?) = answer(snapshot)
            override fun onChildRemoved(snapshot: DataSnapshot) {}
            override fun onChildMoved(snapshot: DataSnapshot, previous: String?) {}
            override fun onCancelled(error: DatabaseError) {}
            fun answer(message: DataSnapshot) {
                if (message.child("question").value == "01 03 00 00 00 01 84 0A" && !message.hasChild("answer"))
                    message.ref.child("answer").setValue("01 03 02 00 2A 39 9B")
            }
        })
        // The app's legacy cloud master locks the controller, relays a Modbus read and unlocks.
        val protocol = MbusLegacyCloudRtuMasterProtocol()
        // A null error means success. Opening takes the lock: one lock entry appears under a
        // generated key and names the current user.
        assertNull(await<FocusModbusError?> { done -> protocol.openProtocol(cloudId, done) })
        val lock = (read("comm/$cloudId/lock") as Map<*, *>).keys.single() as String
        assertEquals(cdm.currentUser, read("comm/$cloudId/lock/$lock/publicUser"))
        // keepAlive writes a keepAlive field into that lock entry.
        cdm.keepAlive(cloudId, lock)
        assertNotNull(read("comm/$cloudId/lock/$lock/keepAlive"))
        // The master blocks until the answer, so it runs off the main looper where the database reports.
        val registers = await<Array<Short>> { done -> Thread { done(protocol.readMultipleRegisters(1, 1, 1, 1)) }.start() }
        // The written answer yields the single register value 42, and the message node is gone
        // after the exchange.
        assertEquals(42, registers.single().toInt())
        assertNull(read("comm/$cloudId/msgs"))
        // A question nobody answers ends with null after the timeout.
        assertNull(await<String?> { done -> cdm.ask("01 03 00 01 00 01 D5 CA", cloudId, lock, 100, done) })
        // Closing the protocol releases the controller by removing the whole lock node.
        protocol.closeProtocol()
        assertNull(read("comm/$cloudId/lock"))
    }

    @Test
    fun snapshotKeepsTheLastUsedSystemIndex() {
        val (user, _) = signUp("Hugo")
        val key = createProject("Two systems")
        // A null project together with a user project whose fourth field is 2 is accepted, and the
        // snapshot taken next records 2 as its last-used system index.
        assertTrue(await { done -> cdm.updateProject(key, null, CloudDataManager.CloudUserProject("Two systems", "Acme", null, 2, null, true), done) })
        assertTrue(await { done -> cdm.addSnapshot(key, user, "Second", done) })
        assertEquals(2, await<Array<CloudDataManager.UserSnapshot>?> { done -> cdm.getSnapshots(key, user, done) }!!.single().lastUsedSystemIndex)
    }

    @Test
    fun projectCacheDecodesItsCreationDate() {
        signUp("Ida")
        val key = createProject("Dated")
        // Decoded as the project listener decodes the stored node.
        val gson = GsonBuilder().registerTypeAdapter(Date::class.java, FirebaseDateSerializer()).create()
        val raw = gson.fromJson(gson.toJson(read("projects/$key")), Cloud.ProjectRaw::class.java)
        // The cache must carry exactly the same creation time as the constant info, compared with
        // zero tolerance.
        assertEquals(raw.constantInfo.creation.timeIntervalSince1970, raw.cache.creation.timeIntervalSince1970, 0.0)
    }
}
