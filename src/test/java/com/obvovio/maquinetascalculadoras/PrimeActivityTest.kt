/*
 * Tests premium in three ways. Without a billing service nothing is granted. A purchase with a
 * failing signature is refused. The premium flag switches the main screen between the daily
 * counter and the badge. Premium is read through Prefs and the daily count through the
 * DadosPreference file.
 */
package com.obvovio.maquinetascalculadoras

import android.util.Log
import android.view.View

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.obvovio.maquinetascalculadoras.databases.DadosPreference
import com.obvovio.maquinetascalculadoras.util.Prefs

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** Premium: the subscription screen and what premium changes on the main screen. */
@RunWith(RobolectricTestRunner::class)
class PrimeActivityTest {

    @Before
    fun setUp() {
        noAnimations()
        internet(true)
    }

    @Test
    fun subscribingWithoutTheStoreGrantsNothing() {
        val principal = launch(PrincipalActivity::class.java).get()
        principal.click(R.id.bt_ativar_premium)
        val prime = next<PrimeActivity>(principal).get()
        idle(1)
        ShadowLog.clear()
        // Verbose logging for the BillingClient tag lets the test see the library report the
        // missing service.
        ShadowLog.setLoggable("BillingClient", Log.VERBOSE)
        prime.click(R.id.bt_subs)
        assertTrue(ShadowLog.getLogsForTag("BillingClient").any { it.msg == "Billing service unavailable on device." })
        idle(3)

        // The flag stays 0 and the legend stays hidden.
        assertEquals(0, Prefs(context).premium)
        assertEquals(View.GONE, prime.view<View>(R.id.tv_legenda).visibility)
    }

    @Test
    fun aPurchaseWhoseSignatureFailsIsRefused() {
        val prime = launch(PrimeActivity::class.java).get()
        // The signature text bad cannot verify against the app's key, so the listener must refuse
        // the purchase.
        val purchase = Purchase("""{"purchaseState":0,"purchaseToken":"t","acknowledged":false}""", "bad")
        prime.purchaseUpdateListener.onPurchasesUpdated(
            BillingResult.newBuilder().setResponseCode(0).build(), mutableListOf(purchase))

        assertEquals("Error: invalid Purchase", lastToast())
        assertEquals(0, Prefs(context).premium)
    }

    @Test
    fun mainScreenShowsTheCounterWithoutPremiumAndTheBadgeWithoutLimitWithIt() {
        val free = launch(PrincipalActivity::class.java).get()
        idle(1)
        assertEquals(View.VISIBLE, free.view<View>(R.id.idCountadorDiario).visibility)
        assertEquals(View.GONE, free.view<View>(R.id.button_premium).visibility)

        Prefs(context).setPremium(1)
        val xml = context.getSharedPreferences(DadosPreference.ARQUIVO_XML, 0)
        // A count of 4 is stored so the test can see whether a premium calculation changes it.
        xml.edit().putInt("countLimite", 4).commit()
        val premium = launch(PrincipalActivity::class.java).get()
        idle(1)
        assertEquals(View.VISIBLE, premium.view<View>(R.id.button_premium).visibility)
        assertEquals(View.GONE, premium.view<View>(R.id.idCountadorDiario).visibility)

        premium.type(R.id.edValorPrincipal, "100")
        premium.click(R.id.btCalcular)
        next<DetalhesProActivity>(premium)
        // The premium calculation left the daily count at 4.
        assertEquals(4, xml.getInt("countLimite", 0))
    }
}
