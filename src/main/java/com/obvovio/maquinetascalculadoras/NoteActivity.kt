/*
 * Adds or edits one row of the Produtos table through NoteDbManager. onCreate binds the views and
 * then reads the extras. A nonzero MainActId puts the screen in edit mode and fills both fields.
 * The save button checks the input and writes Title and Content. The screen finishes only when the
 * database reports success; otherwise a toast names the failure and the form stays open.
 */
package com.obvovio.maquinetascalculadoras

import android.content.ContentValues
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

/**
 * Adds a product, or edits the one whose MainActId, MainActTitle and MainActContent extras
 * ProdutosActivity passes. The price is kept as number text, which DetalhesProActivity reads with
 * toFloat.
 */
class NoteActivity : AppCompatActivity() {

    private lateinit var edtTitle: EditText
    private lateinit var edtContent: EditText
    private lateinit var btVoltarNote: Button
    private lateinit var btAddNote: Button

    /**
     * 0 means a new product; any other value is the Id of the row being edited.
     */
    var id: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_note)

        edtTitle = findViewById(R.id.edtTitle)
        edtContent = findViewById(R.id.edtContent)
        btVoltarNote = findViewById(R.id.btVoltarNote)
        btAddNote = findViewById(R.id.btAddNote)

        val bundle = intent.extras
        if (bundle != null) {
            // A missing MainActId also gives 0, so an intent with extras but no id opens an empty
            // form for a new product.
            id = bundle.getInt("MainActId", 0)
            if (id != 0) {
                edtTitle.setText(bundle.getString("MainActTitle"))
                edtContent.setText(bundle.getString("MainActContent"))
            }
        }

        // Closing discards whatever was typed; nothing is written.
        btVoltarNote.setOnClickListener {
            this.finish()
        }

        btAddNote.setOnClickListener {

            // A new manager is built on every press, and its constructor opens the writable
            // database each time.
            val db = NoteDbManager(this)

            val title: String = edtTitle.text.toString()
            // Commas become dots, so a price typed as 12,50 passes toFloatOrNull and is stored as
            // 12.50.
            val content: String = edtContent.text.toString().replace(",", ".")

            // An empty title, or a price that is not a number (such as 12.5.0 or an empty field),
            // gets the all-fields toast and nothing is written.
            if (title != "" && content.toFloatOrNull() != null) {

                val values = ContentValues()
                values.put("Title", title)
                values.put("Content", content)

                if (id == 0) {
                    // SQLite insert returns the new row id, or -1 on error, so only a positive id
                    // counts as success.
                    val idProduto: Long = db.insert(values)
                    if (idProduto > 0) {
                        Toast.makeText(this, "Produto adicionado com sucesso!", Toast.LENGTH_SHORT).show()
                        this.finish()
                    } else {
                        Toast.makeText(this, "Falha ao adicionar o produto!", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    val selectionArgs = arrayOf(id.toString())

                    // The Id=? placeholder takes the id as text. If no row has that Id, zero rows
                    // change and the form stays open with the failure toast.
                    val linhasAlteradas = db.update(values, "Id=?", selectionArgs)
                    if (linhasAlteradas > 0) {
                        Toast.makeText(this, "Produto alterado com sucesso!", Toast.LENGTH_SHORT).show()
                        this.finish()
                    } else {
                        Toast.makeText(this, "Falha ao alterar o produto!", Toast.LENGTH_SHORT).show()
                    }
                }

            } else {
                Toast.makeText(this, "Todos os campos são obrigatórios!", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
