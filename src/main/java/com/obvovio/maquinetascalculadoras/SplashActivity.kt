/*
 * Shows the splash layout, then after a 1000 ms delay on the main looper opens PrincipalActivity
 * and finishes itself.
 */
package com.obvovio.maquinetascalculadoras

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import androidx.appcompat.app.AppCompatActivity

class SplashActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        mudarLogin()
    }
    fun mudarLogin() {
        val intentPrincipal: Intent = Intent(this, PrincipalActivity::class.java)
        Handler(Looper.getMainLooper()).postDelayed({
            intentPrincipal.change()
        }, 1000)
    }

    /**
     * Finishing here keeps the splash out of the back stack.
     */
    fun Intent.change(){
        startActivity(this)
        finish()
    }
}
