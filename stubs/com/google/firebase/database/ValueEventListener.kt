/*
 * Stand-in for the Realtime Database's listener interface (see DatabaseReference).
 */
package com.google.firebase.database

interface ValueEventListener {
    fun onDataChange(dataSnapshot: DataSnapshot)

    fun onCancelled(databaseError: DatabaseError)
}
