package com.obvovio.maquinetascalculadoras

/**
 * 10000 ms, which is 10 seconds.
 */
const val GAME_LENGTH_MILLISECONDS = 10000L
