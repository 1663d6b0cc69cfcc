/*
 * Robolectric tests for the advanced settings screen: its machine-config dialog and its three-way
 * factory reset. Each test starts the main screen first and drives dialogs by pressing buttons on
 * the latest AlertDialog. Before every reset, the reset test changes a rate, a preference and the
 * products. This lets one summary string show what each option restored.
 */
package com.obvovio.maquinetascalculadoras

import android.content.ContentValues
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_NEUTRAL
import android.content.DialogInterface.BUTTON_POSITIVE
import androidx.appcompat.app.AlertDialog

import com.obvovio.maquinetascalculadoras.functions.Lib

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AdvancedSettingActivityTest {

    @Before
    fun setUp() {
        noAnimations()
        internet(true)
    }

    /**
     * Presses a button on whichever AlertDialog was shown last, then lets queued work run. The
     * next dialog or activity start is then visible to the caller.
     */
    private fun press(button: Int): AlertDialog {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(button).performClick()
        idle()
        return dialog
    }

    @Test
    fun simOpensTheRatesEditorAndNaoOnlyCloses() {
        val principal = launch(PrincipalActivity::class.java).get()
        principal.click(R.id.btConfigurar)
        val config = next<ConfigActivity>(principal).get()
        config.click(R.id.btAdvanced)
        val advanced = next<AdvancedSettingActivity>(config).get()

        advanced.click(R.id.maquineta_config_id)
        // The negative answer only dismisses: the dialog closes and no activity is started.
        assertFalse(press(BUTTON_NEGATIVE).isShowing)
        assertNull(startedIntent(advanced))
        advanced.click(R.id.maquineta_config_id)
        // The positive answer opens MaquinetasActivity.
        press(BUTTON_POSITIVE)
        assertEquals(MaquinetasActivity::class.java.name, startedIntent(advanced)!!.component!!.className)
    }

    @Test
    fun factoryResetRestoresRatesProductsOrBoth() {
        launch(PrincipalActivity::class.java)
        val prefs = context.getSharedPreferences("com.obvovio.maquinetascalculadoras.prefs", 0)
        fun reset(option: Int): String {
            // Sets machine 2's txDeb to 9.99, so the summary shows 9.99 unless a rate reset
            // brought back 0.90.
            TaxasDbManager(context).update(ContentValues().apply { put("txDeb", "9.99") }, "codeId=?", arrayOf("2"))
            prefs.edit().putInt("marcaDagua", 1).commit()
            NoteDbManager(context).insert(ContentValues().apply { put("Title", "Bolo"); put("Content", "25.50") })
            val advanced = launch(AdvancedSettingActivity::class.java).get()
            advanced.click(R.id.maquineta_config_id)
            press(BUTTON_NEUTRAL)
            press(option)
            // Summary fields in order: the rate, marcaDagua (-1 when absent), the product count,
            // the rate-table count and the last toast.
            return "${Lib().TxDb(context, 2, 2)} ${prefs.getInt("marcaDagua", -1)} " +
                "${NoteDbManager(context).queryAll().count} ${TaxasDbManager(context).queryAll().count} ${lastToast()}"
        }

        // Positive restores the rates and marcaDagua but keeps the Bolo just added (count 1).
        // Negative empties only the products, leaving 9.99 and marcaDagua 1. Neutral does both.
        // The rate table holds 24 machines in every case.
        assertEquals("0.90 0 1 24 Taxas restauradas com sucesso!", reset(BUTTON_POSITIVE))
        assertEquals("9.99 1 0 24 Produtos restaurados com sucesso!", reset(BUTTON_NEGATIVE))
        assertEquals("0.90 0 0 24 Sistema restaurado com sucesso!", reset(BUTTON_NEUTRAL))
    }
}
