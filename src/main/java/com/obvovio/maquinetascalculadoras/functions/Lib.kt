/*
 * Holds the arithmetic behind a card-payment fee calculator: it seeds a local table of per-machine
 * rates, reads one machine's rates back, and turns a sale amount into either the amount to charge
 * so a fee is absorbed or the amount left after the fee. Each Calcular method first calls
 * AlimentarDadosPro, which runs four TxDb lookups and stores the rates in the class's mutable
 * fields; the chosen branch then adjusts those fields in place and computes the result. Because
 * the fields are shared and changed in place, two calculations running at once on one instance
 * would interfere, and the reload at the start of each call is what undoes the previous call's
 * changes. Fixed per-installment percentage tables, a money formatter, a date formatter and a
 * connectivity check complete the helpers.
 */
package com.obvovio.maquinetascalculadoras.functions

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import com.obvovio.maquinetascalculadoras.TaxasDbManager
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.pow

/**
 * Has no constructor state beyond the public rate fields, so callers create an instance and call
 * methods on it; the fields keep the last calculation's values afterwards.
 */
@Suppress("unused", "SpellCheckingInspection")

class Lib {

    /**
     * Debit rate in percent, loaded from the txDeb column and read by every debit branch.
     */
    var rTaxaDeb: Float = 0f
    /**
     * Credit rate in percent from txCred; the credit branches may overwrite it with an
     * installment-adjusted rate, so it holds the stored value only right after AlimentarDadosPro.
     */
    var rTaxaCre: Float = 0f
    /**
     * Percent from txCredSegParc; when above zero it replaces the base credit rate for
     * multi-installment sales, and some branches subtract it as a flat fee.
     */
    var rTaxaCreSegParc: Float = 0f
    /**
     * Loaded from txCredParc, not from a column of its own name; multiplied in place by an
     * installment count in the credit branches, and used as a per-period discount rate in the
     * installment present-value branch.
     */
    var rAcrescimo: Float = 0f
    /**
     * Markup percent taken from valorPercentual; only CalcularPro, CalcularSumUpNovaRegra and
     * CalcularCieloPro set it, and the other methods neither set nor read it.
     */
    var rPercentualLucro: Float = 0f
    /**
     * Scratch result: a ratio (charge over base, minus one) in the markup branches, but an amount
     * in the CS and DS branches.
     */
    var rTaxaCalculo: Float = 0f

    /**
     * Answers only whether the active network uses one of the listed transports, not whether any
     * remote host is reachable; a null manager, network info or capabilities object yields false
     * through the elvis operator.
     */
    fun isInternetAvailable(activity: Activity): Boolean {
        val connectivityManager =
            activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and up the active Network is asked for its capabilities; wired Ethernet
            // counts here but not on the older path below.
            val network = connectivityManager?.activeNetwork
            val capabilities = connectivityManager?.getNetworkCapabilities(network)
            capabilities?.run {
                hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            } ?: false
        } else {
            // Below API 23 the deprecated NetworkInfo type is compared instead, so Ethernet and
            // every other type return false.
            @Suppress("DEPRECATION")
            val activeNetwork: NetworkInfo? = connectivityManager?.activeNetworkInfo
            @Suppress("DEPRECATION")
            activeNetwork?.run {
                type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_MOBILE
            } ?: false
        }
    }

    /**
     * Treats the digits of valor as a count of cents: dots, commas, R and $ are stripped, the rest
     * is parsed and divided by 100, then formatted in the default locale, as a plain number when
     * moedaLocal is 0 and as currency otherwise. For example "12,34" becomes "1234", then 12.34
     * before formatting.
     */
    fun Monetario(valor: String, moedaLocal: Int = 0): String {

        var sValorString = valor
        var sValorStringFormatado: String

        sValorString = sValorString.toString()
            .replace(".", "")
            .replace("R", "")
            .replace("$", "")
            .replace(",", "")

        // An input that is empty after stripping, such as "R$", returns an empty string instead of
        // being parsed.
        if (sValorString != "") {
            if (moedaLocal == 0) {
                sValorStringFormatado = NumberFormat.getInstance().format(sValorString.toDouble() / 100)
            }
            else {
                sValorStringFormatado =   NumberFormat.getCurrencyInstance().format(sValorString.toDouble() / 100)
            }
        }
        else {
            sValorStringFormatado = ""
        }
        return sValorStringFormatado
    }

    /**
     * Picks verdadeiro only when condicao equals the Boolean true; any other value, including a
     * non-Boolean, selects falso. The result is typed Any, so the callers cast it back with as
     * Float.
     */
    fun IfExcel(condicao:Any, verdadeiro:Any, falso:Any):Any {
        return if (condicao == true) {
            verdadeiro
        } else falso
    }

    /**
     * Inserts a fixed list of named rate rows through TaxasDbManager, one insert per entry. All
     * rates are stored as strings with a dot decimal, which is the form the later toFloat calls in
     * AlimentarDadosPro can parse.
     */
    fun popularDbTaxas(context: Context) {
        with (TaxasDbManager(context)) {
            // One ContentValues object is reused: every later block puts all five keys again, so
            // each insert carries a complete row and no value from the previous entry carries
            // over.
            val values = ContentValues().apply {
                put("nomeMaq", "SumUp - Inferior a 10k - Regra Antiga")
                put("txDeb", "1.90")
                put("txCred", "4.60")
                put("txCredParc", "1.50")
                put("txCredSegParc", "0.00")
            }

            insert(values)

            values.apply {
                put("nomeMaq", "SumUp - Taxas Promocionais")
                put("txDeb", "0.90")
                put("txCred", "0.90")
                put("txCredParc", "1.00")
                put("txCredSegParc", "0.00")
            }

            insert(values)

            values.apply {
                put("nomeMaq", "SumUp - Superior a 10k Visa/Master")
                put("txDeb", "1.60")
                put("txCred", "3.40")
                put("txCredParc", "0.70")
                put("txCredSegParc", "4.80")
            }

            insert(values)

            values.apply {
                put("nomeMaq", "SumUp - Superior a 10k Outras Bandeiras")
                put("txDeb", "2.80")
                put("txCred", "4.60")
                put("txCredParc", "0.75")
                put("txCredSegParc", "5.70")
            }

            insert(values)

            values.apply {
                put("nomeMaq", "SumUp - Inferior a 10k - Regra Nova")
                put("txDeb", "1.90")
                put("txCred", "4.90")
                put("txCredParc", "1.50")
                put("txCredSegParc", "9.80")
            }

            insert(values)

            values.apply {
                put("nomeMaq", "Zettle")
                put("txDeb", "1.97")
                put("txCred", "4.87")
                put("txCredParc", "1.99")
                put("txCredSegParc", "0.00")
            }

            insert(values)

            values.apply {
                put("nomeMaq", "Rede Pop")
                put("txDeb", "1.99")
                put("txCred", "4.97")
                put("txCredParc", "1.99")
                put("txCredSegParc", "0.00")
            }

            insert(values)

            values.apply {
                put("nomeMaq", "Pop CredCard - Regra Nova")
                put("txDeb", "1.99")
                put("txCred", "3.98")
                put("txCredParc", "2.99")
                put("txCredSegParc", "4.98")
            }

            insert(values)

            values.apply {
                put("nomeMaq", "Pop CredCard - Regra Antiga")
                put("txDeb", "1.99")
                put("txCred", "3.98")
                put("txCredParc", "1.99")
                put("txCredSegParc", "0.00")
            }

            insert(values)

            values.apply {
                put("nomeMaq", "PagSeguro")
                put("txDeb", "1.99")
                put("txCred", "4.99")
                put("txCredParc", "1.41")
                put("txCredSegParc", "5.59")
            }

            insert(values)

            values.apply {
                put("nomeMaq", "Mercado Pago - Na Hora")
                put("txDeb", "1.99")
                put("txCred", "4.74")
                put("txCredParc", "0.00")
                put("txCredSegParc", "5.31")
            }

            insert(values)

            values.apply {
                put("nomeMaq", "Mercado Pago - 14D")
                put("txDeb", "1.99")
                put("txCred", "3.79")
                put("txCredParc", "0.00")
                put("txCredSegParc", "4.36")
            }

            insert(values)

            values.apply {
                put("nomeMaq", "Mercado Pago - 30D")
                put("txDeb", "1.99")
                put("txCred", "3.99")
                put("txCredParc", "0.00")
                put("txCredSegParc", "3.60")
            }

            insert(values)

            values.apply {
                put("nomeMaq", "Cielo - Zip/Flash/Lio")
                put("txDeb", "1.99")
                put("txCred", "4.99")
                put("txCredParc", "2.99")
                put("txCredSegParc", "5.59")
            }

            insert(values)

            values.apply {
                put("nomeMaq", "Cielo > 1 ano - Zip/Flash/Lio")
                put("txDeb", "2.39")
                put("txCred", "4.99")
                put("txCredParc", "2.99")
                put("txCredSegParc", "5.59")
            }

            insert(values)

            values.apply {
                put("nomeMaq", "Stone Mais - 1D")
                put("txDeb", "1.99")
                put("txCred", "4.98")
                put("txCredParc", "1.99")
                put("txCredSegParc", "4.98")
            }

            insert(values)

            values.apply {
                put("nomeMaq", "Stone Mais - 14D")
                put("txDeb", "1.99")
                put("txCred", "3.98")
                put("txCredParc", "1.99")
                put("txCredSegParc", "3.98")
            }

            insert(values)

            values.apply {
                put("nomeMaq", "Stone Mais - 30D")
                put("txDeb", "1.99")
                put("txCred", "3.49")
                put("txCredParc", "1.99")
                put("txCredSegParc", "3.49")
            }

            insert(values)

            values.apply {
                put("nomeMaq", "Stelo")
                put("txDeb", "2.38")
                put("txCred", "4.95")
                put("txCredParc", "2.99")
                put("txCredSegParc", "5.55")
            }

            insert(values)

            values.apply {
                put("nomeMaq", "Stelo - 30D")
                put("txDeb", "1.99")
                put("txCred", "3.19")
                put("txCredParc", "2.99")
                put("txCredSegParc", "3.79")
            }

            insert(values)

            values.apply {
                put("nomeMaq", "Rede P.Física")
                put("txDeb", "1.99")
                put("txCred", "3.49")
                put("txCredParc", "1.99")
                put("txCredSegParc", "3.49")
            }

            insert(values)

            values.apply {
                put("nomeMaq", "Rede P.Jurídica 10k-20k")
                put("txDeb", "1.90")
                put("txCred", "3.09")
                put("txCredParc", "1.99")
                put("txCredSegParc", "3.49")
            }

            insert(values)

            values.apply {
                put("nomeMaq", "Rede P.Jurídica 21k-50k")
                put("txDeb", "1.59")
                put("txCred", "2.59")
                put("txCredParc", "1.99")
                put("txCredSegParc", "3.09")
            }

            insert(values)

            values.apply {
                put("nomeMaq", "Rede P.Jurídica 51k-100k")
                put("txDeb", "1.29")
                put("txCred", "2.29")
                put("txCredParc", "1.99")
                put("txCredSegParc", "2.89")
            }

            insert(values)
        }
    }

    /**
     * Returns one column of the rows found for codMaq as text: param 1 name, 2 debit, 3 credit, 4
     * txCredParc, 5 txCredSegParc; any other param gives an empty string. Each call opens its own
     * query and cursor.
     */
    fun TxDb(context: Context, codMaq: Int, param: Int): String {

        var sNomeMaq = ""
        var sTxDeb = ""
        var sTxCred = ""
        var sTxCredParc = ""
        var sTxCredSegParc = ""

        val dbManager = TaxasDbManager(context)
        val cursor = dbManager.queryAll(codMaq)

        // Walks every row; the values of the last row are kept
        with(cursor) {
            // With no matching row the variables stay empty, so the result is an empty string,
            // which a later toFloat rejects with NumberFormatException.
            if (moveToFirst()) {
                do {
                    sNomeMaq = getString(getColumnIndexOrThrow("nomeMaq"))
                    sTxDeb = getString(getColumnIndexOrThrow("txDeb"))
                    sTxCred = getString(getColumnIndexOrThrow("txCred"))
                    sTxCredParc = getString(getColumnIndexOrThrow("txCredParc"))
                    sTxCredSegParc = getString(getColumnIndexOrThrow("txCredSegParc"))
                } while (moveToNext())
            }
            // Closed before the when below, since the values have already been copied into the
            // local strings.
            close()
        }

        return when (param) {
            1 -> sNomeMaq
            2 -> sTxDeb
            3 -> sTxCred
            4 -> sTxCredParc
            5 -> sTxCredSegParc
            else -> ""
        }
    }

    /**
     * Refreshes four of the rate fields from the stored row; the machine name (param 1) is not
     * loaded. Every Calcular method calls this first, which also restores rAcrescimo and rTaxaCre
     * after a previous call multiplied or replaced them. The four TxDb calls mean four separate
     * queries.
     */
    fun AlimentarDadosPro(context: Context, maquinetaId: Int) {

        rTaxaDeb = TxDb(context, maquinetaId, 2).toFloat()
        rTaxaCre = TxDb(context, maquinetaId, 3).toFloat()
        rAcrescimo = TxDb(context, maquinetaId, 4).toFloat()
        rTaxaCreSegParc = TxDb(context, maquinetaId, 5).toFloat()
    }

    /**
     * Dispatches on tipoCobranca: C and D give the amount to charge so that, after the credit or
     * debit fee, the merchant keeps valorPrincipal plus the valorPercentual markup; CS and DS give
     * what remains of valorPrincipal after the fee. An unknown code returns 0.
     */
    fun CalcularPro(context: Context, numeroParcela: Int, tipoCobranca: String,
                    valorPrincipal: Float, maquinetaId: Int, valorPercentual: Float = 0f): Float {

        var rValorCalculado: Float = 0f

        AlimentarDadosPro(context, maquinetaId)
        rPercentualLucro = valorPercentual

        when (tipoCobranca) {
            // Calcular Crédito
            "C" -> {
                // For n installments the txCredParc value is added n - 1 times on top of the base,
                // which is txCredSegParc when that is positive and txCred otherwise. Example:
                // txCred 4, txCredParc 1, txCredSegParc 0 and n 3 give rAcrescimo 2 and rTaxaCre
                // 6.
                if (numeroParcela > 1) {
                    rAcrescimo *= (numeroParcela - 1)
                    // The as cast binds tighter than the plus, so the chosen value is cast to
                    // Float first and rAcrescimo is then added.
                    rTaxaCre = IfExcel(rTaxaCreSegParc > 0.00f, rTaxaCreSegParc,
                        rTaxaCre) as Float + rAcrescimo
                }

                var rValor2 = valorPrincipal
                var rValorLucro = rValor2 * (rPercentualLucro / 100)

                var rValorVenda = rValorLucro + rValor2

                // The result equals rValorVenda / (1 - rTaxaCre / 100). With valorPrincipal 100,
                // no markup and rate 6: divisor 94, rTaxaCalculo about 0.0638, result about
                // 106.38; with a 10 percent markup, 110 / 0.94 gives about 117.02. A rate of 100
                // or a zero valorPrincipal makes the divisor zero and the Float result infinite or
                // NaN.
                var rDivisor = (1 - rTaxaCre / 100) * valorPrincipal

                rTaxaCalculo = (rValorVenda / rDivisor) - 1

                rValorCalculado = valorPrincipal + (rTaxaCalculo * valorPrincipal)
            }

            // Calcular Débito
            "D" -> {
                var rValor2 = valorPrincipal
                var rValorLucro = rValor2 * (rPercentualLucro / 100)

                var rValorVenda = rValorLucro + rValor2

                // Same formula as the credit branch with the debit rate and no installment
                // adjustment: debit 2 on 100 gives 100 / 0.98, about 102.04.
                var rDivisor = (1 - rTaxaDeb / 100) * valorPrincipal

                rTaxaCalculo = (rValorVenda / rDivisor) - 1

                rValorCalculado = rValor2 + (rTaxaCalculo * rValor2)
            }

            // Calcular Crédito e Adicionar Taxa
            "CS" ->
            {
                // Same installment adjustment as in C, so the net figure below uses the raised
                // rate.
                if (numeroParcela > 1) {
                    rAcrescimo *= (numeroParcela - 1)
                    rTaxaCre = IfExcel(rTaxaCreSegParc > 0.00f, rTaxaCreSegParc,
                        rTaxaCre) as Float + rAcrescimo
                }

                // Here rTaxaCalculo is an amount, not a ratio: 100 at rate 6 leaves 94.
                rTaxaCalculo = valorPrincipal - ((rTaxaCre / 100) * valorPrincipal)

                rValorCalculado = rTaxaCalculo
            }

            // Calcular Débito e Adicionar Taxa
            "DS" ->
            {
                // Net after the debit fee: 100 at rate 2 leaves 98.
                rTaxaCalculo = valorPrincipal - ((rTaxaDeb / 100) * valorPrincipal)

                rValorCalculado = rTaxaCalculo
            }
            else -> {}
        }

        return rValorCalculado
    }

    /**
     * Four codes: CFC marks valorPrincipal up using the table covering 2 to 18 installments, C and
     * D return the net after the credit, txCredSegParc or debit rate, and V returns the discounted
     * value of the installments minus a flat fee. An unknown code returns 0, and in CFC and C a
     * count of zero or less also returns 0.
     */
    fun CalcularPagSeguroPro(context: Context, numeroParcela: Int, valorPrincipal: Float, maquinetaId: Int,
                             tipo: String): Float {

        var rValorCalculado = 0f

        AlimentarDadosPro(context, maquinetaId)

        when (tipo) {
            // Crédito Virtual
            "CFC" ->  {

                when (numeroParcela == 1) {
                    true -> {

                        rValorCalculado = valorPrincipal
                    }

                    false ->
                    {
                        // Each pass overwrites the result, so only the last pass, with j equal to
                        // numeroParcela, counts: 3 installments on 100 give 100 + 6.04 = 106.04.
                        // Counts above 18 hit the table's 0.0 and return valorPrincipal unchanged.
                        for (j in 1..numeroParcela) {
                            rValorCalculado = (valorPrincipal +
                                    PercPagSeguro(j) * valorPrincipal / 100).toFloat()

                            if (j == numeroParcela) break
                        }
                    }
                }
            }

            // Crédito - Comissão Com Calculo da Antecipação
            "C" -> {
                when (numeroParcela == 1) {
                    true -> {
                        rValorCalculado = valorPrincipal - ((rTaxaCre / 100) * valorPrincipal)
                    }

                    false -> {
                        // For more than one installment the fee is the txCredSegParc percent of
                        // the whole amount whatever the count; each loop pass assigns the same
                        // value.
                        val rDivisor = (rTaxaCreSegParc / 100) * valorPrincipal

                        for (j in 1..numeroParcela) {
                            rValorCalculado = valorPrincipal - rDivisor

                            if (j == numeroParcela) break
                        }
                    }
                }
            }

            // Débito
            "D" -> {
                rValorCalculado = valorPrincipal - ((rTaxaDeb / 100) * valorPrincipal)
            }

            // Crédito Parcelado
            "V" -> {
                when (numeroParcela == 1) {
                    true -> {
                        rValorCalculado = valorPrincipal - ((rTaxaCre / 100) * valorPrincipal)
                    }

                    false -> {
                        // Not changed inside the loop; subtracted once after the discounting.
                        var rDivisor = (rTaxaCreSegParc / 100) * valorPrincipal

                        // Sums n equal shares of valorPrincipal, share j divided by (1 +
                        // rAcrescimo/100)^j, which is their present value at rAcrescimo percent
                        // per period, then subtracts the flat fee. Example: 100 in 2 shares at 1
                        // percent gives 50/1.01 + 50/1.0201, about 98.52; a txCredSegParc of 5
                        // then leaves about 93.52. The += relies on rValorCalculado starting at 0.
                        for (j in 1..numeroParcela) {
                            rValorCalculado += ((valorPrincipal / numeroParcela) /
                                    (1 + (rAcrescimo.toDouble() / 100)).pow(j)).toFloat()

                            if (j == numeroParcela) break
                        }

                        rValorCalculado -= rDivisor
                    }
                }
            }

            else -> {}
        }

        return rValorCalculado
    }

    /**
     * Like CalcularPro, but multi-installment credit rates come from the table covering 1 to 12
     * installments instead of the stored txCredParc, with separate codes for a charge including
     * markup (DP, CP), a charge without markup (C, DC) and the net after the fee (V, DV). An
     * unknown code returns 0.
     */
    fun CalcularSumUpNovaRegra(context: Context, numeroParcela: Int, tipo: String,
                               valorPrincipal: Float, maquinetaId: Int, valorPercentual: Float = 0f): Float {

        var rValorCalculado: Float = 0f

        AlimentarDadosPro(context, maquinetaId)
        rPercentualLucro = valorPercentual

        when (tipo) {

            // Débito com Calculo do Quanto o Cliente Deve Informar (P = Pretendido)
            "DP" -> {
                var rValor2 = valorPrincipal

                var rValorLucro = rValor2 * (rPercentualLucro / 100)

                var rValorVenda = rValorLucro + rValor2

                // The result equals rValorVenda / (1 - rTaxaDeb / 100), as in CalcularPro's D
                // branch.
                var rDivisor = (1 - rTaxaDeb / 100) * valorPrincipal

                rTaxaCalculo = (rValorVenda / rDivisor) - 1

                rValorCalculado = rValor2 + (rTaxaCalculo * rValor2)
            }

            // Crédito à Vista com Calculo do Quanto o Cliente Deve Informar (P = Pretendido)
            "CP" -> {

                // From two installments on, the table rate replaces the stored credit rate
                // outright; a count above 12 gets 0.0, so the result is just the sale value with
                // markup.
                rTaxaCre = if (numeroParcela > 1) PercSumUpAte10(numeroParcela).toFloat()
                else rTaxaCre

                var rValor2 = valorPrincipal
                var rValorLucro = rValor2 * (rPercentualLucro / 100)

                var rValorVenda = rValorLucro + rValor2

                var rDivisor = (1 - rTaxaCre / 100) * valorPrincipal

                rTaxaCalculo = (rValorVenda / rDivisor) - 1

                rValorCalculado = valorPrincipal + (rTaxaCalculo * valorPrincipal)
            }

            // Crédito Parcelado sem Taxa Adicional
            "V" -> {

                when (numeroParcela == 1) {
                    true -> {

                        rValorCalculado = valorPrincipal - ((rTaxaCre / 100) * valorPrincipal)
                    }

                    false -> {

                        // Net after the table rate for the installment count: 100 in 3
                        // installments at 11.1 leaves 88.9. The loop assigns the same value on
                        // each pass.
                        val rPercTaxa = PercSumUpAte10(numeroParcela)

                        for (j in 1..numeroParcela) {

                            rValorCalculado = valorPrincipal - ((valorPrincipal * (rPercTaxa / 100)).toFloat())

                            if (j == numeroParcela) break
                        }
                    }
                }
            }

            // Crédito Parcelado com Calculo de Taxa
            "C" -> {

                // Same table substitution as CP, but with no markup the result reduces to
                // valorPrincipal / (1 - rTaxaCre / 100): 2 installments at 9.8 turn 100 into about
                // 110.86.
                rTaxaCre = if (numeroParcela > 1) PercSumUpAte10(numeroParcela).toFloat()
                else rTaxaCre

                val rDivisor = (1 - rTaxaCre / 100) * valorPrincipal

                rTaxaCalculo = valorPrincipal / rDivisor - 1

                rValorCalculado = valorPrincipal + rTaxaCalculo * valorPrincipal
            }

            // Débito com Taxa Adicional
            "DV" -> {

                // Net after the debit rate, the same as the DS branches elsewhere.
                rValorCalculado = valorPrincipal - ((rTaxaDeb / 100) * valorPrincipal)
            }

            // Débito com Calculo de Taxa
            "DC" -> {

                // Reduces to valorPrincipal / (1 - rTaxaDeb / 100): debit 2 turns 100 into about
                // 102.04.
                val rDivisor = (1 - rTaxaDeb / 100) * valorPrincipal

                rTaxaCalculo = valorPrincipal / rDivisor - 1

                rValorCalculado = valorPrincipal + rTaxaCalculo * valorPrincipal
            }

            else -> {}
        }

        return rValorCalculado
    }

    /**
     * Two codes using the table covering 2 to 12 installments: C gives the amount to charge and V
     * the net after the fee; an unknown code returns 0.
     */
    fun CalcularMercadoPagoPro(context: Context, numeroParcela: Int, valorPrincipal: Float,
                               tipo: String, maquinetaId: Int): Float {

        var rValorCalculado = 0f

        AlimentarDadosPro(context, maquinetaId)


        when (tipo) {

            // Crédito
            "C" -> {

                when (numeroParcela == 1) {
                    true -> {

                        // A single installment adds the stored credit rate as a plain percentage
                        // instead of dividing by (1 - rate): 100 at 5 gives 105.
                        rValorCalculado = valorPrincipal + ((rTaxaCre / 100) * valorPrincipal)
                    }

                    false -> {

                        val rPercTaxa = PercMercadoPago(numeroParcela)

                        // With t the table rate over 100, this branch yields valorPrincipal * (1 +
                        // t) / (1 - t): 2 installments at 4.59 give 100 * 1.0459 / 0.9541, about
                        // 109.62. Above 12 installments the table returns 0.0, which leaves
                        // valorPrincipal unchanged.
                        val rValorPretendido = (valorPrincipal.toDouble() + (((valorPrincipal.toDouble()) * (rPercTaxa / 100)))).toFloat()

                        val rDivisor = valorPrincipal.toDouble() * (1 - rPercTaxa / 100)

                        rTaxaCalculo = ((rValorPretendido / rDivisor) - 1).toFloat()

                        rValorCalculado = valorPrincipal + (rTaxaCalculo * valorPrincipal)
                    }
                }
            }

            // Crédito Parcelado
            "V" -> {

                when (numeroParcela == 1) {
                    true -> {

                        rValorCalculado = (valorPrincipal -
                                ((rTaxaCre / 100) * valorPrincipal))
                    }

                    false -> {

                        // The table rate and txCredSegParc are added as percentages; adding the
                        // Float to the Double gives a Double, converted back to Float after the
                        // multiplication. Every loop pass assigns the same value.
                        val rPercTaxa =
                            PercMercadoPago(numeroParcela) + rTaxaCreSegParc

                        for (j in 1..numeroParcela) {

                            rValorCalculado =
                                valorPrincipal - ((valorPrincipal *
                                        (rPercTaxa / 100)).toFloat())

                            if (j == numeroParcela) break
                        }
                    }
                }
            }

            else -> {}
        }

        return rValorCalculado
    }

    /**
     * Same codes and formulas as CalcularPro, except that the txCredParc value is multiplied by
     * the full installment count instead of the count minus one.
     */
    fun CalcularCieloPro(context: Context, numeroParcela: Int, tipoCobranca: String,
                         valorPrincipal: Float, maquinetaId: Int, valorPercentual: Float = 0f): Float {

        var rValorCalculado = 0f

        AlimentarDadosPro(context, maquinetaId)
        rPercentualLucro = valorPercentual


        when (tipoCobranca) {
            // Calcular Crédito
            "C" -> {

                // Example: txCred 4, txCredParc 1, txCredSegParc 0 and 3 installments give
                // rAcrescimo 3 and rTaxaCre 7, one point above CalcularPro for the same row.
                if (numeroParcela > 1) {
                    rAcrescimo *= numeroParcela
                    rTaxaCre = IfExcel(rTaxaCreSegParc > 0f, rTaxaCreSegParc,
                        rTaxaCre) as Float + rAcrescimo
                }

                val rValor2 = valorPrincipal
                val rValorLucro = rValor2 * (rPercentualLucro / 100)

                val rValorVenda = rValorLucro + rValor2

                // Equivalent to rValorVenda / (1 - rTaxaCre / 100); at rate 7 and no markup, 100
                // becomes about 107.53.
                val rDivisor = (1 - rTaxaCre / 100) * valorPrincipal

                rTaxaCalculo = (rValorVenda / rDivisor) - 1

                rValorCalculado = valorPrincipal + (rTaxaCalculo * valorPrincipal)
            }

            // Calcular Débito
            "D" -> {

                val rValor2 = valorPrincipal
                val rValorLucro = rValor2 * (rPercentualLucro / 100)

                val rValorVenda = rValorLucro + rValor2

                val rDivisor = (1 - rTaxaDeb / 100) * valorPrincipal

                rTaxaCalculo = (rValorVenda / rDivisor) - 1

                rValorCalculado = rValor2 + (rTaxaCalculo * rValor2)
            }

            // Calcular Crédito e Adicionar Taxa
            "CS" ->
            {
                // Applies the same n-fold increment as C before taking the net.
                if (numeroParcela > 1) {
                    rAcrescimo *= numeroParcela
                    rTaxaCre = IfExcel(rTaxaCreSegParc > 0f, rTaxaCreSegParc,
                        rTaxaCre) as Float + rAcrescimo
                }

                // An amount, not a ratio: 100 at rate 7 leaves 93.
                rTaxaCalculo = valorPrincipal - ((rTaxaCre / 100) * valorPrincipal)

                rValorCalculado = rTaxaCalculo
            }

            // Calcular Débito e Adicionar Taxa
            "DS" ->
            {
                rTaxaCalculo = valorPrincipal - ((rTaxaDeb / 100) * valorPrincipal)

                rValorCalculado = rTaxaCalculo
            }
            else -> {}
        }

        return rValorCalculado
    }
    /**
     * Formats the current moment shifted by incDias days, in the default time zone and with a
     * Locale rebuilt from the first configured locale's language and country. localtime chooses
     * the field order, s the separator between date fields, and retorno "DT" adds the time of day;
     * any other retorno gives the date alone. Example: localtime "dmy", s "/" and retorno "D"
     * yield a dd/MM/yyyy string.
     */
    fun getDateTimeApi26(context: Context, retorno: String, localtime: String = "ymd",
                         s: String = "-", incDias: Int = 0): String {

        var sCountry=""
        var sLanguage=""
        var sPadraoDataHora:String?=null
        var sPadraoData:String?=null

        // From API 24 the configuration holds a locale list and its first entry is used; older
        // versions expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sCountry=context.resources.configuration.locales.get(0).country
            sLanguage=context.resources.configuration.locales.get(0).language
        }
        else {
            sCountry=context.resources.configuration.locale.country
            sLanguage=context.resources.configuration.locale.language
        }

        val locale = Locale(sLanguage,sCountry)
        // Looking the default zone up again by its id yields the same zone as the default.
        val timeZone = TimeZone.getDefault().id
        val tz = TimeZone.getTimeZone(timeZone)

        // Only these three keys set a pattern; any other value leaves both patterns null, and
        // SimpleDateFormat rejects a null pattern with NullPointerException.
        when (localtime) {
            "ymd" -> { sPadraoDataHora = "yyyy" + s + "MM" + s + "dd HH:mm:ss"
                       sPadraoData = "yyyy" + s + "MM" + s + "dd" }
            "dmy" -> { sPadraoDataHora = "dd" + s + "MM" + s + "yyyy HH:mm:ss"
                       sPadraoData = "dd" + s + "MM" + s + "yyyy" }
            "mdy" -> { sPadraoDataHora = "MM" + s + "dd" + s + "yyyy HH:mm:ss"
                       sPadraoData = "MM" + s + "dd" + s + "yyyy" }
        }

        val sdfDataHora = SimpleDateFormat(sPadraoDataHora, locale)
        val sdfData = SimpleDateFormat(sPadraoData, locale)
        // Only the date-and-time formatter gets tz set; the date-only one keeps the default zone
        // it was created with, which is the same zone here.
        sdfDataHora.timeZone = tz
        val dDate = Date()
        val calendar = Calendar.getInstance(tz)
        calendar.time = dDate
        // A negative incDias moves back in time; Calendar rolls over months and years as needed.
        calendar.add(Calendar.DATE, incDias)

        return when (retorno) {
            "DT" -> sdfDataHora.format(calendar.time).toString()
            else -> sdfData.format(calendar.time).toString()
        }
    }

    /**
     * Maps an installment count to a fixed percentage for counts 2 to 12; one installment and any
     * count outside the range give 0.0, so callers fall back to no extra percentage.
     */
    fun PercMercadoPago(numero: Int): Double {

        return when (numero) {
            2 -> 4.59
            3 -> 5.97
            4 -> 7.33
            5 -> 8.66
            6 -> 9.96
            7 -> 11.24
            8 -> 12.5
            9 -> 13.73
            10 -> 14.93
            11 -> 16.12
            12 -> 17.28
            else -> 0.0
        }
    }

    /**
     * Lookup for counts 2 to 18; outside that range it gives 0.0, which the CFC branch turns into
     * an unchanged valorPrincipal.
     */
    fun PercPagSeguro(numero : Int): Double {

        return when (numero) {
            2 -> 4.51
            3 -> 6.04
            4 -> 7.59
            5 -> 9.15
            6 -> 10.72
            7 -> 12.31
            8 -> 13.92
            9 -> 15.54
            10 -> 17.17
            11 -> 18.82
            12 -> 20.48
            13 -> 22.16
            14 -> 23.85
            15 -> 25.56
            16 -> 27.28
            17 -> 29.02
            18 -> 30.77
            else -> 0.0
        }
    }

    /**
     * Unlike the other two tables this one also covers a single installment, though its callers
     * consult it only when the count is not 1; counts outside 1 to 12 give 0.0.
     */
    fun PercSumUpAte10(numero: Int): Double {

        return when (numero) {
            1 -> 4.9
            2 -> 9.8
            3 -> 11.1
            4 -> 12.5
            5 -> 13.8
            6 -> 15.1
            7 -> 16.4
            8 -> 17.7
            9 -> 19.0
            10 -> 20.1
            11 -> 21.3
            12 -> 22.4
            else -> 0.0
        }
    }

}
