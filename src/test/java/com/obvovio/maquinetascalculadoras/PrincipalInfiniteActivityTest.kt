/*
 * Opens PrincipalInfiniteActivity from the main screen and checks its pricing with a profit
 * percentage, the brand captions, the lack of a debit line for the hiper brand, the parsing of the
 * profit rate and the rates screen. resumo types 10000, which is read as 100.00, calculates, and
 * returns the details screen's summary text. Each pricing test therefore only picks a brand and
 * options before calling it.
 */
package com.obvovio.maquinetascalculadoras

import android.widget.TextView

import com.obvovio.maquinetascalculadoras.databases.TaxasInfinite

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner


/** The InfinitePay calculator, opened from the main screen. */
@RunWith(RobolectricTestRunner::class)
class PrincipalInfiniteActivityTest {

    @Before
    fun setUp() {
        noAnimations()
        internet(true)
    }

    private fun infinite(): PrincipalInfiniteActivity {
        val principal = launch(PrincipalActivity::class.java).get()
        principal.click(R.id.btInfinite)
        return next<PrincipalInfiniteActivity>(principal).get()
    }

    private fun resumo(from: PrincipalInfiniteActivity): String {
        from.type(R.id.edValorPrincipal, "10000")
        from.click(R.id.btCalcular)
        return next<DetalhesInfiniteActivity>(from).get().view<TextView>(R.id.txtDescricaoInfinite).text.toString()
    }

    @Test
    fun pricesASaleWithTheProfitPercentage() {
        val infinite = infinite()
        infinite.click(R.id.band_mastervisa_i)
        infinite.click(R.id.percent_lucro_id)
        infinite.type(R.id.taxa_percentual_lucro_id, "10")
        val resumo = resumo(infinite)

        // With a 10 % profit, 12 installments on 100 total 123.42, the same figure TaxasTest
        // expects from CalcularInfinite for MV.
        assertTrue(resumo, resumo.contains("\n12 - 123.42  :  (12 x 10.28)\n"))
        // Debit on the same sale with the 10 % profit comes to 111.61.
        assertTrue(resumo, resumo.contains("DÉBITO \n111.61\n"))
    }

    @Test
    fun brandsSetTheSummaryAndHipercardHasNoDebit() {
        val infinite = infinite()
        val legenda = infinite.view<TextView>(R.id.txt_resumo)
        infinite.click(R.id.band_elo_i)
        assertEquals("Visualização do Resumo (Elo)", legenda.text)
        infinite.click(R.id.band_mastervisa_i)
        assertEquals("Visualização do Resumo (Master Visa)", legenda.text)
        infinite.click(R.id.band_hiper_i)
        assertEquals("Visualização do Resumo (Hipercard)", legenda.text)
        // The seller rate box turns the credit line into what the seller nets: 96.06 of 100 in one
        // installment.
        infinite.click(R.id.taxa_vendedor_id)
        val resumo = resumo(infinite)

        assertTrue(resumo, resumo.contains("CRÉDITO \n1 - 96.06\n"))
        // The hiper brand's table has no debit rate, so the summary has no debit section at all.
        assertFalse(resumo, resumo.contains("DÉBITO"))
    }

    @Test
    fun profitRateTakesADecimalCommaAndRefusesASeparatorAlone() {
        val infinite = infinite()
        infinite.click(R.id.band_elo_i)
        infinite.type(R.id.edValorPrincipal, "10000")
        // A dot alone is refused just like a comma alone.
        infinite.type(R.id.taxa_percentual_lucro_id, ".")
        infinite.click(R.id.btCalcular)
        assertEquals("Digite uma taxa válida!", lastToast())
        assertNull(startedIntent(infinite))

        infinite.type(R.id.taxa_percentual_lucro_id, "2,5")
        infinite.click(R.id.btCalcular)
        // The extra key on this screen is taxaPercentual_i, not the taxaPercentual used by the
        // other calculator.
        assertEquals(2.5f, startedIntent(infinite)!!.getFloatExtra("taxaPercentual_i", 0f))
    }

    @Test
    fun ratesScreenShowsTheMachineRates() {
        val infinite = infinite()
        infinite.click(R.id.btTaxas)
        val taxas = next<TaxasInfiniteActivity>(infinite).get()

        fun rows(id: Int) = taxas.view<TextView>(id).text.lines()
        for (n in 0..12) {
            assertTrue(rows(R.id.txtTaxasMaster).contains(rateRow(n, TaxasInfinite.taxasMasterVisa(n))))
            assertTrue(rows(R.id.txtTaxasElo).contains(rateRow(n, TaxasInfinite.taxasElo(n))))
        }
        // These rows start at 1 because the hiper brand has no debit row.
        for (n in 1..12) assertTrue(rows(R.id.txtTaxasHiper).contains(rateRow(n, TaxasInfinite.taxasHipercard(n))))
    }
}
