package com.obvovio.maquinetascalculadoras

import android.widget.Button
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrincipalActivityTest {

    @Before
    fun setUp() {
        noAnimations()
        internet(true)
    }

    @Test
    fun firstStartWritesTheMachinesAndOpensTheMainScreen() {
        val splash = launch(SplashActivity::class.java).get()
        idle(1)
        val principal = next<PrincipalActivity>(splash).get()

        assertEquals("MAQUINETA (SUMUP - TAXAS PROMOCIONAIS)", principal.view<TextView>(R.id.textView).text)
        assertEquals("Cálculos restantes: [4]", principal.view<TextView>(R.id.idCountadorDiario).text)
        assertEquals(24, TaxasDbManager(context).queryAll().count)
    }

    @Test
    fun pricesASaleOnTheDefaultMachine() {
        val principal = launch(PrincipalActivity::class.java).get()
        principal.type(R.id.edValorPrincipal, "100")
        principal.click(R.id.btCalcular)
        val detalhes = next<DetalhesProActivity>(principal).get()

        assertEquals("R$ 100.00\nSumUp - Taxas Promocionais", detalhes.view<TextView>(R.id.txtValorPrincipalPro).text)
        val resumo = detalhes.view<TextView>(R.id.txtDescricaoPro).text.toString()
        assertTrue(resumo, resumo.contains("1 - 99.10\n2 - 98.10\n3 - 97.10"))
        assertTrue(resumo, resumo.contains("DÉBITO \n99.10\n"))
        assertTrue(resumo, resumo.contains("1 - 100.91  :  (1 x 100.91)"))
        assertTrue(resumo, resumo.contains("DÉBITO \n100.91\n"))
        assertEquals("Cálculos restantes: [3]", principal.view<TextView>(R.id.idCountadorDiario).text)
    }
}
