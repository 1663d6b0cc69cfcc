/*
 * Stand-in for the Realtime Database reference: the root of the tree at firebase.database.url.
 * addValueEventListener reads and parses the tree on a background thread and answers on the main
 * thread: onDataChange with the tree, or onCancelled when the read fails.
 */
package com.google.firebase.database

import android.os.Handler
import android.os.Looper

import org.json.JSONObject

import java.net.URL

class DatabaseReference internal constructor() {

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        val url = System.getProperty("firebase.database.url") ?: return listener
        val mainThread = Handler(Looper.getMainLooper())
        Thread {
            try {
                val tree = JSONObject(URL(url).readText())
                mainThread.post { listener.onDataChange(DataSnapshot(tree)) }
            } catch (e: Exception) {
                mainThread.post { listener.onCancelled(DatabaseError(e.toString())) }
            }
        }.start()
        return listener
    }
}
