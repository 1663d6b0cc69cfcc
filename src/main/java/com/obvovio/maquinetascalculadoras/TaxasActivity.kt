/*
 * Edits one card machine's rates, or adds a new machine, and saves the result in the Maquinetas
 * table through TaxasDbManager. onCreate first reads the extras of the launching intent: a nonzero
 * MainActId puts the screen in edit mode and fills the five fields from the matching extras, while
 * zero or missing extras leave it in add mode. The save button checks that the four rates parse as
 * numbers, then inserts a row when codeId is 0 or updates the row with that codeId otherwise. The
 * screen closes only when the database call reports success; otherwise a toast explains the
 * failure.
 */
package com.obvovio.maquinetascalculadoras

import android.content.ContentValues
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

class TaxasActivity : AppCompatActivity() {

    private lateinit var edtMaq: EditText
    private lateinit var edtDeb: EditText
    private lateinit var edtCred: EditText
    private lateinit var edtCredParc: EditText
    private lateinit var edtCredsegParc: EditText
    private lateinit var btVoltarConfig: Button
    private lateinit var btAddMaq: Button

    /**
     * Key of the row being edited; 0 selects add mode, since SQLite assigns rowid keys starting
     * from 1.
     */
    var codeId: Int = 0

    val PREFS_FILENAME = "com.obvovio.maquinetascalculadoras.prefs"
    var prefs: SharedPreferences? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_taxas)

        edtMaq = findViewById(R.id.edtMaq)
        edtDeb = findViewById(R.id.edtDeb)
        edtCred = findViewById(R.id.edtCred)
        edtCredParc = findViewById(R.id.edtCredParc)
        edtCredsegParc = findViewById(R.id.edtCredsegParc)
        btVoltarConfig = findViewById(R.id.btVoltarConfig)
        btAddMaq = findViewById(R.id.btAddMaq)

        prefs = getSharedPreferences(PREFS_FILENAME, MODE_PRIVATE)


        try {   /*Recebe o intent com os valores da máquina clicada*/

            val intent = this.intent
            // With no extras the !! throws, the catch below only logs it, and codeId keeps 0, so
            // the screen opens empty in add mode.
            val bundle: Bundle = intent.extras!!
            codeId = bundle.getInt("MainActId", 0)

            if (codeId != 0) {
                edtMaq.setText(bundle.getString("MainActMac"))
                edtDeb.setText(bundle.getString("MainActDeb"))
                edtCred.setText(bundle.getString("MainActCred"))
                edtCredParc.setText(bundle.getString("MainActCredParc"))
                edtCredsegParc.setText(bundle.getString("MainActCredSegParc"))
            }
        } catch (ex: Exception) {

            val err = "Throwing exception: taxasActivity ex: $ex"
            println(err)

        }


        btVoltarConfig.setOnClickListener {
            this.finish()
        }


        btAddMaq.setOnClickListener {

            val db = TaxasDbManager(this)

            val nomeMaq: String = edtMaq.text.toString()
            // A decimal comma is turned into a point, so for example "2,5" becomes "2.5" and
            // passes the toFloatOrNull check below.
            val txDeb: String = edtDeb.text.toString().replace(",", ".")
            val txCred: String = edtCred.text.toString().replace(",", ".")
            val txCredParc: String = edtCredParc.text.toString().replace(",", ".")
            val txCredSegParc: String = edtCredsegParc.text.toString().replace(",", ".")

            val values = ContentValues()

            // Only the four rate fields are required, each a number; the machine name may be
            // empty. Values are stored as the typed text with a decimal comma made a point, the
            // form that Lib.AlimentarDadosPro reads back with toFloat.
            if (txDeb.toFloatOrNull() != null && txCred.toFloatOrNull() != null &&
                txCredParc.toFloatOrNull() != null && txCredSegParc.toFloatOrNull() != null) {

                values.put("nomeMaq", nomeMaq)
                values.put("txDeb", txDeb)
                values.put("txCred", txCred)
                values.put("txCredParc", txCredParc)
                values.put("txCredSegParc", txCredSegParc)

                if (codeId == 0) {
                    // SQLite returns the new row id, or -1 when the row is rejected, so only a
                    // positive id counts as success.
                    val id: Long = db.insert(values)
                    if (id > 0) {
                        Toast.makeText(this, "Maquineta adicionada com sucesso!", Toast.LENGTH_SHORT).show()
                        this.finish()
                    } else {
                        Toast.makeText(this, "Falha ao adicionar a maquineta!", Toast.LENGTH_SHORT).show()
                    }

                } else {
                    val selectionarg = arrayOf(codeId.toString())

                    // Only the row whose codeId matches is changed; a count of 0 means no row had
                    // that codeId.
                    val linhasAlteradas = db.update(values, "codeId=?", selectionarg)

                    if (linhasAlteradas > 0) {

                        Toast.makeText(this, "Maquineta alterada com sucesso!", Toast.LENGTH_SHORT).show()

                        // After a successful edit the key marcaDagua is set to 1 in the app's
                        // prefs file; apply writes it without blocking the click handler.
                        val editor = prefs!!.edit()
                        editor.putInt("marcaDagua", 1)
                        editor.apply()

                        this.finish()
                    } else {
                        Toast.makeText(this, "Falha ao alterar a maquineta!", Toast.LENGTH_SHORT).show()
                    }

                }


            } else {
                Toast.makeText(this, "Todos os campos são obrigatórios!", Toast.LENGTH_SHORT).show()
            }

        }

    }

}
