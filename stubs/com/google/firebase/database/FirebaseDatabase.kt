/*
 * Stand-in for the Firebase Realtime Database client (com.google.firebase.database), which no
 * registry here serves. It reads the database's JSON tree from the URL in the system property
 * firebase.database.url (an http:// address on this machine or a file: URL); with no setting it
 * reads nothing, like a device offline.
 */
package com.google.firebase.database

class FirebaseDatabase private constructor() {

    val reference: DatabaseReference = DatabaseReference()

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance(): FirebaseDatabase = instance
    }
}
