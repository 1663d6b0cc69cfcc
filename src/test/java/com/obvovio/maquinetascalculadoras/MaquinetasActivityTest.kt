/*
 * Robolectric tests of the machine list: adding through TaxasActivity, editing, refusing an empty
 * rate, and deleting only after confirmation. setUp launches the main screen first. row builds a
 * list item even when the ListView has not laid it out. fill types values into the form in field
 * order and saves. Results are checked in the list, the rate-table count, toasts, the settings
 * spinner and the breakdown.
 */
package com.obvovio.maquinetascalculadoras

import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.view.View
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MaquinetasActivityTest {

    @Before
    fun setUp() {
        noAnimations()
        internet(true)
        launch(PrincipalActivity::class.java)
    }

    private fun MaquinetasActivity.row(i: Int): View {
        val list = view<ListView>(R.id.lvTaxas)
        shadowOf(list).populateItems()
        // getChildAt gives null for rows not laid out, so the adapter then builds the row view
        // directly.
        return list.getChildAt(i) ?: list.adapter.getView(i, null, list)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun fill(taxas: TaxasActivity, vararg values: String) {
        listOf(R.id.edtMaq, R.id.edtDeb, R.id.edtCred, R.id.edtCredParc, R.id.edtCredsegParc)
            .zip(values).forEach { (id, v) -> taxas.type(id, v) }
        taxas.click(R.id.btAddMaq)
    }

    @Test
    fun addedMachineIsListedAndOfferedInTheSettings() {
        val maquinetas = launch(MaquinetasActivity::class.java)
        maquinetas.get().click(R.id.btGravarMaq)
        val taxas = next<TaxasActivity>(maquinetas.get()).get()
        fill(taxas, "Minha Maq", "1.00", "2.00", "0.50", "0.00")
        assertEquals("Maquineta adicionada com sucesso!", lastToast())
        assertTrue(taxas.isFinishing)

        // Pausing and resuming makes the list read the table again: 24 seeded machines plus the
        // new one give 25, the new one at index 24.
        maquinetas.pause().resume()
        assertEquals(25, maquinetas.get().view<ListView>(R.id.lvTaxas).adapter.count)
        val row = maquinetas.get().row(24)
        assertEquals("Minha Maq 1.00 2.00 0.50 0.00", listOf(R.id.tvMaquineta, R.id.tvDeb, R.id.tvCred,
            R.id.tvCredParc, R.id.tvCredSegParc).joinToString(" ") { row.text(it) })
        // The new machine is also the settings spinner's 25th entry.
        assertEquals("Minha Maq", launch(ConfigActivity::class.java).get().view<Spinner>(R.id.spinnerOperadoraId).adapter.getItem(24))
    }

    @Test
    fun editedMachineChangesItsRatesAndMarksTheBreakdown() {
        val maquinetas = launch(MaquinetasActivity::class.java)
        maquinetas.get().row(1).findViewById<View>(R.id.ivEdit).performClick()
        val taxas = next<TaxasActivity>(maquinetas.get()).get()
        assertEquals("SumUp - Taxas Promocionais", taxas.view<TextView>(R.id.edtMaq).text.toString())
        // Only the name and debit are typed; 2,00 with a comma is stored and shown as 2.00.
        fill(taxas, "SumUp - Taxas Promocionais", "2,00")
        assertEquals("Maquineta alterada com sucesso!", lastToast())
        maquinetas.pause().resume()
        assertEquals("2.00", maquinetas.get().row(1).text(R.id.tvDeb))

        val principal = launch(PrincipalActivity::class.java).get()
        principal.type(R.id.edValorPrincipal, "100")
        principal.click(R.id.btCalcular)
        val resumo = next<DetalhesProActivity>(principal).get().view<TextView>(R.id.txtDescricaoPro).text.toString()
        assertTrue(resumo, resumo.startsWith("\n***** TAXA VENDEDOR *****\n*** TAXAS AJUSTADAS PELO USUÁRIO ***\n"))
        // A 2.00 debit rate leaves 98.00 of 100, and the breakdown is marked as adjusted by the
        // user.
        assertTrue(resumo, resumo.contains("DÉBITO \n98.00\n"))
    }

    @Test
    fun emptyRateIsRefused() {
        fill(launch(TaxasActivity::class.java).get(), "Minha Maq", "1.00", "2.00", "0.50", "")
        assertEquals("Todos os campos são obrigatórios!", lastToast())
        // Still 24 rows: nothing was written.
        assertEquals(24, TaxasDbManager(context).queryAll().count)
    }

    @Test
    fun deleteRemovesTheMachineOnlyAfterSim() {
        val maquinetas = launch(MaquinetasActivity::class.java).get()
        val delete = maquinetas.row(0).findViewById<View>(R.id.ivDelete)
        // Each call reopens the confirmation from the same delete icon, answers it, and returns
        // the first row's name.
        val answer = { button: Int ->
            delete.performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
            idle()
            maquinetas.row(0).text(R.id.tvMaquineta)
        }
        // The negative answer keeps the first machine. The positive answer removes it, so the
        // second seeded machine moves to the top and the count drops to 23.
        assertEquals("SumUp - Inferior a 10k - Regra Antiga", answer(BUTTON_NEGATIVE))
        assertEquals("SumUp - Taxas Promocionais", answer(BUTTON_POSITIVE))
        assertEquals("Excluído com sucesso!", lastToast())
        assertEquals(23, TaxasDbManager(context).queryAll().count)
    }
}
