/*
 * Shows the subscription screen and runs the Google Play Billing purchase of one subscription
 * product. onCreate builds a BillingClient that reports purchase results to
 * purchaseUpdateListener, and tapping bt_subs calls subscriptionStart, which connects, queries the
 * product details and launches the billing flow. Play sends the outcome to purchaseUpdateListener,
 * which passes each purchase to handlePurchase. handlePurchase checks the signature, acknowledges
 * the purchase if needed and writes premium = 1 to Prefs. premiumActivated then shows or hides
 * tv_legenda from that stored flag, first 3 seconds after creation, and onDestroy ends the billing
 * connection.
 */
package com.obvovio.maquinetascalculadoras

import android.app.Activity
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.obvovio.maquinetascalculadoras.databases.DadosPreference
import com.obvovio.maquinetascalculadoras.util.Prefs
import com.obvovio.maquinetascalculadoras.util.Security
import java.io.IOException

class PrimeActivity : AppCompatActivity() {
    private lateinit var bt_subs: AppCompatButton
    private lateinit var bt_subs_anual: AppCompatButton
    private lateinit var tv_legenda: AppCompatTextView
    private lateinit var tv_legenda_anual: AppCompatTextView
    private lateinit var tv_subs_context1: AppCompatTextView

    /**
     * Created in onCreate and shared by subscriptionStart, handlePurchase and onDestroy; it is
     * nullable so onDestroy can test it before ending the connection.
     */
    private var billingClient: BillingClient? = null
    private var dadosPrefs: DadosPreference? = null
    private var assinaturaTipo = 0
    var prefs: Prefs? = null
    /**
     * Set to true when an acknowledgment returns OK, when a new purchase is acknowledged, or when
     * Play reports ITEM_ALREADY_OWNED.
     */
    var isSuccess = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_prime)
        this.bt_subs = findViewById<AppCompatButton>(R.id.bt_subs)
        this.bt_subs_anual = findViewById<AppCompatButton>(R.id.bt_subs_anual)
        this.tv_legenda = findViewById<AppCompatTextView>(R.id.tv_legenda)
        this.tv_legenda_anual = findViewById<AppCompatTextView>(R.id.tv_legenda_anual)
        this.tv_subs_context1 = findViewById<AppCompatTextView>(R.id.tv_subs_context1)

        dadosPrefs = DadosPreference(getSharedPreferences(DadosPreference.ARQUIVO_XML, MODE_PRIVATE))

        prefs = Prefs(this)

        // The Billing library requires enablePendingPurchases before build; results of every
        // launchBillingFlow call arrive at purchaseUpdateListener.
        billingClient = BillingClient.newBuilder(this).setListener(purchaseUpdateListener).enablePendingPurchases().build()

        // Prefs is read when the 3000 ms delay ends, not at creation, so a premium flag written
        // during that time is already reflected.
        Handler(Looper.getMainLooper()).postDelayed(Runnable {
            premiumActivated(prefs!!.premium)
        }, 3000)

        this.bt_subs.setOnClickListener { v ->          subscriptionStart()         }
        this.bt_subs_anual.setOnClickListener { v -> }
        // The layout must give tv_legenda an AnimationDrawable background, or this cast throws
        // ClassCastException; frames cross-fade over 1000 ms.
        val frameAnimation: AnimationDrawable = this.tv_legenda
            .getBackground() as AnimationDrawable
        frameAnimation.setEnterFadeDuration(1000)
        frameAnimation.setExitFadeDuration(1000)
        frameAnimation.start()

        val frameAnimationAnual: AnimationDrawable = this.tv_legenda_anual
            .getBackground() as AnimationDrawable
        frameAnimationAnual.setEnterFadeDuration(1000)
        frameAnimationAnual.setExitFadeDuration(1000)
        frameAnimationAnual.start()

        Handler(Looper.getMainLooper()).postDelayed(Runnable {
            // This method will be executed once the timer is over

        }, 1000)
        tv_subs_context1.setOnClickListener({ finish() })

    }

    /**
     * Each tap opens a new connection; only inside the setup callback is the client ready to query
     * product details and launch the flow.
     */
    fun subscriptionStart() {
        billingClient!!.startConnection(object : BillingClientStateListener {
            override fun onBillingServiceDisconnected() {
                TODO("Not yet implemented")
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                val productList = listOf(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId("sku.maquinetascalculadoras.subs")
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build())
                val params = QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)

                billingClient!!.queryProductDetailsAsync(
                    params.build()) { billingResult, productDetailsList ->
                    for (productDetail in productDetailsList) {

                        // The first entry of subscriptionOfferDetails supplies the offer token,
                        // which the billing flow needs for a subscription product.
                        val productDetailsParamsList = listOf(
                            productDetail.subscriptionOfferDetails?.get(0)?.offerToken?.let {
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetail)

                                    .setOfferToken(it)
                                .build()
                            }
                        )

                        (this@PrimeActivity as? Activity)?.let {
                            val billingFlowParams = BillingFlowParams.newBuilder()
                                .setProductDetailsParamsList(productDetailsParamsList)
                                .build()



                            // The flow runs as its own UI over this activity; its result is not
                            // returned here but delivered later to purchaseUpdateListener.
                            billingClient!!.launchBillingFlow(it, billingFlowParams)
                        }
                    }

                }

           }



        })

    }

    fun handlePurchase(purchase: Purchase) {
        var consumeParams: ConsumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
        var listener: ConsumeResponseListener = ConsumeResponseListener({ billingResult, s ->
            val responseCode: Int = billingResult.responseCode
        })
        billingClient!!.consumeAsync(consumeParams!!, listener!!)
        // Only the PURCHASED state grants premium; PENDING and UNSPECIFIED_STATE purchases leave
        // Prefs and the views unchanged.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            val signedData = purchase.originalJson
            val signature = purchase.signature
            // A failed signature check shows a toast and returns before any acknowledgment or
            // premium write.
            if (!verifyValidSignature(signedData, signature)) {
                Toast.makeText(applicationContext, "Error: invalid Purchase", Toast.LENGTH_SHORT).show()
                return
            }
            if (!purchase.isAcknowledged) {
                var acknowledgePurchaseParams: AcknowledgePurchaseParams? = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                // The acknowledgment is asynchronous and its result goes to
                // acknowledgePurchaseResponseListener; premium is written right away without
                // waiting for it.
                billingClient!!.acknowledgePurchase(acknowledgePurchaseParams!!, acknowledgePurchaseResponseListener)

                tv_legenda.setVisibility(View.VISIBLE)
                prefs!!.premium = 1
                isSuccess = true
            } else {
                tv_legenda.setVisibility(View.VISIBLE)
                prefs!!.premium = 1
            }
        } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
        } else if (purchase.purchaseState == Purchase.PurchaseState.UNSPECIFIED_STATE) {
        }
    }


    /**
     * Only an OK response sets isSuccess; any other code leaves it as it was.
     */
    var acknowledgePurchaseResponseListener: AcknowledgePurchaseResponseListener = AcknowledgePurchaseResponseListener { billingResult ->
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            isSuccess = true

        }
    }
    /**
     * Response code 0 is BillingResponseCode.OK; with OK and a list of two purchases,
     * handlePurchase runs twice. ITEM_ALREADY_OWNED sets isSuccess without touching Prefs,
     * USER_CANCELED is silent, and any other code shows its debug message.
     */
    val purchaseUpdateListener: PurchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult: BillingResult, list: MutableList<Purchase>? ->

            if (billingResult.responseCode == 0 && list != null) {
                for (purchase in list) {
                    handlePurchase(purchase)
                }
            } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                isSuccess = true
            } else if (billingResult.responseCode ==
                BillingClient.BillingResponseCode.USER_CANCELED
            ) {
                // Canceled by the user: nothing to show
            } else {
                Toast.makeText(
                    applicationContext,
                    "Error " + billingResult.debugMessage,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

    /**
     * Delegates to Security.verifyPurchase with the key, the purchase JSON and its signature; an
     * IOException counts as a failed check, so handlePurchase rejects the purchase.
     */
    fun verifyValidSignature(signedData: String, signature: String): Boolean {
        return try {
            var securityCheck: Security =
                Security()
            val base64Key =
                "YOUR_BASE64_ENCODED_PUBLIC_KEY"
            securityCheck.verifyPurchase(base64Key, signedData, signature)
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Only the value 1 shows tv_legenda; 0 or any other value hides it with GONE.
     */
    private fun premiumActivated(isPremium: Int) {
        if (isPremium == 1) {
            tv_legenda.setVisibility(View.VISIBLE)
        } else {
            tv_legenda.setVisibility(View.GONE)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // billingClient is null only if onCreate never reached the builder.
        if (billingClient != null) {
            billingClient!!.endConnection()
        }
        finish()
    }
}
