/*
 * Stand-in for the Realtime Database's snapshot: one node of the JSON tree that
 * DatabaseReference read. value is the node's string, number or boolean, a JSONObject for an
 * inner node, or null where the tree has nothing.
 */
package com.google.firebase.database

import org.json.JSONObject

class DataSnapshot internal constructor(node: Any?) {

    val value: Any? = if (node == JSONObject.NULL) null else node

    fun child(path: String): DataSnapshot = DataSnapshot((value as? JSONObject)?.opt(path))
}
