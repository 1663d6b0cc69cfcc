/*
 * Drives the main screen under Robolectric through the shared helpers: each test launches an
 * activity, types and clicks by view id, and follows the intent it starts into the next screen.
 * Together the tests check the first start, a priced sale, the refusals for empty, small, offline
 * and over-limit input, the money mask, sharing and the store link, and the update dialog fed from
 * a local HTTP server. setUp zeroes animator time and reports Wi-Fi before every test, so screens
 * open at once and count as online.
 */
package com.obvovio.maquinetascalculadoras

import android.content.Intent
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.obvovio.maquinetascalculadoras.databases.DadosPreference
import com.sun.net.httpserver.HttpServer

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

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
        // Lets the splash screen's one-second wait pass on the main looper, so that it starts the
        // next activity.
        idle(1)
        val principal = next<PrincipalActivity>(splash).get()

        assertEquals("MAQUINETA (SUMUP - TAXAS PROMOCIONAIS)", principal.view<TextView>(R.id.textView).text)
        assertEquals("Cálculos restantes: [4]", principal.view<TextView>(R.id.idCountadorDiario).text)
        // The first start fills the rates table, and 24 rows are expected in it.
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
        // One summary holds both what 100 nets and what the buyer is charged to pass the fees on:
        // 99.10 and 100.91 for one installment and for debit alike.
        assertTrue(resumo, resumo.contains("1 - 99.10\n2 - 98.10\n3 - 97.10"))
        assertTrue(resumo, resumo.contains("DÉBITO \n99.10\n"))
        assertTrue(resumo, resumo.contains("1 - 100.91  :  (1 x 100.91)"))
        assertTrue(resumo, resumo.contains("DÉBITO \n100.91\n"))
        // Each priced sale spends one of the four daily calculations, so the counter drops from 4
        // to 3.
        assertEquals("Cálculos restantes: [3]", principal.view<TextView>(R.id.idCountadorDiario).text)
    }

    @Test
    fun refusesValuesOfflineAndPastTheDailyLimit() {
        val controller = launch(PrincipalActivity::class.java)
        val principal = controller.get()
        principal.click(R.id.btCalcular)
        assertEquals("Digite um valor!", lastToast())
        // A comma decimal is read as a number: 0,5 passes the empty check and then fails the
        // minimum of 1,00.
        principal.type(R.id.edValorPrincipal, "0,5")
        principal.click(R.id.btCalcular)
        assertEquals("Digite um valor maior que 1,00 real!", lastToast())

        principal.type(R.id.edValorPrincipal, "100")
        internet(false)
        principal.click(R.id.btCalcular)
        assertEquals("Você está sem internet", lastToast())
        // startedIntent takes the next started intent off the activity's queue, so null means the
        // offline attempt opened no screen.
        assertNull(startedIntent(principal))

        internet(true)
        // From the full 4, four calculations succeed and leave 3, 2, 1 and 0; each round's
        // startedIntent call consumes that round's intent, so the check after the loop sees only
        // the refused fifth attempt.
        for (restantes in 3 downTo 0) {
            principal.click(R.id.btCalcular)
            assertEquals(DetalhesProActivity::class.java.name, startedIntent(principal)!!.component!!.className)
            assertEquals("Cálculos restantes: [$restantes]", principal.view<TextView>(R.id.idCountadorDiario).text)
            // Pauses and resumes the main screen between rounds, as leaving for the details screen
            // and coming back would.
            controller.pause().resume()
        }
        principal.click(R.id.btCalcular)
        assertEquals("Limite de cálculo diário atingido!", lastToast())
        assertNull(startedIntent(principal))
    }

    @Test
    fun theMoneyMaskSendsTheTypedAmount() {
        // Writes the preferences before launch so that the screen opens with the mask on; the
        // digits 1234 are then read as cents and shown as 12.34, and the same text is sent as the
        // valorPrincipal extra.
        context.getSharedPreferences("com.obvovio.maquinetascalculadoras.prefs", 0).edit()
            .putInt("start", 1).putInt("opcaoMaquineta", 1).putInt("maskMoney", 1).apply()
        val principal = launch(PrincipalActivity::class.java).get()
        principal.type(R.id.edValorPrincipal, "1234")
        assertEquals("12.34", principal.view<TextView>(R.id.edValorPrincipal).text.toString())
        principal.click(R.id.btCalcular)
        assertEquals("12.34", startedIntent(principal)!!.getStringExtra("valorPrincipal"))
    }

    @Test
    fun sharesTheAppAndOpensTheStore() {
        val principal = launch(PrincipalActivity::class.java).get()
        principal.click(R.id.btShare)
        // Sharing goes through a chooser, so the send intent sits inside the started intent's
        // EXTRA_INTENT.
        val envio = startedIntent(principal)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, envio.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.obvovio.maquinetascalculadoras", envio.getStringExtra(Intent.EXTRA_TEXT))

        principal.click(R.id.btLoja)
        val loja = startedIntent(principal)!!
        assertEquals(Intent.ACTION_VIEW, loja.action)
        assertTrue(loja.dataString!!.startsWith("https://play.google.com/store/apps/dev?id="))
    }

    @Test
    fun showsTheUpdateNoticeFromTheDatabase() {
        // A served version of 10.2 brings no dialog while 10.3 does, so the notice depends on the
        // version read from the tree.
        assertNull(updateNotice("10.2"))
        val dialog = updateNotice("10.3")!!
        assertEquals("ATUALIZAÇÃO - ver. 10.3", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        assertTrue(dialog.findViewById<TextView>(android.R.id.message)!!.text.contains("Novidades.\nDeseja atualizar agora?"))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Lets the positive button's handler run before the started intent is read.
        idle()
        val loja = startedIntent(aberta!!)!!
        assertEquals("market://details?id=com.obvovio.maquinetascalculadoras", loja.dataString)
    }

    /**
     * Holds the activity from the last updateNotice call, because the store intent is started from
     * that activity.
     */
    private var aberta: PrincipalActivity? = null

    /** The main screen with the database stand-in pointed at a tree served on this machine. */
    private fun updateNotice(version: String): AlertDialog? {
        // The JSON tree served for every path: the version, the news text shown in the dialog, and
        // an updateTax of 0.
        val tree = """{"version": "$version", "news": "Novidades.\n", "updateTax": "0"}""".toByteArray()
        val served = CountDownLatch(1)
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            exchange.sendResponseHeaders(200, tree.size.toLong())
            exchange.responseBody.use { it.write(tree) }
            // Counted down only after the body is written, so the wait below ends once the tree
            // has been served.
            served.countDown()
        }
        server.start()
        try {
            // The app's database reference reads its tree from the URL in this property, so the
            // property must be set before the screen is launched.
            System.setProperty("firebase.database.url", "http://127.0.0.1:${server.address.port}/.json")
            // Clears dialogs from earlier launches so that getLatestDialog can only return one
            // shown by this launch.
            ShadowDialog.reset()
            aberta = launch(PrincipalActivity::class.java).get()
            assertTrue(served.await(10, TimeUnit.SECONDS))
            // The parsed tree reaches the listener by a post from a background thread, so the
            // looper is idled twenty times, 50 ms apart, to let that callback and the dialog run.
            for (i in 1..20) {
                Thread.sleep(50)
                idle()
            }
            return ShadowDialog.getLatestDialog() as AlertDialog?
        } finally {
            // Clearing the property leaves later launches nothing to read, and stopping the server
            // frees the port, even when an assertion above fails.
            System.clearProperty("firebase.database.url")
            server.stop(0)
        }
    }
}
