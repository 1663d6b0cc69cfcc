package com.obvovio.maquinetascalculadoras

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.widget.EditText

import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

import java.time.Duration
import java.util.Locale

/** Helpers that run the app's screens as Android joins them: by the intents that they start. */
val context: Context get() = RuntimeEnvironment.getApplication()

/** The YoYo flip on the main screen repeats 200 × 3 s: with no animator time it ends at once. */
fun noAnimations() = ValueAnimator.setDurationScale(0f)

fun <T : Activity> launch(activity: Class<T>, intent: Intent? = null): ActivityController<T> =
    Robolectric.buildActivity(activity, intent).setup()

/** The activity that [from] started last, created from its intent. */
fun <T : Activity> next(from: Activity): ActivityController<T> {
    val intent = shadowOf(from).nextStartedActivity
    @Suppress("UNCHECKED_CAST")
    return launch(Class.forName(intent.component!!.className) as Class<T>, intent)
}

fun startedIntent(from: Activity): Intent? = shadowOf(from).nextStartedActivity

fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

fun lastToast(): String? = ShadowToast.getTextOfLatestToast()

fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

fun Activity.click(id: Int) = findViewById<View>(id).performClick()

fun <T : View> Activity.view(id: Int): T = findViewById(id)

/** The device's network: Wi-Fi, or none. */
fun internet(connected: Boolean) {
    val manager = context.getSystemService(ConnectivityManager::class.java)
    if (connected) {
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
    } else {
        shadowOf(manager).setActiveNetworkInfo(null)
    }
}

/** A line of the rates screens: "Débito: 1,23%" for index 0, "12x: 10,54%" for 12 installments. */
fun rateRow(n: Int, rate: Float) =
    (if (n == 0) "Débito" else "${n}x") + ": " + String.format(Locale("pt", "BR"), "%.2f", rate) + "%"
