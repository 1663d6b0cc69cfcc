/*
 * Stand-in for the Realtime Database's error: why the read of the tree failed.
 */
package com.google.firebase.database

class DatabaseError internal constructor(val message: String)
