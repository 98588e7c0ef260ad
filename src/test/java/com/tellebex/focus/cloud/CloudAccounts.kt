package com.tellebex.focus.cloud

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.tellebex.focus.ui.Screens.await
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import java.util.UUID

/** Steps the cloud tests share against the Firebase stand-ins: sign up a new account, read a path of the database. */
internal object CloudAccounts {
    /** Signs up a new account with its user record and leaves it signed in; returns its uid and e-mail. */
    fun signUp(first: String): Pair<String, String> {
        val email = "$first.${UUID.randomUUID().toString().take(8)}@example.com"
        assertNotNull(await { done -> CloudDataManager.authCreateUser(email, "password1", done) })
        val info = CloudDataManager.UserInfo("Montreal", "QC", "CA", "Acme", email, first, "Tester", "ENG", true, null, null, null, null, false)
        assertTrue(await { done -> CloudDataManager.addUser(info, done) })
        return CloudDataManager.currentUser!! to email
    }

    fun read(path: String): Any? = await { done ->
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) = done(snapshot.value)
            override fun onCancelled(error: DatabaseError) = done(null)
        })
    }
}
