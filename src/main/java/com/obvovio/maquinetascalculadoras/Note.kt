/*
 * Mutable holder pairing an integer id with a title and content text.
 */
package com.obvovio.maquinetascalculadoras

class Note(var id: Int, var title: String, var content: String)
