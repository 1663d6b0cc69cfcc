/*
 * Shows two rate text views and a back button, with an optional highlight colour. onCreate loads
 * the layout, then reads fonteDestaque from the app's prefs file and, when it is true, recolours
 * both texts with fontSecundariaDayNight. A DadosPreference is also built over its own prefs file.
 * The screen closes itself both from the back button and whenever it stops being visible.
 */
package com.obvovio.maquinetascalculadoras

import android.content.SharedPreferences
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdView
import com.obvovio.maquinetascalculadoras.databases.DadosPreference

class TaxasAqPagoActivity : AppCompatActivity() {

    private lateinit var txtTaxasMaster: TextView
    private lateinit var txtTaxasElo: TextView
    private lateinit var btVoltarTaxasAqPago: Button
    private lateinit var adViewTaxasAqPago: AdView

    private lateinit var dadosPrefs: DadosPreference

    val PREFS_FILENAME = "com.obvovio.maquinetascalculadoras.prefs"
    var prefs: SharedPreferences? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_taxas_aq_pago)

        adViewTaxasAqPago = findViewById(R.id.adViewTaxasAqPago)
        btVoltarTaxasAqPago = findViewById(R.id.btVoltarTaxasAqPago)
        txtTaxasMaster = findViewById(R.id.txtTaxasMaster)
        txtTaxasElo = findViewById(R.id.txtTaxasElo)


        val dadosSharedPrefs = getSharedPreferences(DadosPreference.ARQUIVO_XML, MODE_PRIVATE)
        dadosPrefs = DadosPreference(dadosSharedPrefs)

        prefs = getSharedPreferences(PREFS_FILENAME, MODE_PRIVATE)
        // The default false keeps the layout's own colours when the setting was never saved.
        val fonteDestaque: Boolean = prefs!!.getBoolean("fonteDestaque", false)

        if (fonteDestaque) {
            txtTaxasMaster.setTextColor(getColor(R.color.fontSecundariaDayNight))
            txtTaxasElo.setTextColor(getColor(R.color.fontSecundariaDayNight))
        }


        btVoltarTaxasAqPago.setOnClickListener {
            this.finish()
        }

    }

    /**
     * Finishing here means that opening another screen or leaving the app removes this one, so
     * returning never shows it again.
     */
    override fun onStop() {
        super.onStop()
        finish()
    }
}
