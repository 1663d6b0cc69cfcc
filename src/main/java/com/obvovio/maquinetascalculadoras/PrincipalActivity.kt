/*
 * Drives the main calculator screen: it takes an amount, limits non-premium users to four
 * calculations counted in DadosPreference under countLimite, and opens the detail screen or the
 * other screens. onCreate binds the views and preferences and attaches a Firebase listener that
 * compares the remote version with versionName. onStart applies first-run defaults and rebuilds
 * the rate database when its stored version is behind. onCreate, onStart and onResume each call
 * onSubsVerify, which a second later queries Play subscriptions, stores the premium flag in Prefs
 * and shows or hides the premium and counter views. The calculate button and the remaining-count
 * label both read the same countLimite value.
 */
package com.obvovio.maquinetascalculadoras

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.gms.ads.AdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.onesignal.OneSignal
import com.obvovio.maquinetascalculadoras.databases.DadosPreference
import com.obvovio.maquinetascalculadoras.functions.Lib
import com.obvovio.maquinetascalculadoras.functions.Mask
import com.obvovio.maquinetascalculadoras.util.Prefs

import java.util.Locale

const val GAME_LENGTH_MILLISECONDS = 10000L

class PrincipalActivity : AppCompatActivity() {

    private lateinit var adViewPrincipal: AdView
    private lateinit var idVersion: TextView
    private lateinit var idCountadorDiario: TextView
    private var idInforQtdCalcDia: TextView? = null
    private lateinit var backup: TextView
    private lateinit var restore: TextView
    private lateinit var backup_location: TextView

    private lateinit var textView: TextView
    private lateinit var btShare: Button
    private lateinit var btLoja: Button
    private lateinit var btInfinite: Button
    private lateinit var btCalcular: Button
    private lateinit var btConfigurar: Button
    private lateinit var btProdutos: Button
    private lateinit var btApPago: Button
    private lateinit var bt_ativar_premium: Button
    private var mFirebaseAnalytics: FirebaseAnalytics? = null
    /**
     * Holds the premium flag, 1 or 0, that checkSubscription writes and the calculate and products
     * buttons read.
     */
    var prefs: Prefs? = null
    private var mp: MediaPlayer? = null
    private val ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID"

    private var button_premium: Button? = null
    /**
     * Bound to the same R.id.edValorPrincipal view as edValorPrincipal; onStart attaches the money
     * mask through this reference, while the calculate button reads through the other.
     */
    private lateinit var edtValorPrincipal: EditText
    private var edValorPrincipal: EditText? = null
    lateinit var preferences: SharedPreferences
    /**
     * Version of the rate table; aplicarPadrao rebuilds the rates when the stored tempTaxasListas
     * equals newVERSION - 1, which is 9, and then stores 10.
     */
    var newVERSION = 10
    val PREFS_FILENAME = "com.obvovio.maquinetascalculadoras.prefs"
    private lateinit var dadosPrefs: DadosPreference
    /**
     * Reference to the database root, so the listener in onCreate receives the whole tree.
     */
    private val firebaseReference: DatabaseReference = FirebaseDatabase.getInstance().reference
    var versionFirebase = ""
    var newsFirebase = ""
    var updateTaxFirebase = ""
    val lib: Lib = Lib()
    private val INTERNET_RESULT_CODE = 111
    /**
     * Parsed with toFloat in the Firebase listener, so it must stay a plain decimal number.
     */
    var versionName = "10.2"
    var nightMode = false
    var nomeMaq = ""
    var codeMaquinetaSelect = 0
    var mascaraBancaria = 0
    /**
     * Loaded from the DadosPreference key activeAds in onCreate.
     */
    private var activeAds = true

    override fun onStart() {
        super.onStart()
        // Must run before the title is set, because it loads nomeMaq and mascaraBancaria from
        // preferences.
        aplicarPadrao()
        onSubsVerify()

        val txtPrincipalTitulo = findViewById<TextView>(R.id.textView)//inicio com a maquineta.
        txtPrincipalTitulo.text = "MAQUINETA (" + nomeMaq.uppercase(Locale.ROOT) + ")"

        if (mascaraBancaria == 1) {
            edtValorPrincipal.addTextChangedListener(Mask.monetario(edtValorPrincipal))
        }
    }

    public override fun onResume() {
        super.onResume()
        onSubsVerify()

        // The calculate button is disabled after it opens the detail screen; coming back
        // re-enables it and refreshes the remaining count.
        btCalcular.isEnabled = true
        btCalcular.setTextColor(applicationContext.resources.getColor(R.color.colorPrimaryDark))
        alimentarContadorDiario()
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_principal)

        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE)
        OneSignal.initWithContext(this)
        OneSignal.setAppId(ONESIGNAL_APP_ID)

        adViewPrincipal = findViewById(R.id.adViewPrincipal)//ID GLOBAL
        idVersion = findViewById(R.id.idVersion)
        idCountadorDiario = findViewById(R.id.idCountadorDiario)
        idInforQtdCalcDia = findViewById(R.id.idInforQtdCalcDia)

        backup = findViewById(R.id.backup)
        restore = findViewById(R.id.restore)
        backup_location = findViewById(R.id.backup_location)
        textView = findViewById(R.id.textView)
        btShare = findViewById(R.id.btShare)
        btLoja = findViewById(R.id.btLoja)
        btApPago = findViewById(R.id.btApPago)
        btInfinite = findViewById(R.id.btInfinite)
        btCalcular = findViewById(R.id.btCalcular)
        btConfigurar = findViewById(R.id.btConfigurar)
        btProdutos = findViewById(R.id.btProdutos)
        bt_ativar_premium = findViewById(R.id.bt_ativar_premium)
        button_premium = findViewById(R.id.button_premium)
        edValorPrincipal = findViewById(R.id.edValorPrincipal)
        val context: Context = this
        val prefs_ = context.getSharedPreferences(DadosPreference.ARQUIVO_XML, MODE_PRIVATE)
        dadosPrefs = DadosPreference(prefs_)
        prefs = Prefs(context)

        onSubsVerify()
        //***GLOBAL
        preferences = getSharedPreferences(PREFS_FILENAME, MODE_PRIVATE)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // Fires once on attach and again on every change under the root; version, news and
        // updateTax must each exist, since !! throws on a null value. Example: a remote version of
        // 10.3 against 10.2 opens the update dialog.
        firebaseReference.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Get the data from the database
                versionFirebase = dataSnapshot.child("version").value!!.toString()
                newsFirebase = dataSnapshot.child("news").value!!.toString()
                updateTaxFirebase = dataSnapshot.child("updateTax").value!!.toString()

                // Check version when value from database is known
                checarVersao(versionFirebase.toFloat(), versionName.toFloat())
            }

            // Read errors are ignored, so no version check happens in that case.
            override fun onCancelled(databaseError: DatabaseError) {}
        })

        //GLOBAL***************************************

        idVersion.text = "ver. $versionName"

        edtValorPrincipal = findViewById(R.id.edValorPrincipal)


        activeAds = dadosPrefs.getPreferenceBoolean("activeAds")
        //Share**********
        btShare.setOnClickListener { this.compartilhar() }

        //Link Loja
        btLoja.setOnClickListener {
            openNewTabWindow("https://play.google.com/store/apps/dev?id=0000000000000000000", this)
        }

        ///CALCULAR************
        btApPago.setOnClickListener {
            val intentPrincipalApPago = Intent(applicationContext, PrincipalAqPagoActivity::class.java)
            startActivity(intentPrincipalApPago)
        }

        btInfinite.setOnClickListener {
            val intentPrincipalInfinite = Intent(applicationContext, PrincipalInfiniteActivity::class.java)
            startActivity(intentPrincipalInfinite)
        }

        btCalcular.setOnClickListener {
            val intentPrincipalDetalhesMaq = Intent(applicationContext, DetalhesProActivity::class.java)
            // The value is read as text; empty input shows a toast and stops before any count or
            // navigation.
            val valorPrincipalEdt = edValorPrincipal!!.text.toString()
            val qtdCountLimite = dadosPrefs.getPreferenceInt("countLimite")
            val premiumActivated = prefs!!.premium
            //validação
            if (valorPrincipalEdt.isEmpty()) {
                Toast.makeText(applicationContext, "Digite um valor!", Toast.LENGTH_SHORT).show()
            } else {
                //validação menor que 1
                if (valorPrincipalEdt < "1") {
                    Toast.makeText(applicationContext, "Digite um valor maior que 1,00 real!", Toast.LENGTH_SHORT).show()
                } else {
                    // With the mask on, the masked text is passed through Mask.maskFormat; without
                    // it, commas are stripped, so "1,500" becomes "1500".
                    if (mascaraBancaria == 1) {
                        intentPrincipalDetalhesMaq.putExtra("valorPrincipal", Mask.maskFormat(valorPrincipalEdt).toString())
                    } else {
                        intentPrincipalDetalhesMaq.putExtra("valorPrincipal", valorPrincipalEdt.replace(",", "")) //sem o ',' a mais!
                    }
                    //Checando se possui internet
                    if (lib.isInternetAvailable(this)) {
                        // Premium users always pass; others pass while countLimite is below 4.
                        // Example: countLimite 3 lets the calculation open, saves 4 and the label
                        // shows 0 remaining, so the next tap is refused.
                        if (premiumActivated == 1 || qtdCountLimite < 4) { //4 TESTS_COUNT
                            startActivity(intentPrincipalDetalhesMaq)

                            btCalcular.isEnabled = false //desativado
                            btCalcular.setTextColor(applicationContext.resources.getColor(R.color.common_google_signin_btn_text_light)) //cor do botão
                            // Only non-premium runs are counted, so premium users never raise
                            // countLimite.
                            if (premiumActivated == 0) {
                                dadosPrefs.savePreferenceInt("countLimite", qtdCountLimite + 1)
                                alimentarContadorDiario()
                            }

                        } else {
                            Toast.makeText(applicationContext, "Limite de cálculo diário atingido!", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        Toast.makeText(applicationContext, "Você está sem internet", Toast.LENGTH_SHORT).show()
                    }


                }

            }
        }
        // Fills the remaining-count label on creation, before any calculation.
        alimentarContadorDiario()

        btConfigurar.setOnClickListener {
            val intentConfig = Intent(applicationContext, ConfigActivity::class.java)
            startActivity(intentConfig)
        }

        btProdutos.setOnClickListener {
            //Produtos
            if (prefs!!.premium == 1) {
                val intentProdutos = Intent(applicationContext, ProdutosActivity::class.java)
                startActivity(intentProdutos)
            } else {
                Toast.makeText(applicationContext, "Disponível no premium!", Toast.LENGTH_SHORT).show()
            }
        }
        textView.setOnClickListener {
            // M is API 23, so only API 24 and above, Android 7 or later, open the intro screen.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {//android 7 para cima
                val intentIntro = Intent(applicationContext, IntroActivity::class.java)
                startActivity(intentIntro)
            } else {
                Toast.makeText(this, "Disponível para Android 7 ou superior!", Toast.LENGTH_LONG).show()
            }
        }
        bt_ativar_premium.setOnClickListener {
            //premium
            val intent = Intent(this, PrimeActivity::class.java)
            startActivity(intent)
        }

        //***btn_png_shadow
        val drawableAnim = findViewById<TextView>(R.id.button_premium).background as AnimationDrawable
        drawableAnim.setEnterFadeDuration(1000)
        drawableAnim.setExitFadeDuration(1000)
        drawableAnim.start()
    } //end

    /**
     * Example: countLimite 1 gives the text "Cálculos restantes: [3]".
     */
    @SuppressLint("SetTextI18n")
    private fun alimentarContadorDiario() {
        idCountadorDiario.text = "Cálculos restantes: [" + showCountRemain() + "]"
    }

    /**
     * Tries the market: URI first, which opens the Play Store app; when no activity handles it,
     * ActivityNotFoundException falls back to the web page built from packageName.
     */
    fun updateApp() {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.obvovio.maquinetascalculadoras")))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    //ATUALIZAR TAXAS
    fun popularTaxasDb() {
        //POPULANDO AS TAXAS
        val databaseHelperTdb = TaxasDbManager(this)
        // Calls the helper's onUpgrade(db, 0, 1) and then onCreate directly on the open writable
        // database, after which Lib refills the rates and marcaDagua is reset to 0.
        val tdb = databaseHelperTdb.DatabaseHelper(this)
        val sqLiteDatabaseLoja = tdb.writableDatabase //faz a conexao com o Banco
        tdb.onUpgrade(sqLiteDatabaseLoja, 0, 1)
        tdb.onCreate(sqLiteDatabaseLoja)
        lib.popularDbTaxas(this)
        val editor = preferences.edit()
        editor.putInt("marcaDagua", 0)
        editor.apply()
    }

    /**
     * Runs on every onStart: it writes defaults only when start is 0, rebuilds the rates when
     * needed, then always loads the machine selection, mask and night-mode settings into fields.
     */
    private fun aplicarPadrao() {//GLOBAL;
        val start = preferences.getInt("start", 0)
        val tempListaTaxas = preferences.getInt("tempTaxasListas", newVERSION - 1)
        if (start == 0) { //trocando o status para 1
            val editor = preferences.edit()
            editor.putInt("start", 1)
            editor.putInt("percentual", 0)
            editor.putInt("opcaoMaquineta", 1) //iniciar do 1
            editor.putString("detalhePercentual", "0")
            editor.putString("detalheVendedor", "1")
            editor.putString("detalheComprador", "1")
            editor.putString("dataUpdate", "")
            editor.putInt("maskMoney", 0)
            editor.putBoolean("nightMode", false)
            editor.putBoolean("fonteDestaque", false)
            editor.apply()
        }
        // AQUI ACONTECE A ATUALIZAÇÃO DO BANCO
        if (tempListaTaxas == newVERSION - 1) {
            popularTaxasDb()

            val editor = preferences.edit()
            editor.putInt("tempTaxasListas", newVERSION)
            editor.apply()
            Toast.makeText(this, "Banco de dados das taxas concluído com sucesso!", Toast.LENGTH_LONG).show()
        }
        //***
        codeMaquinetaSelect = preferences.getInt("opcaoMaquineta", 1)
        // The stored machine code plus one is passed to Lib to get the name shown in the title.
        nomeMaq = lib.TxDb(this, codeMaquinetaSelect + 1, 1)
        mascaraBancaria = preferences.getInt("maskMoney", 0)
        nightMode = preferences.getBoolean("nightMode", false)
    }


    /**
     * Only a strictly greater remote version opens the dialog, whose message includes
     * newsFirebase; "Sim" calls updateApp, while equal or lower versions do nothing.
     */
    fun checarVersao(verFirebase: Float, verAtual: Float) {

        if (verFirebase > verAtual) {

            val builder = AlertDialog.Builder(this)
            builder.setTitle("ATUALIZAÇÃO - ver. $verFirebase")

            builder.setMessage("""
                Atenção! Uma nova versão do aplicativo já está disponível. Você poderá continuar usando essa versão sem nenhum problema.
                
                ${newsFirebase}Deseja atualizar agora?
                """.trimIndent())
            builder.setPositiveButton("Sim") { dialog, which -> updateApp() }

            builder.setNegativeButton("Não") { dialog, which -> dialog.dismiss() }
            builder.show()
        }
    }

    //SHARE
    fun compartilhar() {
        // Any Throwable while building or launching the share chooser is logged and swallowed, so
        // a failed share never closes the screen.
        try {
            val share_app = Intent()
            share_app.action = Intent.ACTION_SEND
            share_app.type = "text/plain"
            share_app.putExtra(
                Intent.EXTRA_TEXT,
                "https://play.google.com/store/apps/details?id=com.obvovio.maquinetascalculadoras"
            )
            startActivity(Intent.createChooser(share_app, getString(R.string.send_to)))
        } catch (ex: Throwable) {
            Log.d("TAG", "Falha em compartilhar. Error: $ex")
        }
    }

    //Abre uma nova aba no navegador
    fun openNewTabWindow(urls: String, context: Context) {
        // Puts the "new_window" extra on a plain ACTION_VIEW intent and starts it through the
        // given context, not necessarily this activity.
        val uri = Uri.parse(urls)
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // To open up a new tab
        val b = Bundle()
        b.putBoolean("new_window", true) // this opens a new tab

        intent.putExtras(b)
        context.startActivity(intent)
    }

    //MY PREMIUM VERIFICATIONS...
    private fun onSubsVerify() {
        // verifica a assinatura após 1 segundo
        Handler(Looper.getMainLooper()).postDelayed({
            // checkSubscription is asynchronous, so premiumActivated right after it uses the flag
            // stored before this query ends; the new value shows on the next verify. Because
            // onCreate, onStart and onResume all call onSubsVerify, a launch schedules it three
            // times.
            checkSubscription()
            premiumActivated(prefs!!.premium)
        }, 1000)
    }//onSubsVerify

    //bilingClient
    private lateinit var billingClient: BillingClient
    //Check subscription
    // iniciarBilling
    private fun checkSubscription() {
        // A new client is built on each check; its purchase listener does nothing because this
        // client only queries existing purchases.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener { billingResult, list -> }.build()
        val finalBillingClient = billingClient
        billingClient.startConnection(object : BillingClientStateListener {//classeBi
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    val queryPurchaseParams = QueryPurchasesParams
                        .newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)//Tipo de produto que procura
                        .build()

                    // Any PURCHASED subscription in the list stores 1, and an empty list or only
                    // pending ones store 0; a non-OK query leaves the stored flag unchanged.
                    finalBillingClient.queryPurchasesAsync(queryPurchaseParams) { billingResult, purchaseList ->
                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                            if (purchaseList.any { it.purchaseState == Purchase.PurchaseState.PURCHASED }) {
                                prefs!!.setPremium(1)
                            } else {
                                prefs!!.setPremium(0)
                            }//endElse
                        }//EndOk
                    }//voidQuery
                }//end

            }//end

            // A lost connection is ignored; the next onSubsVerify builds a new client and connects
            // again.
            override fun onBillingServiceDisconnected() {

            }
        })
    }

    //END CHECK SUBSCRIPTION

    private fun premiumActivated(status: Int) {
        // Premium shows button_premium and hides both counter views; otherwise the counter is
        // shown and the info view plays FlipInX for 3000 ms, repeated 200 times.
        if (status == 1) {
            button_premium!!.visibility = View.VISIBLE
            idCountadorDiario.visibility = View.GONE
            idInforQtdCalcDia!!.visibility = View.GONE
        } else { // sem premium
            button_premium!!.visibility = View.GONE
            idCountadorDiario.visibility = View.VISIBLE

            YoYo.with(Techniques.FlipInX)
                .duration(3000)
                .repeat(200)
                .playOn(findViewById(R.id.idInforQtdCalcDia))
        }
    }

    private fun contadorDiario() {
        dadosPrefs.getPreferenceInt("countLimite")
    }

    /**
     * Reads the stored countLimite and converts it into the number of calculations left.
     */
    private fun showCountRemain(): Int {
        val qtdCountLimite = dadosPrefs.getPreferenceInt("countLimite")
        return countRemain(qtdCountLimite)
    }

    private fun countRemain(number: Int): Int {
        // Uses the same limit of 4 as the calculate button, so countLimite 1 gives 3 and
        // countLimite 4 gives 0.
        return 4 - number
    }
}
