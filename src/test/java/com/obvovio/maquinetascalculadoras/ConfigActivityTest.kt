/*
 * Robolectric tests for the settings screen, checked mostly through what the main screen and its
 * breakdown show afterwards. breakdown types a value, presses Calcular and reads the text of the
 * DetalhesProActivity that opens. The tests cover the machine spinner, the percentage switch and
 * spinner, the money-mask switch, and choices made just before opening the advanced settings.
 */
package com.obvovio.maquinetascalculadoras

import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigActivityTest {

    @Before
    fun setUp() {
        noAnimations()
        internet(true)
    }

    /**
     * The default 100 keeps the breakdown amounts easy to check; a 5% markup, for example, gives
     * 105.00.
     */
    private fun breakdown(principal: PrincipalActivity, valor: String = "100"): String {
        principal.type(R.id.edValorPrincipal, valor)
        principal.click(R.id.btCalcular)
        return next<DetalhesProActivity>(principal).get().view<TextView>(R.id.txtDescricaoPro).text.toString()
    }

    @Test
    fun choosingPagSeguroChangesTheMainScreen() {
        val main = launch(PrincipalActivity::class.java)
        val p = main.get()
        p.click(R.id.btConfigurar)
        val config = next<ConfigActivity>(p).get()
        val spinner = config.view<Spinner>(R.id.spinnerOperadoraId)
        // The spinner lists all 24 seeded machines, with PagSeguro at position 9.
        assertEquals(24, spinner.adapter.count)
        assertEquals("PagSeguro", spinner.adapter.getItem(9))

        spinner.setSelection(9)
        config.click(R.id.btVoltarPrincipal)
        assertTrue(config.isFinishing)
        // Running the main screen's controller through stop and restart stands in for returning to
        // it, so it reads the settings again.
        main.pause().stop().restart().start().resume()

        assertEquals("MAQUINETA (PAGSEGURO)", p.view<TextView>(R.id.textView).text)
        // Keeps only lines shaped like 3 - 97.50. For PagSeguro their leading numbers must run
        // exactly 1 through 18, in order.
        val rows = breakdown(p).lines().filter { Regex("\\d+ - \\d+\\.\\d\\d").matches(it) }
        assertEquals((1..18).toList(), rows.map { it.substringBefore(" ").toInt() })
        // A newly launched settings screen shows position 9 again, so the choice was stored and
        // not only held by the old activity.
        assertEquals(9, launch(ConfigActivity::class.java).get().view<Spinner>(R.id.spinnerOperadoraId).selectedItemPosition)
    }

    @Test
    fun percentageSectionFollowsTheSwitchAndTheChosenPercentage() {
        launch(PrincipalActivity::class.java)
        val config = launch(ConfigActivity::class.java).get()
        // Position 4 is the 5% entry, as the breakdown text checked below confirms.
        config.view<Spinner>(R.id.spinnerPercentualId).setSelection(4)
        config.view<Switch>(R.id.sPercentual).isChecked = true
        config.click(R.id.btVoltarPrincipal)

        val comPercentual = breakdown(launch(PrincipalActivity::class.java).get())
        assertTrue(comPercentual, comPercentual.startsWith("VALORES COM PERCENTUAL DE ACRÉSCIMO\n"))
        // 100 plus the configured 5% gives R$ 105.00.
        assertTrue(comPercentual, comPercentual.contains("configurado de 5%\ntotalizando um valor a ser\nrecebido após a venda de R$ 105.00"))

        launch(ConfigActivity::class.java).get().view<Switch>(R.id.sPercentual).isChecked = false
        val semPercentual = breakdown(launch(PrincipalActivity::class.java).get())
        // With the switch off, the whole percentage section is gone, heading included.
        assertFalse(semPercentual, semPercentual.contains("PERCENTUAL"))
    }

    @Test
    fun moneyMaskOnKeepsTheScreenAndOffRestartsTheMainScreen() {
        launch(PrincipalActivity::class.java)
        val config = launch(ConfigActivity::class.java).get()
        val mask = config.view<Switch>(R.id.sMaskMoney)
        mask.isChecked = true
        // Turning the mask on starts no activity; the settings screen stays open.
        assertNull(startedIntent(config))
        val masked = launch(PrincipalActivity::class.java).get()
        masked.type(R.id.edValorPrincipal, "10000")
        // With the mask on, the digits 10000 are read as cents and shown as 100.00.
        assertEquals("100.00", masked.view<TextView>(R.id.edValorPrincipal).text.toString())

        mask.isChecked = false
        // Turning the mask off finishes settings and starts a new main screen, where 10000 stays
        // as typed.
        assertTrue(config.isFinishing)
        val restarted = next<PrincipalActivity>(config).get()
        restarted.type(R.id.edValorPrincipal, "10000")
        assertEquals("10000", restarted.view<TextView>(R.id.edValorPrincipal).text.toString())
    }

    @Test
    fun choicesNotYetSavedStayAfterTheAdvancedSettings() {
        launch(PrincipalActivity::class.java)
        val controller = launch(ConfigActivity::class.java)
        val config = controller.get()
        config.view<Spinner>(R.id.spinnerOperadoraId).setSelection(9)
        config.view<Switch>(R.id.sDestaque).isChecked = true
        config.click(R.id.btAdvanced)
        assertEquals(AdvancedSettingActivity::class.java.name, startedIntent(config)!!.component!!.className)
        // After the advanced screen opens, the lifecycle cycle stands for coming back from it. The
        // unsaved spinner position and sDestaque switch must still be there.
        controller.pause().stop().restart().start().resume()

        assertEquals(9, config.view<Spinner>(R.id.spinnerOperadoraId).selectedItemPosition)
        assertTrue(config.view<Switch>(R.id.sDestaque).isChecked)
    }
}
