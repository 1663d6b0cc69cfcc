/*
 * Builds a detail screen for one sale amount and card-brand group. onCreate reads the launching
 * intent's extras and formats the principal amount. It then runs up to three sections in fixed
 * order: percentage markup, seller net and buyer gross. Each section appends a header, twelve
 * installment lines and, in some cases, one debit line, using amounts from
 * TaxasAqPago.CalcularAqPago. The text builds up in the resumoCompleto and linhas properties and
 * is written once to the description view. The share icon sends that text through a chooser, and
 * the activity finishes whenever it stops.
 */
package com.obvovio.maquinetascalculadoras

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.gms.ads.AdView
import com.obvovio.maquinetascalculadoras.databases.DadosPreference
import com.obvovio.maquinetascalculadoras.databases.TaxasAqPago

class DetalhesAqPagoActivity : AppCompatActivity() {

    private lateinit var adsDetalhesAqPago: AdView

    private lateinit var txtDescricaoAqPago: TextView
    private lateinit var txtValorPrincipalAqPago: TextView
    private lateinit var btVoltarPrincipalAqPago: Button
    private lateinit var sharedIDAqPago: AppCompatImageView

    private lateinit var dadosPrefs: DadosPreference

    /**
     * Name of a second preferences file, separate from DadosPreference.ARQUIVO_XML; here it is
     * only read for the "fonteDestaque" flag.
     */
    val PREFS_FILENAME = "com.obvovio.maquinetascalculadoras.prefs"
    var prefs: SharedPreferences? = null

    var textoPercentualCre: String = ""
    var textoPercentualDeb: String = ""

    var textoVendedorCre: String = ""
    var textoVendedorDeb: String = ""

    var textoCompradorCre: String = ""
    var textoCompradorDeb: String = ""

    val textoCre = "CRÉDITO"
    val textoDeb = "DÉBITO"

    /**
     * Shared accumulators: resumoCompleto holds the whole summary, and linhas holds the lines of
     * the current section before they are appended to it.
     */
    var resumoCompleto: String = ""
    var linhas: String = ""
    var numeroFormatado: String = ""
    var valorNaoFormatado: String = ""

    /**
     * The for loops declare their own i, which shadows this property. Only the buyer-section debit
     * call reads this property, and nothing here changes it from 0.
     */
    var i: Int = 0

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detalhes_aq_pago)

        adsDetalhesAqPago = findViewById(R.id.adsDetalhesAqPago)

        txtDescricaoAqPago = findViewById(R.id.txtDescricaoAqPago)
        txtValorPrincipalAqPago = findViewById(R.id.txtValorPrincipalAqPago)
        btVoltarPrincipalAqPago = findViewById(R.id.btVoltarPrincipalAqPago)
        sharedIDAqPago = findViewById(R.id.sharedIDAqPago)

        val sharedPreferences = getSharedPreferences(DadosPreference.ARQUIVO_XML, Context.MODE_PRIVATE)
        dadosPrefs = DadosPreference(sharedPreferences)

        prefs = getSharedPreferences(PREFS_FILENAME, MODE_PRIVATE)
        // When "fonteDestaque" is true, the description uses the secondary day/night font colour;
        // when it is absent, the default colour stays.
        if (prefs!!.getBoolean("fonteDestaque", false)) txtDescricaoAqPago.setTextColor(
            getColor(
                R.color.fontSecundariaDayNight
            )
        )

        val dados: Bundle? = intent.extras
        val valorPrincipal = dados!!.getString("valorPrincipal")!!
        val bandeira = dados.getString("bandeira")
        var nomeBandeira = ""

        // Only "B1" and "B2" map to a display name; any other code leaves the brand line blank.
        if (bandeira == "B1") {
            nomeBandeira = "Master/Visa/Dinner/Banes Card/Aura/JCB"
        } else if (bandeira == "B2") {
            nomeBandeira = "Hiper/HiperCard/Elo/Amex"
        }

        val viewPercentual = dados.getBoolean("viewPercentual")
        val viewVendedor = dados.getBoolean("viewVendedor")
        val viewComprador = dados.getBoolean("viewComprador")

        val taxaPercentualFromDadosAq = dados.getFloat("taxaPercentual")
        val percentualDescricao = if (viewPercentual) "\nPercentual: $taxaPercentualFromDadosAq %" else ""
        // Principal plus the percentage, as a Double string. For example, "100" with 5.0 gives 100
        // + 100*5/100 = 105.0.
        val minimoValorComPercentual = (valorPrincipal.toDouble() + ((valorPrincipal.toDouble() * taxaPercentualFromDadosAq) / 100)).toString()

        // String.format without a locale uses the device default, so the decimal separator follows
        // the system locale (for example 105,00 in pt-BR).
        val principalFormatado = String.format("%.2f", valorPrincipal.toFloat())

        txtValorPrincipalAqPago.text = "R$ $principalFormatado\nBandeira: $nomeBandeira$percentualDescricao"
        val valorCalculado = String.format("%.2f", minimoValorComPercentual.toFloat())

        // MONTAGEM INICIAL DOS TEXTOS
        textoPercentualCre = "VALORES COM PERCENTUAL DE ACRÉSCIMO\nAo passar um dos valores abaixo,\nvocê garantirá o recebimento do\nvalor mais o percentual de lucro\npreviamente configurado de $taxaPercentualFromDadosAq%\ntotalizando um valor a ser\nrecebido após a venda de R$ $valorCalculado"
        textoPercentualDeb = "Passe o valor abaixo para\nreceber com o percentual de\nlucro parametrizado"

        val formatado = String.format("%.2f", valorPrincipal.toFloat())
        textoVendedorCre = "***** TAXA VENDEDOR *****\nAo passa o valor de R$ $formatado\nestes serão os valores que você,\no VENDEDOR (dono da maquineta)\nreceberá dependendo do número\nde parcelas escolhido. Levando em\nconsideração a taxa da maquineta"
        textoVendedorDeb = "Passe o valor informado acima para\nreceber o valor abaixo"

        val formatado2 = String.format("%.2f", valorPrincipal.toFloat())
        textoCompradorCre = "***** TAXA COMPRADOR *****\nAo passar um dos valores abaixo,\nvocê VENDEDOR (dono da maquineta)\ngarantirá receber o mesmo valor\nde seu produto R$ $formatado2"
        textoCompradorDeb = "Passe o valor abaixo para receber\no mesmo valor informado acima"

        // Percentage section: mode "C" with the configured rate for 1 to 12 installments. linhas
        // starts empty only because of its initializer, since this is the first section to use it.
        if (viewPercentual) {
            resumoCompleto = textoPercentualCre + "\n" + textoCre

            for (i in 1..12) {
                valorNaoFormatado = TaxasAqPago.CalcularAqPago(bandeira!!, i, "C", valorPrincipal.toFloat(), taxaPercentualFromDadosAq).toString()
                numeroFormatado = String.format("%.2f", valorNaoFormatado.toFloat())

                // Each line shows the total and the per-installment split. For example, a total of
                // 120.00 in 3 installments gives "3 - 120.00  :  (3 x 40.00)".
                linhas += "$i - $numeroFormatado  :  ($i x ${String.format("%.2f", (valorNaoFormatado.toFloat() / i))})\n"
            }
            resumoCompleto += " \n$linhas"

            // so inclui debito se a bandeira for diferente de "H" e de "A"
            if (bandeira != "H" && bandeira != "A") {
                // DEB
                resumoCompleto += textoDeb
                // Debit is a single amount, so the installment argument is 0, and linhas is
                // replaced rather than appended.
                valorNaoFormatado = TaxasAqPago.CalcularAqPago(bandeira!!, 0, "D", valorPrincipal.toFloat(), taxaPercentualFromDadosAq).toString()
                numeroFormatado = String.format("%.2f", valorNaoFormatado.toFloat())
                linhas = "$numeroFormatado\n"
                resumoCompleto += " \n$linhas"
            }
        }

        // Seller section: mode "CS" with no rate argument, listing only totals without the
        // per-installment split. linhas is reset so earlier lines are not repeated.
        if (viewVendedor) {
            resumoCompleto += "\n" + textoVendedorCre + "\n" + textoCre
            linhas = ""

            for (i in 1..12) {
                valorNaoFormatado = TaxasAqPago.CalcularAqPago(bandeira!!, i, "CS", valorPrincipal.toFloat()).toString()
                numeroFormatado = String.format("%.2f", valorNaoFormatado.toFloat())
                linhas += "$i - $numeroFormatado\n"
            }
            resumoCompleto += " \n$linhas"

            // so inclui debito se a bandeira for diferente de "H" e de "A"
            if (bandeira != "H" && bandeira != "A") {
                // DEB
                resumoCompleto += textoDeb
                // Seller debit uses mode "DS" with installment count 0.
                valorNaoFormatado = TaxasAqPago.CalcularAqPago(bandeira!!, 0, "DS", valorPrincipal.toFloat()).toString()
                numeroFormatado = String.format("%.2f", valorNaoFormatado.toFloat())
                linhas = "$numeroFormatado\n"
                resumoCompleto += " \n$linhas"
            }
        }

        // Buyer section: mode "C" like the percentage section but without the rate, giving the
        // amount to charge so the seller receives the principal.
        if (viewComprador) {
            resumoCompleto += "\n" + textoCompradorCre + "\n" + textoCre
            linhas = ""

            for (i in 1..12) {
                valorNaoFormatado = TaxasAqPago.CalcularAqPago(bandeira!!, i, "C", valorPrincipal.toFloat()).toString()
                numeroFormatado = String.format("%.2f", valorNaoFormatado.toFloat())

                linhas += "$i - $numeroFormatado  :  ($i x ${String.format("%.2f", (valorNaoFormatado.toFloat() / i))})\n"
            }
            resumoCompleto += " \n$linhas"

            // so inclui debito se a bandeira for diferente de "H" e de "A"
            if (bandeira != "H" && bandeira != "A") {
                // DEB
                resumoCompleto += textoDeb
                // Outside the loop, i refers to the class property, which holds 0 here, the same
                // count the other debit calls pass.
                valorNaoFormatado = TaxasAqPago.CalcularAqPago(bandeira!!, i, "D", valorPrincipal.toFloat()).toString()
                numeroFormatado = String.format("%.2f", valorNaoFormatado.toFloat())
                linhas = "$numeroFormatado\n"
                resumoCompleto += " \n$linhas"
            }
        }

        // An empty summary means all three view flags were false.
        if (resumoCompleto == "") {
            resumoCompleto = "Configure alguma visualização!"
        }

        txtDescricaoAqPago.text = resumoCompleto

        // BOTÃO VOLTAR
        btVoltarPrincipalAqPago.setOnClickListener {
            finish()
        }

        sharedIDAqPago.setOnClickListener {
            compartilhar()
        }
    }

    /**
     * Shares the header text, the description and a store link as plain text. Any exception,
     * including when no app handles the chooser, is caught and only logged, so the screen stays
     * open.
     */
    fun compartilhar() {
        try {
            val sharingIntent = Intent()
            var shareBodyText: String = ""
            // The header must still hold a String, as set in onCreate, for this cast to succeed; a
            // failed cast falls into the catch below.
            shareBodyText = (txtValorPrincipalAqPago.text as String) + "\n\n"
            shareBodyText += txtDescricaoAqPago.text.toString() + "\n\n"
            shareBodyText += "Link para o Aplicativo\nhttps://play.google.com/store/apps/details?id=com.obvovio.maquinetascalculadoras"
            sharingIntent.action = Intent.ACTION_SEND
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText)
            this.startActivity(Intent.createChooser(sharingIntent, getString(R.string.send_to)))
        } catch (e: Throwable) {
            Log.d("TAG", "Falha em compartilhar. Error: $e")
        }
    }

    /**
     * Finishing in onStop means the screen is not kept once it is no longer visible, and it is
     * rebuilt from the intent if opened again.
     */
    override fun onStop() {
        super.onStop()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
