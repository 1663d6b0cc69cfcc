/*
 * Shows a fixed rates screen with a back button and, when the "fonteDestaque" flag is on, recolors
 * its three rate labels. The flag is read from the PREFS_FILENAME file, not from the file wrapped
 * by dadosPrefs, so onCreate opens two separate preference files. The screen closes itself both
 * from the back button and whenever it stops.
 */
package com.obvovio.maquinetascalculadoras

import android.content.SharedPreferences
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdView
import com.obvovio.maquinetascalculadoras.databases.DadosPreference

class TaxasInfiniteActivity : AppCompatActivity() {

    private lateinit var dadosPrefs: DadosPreference
    var prefs: SharedPreferences? = null
    /**
     * Name of the file holding the highlight flag; it differs from DadosPreference.ARQUIVO_XML, so
     * a value saved through DadosPreference is not seen by the read in onCreate.
     */
    val PREFS_FILENAME = "com.obvovio.maquinetascalculadoras.prefs"

    //  Componentes de Tela
    private lateinit var btVoltarTaxasInfinite: Button
    private lateinit var txtTaxasMaster: TextView
    private lateinit var txtTaxasElo: TextView
    private lateinit var txtTaxasHiper: TextView
    private lateinit var adViewTaxasInfinite: AdView
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_taxas_infinite)
        
        //Carregando Referências dos Componentes
        adViewTaxasInfinite = findViewById(R.id.adViewTaxasInfinite)
        btVoltarTaxasInfinite = findViewById(R.id.btVoltarTaxasInfinite)
        txtTaxasElo = findViewById(R.id.txtTaxasElo)
        txtTaxasHiper = findViewById(R.id.txtTaxasHiper)
        txtTaxasMaster = findViewById(R.id.txtTaxasMaster)

        // Preferencias para Configurar Configurações entre Activitys =============================================================================================================================================
        val sharedPreferences = getSharedPreferences(DadosPreference.ARQUIVO_XML, MODE_PRIVATE)
        dadosPrefs = DadosPreference(sharedPreferences)

        // Captando o Status de Fonte em Destaque se Habilitado ou Não =================================================================================================================================
        prefs = getSharedPreferences(PREFS_FILENAME, MODE_PRIVATE)
        // prefs is assigned on the line above, so the !! does not throw here; a missing key yields
        // false and the labels keep their layout colors.
        val fonteDestaque = prefs!!.getBoolean("fonteDestaque", false)
        if (fonteDestaque) {
            txtTaxasMaster.setTextColor(this.getColor(R.color.fontSecundariaDayNight))
            txtTaxasElo.setTextColor(this.getColor(R.color.fontSecundariaDayNight))
            txtTaxasHiper.setTextColor(this.getColor(R.color.fontSecundariaDayNight))

        }

        btVoltarTaxasInfinite.setOnClickListener {

            finish()
        }
    }

    /**
     * Finishing on every stop means that leaving the screen in any way, including switching apps,
     * ends it instead of keeping it to return to.
     */
    override fun onStop() {
        super.onStop()
        finish()
    }
}
