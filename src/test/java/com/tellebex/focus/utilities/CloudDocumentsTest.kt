package com.tellebex.focus.utilities

import android.app.Application
import android.os.Looper
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.tellebex.focus.cloud.CloudDataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.UUID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The cloud project and snapshot documents against the Firebase stand-ins. */
@Config(application = Application::class)
@RunWith(RobolectricTestRunner::class)
class CloudDocumentsTest {
    private fun <T> await(start: ((T) -> Unit) -> Unit): T {
        val latch = CountDownLatch(1)
        var result: T? = null
        start { result = it; latch.countDown() }
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (latch.await(10, TimeUnit.MILLISECONDS)) {
                shadowOf(Looper.getMainLooper()).idle()
                @Suppress("UNCHECKED_CAST") return result as T
            }
        }
        throw AssertionError("no callback")
    }

    private fun read(path: String): Any? = await { done ->
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) = done(snapshot.value)
            override fun onCancelled(error: DatabaseError) = done(null)
        })
    }

    @Test
    fun cloudProjectAndSnapshotDocuments() {
        val email = "ivy.${UUID.randomUUID().toString().take(8)}@example.com"
        assertNotNull(await { done -> CloudDataManager.authCreateUser(email, "password1", done) })
        val user = CloudDataManager.currentUser!!
        assertTrue(await { done -> ProjectCloudDocument().create("Site", done) })
        val key = await<CloudDataManager.User?> { done -> CloudDataManager.getUser(user, done) }!!.projects.single().key

        val document = ProjectCloudDocument(key)
        assertNull(await<ProjectDocumentError?> { done -> document.open(done) })
        assertEquals("Site", document.name)
        document.project!!.ip1 = "127.0.0.1"
        document.name = "Site 2"
        assertTrue(await { done -> document.close(done) })
        assertNull(document.project)
        assertEquals("127.0.0.1", read("projects/$key/info/ip1"))
        assertEquals("Site 2", read("users/$user/projects/$key/sharedInfo/name"))

        assertTrue(await { done -> CloudDataManager.addSnapshot(key, user, "Before", done) })
        val snapshotKey = await<Array<CloudDataManager.UserSnapshot>?> { done -> CloudDataManager.getSnapshots(key, user, done) }!!.single().key
        val snapshot = SnapshotCloudDocument(user, key, snapshotKey)
        assertNull(await<ProjectDocumentError?> { done -> snapshot.open(done) })
        assertEquals("127.0.0.1", snapshot.project!!.ip1)
        snapshot.name = "Before the change"
        assertTrue(await { done -> snapshot.save(done) })
        assertEquals("Before the change", read("users/$user/snapshots/$key/$snapshotKey/info/name"))
        assertFalse(await { done -> snapshot.create("Another", done) })
        assertTrue(await { done -> snapshot.delete(done) })
        assertNull(read("users/$user/snapshots/$key/$snapshotKey"))

        assertTrue(await { done -> document.delete(done) })
        assertEquals(true, read("projects/$key/isDeleted"))
    }
}
