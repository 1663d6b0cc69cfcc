/*
 * Stand-in for the OneSignal push service: its real client calls its vendor's server at once,
 * which can't be reached here. This one keeps what it is given and sends nothing.
 */
package com.onesignal

import android.content.Context

object OneSignal {

    enum class LOG_LEVEL { NONE, FATAL, ERROR, WARN, INFO, DEBUG, VERBOSE }

    var logLevel: LOG_LEVEL = LOG_LEVEL.NONE
        private set
    var context: Context? = null
        private set
    var appId: String? = null
        private set

    fun setLogLevel(logCatLevel: LOG_LEVEL, visualLevel: LOG_LEVEL) {
        logLevel = logCatLevel
    }

    fun initWithContext(context: Context) {
        this.context = context.applicationContext
    }

    fun setAppId(id: String) {
        appId = id
    }
}
