/*
 * Tests the InitApplication instance by calling its onCreate and night-mode setter directly. The
 * daily count lives in the DadosPreference file, under countLimite, with its day in
 * dateCountVerifier.
 */
package com.obvovio.maquinetascalculadoras

import android.content.Context

import androidx.preference.PreferenceManager

import com.obvovio.maquinetascalculadoras.databases.DadosPreference
import com.obvovio.maquinetascalculadoras.functions.Lib

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InitApplicationTest {

    private val dados = DadosPreference(context.getSharedPreferences(DadosPreference.ARQUIVO_XML, Context.MODE_PRIVATE))

    @Test
    fun resetsTheDailyCountOnlyOnANewDay() {
        val hoje = Lib().getDateTimeApi26(context, "D")
        dados.savePreferenceString("dateCountVerifier", hoje)
        dados.savePreferenceInt("countLimite", 3)
        // The stored date equals today, so the count of 3 must survive.
        InitApplication.instance.onCreate()
        assertEquals(3, dados.getPreferenceInt("countLimite"))

        // An old date means a new day: onCreate zeroes the count and stores today's date.
        dados.savePreferenceString("dateCountVerifier", "2000-01-01")
        InitApplication.instance.onCreate()
        assertEquals(0, dados.getPreferenceInt("countLimite"))
        assertEquals(hoje, dados.getPreferenceString("dateCountVerifier"))
    }

    @Test
    fun storesTheNightModeInTheDefaultPreferences() {
        InitApplication.instance.setIsNightModeEnabled(true)
        // The night-mode flag goes to the default preferences, not the DadosPreference file.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(InitApplication.NIGHT_MODE, false))
    }
}
