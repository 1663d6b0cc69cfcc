/*
 * Application class that, on start, forces light mode, sets activeAds to true and resets a daily
 * counter. If the stored dateCountVerifier is empty, or is smaller as a string than today's value
 * from Lib().getDateTimeApi26(this, "D"), it saves today's value and sets countLimite to 0. It
 * also keeps a static instance and saves a night-mode flag.
 */
package com.obvovio.maquinetascalculadoras

import android.app.Application
import android.content.Context

import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.PreferenceManager

import com.obvovio.maquinetascalculadoras.databases.DadosPreference
import com.obvovio.maquinetascalculadoras.functions.Lib

class InitApplication: Application() {

    private lateinit var dadosPrefs: DadosPreference
    private var dateCountVerifier = ""
    val PREFS_FILENAME = "com.obvovio.maquinetascalculadoras.prefs"
    internal var isNightModeEnabled: Boolean = false
    companion object {
        private var singleton: InitApplication? = null
        val NIGHT_MODE = "nightMode"

        /**
         * Before onCreate sets singleton, this getter builds a plain InitApplication that has no
         * base context.
         */
        val instance: InitApplication
            get() {
                if (null == singleton)
                    singleton = InitApplication()
                return singleton!!
            }
    }

    override fun onCreate() {
        AppCompatDelegate
            .setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
        super.onCreate()
        singleton = this
        val sharedPreferences = getSharedPreferences(DadosPreference.ARQUIVO_XML, Context.MODE_PRIVATE)
        dadosPrefs = DadosPreference(sharedPreferences)
        dadosPrefs.savePreferenceBoolean("activeAds", true)

        dateCountVerifier = dadosPrefs.getPreferenceString("dateCountVerifier")

        // This compares the two values as strings, so "earlier" means lexically smaller.
        if (dateCountVerifier == "" || dateCountVerifier.compareTo(
                Lib().getDateTimeApi26(this, "D")
            ) < 0) {

            dadosPrefs.savePreferenceString("dateCountVerifier", Lib().getDateTimeApi26(this, "D"))
            dadosPrefs.savePreferenceInt("countLimite", 0)
        }

    }

    /**
     * The flag is saved to the default shared preferences with apply, which writes in the
     * background. Nothing shown here switches the mode.
     */
    fun setIsNightModeEnabled(isNightModeEnabled: Boolean) {
        this.isNightModeEnabled = isNightModeEnabled
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
        val editor = sharedPreferences.edit()
        editor.putBoolean(NIGHT_MODE, isNightModeEnabled)
        editor.apply()
    }

}
