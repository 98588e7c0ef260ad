/*
 * Exercises the cloud project and snapshot documents through Firebase, checking each write by
 * reading its path back with read. Every call reports through a callback, and Screens.await runs
 * the main looper until that callback has come. The steps depend on each other in order: sign up,
 * create a project, find its key from the user's project list, open, edit and close it, then add,
 * find, open, rename, save and delete a snapshot, and at last delete the project.
 */
package com.tellebex.focus.utilities

import android.app.Application
import com.tellebex.focus.cloud.CloudAccounts.read
import com.tellebex.focus.cloud.CloudAccounts.signUp
import com.tellebex.focus.cloud.CloudDataManager
import com.tellebex.focus.ui.Screens.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The cloud project and snapshot documents against the Firebase stand-ins. */
@Config(application = Application::class)
@RunWith(RobolectricTestRunner::class)
class CloudDocumentsTest {
    @Test
    fun cloudProjectAndSnapshotDocuments() {
        val (user, _) = signUp("Ivy")
        assertTrue(await { done -> ProjectCloudDocument().create("Site", done) })
        // single() holds because the new user owns only the project just created.
        val key = await<CloudDataManager.User?> { done -> CloudDataManager.getUser(user, done) }!!.projects.single().key

        val document = ProjectCloudDocument(key)
        assertNull(await<ProjectDocumentError?> { done -> document.open(done) })
        assertEquals("Site", document.name)
        document.project!!.ip1 = "127.0.0.1"
        document.name = "Site 2"
        // Closing saves both changes and drops the loaded project, as the next line checks.
        assertTrue(await { done -> document.close(done) })
        assertNull(document.project)
        assertEquals("127.0.0.1", read("projects/$key/info/ip1"))
        // The name is kept under the user's entry, while ip1 is kept under the project itself.
        assertEquals("Site 2", read("users/$user/projects/$key/sharedInfo/name"))

        assertTrue(await { done -> CloudDataManager.addSnapshot(key, user, "Before", done) })
        val snapshotKey = await<Array<CloudDataManager.UserSnapshot>?> { done -> CloudDataManager.getSnapshots(key, user, done) }!!.single().key
        val snapshot = SnapshotCloudDocument(user, key, snapshotKey)
        assertNull(await<ProjectDocumentError?> { done -> snapshot.open(done) })
        assertEquals("127.0.0.1", snapshot.project!!.ip1)
        snapshot.name = "Before the change"
        assertTrue(await { done -> snapshot.save(done) })
        assertEquals("Before the change", read("users/$user/snapshots/$key/$snapshotKey/info/name"))
        // Creating over a snapshot that already exists reports false.
        assertFalse(await { done -> snapshot.create("Another", done) })
        assertTrue(await { done -> snapshot.delete(done) })
        assertNull(read("users/$user/snapshots/$key/$snapshotKey"))

        assertTrue(await { done -> document.delete(done) })
        // Deleting a project leaves its node and sets an isDeleted flag, unlike the snapshot whose
        // path is gone.
        assertEquals(true, read("projects/$key/isDeleted"))
    }
}
