/*
 * Shows the stored notes in a list by loading every row from NoteDbManager into listNotes and
 * binding them through NotesAdapter. loadQueryAll rebuilds the list when the activity is created,
 * each time it starts, and after a row is deleted. Tapping a row passes its content to
 * DetalhesProActivity, but only when Lib reports internet. The edit icon opens NoteActivity with
 * the row's id, title and content as extras, while the add button or menu item opens it empty. A
 * row is removed by id only after the user confirms in a dialog.
 */
package com.obvovio.maquinetascalculadoras

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdView
import com.obvovio.maquinetascalculadoras.databases.DadosPreference
import com.obvovio.maquinetascalculadoras.functions.Lib

import java.util.ArrayList

class ProdutosActivity : AppCompatActivity() {

    private lateinit var adViewProds: AdView
    private lateinit var btVoltarPrincipal3: Button
    private lateinit var btGravarProdutos: Button
    private lateinit var lvNotes: ListView
    private lateinit var dadosPrefs: DadosPreference

    /**
     * The activity and the adapter share this list, and loadQueryAll clears and refills this same
     * instance, so the adapter reads the latest rows.
     */
    private val listNotes = ArrayList<Note>()

    /**
     * This runs on every start, so rows added or edited in NoteActivity show up once this screen
     * is visible again.
     */
    override fun onStart() {
        super.onStart()
        loadQueryAll()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_produtos)
        adViewProds = findViewById(R.id.adViewProds)
        btVoltarPrincipal3 = findViewById(R.id.btVoltarPrincipal3)
        btGravarProdutos  = findViewById(R.id.btGravarProdutos)
        lvNotes = findViewById(R.id.lvNotes)
        val sharedPreferences = getSharedPreferences(DadosPreference.ARQUIVO_XML, Context.MODE_PRIVATE)
        dadosPrefs = DadosPreference(sharedPreferences)


        btVoltarPrincipal3.setOnClickListener {
            finish()
        }

        btGravarProdutos.setOnClickListener {
            startActivity(Intent(applicationContext, NoteActivity::class.java))
        }

        loadQueryAll()

        // The position indexes listNotes directly, which works because the adapter serves that
        // list in the same order.
        lvNotes.setOnItemClickListener {_, _, position, _ ->
            Toast.makeText(this, "Calculando: " + listNotes[position].title + " [R$ " + listNotes[position].content + "]", Toast.LENGTH_SHORT).show()
            val intent: Intent = Intent(applicationContext, DetalhesProActivity::class.java)
            intent.putExtra("valorPrincipal", listNotes[position].content)
            // With no connection the activity stays open and only a toast is shown. With a
            // connection, this screen is finished after the details screen is launched.
            if (Lib().isInternetAvailable(this))
            {
                startActivity(intent)
                finish()
            }else
            {
                Toast.makeText(applicationContext, "Você está sem internet" , Toast.LENGTH_SHORT).show()
            }
        }
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.addNote) {
            startActivity(Intent(this, NoteActivity::class.java))
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Walks the cursor from the first row and reads the Id, Title and Content columns by name. An
     * empty result skips the loop and leaves an empty list. Each call sets a fresh adapter instead
     * of notifying the old one.
     */
    fun loadQueryAll() {
        val dbManager = NoteDbManager(this)
        val cursor = dbManager.queryAll()
        listNotes.clear()
        if (cursor.moveToFirst()) {
            do {
                val id = cursor.getInt(cursor.getColumnIndex("Id"))
                val title = cursor.getString(cursor.getColumnIndex("Title"))
                val content = cursor.getString(cursor.getColumnIndex("Content"))
                listNotes.add(Note(id, title, content))
            } while (cursor.moveToNext())
        }
        // Closed once all rows are copied into Note objects, since nothing reads the cursor after
        // this.
        cursor.close()
        val notesAdapt = NotesAdapter(this, listNotes)
        lvNotes.adapter = notesAdapt
    }

    /**
     * The extras carry the row so NoteActivity can prefill it. The id is the database key, not the
     * list position.
     */
    private fun updateNote(note: Note) {
        val intent = Intent(this, NoteActivity::class.java)
        intent.putExtra("MainActId", note.id)
        intent.putExtra("MainActTitle", note.title)
        intent.putExtra("MainActContent", note.content)
        startActivity(intent)
    }

    /**
     * It is inner so it can call updateNote, loadQueryAll and layoutInflater of the enclosing
     * activity.
     */
    inner class NotesAdapter(private val context: Context, private val notesList: ArrayList<Note>) : BaseAdapter() {

        override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {
            val holder: ViewHolder
            var view = convertView

            // A recycled row already carries its ViewHolder in its tag, so the child views are
            // looked up only when a row is first inflated.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.note, viewGroup, false)
                holder = ViewHolder(view)
                view.tag = holder
                Log.i("JSA", "set Tag for ViewHolder, position: $position")
            } else {
                holder = view.tag as ViewHolder
            }

            val mNote = notesList[position]
            holder.tvTitle.text = mNote.title
            holder.tvContent.text = mNote.content

            // Listeners are set again on every bind so that a recycled row acts on the note it now
            // shows, not the one it held before.
            holder.ivEdit.setOnClickListener { updateNote(mNote) }

            holder.ivDelete.setOnClickListener(View.OnClickListener {
                val dbManager = NoteDbManager(context)
                val selectionArgs = arrayOf(mNote.id.toString())
                val builder = AlertDialog.Builder(this@ProdutosActivity)
                builder.setTitle("Alerta!")
                builder.setMessage("Você deseja apagar o produto " + mNote.title + " ?")
                // Deletes by the note's id, then reloads the whole list so the removed row
                // disappears.
                builder.setPositiveButton("Sim", DialogInterface.OnClickListener { dialog, which ->
                    dbManager.delete("Id=?", selectionArgs)
                    loadQueryAll()
                    Toast.makeText(applicationContext, "Excluído com sucesso!", Toast.LENGTH_SHORT).show()
                })
                // Declining only closes the dialog.
                builder.setNegativeButton("Não", DialogInterface.OnClickListener {dialog, which ->

                })
                val dialog: AlertDialog = builder.create()
                dialog.show()
            })

            return view
        }

        override fun getItem(position: Int): Any {
            return notesList[position]
        }

        /**
         * Returns the position, not the database id. Editing and deletion take the row's identity
         * from the Note itself.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return notesList.size
        }

    }


    /**
     * Caches the four child views of one inflated note row.
     */
    private class ViewHolder(view: View) {
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvContent: TextView = view.findViewById(R.id.tvContent)
        val ivEdit: ImageView = view.findViewById(R.id.ivEdit)
        val ivDelete: ImageView = view.findViewById(R.id.ivDelete)
    }

}
