/*
 * Reaches PrincipalAqPagoActivity the way the app does, through the main screen's button. It then
 * checks a priced sale and its shared text, that brand and option choices survive a fresh launch,
 * the refusals for no brand, the daily limit and no network, the parsing of the profit rate, and
 * the rates screen. Every check goes through clicks and typed text on view ids, with the helpers
 * following the intents that the screens start.
 */
package com.obvovio.maquinetascalculadoras

import android.content.Intent
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import com.obvovio.maquinetascalculadoras.databases.DadosPreference
import com.obvovio.maquinetascalculadoras.databases.TaxasAqPago

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner


/** The AqPago calculator, opened from the main screen. */
@RunWith(RobolectricTestRunner::class)
class PrincipalAqPagoActivityTest {

    @Before
    fun setUp() {
        noAnimations()
        internet(true)
    }

    private fun aqPago(): PrincipalAqPagoActivity {
        val principal = launch(PrincipalActivity::class.java).get()
        principal.click(R.id.btApPago)
        return next<PrincipalAqPagoActivity>(principal).get()
    }

    @Test
    fun pricesASaleForSellerAndBuyerAndSharesIt() {
        val aq = aqPago()
        // Brand 1 with both the seller and buyer rate boxes ticked; the typed 10000 is read as
        // cents and becomes R$ 100.00.
        aq.click(R.id.band_1)
        aq.click(R.id.taxa_vendedor_id)
        aq.click(R.id.taxa_comprador_id)
        aq.type(R.id.edValorPrincipal, "10000")
        aq.click(R.id.btCalcular)
        val detalhes = next<DetalhesAqPagoActivity>(aq).get()

        val header = detalhes.view<TextView>(R.id.txtValorPrincipalAqPago).text.toString()
        assertEquals("R$ 100.00\nBandeira: Master/Visa/Dinner/Banes Card/Aura/JCB", header)
        val resumo = detalhes.view<TextView>(R.id.txtDescricaoAqPago).text.toString()
        assertTrue(resumo, resumo.contains("CRÉDITO \n1 - 96.62\n"))
        // 111.78 is the same 12-installment amount that TaxasTest expects for brand B1 on 100,
        // split into 12 payments of 9.32.
        assertTrue(resumo, resumo.contains("\n12 - 111.78  :  (12 x 9.32)\n"))

        detalhes.click(R.id.sharedIDAqPago)
        val send = startedIntent(detalhes)!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // The shared text is the header, a blank line, the summary, a blank line and then the
        // app's store link.
        assertEquals("$header\n\n$resumo\n\nLink para o Aplicativo\n" +
            "https://play.google.com/store/apps/details?id=com.obvovio.maquinetascalculadoras",
            send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun brandAndOptionsAreKeptForTheNextVisit() {
        val first = aqPago()
        assertEquals("Visualização", first.view<TextView>(R.id.txt_resumo).text)
        first.click(R.id.band_2)
        assertEquals("Bandeiras: Hiper/HiperCard/Elo/Amex", first.view<TextView>(R.id.txt_resumo).text)
        first.click(R.id.band_1)
        first.click(R.id.percent_lucro_id)
        first.click(R.id.taxa_comprador_id)
        // Profit percentage on, seller off, buyer on and a rate of 7: the empty sale value is
        // refused, yet the next launch still finds each of these choices.
        first.type(R.id.taxa_percentual_lucro_id, "7")
        first.click(R.id.btCalcular)
        assertEquals("Digite um valor!", lastToast())

        // Launched directly rather than through the main screen, so only saved choices can restore
        // this state.
        val again = launch(PrincipalAqPagoActivity::class.java).get()
        assertEquals("Bandeiras: Master/Visa/Dinner/Banes Card/Aura/JCB", again.view<TextView>(R.id.txt_resumo).text)
        assertEquals(listOf(true, false, true),
            listOf(R.id.percent_lucro_id, R.id.taxa_vendedor_id, R.id.taxa_comprador_id).map { again.view<CheckBox>(it).isChecked })
        assertEquals("7", again.view<EditText>(R.id.taxa_percentual_lucro_id).text.toString())
    }

    @Test
    fun refusesWithoutBrandOverTheDailyLimitAndOffline() {
        val aq = aqPago()
        aq.type(R.id.edValorPrincipal, "10000")
        aq.click(R.id.btCalcular)
        assertEquals("Selecione uma BANDEIRA!", lastToast())

        aq.click(R.id.band_1)
        // Setting countLimite to 4 in the app's preferences file uses up the daily allowance;
        // commit writes it at once.
        context.getSharedPreferences(DadosPreference.ARQUIVO_XML, 0).edit().putInt("countLimite", 4).commit()
        aq.click(R.id.btCalcular)
        assertEquals("Limite de cálculo diário atingido!", lastToast())

        internet(false)
        // Offline with the limit still reached, the network message wins, so the network check
        // comes before the limit check.
        aq.click(R.id.btCalcular)
        assertEquals("Você está sem internet", lastToast())
        assertNull(startedIntent(aq))
    }

    @Test
    fun profitRateTakesADecimalCommaAndRefusesASeparatorAlone() {
        val aq = aqPago()
        aq.click(R.id.band_1)
        aq.type(R.id.edValorPrincipal, "10000")
        // A separator with no digits is refused and no intent is started.
        aq.type(R.id.taxa_percentual_lucro_id, ",")
        aq.click(R.id.btCalcular)
        assertEquals("Digite uma taxa válida!", lastToast())
        assertNull(startedIntent(aq))

        aq.type(R.id.taxa_percentual_lucro_id, "2,5")
        aq.click(R.id.btCalcular)
        // The comma is read as a decimal point: 2,5 reaches the details screen as the float 2.5 in
        // taxaPercentual.
        assertEquals(2.5f, startedIntent(aq)!!.getFloatExtra("taxaPercentual", 0f))
    }

    @Test
    fun ratesScreenShowsTheMachineRates() {
        val aq = aqPago()
        aq.click(R.id.btTaxas)
        val taxas = next<TaxasAqPagoActivity>(aq).get()

        fun rows(id: Int) = taxas.view<TextView>(id).text.lines()
        // Indexes 0 to 12 cover debit and 1 to 12 installments; each row must match rateRow's
        // pt-BR formatting of the table's value.
        for (n in 0..12) {
            assertTrue(rows(R.id.txtTaxasMaster).contains(rateRow(n, TaxasAqPago.taxasMasterVisa(n))))
            assertTrue(rows(R.id.txtTaxasElo).contains(rateRow(n, TaxasAqPago.taxasElo(n))))
        }
    }
}
