/*
 * Builds a text summary of payment values for one card brand and one principal amount, all read
 * from the intent extras, and shows it with a share button. onCreate checks three boolean extras
 * in a fixed order: percentual, vendedor, comprador. Each one that is set appends a header, twelve
 * installment lines from TaxasInfinite.CalcularInfinite and, unless the brand code is "H", one
 * debit line. The text builds up in the fields resumoCompleto and linhas, so the block order is
 * the order of the output. compartilhar sends the header text and the summary as plain text
 * through a chooser.
 */
package com.obvovio.maquinetascalculadoras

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
import com.obvovio.maquinetascalculadoras.databases.TaxasInfinite

class DetalhesInfiniteActivity : AppCompatActivity() {
    private lateinit var adsDetalhesInfinite: AdView
    private lateinit var txtDescricaoInfinite: TextView
    private lateinit var txtValorPrincipalInfinite: TextView
    private lateinit var btVoltarPrincipalInfinite: Button
    private lateinit var sharedIDInfinite: AppCompatImageView
    private lateinit var dadosPrefs: DadosPreference
    /**
     * Nothing shown changes this field, and the for loops declare their own i that hides it. The
     * comprador debit call reads this field, so it passes 0 as the installment count, as the other
     * debit calls do.
     */
    var i = 0
    val PREFS_FILENAME = "com.obvovio.maquinetascalculadoras.prefs"
    var prefs: SharedPreferences? = null

    var textoPercentualCre:String = ""
    var textoPercentualDeb:String = ""

    var textoVendedorCre:String = ""
    var textoVendedorDeb:String = ""

    var textoCompradorCre:String = ""
    var textoCompradorDeb:String = ""

    val textoCre = "CRÉDITO"
    val textoDeb = "DÉBITO"

    /**
     * resumoCompleto collects all enabled blocks. linhas holds the lines of the current block and
     * is reused from block to block.
     */
    var resumoCompleto = ""
    var linhas = ""

    var numeroFormatado = ""
    var valorNaoFormatado: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detalhes_infinite)

        adsDetalhesInfinite = findViewById(R.id.adsDetalhesInfinite)
        txtDescricaoInfinite = findViewById(R.id.txtDescricaoInfinite)
        txtValorPrincipalInfinite = findViewById(R.id.txtValorPrincipalInfinite)
        btVoltarPrincipalInfinite = findViewById(R.id.btVoltarPrincipalInfinite)
        sharedIDInfinite = findViewById(R.id.sharedIDInfinite)

        val sharedPreferences = getSharedPreferences(DadosPreference.ARQUIVO_XML, Context.MODE_PRIVATE)
        dadosPrefs = DadosPreference(sharedPreferences)
        prefs = this.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE)

        // This flag is read from the PREFS_FILENAME file, not from the DadosPreference file.
        if (prefs!!.getBoolean("fonteDestaque", false)) {
            txtDescricaoInfinite.setTextColor(getColor(R.color.fontSecundariaDayNight))
        }

        // The activity throws at once if it is started without extras or without valorPrincipal_i.
        val extras = intent.extras!!
        val valorPrincipal = extras.getString("valorPrincipal_i")!!
        val bandeira = extras.getString("bandeira_i")
        var nomeBandeira = ""
        // An unknown or missing code leaves nomeBandeira empty. bandeira is later passed with !!,
        // so a missing code throws as soon as any view is enabled.
        when(bandeira){
            "MV" -> nomeBandeira = "Master Visa"
            "A"  -> nomeBandeira = "Amex"
            "E"  -> nomeBandeira = "Elo"
            "H"  -> nomeBandeira = "Hipercard"
        }
        val viewPercentual = extras.getBoolean("viewPercentual_i")
        val viewVendedor = extras.getBoolean("viewVendedor_i")
        val viewComprador = extras.getBoolean("viewComprador_i")
        val percentual = extras.getFloat("taxaPercentual_i")

        val percentualDescricao = if (viewPercentual) "\nPercentual: $percentual %" else ""

        // Example: a principal of 100 and a percentual of 5 give 100 + 500 / 100 = 105.00.
        val valorTotal = valorPrincipal.toDouble() + (valorPrincipal.toDouble() * percentual) / 100
        // "%.2f".format uses the default locale, so the decimal separator follows the device
        // settings.
        txtValorPrincipalInfinite.text = "R$ " + "%.2f".format(valorPrincipal.toFloat())+ "\nBandeira: " + nomeBandeira + percentualDescricao

        textoPercentualCre = "VALORES COM PERCENTUAL DE ACRÉSCIMO\n" +
                "Ao passar um dos valores abaixo,\nvocê garantirá o recebimento do\nvalor mais o percentual de lucro" +
                "\npreviamente configurado de $percentual%" +
                "\ntotalizando um valor a ser\nrecebido após a venda de R$ ${"%.2f".format(valorTotal.toFloat())}"
        textoPercentualDeb = "Passe o valor abaixo para\nreceber com o percentual de\nlucro parametrizado"

        textoVendedorCre = "***** TAXA VENDEDOR *****\n" +
                "Ao passa o valor de R$ ${"%.2f".format(valorPrincipal.toFloat())}" +
                "\nestes serão os valores que você,\no VENDEDOR (dono da maquineta)" +
                "\nreceberá dependendo do número\nde parcelas escolhido. Levando em" +
                "\nconsideração a taxa da maquineta"
        textoVendedorDeb = "Passe o valor informado acima para\nreceber o valor abaixo"

        textoCompradorCre = "***** TAXA COMPRADOR *****\n" +
                "Ao passar um dos valores abaixo,\n" +
                "você VENDEDOR (dono da maquineta)" +
                "\ngarantirá receber o mesmo valor" +
                "\nde seu produto R$ " + "%.2f".format(valorPrincipal.toFloat())
        textoCompradorDeb = "Passe o valor abaixo para receber" +
                "\no mesmo valor informado acima"

        // linhas starts empty here because of its field initializer.
        if (viewPercentual) {
            resumoCompleto = "${textoPercentualCre}\n$textoCre"
            for (i in 1..12) {

                 // The result goes to a String and back to a Float before formatting. The part in
                 // brackets is the total split by i, e.g. a total of 120.00 at i = 12 prints "12 -
                 // 120.00  :  (12 x 10.00)".
                 valorNaoFormatado = TaxasInfinite.CalcularInfinite(bandeira!!, i, "C", valorPrincipal.toFloat(), percentual).toString()
                numeroFormatado = "%.2f".format(valorNaoFormatado.toFloat())
                linhas += "$i - ${numeroFormatado}  :  (${i} x ${"%.2f".format(valorNaoFormatado.toFloat()/i)})\n"
            }

            resumoCompleto += " \n${linhas}"

            // Brand "H" gets no debit section in any block.
            if(bandeira != "H") {

                resumoCompleto += "${textoDeb}"

                 // The debit call uses installment 0 and mode "D", and passes the percentual.
                 valorNaoFormatado = TaxasInfinite.CalcularInfinite(bandeira!!, 0, "D", valorPrincipal.toFloat(), percentual).toString()
                numeroFormatado = "%.2f".format(valorNaoFormatado.toFloat())
                // Assigning here, not appending, puts only the debit line into linhas. That is why
                // the next block clears linhas first.
                linhas = "${numeroFormatado}\n"
                resumoCompleto += " \n${linhas}"
            }
        }

        if (viewVendedor) {
            resumoCompleto += "\n${textoVendedorCre}\n$textoCre"

            linhas = ""
            for (i in 1..12) {

                // Mode "CS" with no percentual. These lines show only the total, with no
                // per-installment split.
                valorNaoFormatado = TaxasInfinite.CalcularInfinite(bandeira!!, i, "CS", valorPrincipal.toFloat()).toString()
                numeroFormatado = "%.2f".format(valorNaoFormatado.toFloat())
                linhas += "$i - ${numeroFormatado}\n"

            }
            resumoCompleto += " \n${linhas}"

            if(bandeira != "H") {

                resumoCompleto += "${textoDeb}"

                valorNaoFormatado = TaxasInfinite.CalcularInfinite(bandeira!!, 0, "DS", valorPrincipal.toFloat()).toString()
                numeroFormatado = "%.2f".format(valorNaoFormatado.toFloat())
                linhas = "${numeroFormatado}\n"
                resumoCompleto += " \n${linhas}"
            }
        }

        if (viewComprador) {
            resumoCompleto += "\n${textoCompradorCre}\n$textoCre"
            linhas = ""
            for (i in 1..12) {
                // Same mode "C" as the percentual block, but without the percentual argument.
                valorNaoFormatado = TaxasInfinite.CalcularInfinite(bandeira!!, i, "C", valorPrincipal.toFloat()).toString()
                numeroFormatado = "%.2f".format(valorNaoFormatado.toFloat())
                linhas += "$i - ${numeroFormatado}" +
                        "  :  (${i} x ${"%.2f".format(valorNaoFormatado.toFloat() / i)})\n"
            }
            resumoCompleto += " \n${linhas}"

            if(bandeira != "H") {

                resumoCompleto += "${textoDeb}"

                valorNaoFormatado = TaxasInfinite.CalcularInfinite(bandeira!!, i, "D", valorPrincipal.toFloat()).toString()
                numeroFormatado = "%.2f".format(valorNaoFormatado.toFloat())
                linhas = "${numeroFormatado}\n"
                resumoCompleto += " \n${linhas}"
            }
        }

        // resumoCompleto is still empty only when all three view flags are false.
        if(resumoCompleto == ""){
            resumoCompleto = "Configure alguma visualização!"
        }

        txtDescricaoInfinite.text = resumoCompleto

        btVoltarPrincipalInfinite.setOnClickListener { finish() }
        sharedIDInfinite.setOnClickListener { compartilhar() }

    }

    fun compartilhar() {
        try {
            val sharingIntent = Intent()
            // A failure of this cast is caught below, along with any other error from building or
            // starting the share intent.
            val base = txtValorPrincipalInfinite.text as String
            // The share text is the header, the summary, then a fixed store link, separated by
            // blank lines.
            val shareBodyText = "%s\n\n%s\n\n%s".format(base, txtDescricaoInfinite.text, "Link para o Aplicativo\nhttps://play.google.com/store/apps/details?id=com.obvovio.maquinetascalculadoras")
            sharingIntent.action = Intent.ACTION_SEND
            sharingIntent.type = "text/plain"
            sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText)

            startActivity(Intent.createChooser(sharingIntent, getString(R.string.send_to)))

        } catch(ex: Throwable) {
            // Errors are only logged at debug level, and the user gets no message.
            Log.d("TAG", "Falha em compartilhar. Error: $ex")
        }
    }

    /**
     * Finishing on every stop keeps this screen from staying in the back stack once it is hidden.
     */
    override fun onStop() {
        super.onStop()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

}
