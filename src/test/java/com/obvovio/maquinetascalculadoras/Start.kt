package com.obvovio.maquinetascalculadoras

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.TextView

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

import java.io.File
import java.time.Duration

/**
 * The start command (README): Robolectric hosts the app as Android does. It creates
 * InitApplication, launches SplashActivity, lets its second pass, opens the activity that the
 * splash starts, saves that screen as target/principal.png and prints its title and counter.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {

    @Test
    fun start() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val principal = Robolectric.buildActivity(PrincipalActivity::class.java,
            shadowOf(splash).nextStartedActivity).setup().get()

        val screen = principal.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        File("target/principal.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }

        println(principal.findViewById<TextView>(R.id.textView).text)
        println(principal.findViewById<TextView>(R.id.idCountadorDiario).text)
    }
}
