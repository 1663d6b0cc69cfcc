/*
 * Shows a settings screen whose switches and two spinners mirror values kept in a
 * SharedPreferences file, and writes them back. onCreate binds the views, fills the operator
 * spinner from the TaxasDbManager labels and the percent spinner from listaPercentual, then lets
 * returnConfig copy the stored keys into the widgets before any listener is attached. recordConfig
 * writes the state of every widget at once, so toggling any switch with a listener also saves both
 * spinner positions. onRestart saves first, then reloads the labels and restores the selections.
 */
package com.obvovio.maquinetascalculadoras

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate

import com.google.android.gms.ads.AdView
import com.obvovio.maquinetascalculadoras.databases.DadosPreference
import com.obvovio.maquinetascalculadoras.functions.Lib

class ConfigActivity : AppCompatActivity() {
    private lateinit var spinnerPercentualId: Spinner
    private lateinit var spinnerOperadoraId: Spinner
    private lateinit var sPercentual: Switch
    private lateinit var sVendedor: Switch
    private lateinit var sComprador: Switch
    private lateinit var sMaskMoney: Switch
    private lateinit var sNightMode: Switch
    private lateinit var sDestaque: Switch
    private lateinit var tvOutrasConfig: TextView
    private lateinit var btAdvanced: Button
    private lateinit var btVoltarPrincipal: Button
    private lateinit var adViewConfig: AdView
    var lib = Lib()
    /**
     * spinner and spinnerP point to the same views as spinnerOperadoraId and spinnerPercentualId.
     * They stay null until onCreate and loadSpinnerData assign them, so returnConfig and
     * recordConfig may only run after that.
     */
    var spinner:Spinner? = null
    var spinnerP:Spinner? = null
    private lateinit var dadosPrefs : DadosPreference
    /**
     * The spinner stores a position, not the number shown: position 0 shows 1, and position 49
     * shows 50.
     */
    var listaPercentual:Array<Int?> = arrayOf(1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24,25,26,27,28,29,30,31,
        32,33,34,35,36,37,38,39,40,41,42,43,44,45,46,47,48,49,50,51,52,53,54,55,56,57,58,59,60,61,62,63,64,65,66,67,68,
        69,70,71,72,73,74,75,76,77,78,79,80,81,82,83,84,85,86,87,88,89,90,91,92,93,94,95,96,97,98,99,100)
    val PREFS_FILENAME = "com.obvovio.maquinetascalculadoras.prefs"
    var prefs :SharedPreferences? = null
    /**
     * Filled from the "advancedConfig" key in returnConfig. recordConfig never writes it, so its
     * stored value is left untouched here.
     */
    var advancedConfig: Boolean? = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_config)
        adViewConfig = findViewById(R.id.adViewConfig)
        sNightMode = findViewById(R.id.sNightMode)
        sPercentual = findViewById(R.id.sPercentual)
        sVendedor = findViewById(R.id.sVendedor)
        sComprador = findViewById(R.id.sComprador)
        sMaskMoney = findViewById(R.id.sMaskMoney)
        sDestaque = findViewById(R.id.sDestaque)
        spinnerPercentualId = findViewById(R.id.spinnerPercentualId)
        spinnerOperadoraId = findViewById(R.id.spinnerOperadoraId)
        btAdvanced = findViewById(R.id.btAdvanced)
        btVoltarPrincipal = findViewById(R.id.btVoltarPrincipal)
        tvOutrasConfig = findViewById(R.id.tvOutrasConfig)

        //instanciando a classe de salvar dados de uma pref
        val sharedPPref = getSharedPreferences(DadosPreference.ARQUIVO_XML, MODE_PRIVATE) //abre um arquivo XML de preferência
        dadosPrefs = DadosPreference(sharedPPref) //Passa o arquivo para a classe de preferências

        //mode the switch to be the actually mode of the app or not...
        val currentMode = AppCompatDelegate.getDefaultNightMode()
        // This sets the switch from the mode currently in use. returnConfig runs later in onCreate
        // and overwrites it with the stored "nightMode" value.
        if (currentMode == AppCompatDelegate.MODE_NIGHT_YES){
            sNightMode.isChecked = true
        }else{
            sNightMode.isChecked = false
        }
        //end of switch dark mode
        loadSpinnerData()
        //Percentual value
        spinnerP = spinnerPercentualId
        var adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, listaPercentual)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerP!!.adapter = adapter

        // prefs must be set before returnConfig, which reads it with !!, and both spinners need
        // adapters before their setSelection calls there.
        prefs = getSharedPreferences(PREFS_FILENAME, MODE_PRIVATE)
        returnConfig()
        // The listeners are attached only after returnConfig. This way, setting isChecked from
        // storage does not fire recordConfig. Both branches save, so the toggle direction does not
        // matter.
        sPercentual.setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                recordConfig()
            } else {
                recordConfig()
            }
        }
        sVendedor.setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                recordConfig()
            } else {
                recordConfig()
            }
        }
        sComprador.setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                recordConfig()
            } else {
                recordConfig()
            }
        }
        // Turning the mask off saves, then opens PrincipalActivity and closes this screen. Turning
        // it on only saves.
        sMaskMoney.setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                recordConfig()

            } else {
                recordConfig()
                restart()
            }
        }


        btAdvanced.setOnClickListener {
            val intentDB = Intent(applicationContext, AdvancedSettingActivity::class.java)
            startActivity(intentDB)
        }

        btVoltarPrincipal.setOnClickListener{
            // The spinners have no listeners, so their selections are saved only here, when a
            // switch toggles or when the screen comes back (onRestart).
            recordConfig()
            finish()
        }
    }

    /**
     * Builds a new TaxasDbManager and a new adapter on every call. Replacing the adapter can drop
     * the current selection, so onRestart calls returnConfig after this.
     */
    private fun loadSpinnerData() {
        // database handler
        val taxasDbManager = TaxasDbManager(applicationContext)
        // busca os rótulos das operadoras no banco de dados
        val labels = taxasDbManager.getAllLabels()
        spinner = spinnerOperadoraId
        val dataAdapter = ArrayAdapter(
            this,
            android.R.layout.simple_spinner_item, labels
        )
        // layout para o dropdown
        dataAdapter
            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // seta o adapter do spinner
        spinner!!.adapter = dataAdapter
    }

    fun restart(){
        val intent = Intent(this, PrincipalActivity::class.java)
        startActivity(intent)
        finish()
    }

    private fun returnConfig(){
        // With no stored value, the operator spinner starts at position 1, the second label. The
        // percent spinner starts at position 0, which shows 1.
        spinner!!.setSelection(prefs!!.getInt("opcaoMaquineta",1))
        spinnerP!!.setSelection(prefs!!.getInt("percentual", 0))
        // The three detail flags are stored as the strings "1" or "0", while maskMoney is stored
        // as an Int. Both must be read back with the same types recordConfig uses to write them.
        val detalhePercentual = prefs!!.getString("detalhePercentual", "0")
        val detalheVendedor = prefs!!.getString("detalheVendedor", "1")
        val detalheComprador = prefs!!.getString("detalheComprador", "1")
        val maskMoney = prefs!!.getInt("maskMoney", 0)
        val nightMode = prefs!!.getBoolean("nightMode",false)
        val fonteMonetaria = prefs!!.getBoolean("fonteDestaque",false)

        // equals on the nullable String is false for null, so a missing string leaves the switch
        // unchecked. detalheVendedor falls back to "1", so it starts checked on a fresh install.
        sPercentual.isChecked = detalhePercentual.equals("1")
        sVendedor.isChecked = detalheVendedor.equals("1")
        sComprador.isChecked = detalheComprador.equals("1")
        sMaskMoney.isChecked = (maskMoney == 1)
        sNightMode.isChecked = nightMode
        sDestaque.isChecked = fonteMonetaria
        advancedConfig = prefs!!.getBoolean("advancedConfig",false)
    }


    /**
     * Sets "start" to 1 and overwrites every widget key in one editor. apply writes
     * asynchronously, so a read straight after sees the new values in memory. The "advancedConfig"
     * and "dataUpdate" keys are not written here.
     */
    private fun recordConfig() {
        val editor = prefs!!.edit()
        editor.putInt("start", 1)
        editor.putInt("opcaoMaquineta", spinner!!.selectedItemPosition)
        editor.putInt("percentual", spinnerP!!.selectedItemPosition)
        editor.putString("detalhePercentual",if(sPercentual.isChecked)"1" else "0")
        editor.putString("detalheVendedor", if(sVendedor.isChecked)"1" else "0")
        editor.putString("detalheComprador",if(sComprador.isChecked)"1" else "0")
        editor.putInt("maskMoney",if(sMaskMoney.isChecked)1 else 0)
        editor.putBoolean("nightMode",sNightMode.isChecked)
        editor.putBoolean("fonteDestaque",sDestaque.isChecked)
        editor.apply()
    }

    /**
     * Writes the same fallbacks that returnConfig uses, for example opcaoMaquineta 1 and
     * percentual 0. "fonteDestaque" is not written here, so it keeps whatever value it had.
     */
    private fun defaultConfig(){
        val editor = prefs!!.edit()
        editor.putInt("start",1)
        editor.putInt("opcaoMaquineta", 1)
        editor.putInt("percentual", 0)
        editor.putString("detalhePercentual","0")
        editor.putString("detalheVendedor", "1")
        editor.putString("detalheComprador","1")
        editor.putString("dataUpdate","")
        editor.putInt("maskMoney",0)
        editor.putBoolean("nightMode",false)
        editor.apply()
    }



    override fun onRestart() {
        super.onRestart()
        // The labels and selections are loaded again on return, for example from
        // AdvancedSettingActivity, so the list matches the database at that moment. The screen's
        // selections are saved first, so the reload keeps them.
        recordConfig()
        loadSpinnerData()
        returnConfig()
    }
}
