/*
 * Collects a sale amount, a card-brand group, a profit rate and three display options, then opens
 * DetalhesAqPagoActivity with them as Intent extras. The brand and options are kept in
 * SharedPreferences through DadosPreference: restoreConfig loads them in onCreate, and saveConfig
 * writes them on each brand tap and on each calculate tap. The calculate handler validates the
 * input first. It starts the details screen only when a connection is available and the premium
 * flag or a stored counter allows it. It then disables the button, and onResume turns it back on
 * when the user returns.
 */
package com.obvovio.maquinetascalculadoras

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.gms.ads.AdView
import com.google.android.material.textfield.TextInputEditText
import com.obvovio.maquinetascalculadoras.databases.DadosPreference
import com.obvovio.maquinetascalculadoras.functions.Lib
import com.obvovio.maquinetascalculadoras.functions.Mask
import com.obvovio.maquinetascalculadoras.util.Prefs

/**
 * Covers the deprecated Resources.getColor(int) calls in onResume and in the calculate handler.
 */
@Suppress("DEPRECATION")
class PrincipalAqPagoActivity : AppCompatActivity() {
    private lateinit var band_1: TextView // caso bandeira selecionada
    private lateinit var band_2: TextView // caso bandeira selecionada
    /**
     * Holds "B1" or "B2" once a brand is tapped. restoreConfig replaces the "MV" start value in
     * onCreate, and an empty value blocks calculation.
     */
    var bandeira_selecionada: String = "MV"
    private lateinit var edValorPrincipal: EditText
    private lateinit var btCalcular: Button
    private lateinit var btTaxas: Button
    private var dadosPrefs: DadosPreference? = null
    private lateinit var percent_lucro_id: AppCompatCheckBox // visualizar taxa
    private lateinit var taxa_vendedor_id: AppCompatCheckBox
    private lateinit var taxa_comprador_id: AppCompatCheckBox
    private lateinit var adViewPrincipalAqPago: AdView
    private lateinit var taxa_percentual_lucro_id: TextInputEditText
    private lateinit var txt_resumo: AppCompatTextView
    /**
     * Legend text that legendaBandeira writes into txt_resumo.
     */
    var bandeiraInfo = ""

    // Instanciando classes
    var prefs: Prefs? = null

    /**
     * Re-enables the calculate button that the click handler disables after starting the details
     * screen.
     */
    override fun onResume() {
        super.onResume()
        btCalcular.setEnabled(true)
        btCalcular.setTextColor(applicationContext.resources.getColor(R.color.colorPrimaryDark))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_principal_aq_pago)

        // Ids dos elementos

        adViewPrincipalAqPago = findViewById(R.id.adViewPrincipalAqPago)
        edValorPrincipal = findViewById(R.id.edValorPrincipal)
        band_1 = findViewById(R.id.band_1)
        band_2 = findViewById(R.id.band_2)
        btTaxas = findViewById(R.id.btTaxas)
        btCalcular = findViewById(R.id.btCalcular)
        taxa_percentual_lucro_id = findViewById(R.id.taxa_percentual_lucro_id)
        percent_lucro_id = findViewById(R.id.percent_lucro_id)
        taxa_vendedor_id = findViewById(R.id.taxa_vendedor_id)
        taxa_comprador_id = findViewById(R.id.taxa_comprador_id)
        txt_resumo = findViewById(R.id.txt_resumo)

        // Ativando Preferences
        val pref: SharedPreferences = getSharedPreferences(DadosPreference.ARQUIVO_XML, 0)
        // Must be created before restoreConfig and the click handlers, which all dereference it
        // with !!.
        dadosPrefs = DadosPreference(pref)
        prefs = Prefs(this)
        // Máscara
        edValorPrincipal.addTextChangedListener(Mask.monetario(edValorPrincipal))

        // Restaura configuração
        restoreConfig()

        // Resumo
        legendaBandeira()

        // Bandeiras
        band_1.setOnClickListener {
            // A brand tap updates the legend and saves the brand together with the current
            // checkbox and rate values.
            bandeira_selecionada = "B1"
            legendaBandeira()
            saveConfig()
        }
        band_2.setOnClickListener {
            bandeira_selecionada = "B2"
            legendaBandeira()
            saveConfig()
        }

        // Volta link tabela de taxas
        btTaxas.setOnClickListener {
            val i = Intent(applicationContext, TaxasAqPagoActivity::class.java)
            startActivity(i)
        }

        btCalcular.setOnClickListener {
            // Saving before validation keeps the option and rate choices even when a check below
            // refuses the calculation.
            saveConfig()
            // acessando TELA DO CALCULO
            val i = Intent(applicationContext, DetalhesAqPagoActivity::class.java)
            val edValorFinal = edValorPrincipal.text.toString()
            var taxa_lucro_principal = 0f

            val prefCONT = "countLimite"
            // Count of calculations already started, kept under the same key that is incremented
            // after a launch.
            val countValue = dadosPrefs!!.getPreferenceInt(prefCONT)
            val stpremium = prefs!!.premium // CHEK USER IS PREMIUM

            // =================== VALIDAÇÃO ==================

            if (edValorFinal.isEmpty()) {
                Toast.makeText(applicationContext, "Digite um valor!", Toast.LENGTH_SHORT)
                    .show()
                return@setOnClickListener
            } else if (edValorFinal < "1") {
                // Reached when the text sorts below "1" in a character-by-character string
                // comparison: "0,50" lands here, while "1,50" and "10,00" do not.
                Toast.makeText(
                    applicationContext,
                    "Digite um valor maior que 1,00 real!",
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            } else if (bandeira_selecionada == "") {
                // Only an empty brand value lands here; "MV" or any other code passes this check.
                Toast.makeText(
                    applicationContext,
                    "Selecione uma BANDEIRA!",
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            } else {
                // validação edTaxaLucroPrincipal
                if (taxa_percentual_lucro_id.text.toString() != ""){
                    // An empty field leaves the rate at 0f; a decimal comma is read as a point and
                    // text that is still not a number is refused.
                    taxa_lucro_principal = taxa_percentual_lucro_id.text.toString().replace(",", ".").toFloatOrNull()
                        ?: return@setOnClickListener Toast.makeText(applicationContext, "Digite uma taxa válida!", Toast.LENGTH_SHORT).show()
                }

                // Put information to Calculator Activity
                i.putExtra("valorPrincipal", Mask.maskFormat(edValorFinal).toString())
                // The rate travels as a Float (0f when the field was empty) and the three view
                // options as Booleans, under these keys.
                i.putExtra("bandeira", bandeira_selecionada)
                i.putExtra("viewPercentual", percent_lucro_id.isChecked)
                i.putExtra("taxaPercentual", taxa_lucro_principal)
                i.putExtra("viewVendedor", taxa_vendedor_id.isChecked)
                i.putExtra("viewComprador", taxa_comprador_id.isChecked)

                // Verify Internet avaliable
                if (Lib().isInternetAvailable(this)) {
                    // A premium value other than 1 stops launches once four calculations are
                    // counted; without a connection, nothing is counted or launched.
                    if (stpremium != 1 && countValue >= 4) { // limite diário para não premium
                        Toast.makeText(
                            applicationContext,
                            "Limite de cálculo diário atingido!",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        startActivity(i)

                        // A disabled button ignores further taps until onResume re-enables it.
                        btCalcular.setEnabled(false)
                        btCalcular.setTextColor(
                            applicationContext.resources.getColor(
                                R.color.common_google_signin_btn_text_light
                            )
                        ) // botão desativado

                        // The counter grows only when premium is exactly 0. Example: a stored 2
                        // becomes 3, and the toast shows 1 remaining.
                        if (stpremium == 0) {
                            // Save counting limite
                            dadosPrefs!!.savePreferenceInt(prefCONT, countValue + 1)

                            // Mostrando cálculos restantes
                            Toast.makeText(
                                applicationContext,
                                "Cálculos restantes diários: [" + showCountRemain() + "]",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } // SITUAÇÕES PARA INICIAR O CALCULO
                } else {
                    // Offline taps start nothing and leave the counter unchanged.
                    Toast.makeText(applicationContext, "Você está sem internet", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }
    }

    private fun showCountRemain(): Int {
        // Runs after the click handler has saved the incremented count, so the figure already
        // includes the current calculation.
        return countRemain(dadosPrefs!!.getPreferenceInt("countLimite"))
    }

    /**
     * Maps the brand code to a legend. Any code other than B1 or B2, including the start value
     * "MV", shows the generic text.
     */
    fun legendaBandeira(){
        when(true){
            bandeira_selecionada == "B1" -> bandeiraInfo = "Bandeiras: Master/Visa/Dinner/Banes Card/Aura/JCB"
            bandeira_selecionada == "B2" -> bandeiraInfo = "Bandeiras: Hiper/HiperCard/Elo/Amex"
            else -> {
                bandeiraInfo = "Visualização"
            }
        }
        txt_resumo.text = bandeiraInfo
    }

    // Salvar
    fun saveConfig() {
        // These keys match the ones restoreConfig reads. The rate is stored as raw text, so a
        // comma or a half-typed value comes back unchanged.
        dadosPrefs!!.savePreferenceString("bandeira", bandeira_selecionada)
        dadosPrefs!!.savePreferenceBoolean("cbPercent", percent_lucro_id.isChecked)
        dadosPrefs!!.savePreferenceBoolean("cbVendedor", taxa_vendedor_id.isChecked)
        dadosPrefs!!.savePreferenceBoolean("cbComprador", taxa_comprador_id.isChecked)
        dadosPrefs!!.savePreferenceString("percentTaxa", taxa_percentual_lucro_id.text.toString())
    }

    /**
     * Must run after the views are bound and dadosPrefs is created. Values for keys never saved
     * come from DadosPreference's getters.
     */
    fun restoreConfig() {
        bandeira_selecionada = dadosPrefs!!.getPreferenceString("bandeira")
        percent_lucro_id.isChecked = dadosPrefs!!.getPreferenceBoolean("cbPercent")
        taxa_vendedor_id.isChecked = dadosPrefs!!.getPreferenceBoolean("cbVendedor")
        taxa_comprador_id.isChecked = dadosPrefs!!.getPreferenceBoolean("cbComprador")
        taxa_percentual_lucro_id.setText(dadosPrefs!!.getPreferenceString("percentTaxa"))
    }

    // countRemain
    private fun countRemain(number: Int): Int {
        // Same limit of four as the check in the click handler, so a count of 4 gives 0 remaining
        // and a count of 1 gives 3.
        val countToReach = 4
        return countToReach - number
    }

}
