/*
 * Runs the advanced settings screen, where a back button closes the screen and a config button
 * opens a warning dialog. From that dialog the user can open MaquinetasActivity or go to
 * opcoesConfFabrica, a second dialog with three factory-reset choices for the rates database. Each
 * choice calls the helper's onUpgrade with its own pair of version numbers and then onCreate on
 * one writable database. The two choices that restore rates also refill them through Lib and set
 * marcaDagua to 0 in the PREFS_FILENAME preference file.
 */
package com.obvovio.maquinetascalculadoras

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdView
import com.obvovio.maquinetascalculadoras.databases.DadosPreference
import com.obvovio.maquinetascalculadoras.functions.Lib

class AdvancedSettingActivity : AppCompatActivity() {

    /**
     * Wraps the DadosPreference.ARQUIVO_XML preference file and is assigned in onCreate.
     */
    private lateinit var  dadosPrefs: DadosPreference
    private lateinit var btVoltarConfigAdvances:Button
    private lateinit var maquineta_config_id: Button
    private lateinit var show_video_button: Button

    var advancedConfig = false
    /**
     * Stays null until onCreate assigns it, and removeMarcaDagua dereferences it with !!, so that
     * method may only run after onCreate.
     */
    var prefs: SharedPreferences? = null
    var lib = Lib()

    /**
     * Names the second preference file, the one that holds the marcaDagua key.
     */
    val PREFS_FILENAME = "com.obvovio.maquinetascalculadoras.prefs"

    private lateinit var adViewAdvSetting: AdView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advanced_setting)

        adViewAdvSetting = findViewById<AdView>(R.id.adViewAdvSetting)

        btVoltarConfigAdvances = findViewById<Button>(R.id.btVoltarConfigAdvances)
        maquineta_config_id = findViewById<Button>(R.id.maquineta_config_id)
        show_video_button = findViewById<Button>(R.id.show_video_button)

        val preferences =
            getSharedPreferences(DadosPreference.ARQUIVO_XML, Context.MODE_PRIVATE)
        dadosPrefs = DadosPreference(preferences)

        // This file is separate from the DadosPreference.ARQUIVO_XML one, and marcaDagua lives
        // here.
        prefs = this.getSharedPreferences(PREFS_FILENAME, MODE_PRIVATE)

        // Must run after the findViewById calls above, because it touches the bound buttons.
        ativateConfigAdvanced()

        btVoltarConfigAdvances.setOnClickListener {
            finish()
        }

        // "Sim" opens MaquinetasActivity, "Não" only closes the dialog, and "Conf. Fábrica" opens
        // the reset dialog in opcoesConfFabrica.
        maquineta_config_id.setOnClickListener({_ ->
                val alertCfn = AlertDialog.Builder(this)
                alertCfn.setTitle("Banco de Dados - TAXAS")
                alertCfn.setMessage("Atenção! Você está entrando \n" +
                        "nas configurações das taxas das maquinetas.\n\n"+
                        "Qualquer alteração aqui, irá afetar o resultado.\n\n"+
                        "Ao fazer qualquer alteração nas taxas ou descrição das maquinetas, uma legenda será informada no " +
                        "título dos resumos: TAXAS AJUSTADAS PELO USUÁRIO, para remover essa legenda reconfigure as taxas " +
                        "em configurações de fábrica\n\n"+
                        "CONF. FÁBRICA para reconfigurar todas as taxas e produtos.\n\n"+
                        "Deseja entrar no banco de dados das taxas ou conf. fábrica?")
                alertCfn.setPositiveButton("Sim"){dialog, which ->
                    startActivity(Intent(applicationContext, MaquinetasActivity::class.java))
                }
                alertCfn.setNegativeButton("Não"){dialog, which ->
                }
                alertCfn.setNeutralButton("Conf. Fábrica"){dialog, which ->
                    opcoesConfFabrica()
                }
                val alertConfirm = alertCfn.create()
                alertConfirm.show()

        })
    }

    /**
     * Writes 0 under marcaDagua with apply, which saves to disk in the background. Only the TAXAS
     * and TUDO reset choices call it.
     */
    fun removeMarcaDagua(){
        val editor = prefs!!.edit()
        editor.putInt("marcaDagua", 0)
        editor.apply()
    }

    fun opcoesConfFabrica(){
        val alertCfn = AlertDialog.Builder(this)
        // The writable database opens when the dialog is built, so it is open even if the user
        // picks no option; it is closed when the dialog goes away.
        val taxas = TaxasDbManager(this)
        val dbHelper = taxas.DatabaseHelper(this)
        val dbMaq = dbHelper.writableDatabase
        alertCfn.setOnDismissListener { dbHelper.close() }
        alertCfn.setTitle("CONFIGURAÇÕES DE FÁBRICA")
        alertCfn.setMessage("Atenção! Você está entrando \n" +
                "nas configurações de fábrica do sistema.\n\n"+
                "Opções:\nTUDO - Restaura todas as taxas e apaga todos os produtos."+
                "\nTAXAS - Apenas as taxas serão restauradas."+
                "\nPRODUTOS - Apaga todos os produtos."+
                "\n\nEscolha uma opção.")
        // TAXAS passes versions 0 and 1 to onUpgrade, then rebuilds with onCreate before Lib
        // refills the rates table.
        alertCfn.setPositiveButton("TAXAS"){dialog, which ->
            dbHelper.onUpgrade(dbMaq, 0, 1)
            dbHelper.onCreate(dbMaq)
            lib.popularDbTaxas(this)
            removeMarcaDagua()
            Toast.makeText(this, "Taxas restauradas com sucesso!",
                Toast.LENGTH_SHORT).show()
        }
        // PRODUTOS passes versions 1 and 0. Unlike the other two choices, it neither refills the
        // rates nor resets marcaDagua.
        alertCfn.setNegativeButton("PRODUTOS"){dialog, which ->
            dbHelper.onUpgrade(dbMaq, 1, 0)
            dbHelper.onCreate(dbMaq)
            Toast.makeText(this, "Produtos restaurados com sucesso!",
                Toast.LENGTH_SHORT).show()
        }
        // TUDO passes versions 1 and 1. Like TAXAS, it refills the rates and clears marcaDagua
        // after the rebuild.
        alertCfn.setNeutralButton("TUDO"){dialog, which ->
            dbHelper.onUpgrade(dbMaq, 1, 1)
            dbHelper.onCreate(dbMaq)
            lib.popularDbTaxas(this)
            removeMarcaDagua()
            Toast.makeText(this, "Sistema restaurado com sucesso!",
                Toast.LENGTH_SHORT).show()
        }
        val alertConfirm = alertCfn.create()
        alertConfirm.show()
    }

    /**
     * Makes the config button visible and sets the back button's label to "Voltar".
     */
    private fun ativateConfigAdvanced(){
        maquineta_config_id.setVisibility(View.VISIBLE);
        btVoltarConfigAdvances.setText("Voltar")
    }

    override fun onStop() {
        super.onStop()
    }
}
