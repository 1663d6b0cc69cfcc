/*
 * Builds a text breakdown of the payment amounts for one sale value received in the intent: credit
 * in 1 to 12 installments (1 to 18 for option 10) plus a single debit value. onCreate first loads
 * saved settings through returnConfig. It then picks a branch by opcaoMaquineta and, for each
 * section whose flag is "1", calls a Lib calculation once per installment count. The sections run
 * in a fixed order (percent markup, seller, buyer) and all append to the shared fields
 * resumoCompleto and linhas; the result goes into txtDescricaoPro. compartilhar later reads both
 * text views back, so it relies on onCreate having filled them.
 */
package com.obvovio.maquinetascalculadoras

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdView
import com.obvovio.maquinetascalculadoras.databases.DadosPreference
import com.obvovio.maquinetascalculadoras.functions.Lib

/**
 * All screen state lives in fields filled during onCreate, and onStop finishes the activity, so
 * each visit builds everything again from the intent and the saved settings.
 */
class DetalhesProActivity : AppCompatActivity() {

    private lateinit var adViewDetalhesPro: AdView

    /**
     * Bound in onCreate; compartilhar reads txtValorPrincipalPro and txtDescricaoPro back, so both
     * must be filled before the share icon is tapped.
     */
    private lateinit var txtDescricaoPro: TextView
    private lateinit var txtValorPrincipalPro: TextView
    private lateinit var btVoltarPrincipal2Pro: Button
    private lateinit var sharedIDPro: ImageView

    private lateinit var dadosPrefs: DadosPreference
    /**
     * Private settings file that returnConfig reads; it must match the file these keys are written
     * to, or every read falls back to the default given in returnConfig.
     */
    val PREFS_FILENAME = "com.obvovio.maquinetascalculadoras.prefs"
    /**
     * Null until returnConfig assigns it; the !! reads there rely on that assignment happening on
     * the line just before them.
     */
    var prefs: SharedPreferences? = null
    /**
     * Single Lib instance that does every fee calculation and also supplies rPercentualLucro,
     * rTaxaCreSegParc and PercMercadoPago, which the option 11–13 branch uses directly.
     */
    val lib = Lib()
    /**
     * Section header texts, filled in onCreate once valorPrincipal, percentualParametrizado and
     * the notice line are known, because they embed those values as text.
     */
    var textoPercentualCre = ""
    var textoPercentualDeb = ""
    var textoVendedorCre = ""
    var textoVendedorDeb = ""
    var textoCompradorCre = ""
    var textoCompradorDeb = ""
    var textoVendedorPagSeg = ""
    var textoCompradorPagSeg = ""
    /**
     * Labels appended before each credit installment list and before the single debit value in
     * every section.
     */
    val textoCre = "CRÉDITO"
    val textoDeb = "DÉBITO"
    /**
     * Accumulates the whole description. The first section of a branch assigns it with = (the
     * percent section, or the seller section for option 10), and later sections append with +=.
     */
    var resumoCompleto = ""
    /**
     * Scratch text for the current section. It is reset to "" before the seller and buyer lists,
     * and after each list it is overwritten with the single debit line.
     */
    var linhas = ""
    var i = 0
    /**
     * Holds the last value formatted with "%.2f". String.format uses the default locale, so the
     * decimal mark may be a comma.
     */
    var numeroFormatado = ""
    /**
     * Section switches stored as strings; a section is shown only when its value equals "1". The
     * defaults are "0" for the percent section and "1" for the seller and buyer sections.
     */
    var flPercentual: String? = ""
    var flVendedor: String? = ""
    var flComprador: String? = ""
    /**
     * 1-based option number, worked out as the saved value plus one, so a stored 0 becomes 1. It
     * chooses the branch in onCreate and is passed to every Lib call.
     */
    var opcaoMaquineta = 0
    /**
     * Each Lib result is turned into a String here and then parsed back with toFloat for
     * formatting and division; Float.toString always writes a dot, so the parse does not depend on
     * locale.
     */
    var valorNaoFormatado = ""
    /**
     * Markup percent, also the saved value plus one, so a stored 4 means 5%.
     */
    var percentualParametrizado: Number = 0
    /**
     * When true, only the colour of the description text changes.
     */
    var fonteDestaque = false
    /**
     * Only the value 1 adds the adjusted-rates notice line to every section header; any other
     * value adds nothing.
     */
    var marcaDagua = 0
    var textMarcaDagua = ""

    /**
     * Reads every setting in one pass. It must run before anything that uses opcaoMaquineta,
     * percentualParametrizado or the three flags, which is why onCreate calls it before building
     * any text.
     */
    private fun returnConfig() {
        prefs = getSharedPreferences(PREFS_FILENAME, MODE_PRIVATE)
        // +1 turns the saved zero-based index into the 1-based numbers the branches test, so a
        // missing key gives option 1.
        opcaoMaquineta = prefs!!.getInt("opcaoMaquineta", 0) + 1
        // The same +1 shift applies here, so with no saved value the markup is 1%.
        percentualParametrizado = prefs!!.getInt("percentual", 0) + 1
        flPercentual = prefs!!.getString("detalhePercentual", "0")
        flVendedor = prefs!!.getString("detalheVendedor", "1")
        flComprador = prefs!!.getString("detalheComprador", "1")
        fonteDestaque = prefs!!.getBoolean("fonteDestaque", false)
        marcaDagua = prefs!!.getInt("marcaDagua", 0)
    }

    /**
     * Works synchronously in a fixed order: bind views, load settings, read and parse the amount,
     * build the headers, run one option branch, then show the text and wire the two buttons.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detalhes_pro)

        adViewDetalhesPro = findViewById(R.id.adViewDetalhesPro)

        txtDescricaoPro = findViewById(R.id.txtDescricaoPro)
        txtValorPrincipalPro = findViewById(R.id.txtValorPrincipalPro)
        btVoltarPrincipal2Pro = findViewById(R.id.btVoltarPrincipal2Pro)
        sharedIDPro = findViewById(R.id.sharedIDPro)

        // Carregando data storage
        dadosPrefs = DadosPreference(getSharedPreferences(DadosPreference.ARQUIVO_XML, MODE_PRIVATE))

        returnConfig()

        // Only the text colour changes here; the layout stays the same.
        if (fonteDestaque == true) {
            txtDescricaoPro.setTextColor(getColor(R.color.fontSecundariaDayNight))
        }

        val extras = intent.extras!!
        val valorPrincipal = extras.getString("valorPrincipal")!!

        // This percent line is shown under the amount only when the percent section is enabled;
        // otherwise it is cleared to "".
        var percentualVisual = "\nPercentual: $percentualParametrizado %"
        // The amount plus the markup: with valorPrincipal "100" and percentualParametrizado 5, 100
        // + 100 * 5 / 100 = 105.0, which textoPercentualCre shows as 105.00.
        val percentualRetorno =
            (valorPrincipal.toDouble() + valorPrincipal.toDouble() * percentualParametrizado.toDouble() / 100).toString()
        if (flPercentual != "1") {
            percentualVisual = ""
        }

        // Header text: the amount formatted to two decimals, then whatever Lib.TxDb returns for
        // this option, then the optional percent line.
        var textFinal = String.format("%.2f", valorPrincipal.toFloat())
        txtValorPrincipalPro.text =
            "R$ $textFinal\n${lib.TxDb(
                this,
                opcaoMaquineta,
                1
            )}$percentualVisual"

        // Only the option 10 buyer list fills this, with the final cost for the buyer at each
        // installment count.
        var custoFinalNaoFormatado = ""

        // Cleared before the check so the headers get the notice only when marcaDagua is 1.
        textMarcaDagua = ""
        if (marcaDagua == 1) {
            textMarcaDagua = "\n*** TAXAS AJUSTADAS PELO USUÁRIO ***"
        }

        // Amounts are baked into the header strings at this point, so changing valorPrincipal or
        // the markup afterwards would not update them.
        textoPercentualCre =
            "VALORES COM PERCENTUAL DE ACRÉSCIMO$textMarcaDagua\nAo passar um dos valores abaixo,\nvocê garantirá o recebimento do\nvalor mais o percentual de lucro\npreviamente configurado de $percentualParametrizado%\ntotalizando um valor a ser\nrecebido após a venda de R$ ${String.format(
                "%.2f",
                percentualRetorno.toFloat()
            )}"
        textoPercentualDeb = "Passe o valor abaixo para\nreceber com o percentual de\nlucro parametrizado"
        textoVendedorCre =
            "***** TAXA VENDEDOR *****$textMarcaDagua\nAo passa o valor de R$ ${String.format(
                "%.2f",
                valorPrincipal.toFloat()
            )}\nestes serão os valores que você,\no VENDEDOR (dono da maquineta)\nreceberá dependendo do número\nde parcelas escolhido. Levando em\nconsideração a taxa da maquineta"
        textoVendedorDeb = "Passe o valor informado acima para\nreceber o valor abaixo"
        textoCompradorCre =
            "***** TAXA COMPRADOR *****$textMarcaDagua\nAo passar um dos valores abaixo,\nvocê VENDEDOR (dono da maquineta)\ngarantirá receber o mesmo valor\nde seu produto R$ ${String.format(
                "%.2f",
                valorPrincipal.toFloat()
            )}"
        textoCompradorDeb = "Passe o valor abaixo para receber\no mesmo valor informado acima"

        // Headers for option 10, which carry no amounts. The buyer header announces the two value
        // columns that the option 10 buyer lines print.
        textoVendedorPagSeg =
            "***** TAXA VENDEDOR *****$textMarcaDagua\nPasse o valor acima e receba\num dos valores informado\na baixo, na opção VENDEDOR\nObs: Valores aproximados\n"
        textoCompradorPagSeg =
            "***** TAXA COMPRADOR *****$textMarcaDagua\nPasse o valor acima na opção COMPRADOR\npara receber um dos valores abaixo\nObs: Valores aproximados\n\nVocê recebe - Custo final para comprador"

        // Options 1–4 and 6–9 share CalcularPro; 5 has its own branch below. An option that no
        // branch lists, such as 25, builds nothing and leaves resumoCompleto empty.
        if (opcaoMaquineta == 1 || opcaoMaquineta == 2 || opcaoMaquineta == 3 ||
            opcaoMaquineta == 4 || opcaoMaquineta == 6 || opcaoMaquineta == 7 ||
            opcaoMaquineta == 8 || opcaoMaquineta == 9) {
            // Percentual de Acréscimo
            if (flPercentual == "1") {
                // The percent section assigns with = and so starts the text; the seller and buyer
                // sections that follow append to it.
                resumoCompleto = textoPercentualCre + "\n" + textoCre

                // Each line shows the total and the split per installment; a total of 120.0 at i =
                // 3 prints "3 - 120.00  :  (3 x 40.00)".
                for (i in 1..12) {

                    // Passing the percent as an extra argument is what sets this call apart from
                    // the buyer call with the same "C" code further down; Lib decides how it is
                    // used.
                    valorNaoFormatado = (lib.CalcularPro(
                        this,
                        i,
                        "C",
                        valorPrincipal.toFloat(),
                        opcaoMaquineta,
                        percentualParametrizado.toFloat()
                    )).toString()
                    // With a Brazilian Portuguese default locale this prints 105,00 rather than
                    // 105.00, while the division below still parses the dot form held in
                    // valorNaoFormatado.
                    textFinal = String.format("%.2f", valorNaoFormatado.toFloat())
                    numeroFormatado = textFinal

                    linhas += "$i - $numeroFormatado  :  ($i x ${String.format(
                        "%.2f",
                        valorNaoFormatado.toFloat() / i
                    )})\n"
                }
                // The finished credit list goes after the header, followed by the debit label.
                resumoCompleto += " \n$linhas"
                resumoCompleto += textoDeb

                // Debit is computed once per section, not per installment, and its single line
                // replaces linhas.
                valorNaoFormatado = (lib.CalcularPro(
                    this,
                    i,
                    "D",
                    valorPrincipal.toFloat(),
                    opcaoMaquineta,
                    percentualParametrizado.toFloat()
                )).toString()
                textFinal = String.format("%.2f", valorNaoFormatado.toFloat())
                numeroFormatado = textFinal

                linhas = "$numeroFormatado\n"
                resumoCompleto += " \n$linhas"
            }
            //----------------------------------------------------------------- Vendedor
            // Parametrização Cliente
            if (flVendedor == "1") {
                // Seller section; linhas is cleared so that lines from the percent section are not
                // shown again.
                resumoCompleto += "\n" + textoVendedorCre + "\n" + textoCre
                linhas = ""

                for (i in 1..12) {

                    // Seller lines list only totals, without the per-installment split that the
                    // percent and buyer lists show.
                    valorNaoFormatado = (lib.CalcularPro(
                        this,
                        i,
                        "CS",
                        valorPrincipal.toFloat(),
                        opcaoMaquineta
                    )).toString()
                    textFinal = String.format("%.2f", valorNaoFormatado.toFloat())
                    numeroFormatado = textFinal

                    linhas += "$i - $numeroFormatado\n"
                }
                resumoCompleto += " \n$linhas"
                resumoCompleto += textoDeb

                // Seller debit uses "DS", matching the "CS" credit code above.
                valorNaoFormatado = (lib.CalcularPro(
                    this,
                    i,
                    "DS",
                    valorPrincipal.toFloat(),
                    opcaoMaquineta
                )).toString()
                textFinal = String.format("%.2f", valorNaoFormatado.toFloat())
                numeroFormatado = textFinal

                linhas = "$numeroFormatado\n"
                resumoCompleto += " \n$linhas"
            }
            //---------------------------------------------------------------------- Comprador
            if (flComprador == "1") {
                // Buyer section; it uses the same "C" and "D" codes as the percent section but
                // without the percent argument.
                resumoCompleto += "\n" + textoCompradorCre + "\n" + textoCre
                linhas = ""

                for (i in 1..12) {

                    valorNaoFormatado = (lib.CalcularPro(
                        this,
                        i,
                        "C",
                        valorPrincipal.toFloat(),
                        opcaoMaquineta
                    )).toString()
                    textFinal = String.format("%.2f", valorNaoFormatado.toFloat())
                    numeroFormatado = textFinal

                    linhas += "$i - $numeroFormatado  :  ($i x ${String.format(
                        "%.2f",
                        valorNaoFormatado.toFloat() / i
                    )})\n"
                }
                resumoCompleto += " \n$linhas"
                resumoCompleto += textoDeb

                valorNaoFormatado = (lib.CalcularPro(
                    this,
                    i,
                    "D",
                    valorPrincipal.toFloat(),
                    opcaoMaquineta
                )).toString()
                textFinal = String.format("%.2f", valorNaoFormatado.toFloat())
                numeroFormatado = textFinal

                linhas = "$numeroFormatado\n"
                resumoCompleto += " \n$linhas"
            }
        } else if (opcaoMaquineta == 5) {
            //------------------------------------------------------------- SUMUP
            // Percentual de Acréscimo
            if (flPercentual == "1") {
                // Option 5 uses CalcularSumUpNovaRegra with its own codes: CP/DP for the percent
                // section, V/DV for seller, C/DC for buyer. The layout of the text is the same as
                // in the first branch.
                resumoCompleto = textoPercentualCre + "\n" + textoCre

                for (i in 1..12) {

                    valorNaoFormatado = (lib.CalcularSumUpNovaRegra(
                        this,
                        i,
                        "CP",
                        valorPrincipal.toFloat(),
                        opcaoMaquineta,
                        percentualParametrizado.toFloat()
                    )).toString()
                    textFinal = String.format("%.2f", valorNaoFormatado.toFloat())
                    numeroFormatado = textFinal

                    linhas += "$i - $numeroFormatado  :  ($i x ${String.format(
                        "%.2f",
                        valorNaoFormatado.toFloat() / i
                    )})\n"
                }
                resumoCompleto += " \n$linhas"
                resumoCompleto += textoDeb

                // Percent debit for option 5 still passes the percent, like the credit list above
                // it.
                valorNaoFormatado = (lib.CalcularSumUpNovaRegra(
                    this,
                    i,
                    "DP",
                    valorPrincipal.toFloat(),
                    opcaoMaquineta,
                    percentualParametrizado.toFloat()
                )).toString()
                textFinal = String.format("%.2f", valorNaoFormatado.toFloat())
                numeroFormatado = textFinal

                linhas = "$numeroFormatado\n"
                resumoCompleto += " \n$linhas"
            }
            //----------------------------------------------------------------- Vendedor
            // Parametrização Cliente
            if (flVendedor == "1") {
                // The seller list prints totals only; its debit uses "DV".
                resumoCompleto += "\n" + textoVendedorCre + "\n" + textoCre
                linhas = ""

                for (i in 1..12) {

                    valorNaoFormatado = (lib.CalcularSumUpNovaRegra(
                        this,
                        i,
                        "V",
                        valorPrincipal.toFloat(),
                        opcaoMaquineta
                    )).toString()
                    textFinal = String.format("%.2f", valorNaoFormatado.toFloat())
                    numeroFormatado = textFinal

                    linhas += "$i - $numeroFormatado\n"
                }
                resumoCompleto += " \n$linhas"
                resumoCompleto += textoDeb

                valorNaoFormatado = (lib.CalcularSumUpNovaRegra(
                    this,
                    i,
                    "DV",
                    valorPrincipal.toFloat(),
                    opcaoMaquineta
                )).toString()
                textFinal = String.format("%.2f", valorNaoFormatado.toFloat())
                numeroFormatado = textFinal

                linhas = "$numeroFormatado\n"
                resumoCompleto += " \n$linhas"
            }
            //---------------------------------------------------------------------- Comprador
            if (flComprador == "1") {
                // The buyer list includes the per-installment split; its debit uses "DC".
                resumoCompleto += "\n" + textoCompradorCre + "\n" + textoCre
                linhas = ""

                for (i in 1..12) {

                    valorNaoFormatado = (lib.CalcularSumUpNovaRegra(
                        this,
                        i,
                        "C",
                        valorPrincipal.toFloat(),
                        opcaoMaquineta
                    )).toString()
                    textFinal = String.format("%.2f", valorNaoFormatado.toFloat())
                    numeroFormatado = textFinal

                    linhas += "$i - $numeroFormatado  :  ($i x ${String.format(
                        "%.2f",
                        valorNaoFormatado.toFloat() / i
                    )})\n"
                }
                resumoCompleto += " \n$linhas"
                resumoCompleto += textoDeb

                valorNaoFormatado = (lib.CalcularSumUpNovaRegra(
                    this,
                    i,
                    "DC",
                    valorPrincipal.toFloat(),
                    opcaoMaquineta
                )).toString()
                textFinal = String.format("%.2f", valorNaoFormatado.toFloat())
                numeroFormatado = textFinal

                linhas = "$numeroFormatado\n"
                resumoCompleto += " \n$linhas"
            }
        } else if (opcaoMaquineta == 10) {
            //------------------------------------------------------------- PagSeguro
            //----------------------------------------------------------------- Vendedor
            // Sem porcentagem de Acrescimo "nem Percentual de Acréscimo"
            if (flVendedor == "1") {
                // Option 10 has no percent section at all, so the seller section starts the text
                // with =, and its lists run to 18 installments instead of 12.
                resumoCompleto = textoVendedorPagSeg + "\n" + textoCre
                linhas = ""

                for (i in 1..18) {

                    // CalcularPagSeguroPro takes the code letter last, after the amount and
                    // option, unlike CalcularPro.
                    valorNaoFormatado = (lib.CalcularPagSeguroPro(
                        this,
                        i,
                        valorPrincipal.toFloat(),
                        opcaoMaquineta,
                        "V"
                    )).toString()
                    textFinal = String.format("%.2f", valorNaoFormatado.toFloat())
                    numeroFormatado = textFinal

                    linhas += "$i - $numeroFormatado\n"
                }
                resumoCompleto += " \n$linhas"
                resumoCompleto += textoDeb

                // Seller debit for option 10 uses code "D".
                valorNaoFormatado = (lib.CalcularPagSeguroPro(
                    this,
                    i,
                    valorPrincipal.toFloat(),
                    opcaoMaquineta,
                    "D"
                )).toString()
                textFinal = String.format("%.2f", valorNaoFormatado.toFloat())
                numeroFormatado = textFinal

                linhas = "$numeroFormatado\n"
                resumoCompleto += " \n$linhas"
            }
            //---------------------------------------------------------------------- Comprador
            if (flComprador == "1") {
                // The option 10 buyer section appends a credit list only; no debit line follows
                // it.
                resumoCompleto += "\n" + textoCompradorPagSeg + "\n" + textoCre
                linhas = ""

                for (i in 1..18) {

                    valorNaoFormatado = (lib.CalcularPagSeguroPro(
                        this,
                        i,
                        valorPrincipal.toFloat(),
                        opcaoMaquineta,
                        "C"
                    )).toString()
                    textFinal = String.format("%.2f", valorNaoFormatado.toFloat())
                    numeroFormatado = textFinal

                    // Custo final para o comprador
                    custoFinalNaoFormatado = (lib.CalcularPagSeguroPro(
                        this,
                        i,
                        valorPrincipal.toFloat(),
                        opcaoMaquineta,
                        "CFC"
                    )).toString()
                    // Each buyer line holds what the seller receives, then the buyer's final cost
                    // from "CFC", then that final cost split by i; the split uses the final cost,
                    // not the received value.
                    val custoFinal = String.format("%.2f", custoFinalNaoFormatado.toFloat())

                    linhas += "$i - $numeroFormatado - $custoFinal  :  ($i x ${String.format(
                        "%.2f",
                        custoFinalNaoFormatado.toFloat() / i
                    )})\n"
                }
                // The option 10 text ends here, with no textoDeb label for the buyer.
                resumoCompleto += " \n$linhas"
            }
        } else if (opcaoMaquineta == 11 || opcaoMaquineta == 12 || opcaoMaquineta == 13) {
            //------------------------------------------------------------- MERCADOPAGO
            // Percentual de Acréscimo
            if (flPercentual == "1") {
                // Options 11–13 compute installment 1 with CalcularPro and installments 2–12 with
                // the inline formula below.
                resumoCompleto = textoPercentualCre + "\n" + textoCre

                valorNaoFormatado = (lib.CalcularPro(
                    this,
                    1,
                    "C",
                    valorPrincipal.toFloat(),
                    opcaoMaquineta,
                    percentualParametrizado.toFloat()
                )).toString()
                textFinal = String.format("%.2f", valorNaoFormatado.toFloat())
                numeroFormatado = textFinal

                // Assignment with = starts the list fresh; dividing by 1 keeps the same line
                // format as the other installment counts.
                linhas = "1 - $numeroFormatado  :  (1 x ${String.format(
                    "%.2f",
                    valorNaoFormatado.toFloat() / 1
                )})\n"

                // Worked example, with P = 100, rPercentualLucro = 5 and PercMercadoPago(i) +
                // rTaxaCreSegParc = 10: 105 / (100 * 0.9) - 1 = 0.1667, then 100 + 100 * 0.1667 =
                // 116.67, shown as 116.67 with 38.89 per installment at i = 3.
                for (i in 2..12) {
                    // The markup here comes from lib.rPercentualLucro, not from
                    // percentualParametrizado, which only the installment 1 and debit calls
                    // receive.
                    valorNaoFormatado =
                        (valorPrincipal.toFloat() + valorPrincipal.toFloat() * (lib.rPercentualLucro / 100)).toString()

                    // This ratio, minus 1, is the share that has to be added to the amount to
                    // cover the target value after the fees are removed.
                    valorNaoFormatado =
                        (valorNaoFormatado.toFloat() / (valorPrincipal.toFloat() *
                                (1 - (lib.PercMercadoPago(i) + lib.rTaxaCreSegParc) / 100)) - 1
                                ).toString()
                    // Converts the ratio back into money. The three steps reduce to target / (1 -
                    // fee / 100).
                    valorNaoFormatado =
                        (valorPrincipal.toFloat() + valorPrincipal.toFloat() * valorNaoFormatado.toFloat()).toString()
                    textFinal = String.format("%.2f", valorNaoFormatado.toFloat())
                    numeroFormatado = textFinal

                    linhas += "$i - $numeroFormatado  :  ($i x ${String.format(
                        "%.2f",
                        valorNaoFormatado.toFloat() / i
                    )})\n"
                }
                resumoCompleto += " \n$linhas"
                resumoCompleto += textoDeb

                // Debit for options 11–13 still goes through CalcularPro with the percent
                // argument.
                valorNaoFormatado = (lib.CalcularPro(
                    this,
                    i,
                    "D",
                    valorPrincipal.toFloat(),
                    opcaoMaquineta,
                    percentualParametrizado.toFloat()
                )).toString()
                textFinal = String.format("%.2f", valorNaoFormatado.toFloat())
                numeroFormatado = textFinal

                linhas = "$numeroFormatado\n"
                resumoCompleto += " \n$linhas"
            }
            //----------------------------------------------------------------- Vendedor
            // Parametrização Cliente
            if (flVendedor == "1") {
                resumoCompleto += "\n" + textoVendedorCre + "\n" + textoCre
                linhas = ""

                for (i in 1..12) {

                    // Seller credit uses CalcularMercadoPagoPro, which takes the code after the
                    // amount, while the seller debit below goes through CalcularPro with "DS".
                    valorNaoFormatado = (lib.CalcularMercadoPagoPro(
                        this,
                        i,
                        valorPrincipal.toFloat(),
                        "V",
                        opcaoMaquineta
                    )).toString()
                    textFinal = String.format("%.2f", valorNaoFormatado.toFloat())
                    numeroFormatado = textFinal

                    linhas += "$i - $numeroFormatado\n"
                }
                resumoCompleto += " \n$linhas"
                resumoCompleto += textoDeb

                valorNaoFormatado = (lib.CalcularPro(
                    this,
                    i,
                    "DS",
                    valorPrincipal.toFloat(),
                    opcaoMaquineta
                )).toString()
                textFinal = String.format("%.2f", valorNaoFormatado.toFloat())
                numeroFormatado = textFinal

                linhas = "$numeroFormatado\n"
                resumoCompleto += " \n$linhas"
            }
            // Comprador
            if (flComprador == "1") {
                resumoCompleto += "\n" + textoCompradorCre + "\n" + textoCre
                linhas = ""

                // Buyer installment 1 comes from CalcularPro; installments 2–12 come from the
                // inline formula below.
                valorNaoFormatado = (lib.CalcularPro(
                    this,
                    1,
                    "C",
                    valorPrincipal.toFloat(),
                    opcaoMaquineta
                )).toString()
                textFinal = String.format("%.2f", valorNaoFormatado.toFloat())
                numeroFormatado = textFinal

                linhas = "1 - $numeroFormatado  :  (1 x ${String.format(
                    "%.2f",
                    valorNaoFormatado.toFloat() / 1
                )})\n"

                for (i in 2..12) {
                    // P / (P * (1 - x / 100)) - 1 equals 1 / (1 - x / 100) - 1. With x = 10 that
                    // is 0.1111, and the next step gives 100 + 100 * 0.1111 = 111.11 for P = 100.
                    valorNaoFormatado =
                        (valorPrincipal.toFloat() / (valorPrincipal.toFloat() *
                                (1 - (lib.PercMercadoPago(i) + lib.rTaxaCreSegParc) / 100)) - 1
                                ).toString()
                    valorNaoFormatado =
                        (valorPrincipal.toFloat() + valorPrincipal.toFloat() * valorNaoFormatado.toFloat()).toString()
                    textFinal = String.format("%.2f", valorNaoFormatado.toFloat())
                    numeroFormatado = textFinal

                    linhas += "$i - $numeroFormatado  :  ($i x ${String.format(
                        "%.2f",
                        valorNaoFormatado.toFloat() / i
                    )})\n"
                }
                resumoCompleto += " \n$linhas"
                resumoCompleto += textoDeb

                // Buyer debit for options 11–13 uses CalcularPro "D" without the percent.
                valorNaoFormatado = (lib.CalcularPro(
                    this,
                    i,
                    "D",
                    valorPrincipal.toFloat(),
                    opcaoMaquineta
                )).toString()
                textFinal = String.format("%.2f", valorNaoFormatado.toFloat())
                numeroFormatado = textFinal

                linhas = "$numeroFormatado\n"
                resumoCompleto += " \n$linhas"
            }
        } else if (opcaoMaquineta == 14 || opcaoMaquineta == 15 || opcaoMaquineta == 16 ||
            opcaoMaquineta == 17 || opcaoMaquineta == 18 || opcaoMaquineta == 19 ||
            opcaoMaquineta == 20 || opcaoMaquineta == 21 || opcaoMaquineta == 22 ||
            opcaoMaquineta == 23 || opcaoMaquineta == 24
        ) {
            //------------------------------------------------------------- CIELO_PRO
            // Percentual de Acréscimo
            if (flPercentual == "1") {
                // Options 14–24 use CalcularCieloPro with the same codes and the same section
                // layout as the first branch (C/D for percent and buyer, CS/DS for seller).
                resumoCompleto = textoPercentualCre + "\n" + textoCre

                for (i in 1..12) {

                    valorNaoFormatado = (lib.CalcularCieloPro(
                        this,
                        i,
                        "C",
                        valorPrincipal.toFloat(),
                        opcaoMaquineta,
                        percentualParametrizado.toFloat()
                    )).toString()
                    textFinal = String.format("%.2f", valorNaoFormatado.toFloat())
                    numeroFormatado = textFinal

                    linhas += "$i - $numeroFormatado  :  ($i x ${String.format(
                        "%.2f",
                        valorNaoFormatado.toFloat() / i
                    )})\n"
                }
                resumoCompleto += " \n$linhas"
                resumoCompleto += textoDeb

                // Percent debit passes the percent, like the credit list above it.
                valorNaoFormatado = (lib.CalcularCieloPro(
                    this,
                    i,
                    "D",
                    valorPrincipal.toFloat(),
                    opcaoMaquineta,
                    percentualParametrizado.toFloat()
                )).toString()
                textFinal = String.format("%.2f", valorNaoFormatado.toFloat())
                numeroFormatado = textFinal

                linhas = "$numeroFormatado\n"
                resumoCompleto += " \n$linhas"
            }
            //----------------------------------------------------------------- Vendedor
            // Parametrização Cliente
            if (flVendedor == "1") {
                resumoCompleto += "\n" + textoVendedorCre + "\n" + textoCre
                linhas = ""

                for (i in 1..12) {

                    // Seller lines show totals only, with no per-installment split.
                    valorNaoFormatado = (lib.CalcularCieloPro(
                        this,
                        i,
                        "CS",
                        valorPrincipal.toFloat(),
                        opcaoMaquineta
                    )).toString()
                    textFinal = String.format("%.2f", valorNaoFormatado.toFloat())
                    numeroFormatado = textFinal

                    linhas += "$i - $numeroFormatado\n"
                }
                resumoCompleto += " \n$linhas"
                resumoCompleto += textoDeb

                valorNaoFormatado = (lib.CalcularCieloPro(
                    this,
                    i,
                    "DS",
                    valorPrincipal.toFloat(),
                    opcaoMaquineta
                )).toString()
                textFinal = String.format("%.2f", valorNaoFormatado.toFloat())
                numeroFormatado = textFinal

                linhas = "$numeroFormatado\n"
                resumoCompleto += " \n$linhas"
            }
            //---------------------------------------------------------------------- Comprador
            if (flComprador == "1") {
                resumoCompleto += "\n" + textoCompradorCre + "\n" + textoCre
                linhas = ""

                for (i in 1..12) {

                    // Buyer credit uses "C" without the percent argument, so Lib tells it apart
                    // from the percent list.
                    valorNaoFormatado = (lib.CalcularCieloPro(
                        this,
                        i,
                        "C",
                        valorPrincipal.toFloat(),
                        opcaoMaquineta
                    )).toString()
                    textFinal = String.format("%.2f", valorNaoFormatado.toFloat())
                    numeroFormatado = textFinal

                    linhas += "$i - $numeroFormatado  :  ($i x ${String.format(
                        "%.2f",
                        valorNaoFormatado.toFloat() / i
                    )})\n"
                }
                resumoCompleto += " \n$linhas"
                resumoCompleto += textoDeb

                valorNaoFormatado = (lib.CalcularCieloPro(
                    this,
                    i,
                    "D",
                    valorPrincipal.toFloat(),
                    opcaoMaquineta
                )).toString()
                textFinal = String.format("%.2f", valorNaoFormatado.toFloat())
                numeroFormatado = textFinal

                linhas = "$numeroFormatado\n"
                resumoCompleto += " \n$linhas"
            }
        }
        //---------------------------      FINALIZANDO      ---------------------------

        if (resumoCompleto == "") {
            // Reached when the chosen branch had no section flag equal to "1", or when
            // opcaoMaquineta matched none of the branches.
            resumoCompleto = "Configure alguma visualização!"
        }

        // The full text is set once, after every section has been appended.
        txtDescricaoPro.text = resumoCompleto

        // Back only closes this screen; nothing is returned to the caller.
        btVoltarPrincipal2Pro.setOnClickListener {
            finish()
        }

        // Shares whatever the two text views show at the moment of the tap.
        sharedIDPro.setOnClickListener {
            compartilhar()
        }
    }

    /**
     * Sends the header and the description as plain text through the system share chooser.
     */
    fun compartilhar() {
        try {
            val sharingIntent = Intent()
            val link =
                "https://play.google.com/store/apps/details?id=com.obvovio.maquinetascalculadoras"
            // The shared text is the header, a blank line, the description, then a line naming the
            // app and its store link.
            val texto = "${txtValorPrincipalPro.text as String}\n\n${txtDescricaoPro.text}\n\nLink para o Aplicativo\n$link"
            sharingIntent.setAction(Intent.ACTION_SEND)
            sharingIntent.setType("text/plain")
            sharingIntent.putExtra(Intent.EXTRA_TEXT, texto)
            // The chooser is always shown, titled with R.string.send_to, so the user picks the
            // target app.
            startActivity(Intent.createChooser(sharingIntent, getString(R.string.send_to)))
        } catch (e: Throwable) {
            // Any Throwable raised while building or starting the share is only logged, and the
            // screen stays open.
            Log.d("TAG", "Falha em compartilhar. Error: $e")
        }
    }

    override fun onStop() {
        super.onStop()
        // Finishes as soon as the screen stops being visible, so it does not stay on the back
        // stack and is rebuilt from the intent next time.
        finish()
    }

    override fun onDestroy() {
        // Only delegates to the superclass; the activity has nothing of its own to release.
        super.onDestroy()
    }
}
