/*
 * First step of saving a project snapshot for a user. The project read arrives here, and if its
 * value is a map, the user's sharedInfo for that project is read next. That read and the project
 * map are then handed to SharedInfoListener. A cancelled read, or a missing or non-map value,
 * reports false.
 */
package com.tellebex.focus.cloud

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

class ProjectSnapshotListener(private val completion: (Boolean)->Unit,
                              private val user: String,
                              private val project: String,
                              private val name: String) : ValueEventListener {
    override fun onCancelled(error: DatabaseError) { completion(false) }
    override fun onDataChange(snapshot: DataSnapshot) {
        (snapshot.value as? Map<String, Any>)?.let{

            val sharedInfoRef = FirebaseDatabase.getInstance().reference.child("users")
                .child(user).child("projects").child(project).child("sharedInfo")
            sharedInfoRef.addListenerForSingleValueEvent(SharedInfoListener(completion,user,project,name,it))
        } ?: run{ completion(false) }
    }
}
