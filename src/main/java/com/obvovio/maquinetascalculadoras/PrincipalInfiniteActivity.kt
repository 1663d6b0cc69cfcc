/*
 * Shows a card payment calculator screen: the user types a money amount, picks one of three card
 * brands and sets profit and fee options, and these choices are stored in DadosPreference so they
 * come back on the next visit. Pressing calculate first saves the choices, then checks the input,
 * an internet connection and a daily counter kept under "countLimite", and only then opens
 * DetalhesInfiniteActivity with the values as extras. The button is disabled once that screen is
 * launched and enabled again in onResume. A Prefs value decides whether the daily limit applies.
 */
package com.obvovio.maquinetascalculadoras

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.gms.ads.AdView
import com.google.android.material.textfield.TextInputEditText
import com.obvovio.maquinetascalculadoras.databases.DadosPreference
import com.obvovio.maquinetascalculadoras.functions.Lib
import com.obvovio.maquinetascalculadoras.functions.Mask
import com.obvovio.maquinetascalculadoras.util.Prefs

class PrincipalInfiniteActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate before any click handler can run, so the non-null assertion in the
     * calculate handler relies on that order.
     */
    var prefs: Prefs? = null
    private lateinit var txt_resumo: AppCompatTextView
    private lateinit var taxa_percentual_lucro_id: TextInputEditText
    private lateinit var percent_lucro_id: AppCompatCheckBox
    private lateinit var taxa_vendedor_id: AppCompatCheckBox
    private lateinit var taxa_comprador_id: AppCompatCheckBox
    private lateinit var band_mastervisa_i: AppCompatImageView
    private lateinit var band_elo_i: AppCompatImageView
    private lateinit var band_hiper_i: AppCompatImageView
    private lateinit var btTaxas: Button
    private lateinit var btCalcular: Button
    /**
     * Brand code, one of "MV", "E" or "H"; the default is replaced by restoreConfig in onCreate.
     */
    var bandeira_selecionada: String = "MV"
    private lateinit var edValorPrincipal: EditText
    /**
     * Caption last written to txt_resumo by legendaBandeira.
     */
    var bandeiraInfo: String = ""

    private lateinit var adViewPrincipalInfinite: AdView

    private lateinit var dadosPrefs: DadosPreference

    override fun onResume() {
        super.onResume()
        // Re-enables the button that the calculate handler disabled after launching the details
        // screen, so returning to this screen allows a new calculation.
        btCalcular.isEnabled = true
        btCalcular.setTextColor(getApplicationContext().resources.getColor(R.color.colorPrimaryDark))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_principal_infinite)

        //ADVIEW
        adViewPrincipalInfinite = findViewById(R.id.adViewPrincipalInfinite)

        //ADVIEW.END
        edValorPrincipal = findViewById(R.id.edValorPrincipal)

        band_mastervisa_i = findViewById(R.id.band_mastervisa_i)
        band_elo_i = findViewById(R.id.band_elo_i)
        band_hiper_i = findViewById(R.id.band_hiper_i)
        btTaxas = findViewById(R.id.btTaxas)
        btCalcular = findViewById(R.id.btCalcular)
        this.taxa_percentual_lucro_id = findViewById(R.id.taxa_percentual_lucro_id)
        percent_lucro_id = findViewById(R.id.percent_lucro_id)
        taxa_vendedor_id = findViewById(R.id.taxa_vendedor_id)
        taxa_comprador_id = findViewById(R.id.taxa_comprador_id)
        txt_resumo = findViewById(R.id.txt_resumo)
        val sharedPreferences: SharedPreferences =
            getSharedPreferences(DadosPreference.ARQUIVO_XML, Context.MODE_PRIVATE)
        dadosPrefs = DadosPreference(sharedPreferences)
        prefs = Prefs(this)

        // The mask formats the amount as currency while typing; the handler later passes this
        // formatted text through Mask.maskFormat.
        edValorPrincipal.addTextChangedListener(Mask.monetario(edValorPrincipal))

        // Restoring must come before legendaBandeira so the caption matches the stored brand
        // rather than the "MV" default.
        restoreConfig()
        legendaBandeira()

        // Each brand tap sets the code, refreshes the caption and persists it at once, so the
        // choice survives even if no calculation follows.
        band_mastervisa_i.setOnClickListener {
            bandeira_selecionada = "MV"
            legendaBandeira()
            saveConfig()
        }

        band_elo_i.setOnClickListener {
            bandeira_selecionada = "E"
            legendaBandeira()
            saveConfig()
        }

        band_hiper_i.setOnClickListener {
            bandeira_selecionada = "H"
            legendaBandeira()
            saveConfig()
        }


        btTaxas.setOnClickListener {
            val intent =
                Intent(applicationContext, TaxasInfiniteActivity::class.java)
            startActivity(intent)
        }

        btCalcular.setOnClickListener {
            // Saving first means the checkbox and percentage choices are stored even when
            // validation below refuses the calculation.
            saveConfig()
            val intent =
                Intent(applicationContext, DetalhesInfiniteActivity::class.java)

            val edValueCal: String = edValorPrincipal.text.toString()
            val countLimit: Int = dadosPrefs.getPreferenceInt("countLimite")
            val premiumCtl: Int = prefs!!.getPremium()
            val percentual: Float
            if (edValueCal.length == 0) {
                Toast.makeText(applicationContext, "Digite um valor!", Toast.LENGTH_SHORT).show()
            } else if (edValueCal.compareTo("1") < 0) {
                Toast.makeText(
                    applicationContext,
                    "Digite um valor maior que 1,00 real!",
                    Toast.LENGTH_SHORT
                ).show()

            } else if (bandeira_selecionada == "") {
                Toast.makeText(applicationContext, "Selecione uma BANDEIRA!", Toast.LENGTH_SHORT)
                    .show()
            } else {
                // An empty profit field is sent as 0 percent; a decimal comma is read as a point
                // and text that is still not a number is refused.
                if (taxa_percentual_lucro_id.text.toString() != "") {
                    percentual =
                        taxa_percentual_lucro_id.text.toString().replace(",", ".").toFloatOrNull()
                            ?: return@setOnClickListener Toast.makeText(applicationContext, "Digite uma taxa válida!", Toast.LENGTH_SHORT).show()
                } else {
                    percentual = 0.0f
                }


                intent.putExtra("valorPrincipal_i", Mask.maskFormat(edValueCal).toString())
                intent.putExtra("bandeira_i", bandeira_selecionada)
                intent.putExtra("viewPercentual_i", percent_lucro_id.isChecked())
                intent.putExtra("taxaPercentual_i", percentual)
                intent.putExtra("viewVendedor_i", taxa_vendedor_id.isChecked())
                intent.putExtra("viewComprador_i", taxa_comprador_id.isChecked())


                if (Lib().isInternetAvailable(this)) {
                    // Only a premium value of 1 skips the limit; with any other value the fifth
                    // attempt of the day, when the counter has reached 4, is refused.
                    if (premiumCtl != 1 && countLimit >= 4) {
                        Toast.makeText(
                            applicationContext,
                            "Limite de cálculo diário atingido!",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        startActivity(intent)
                        // Disabling the button stops a second tap from launching another details
                        // screen before this one returns.
                        btCalcular.setEnabled(false)
                        btCalcular.setTextColor(getApplicationContext().getResources().getColor(R.color.common_google_signin_btn_text_light))
                        //DADOS PREFERENCES SOMANDO
                        if (premiumCtl == 0) {
                            dadosPrefs.savePreferenceInt("countLimite", countLimit + 1)
                            val count = showCountRemain()
                            Toast.makeText(
                                applicationContext,
                                "Cálculos restantes diários: [$count]",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                } else {

                    Toast.makeText(applicationContext, "Você está sem internet", Toast.LENGTH_SHORT)
                        .show()///////////////////TESTE COM A INTERNET//////////////////////////////////////////
                }

            }
        }

    }

    /**
     * Reads the counter back after it is saved, so the remaining count includes the calculation
     * just started.
     */
    private fun showCountRemain(): Int {
        return countRemain(dadosPrefs.getPreferenceInt("countLimite"))
    }

    /**
     * Maps the brand code to the caption text; any unknown or empty code gets the generic caption.
     */
    fun legendaBandeira() {
        if (bandeira_selecionada == "MV") {
            bandeiraInfo = "Visualização do Resumo (Master Visa)"
        } else if (bandeira_selecionada == "E") {
            bandeiraInfo = "Visualização do Resumo (Elo)"
        } else if (bandeira_selecionada == "H") {
            bandeiraInfo = "Visualização do Resumo (Hipercard)"
        } else {
            bandeiraInfo = "Visualização"
        }
        txt_resumo.text = bandeiraInfo
    }

    /**
     * Writes the same keys that restoreConfig reads, and stores the percentage as raw text so the
     * user's own formatting comes back unchanged.
     */
    fun saveConfig() {
        dadosPrefs.savePreferenceString("bandeira_i", bandeira_selecionada)
        dadosPrefs.savePreferenceBoolean("cbPercent_i", percent_lucro_id.isChecked)
        dadosPrefs.savePreferenceBoolean("cbVendedor_i", taxa_vendedor_id.isChecked)
        dadosPrefs.savePreferenceBoolean("cbComprador_i", taxa_comprador_id.isChecked)
        dadosPrefs.savePreferenceString(
            "percentTaxa_i",
            taxa_percentual_lucro_id.text.toString()
        )

    }

    /**
     * Whatever DadosPreference returns for a missing key becomes the starting state, including the
     * brand code that legendaBandeira and the calculate checks use.
     */
    fun restoreConfig() {
        bandeira_selecionada = dadosPrefs.getPreferenceString("bandeira_i")
        percent_lucro_id.isChecked = dadosPrefs.getPreferenceBoolean("cbPercent_i")
        taxa_vendedor_id.isChecked = dadosPrefs.getPreferenceBoolean("cbVendedor_i")
        taxa_comprador_id.isChecked = dadosPrefs.getPreferenceBoolean("cbComprador_i")
        taxa_percentual_lucro_id.setText(dadosPrefs.getPreferenceString("percentTaxa_i"))


    }

    /**
     * 4 is the same daily cap used in the limit check; a counter above 4 would give a negative
     * result.
     */
    private fun countRemain(number: Int): Int {
        return 4 - number
    }

}
