/*
 * Lists the stored rate records for each machine and lets the user open, edit or delete them.
 * loadQueryAll reads every row through TaxasDbManager into the shared listTaxas and binds a fresh
 * TaxasAdapter to the ListView. It runs from onCreate and again on every onResume, so changes made
 * in TaxasActivity show up when the user returns. The add button and the addNote menu item open
 * TaxasActivity without extras. A row's edit icon opens it with that record's fields attached, and
 * the delete icon asks for confirmation, deletes by codeId and reloads the list.
 */
package com.obvovio.maquinetascalculadoras

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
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

class MaquinetasActivity : AppCompatActivity() {

    private lateinit var lvTaxas:ListView
    /**
     * The activity owns this list and hands it to the adapter by reference. loadQueryAll clears it
     * and refills it in place.
     */
    private val listTaxas = ArrayList<Taxas>()
    private lateinit var btVoltarConfigMaquinetas: Button
    private lateinit var btGravarMaq: Button
    private lateinit var adViewMaq: AdView
    private lateinit var dadosPrefs:DadosPreference

    @SuppressLint("CommitPrefEdits")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //Inflate de layout
        setContentView(R.layout.activity_maquinetas)

        adViewMaq = findViewById(R.id.adViewMaq)
        btVoltarConfigMaquinetas = findViewById(R.id.btVoltarConfigMaquinetas)
        btGravarMaq = findViewById(R.id.btGravarMaq)
        lvTaxas = findViewById(R.id.lvTaxas)

        val sharedPreferences = getSharedPreferences(DadosPreference.ARQUIVO_XML, MODE_PRIVATE)
        dadosPrefs = DadosPreference(sharedPreferences)

        /**
         * Leitura(se houver) das taxas cadastradas previamente
         * Inclusão, alteração e leitura ao clicar
         */
        btVoltarConfigMaquinetas.setOnClickListener{
            // Closes this screen and goes back to whichever activity is below it.
            finish()
        }

        btGravarMaq.setOnClickListener{
            // Starts TaxasActivity without any extras, unlike updateTaxas, which sends along a
            // record's fields.
            startActivity(Intent(applicationContext, TaxasActivity::class.java))
        }

        loadQueryAll()

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // Does the same as btGravarMaq. The base implementation is still called afterwards
        // whatever item was chosen.
        if(item.itemId == R.id.addNote){
            val intent = Intent(this, TaxasActivity::class.java)
            startActivity(intent)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * onResume runs each time this activity comes back to the foreground, for example after
     * TaxasActivity finishes, so the list is rebuilt from the database there.
     */
    override fun onResume() {
        super.onResume()
        loadQueryAll()
    }

    /**
     * Columns are looked up by name. getColumnIndex returns -1 for a name the cursor lacks, and
     * the annotation only silences that lint warning, so these names must match the columns that
     * queryAll returns.
     */
    @SuppressLint("Range")
    private fun loadQueryAll(){
        val dbManager = TaxasDbManager(this)
        var cursor = dbManager.queryAll()

        // The list is cleared first so that repeated calls do not duplicate rows. With an empty
        // table, moveToFirst is false, the list stays empty and the ListView shows nothing.
        listTaxas.clear()
       if(cursor.moveToFirst()){
           do{
               val codeid = cursor.getInt(cursor.getColumnIndex("codeId"))
               val nomemaq = cursor.getString(cursor.getColumnIndex("nomeMaq"))
               val txdeb = cursor.getString(cursor.getColumnIndex("txDeb"))
               val txcred = cursor.getString(cursor.getColumnIndex("txCred"))
               val txcredparc = cursor.getString(cursor.getColumnIndex("txCredParc"))
               val txcredsegparc = cursor.getString(cursor.getColumnIndex("txCredSegParc"))

               listTaxas.add(Taxas(codeid, nomemaq, txdeb, txcred, txcredparc, txcredsegparc))
           }while (cursor.moveToNext())
       }
        // The cursor is closed once every row has been copied into Taxas objects, because the
        // adapter never reads the cursor.
        cursor.close()

        //Vinculando os dados a lvTaxas por meio do Adapter
        //insanciando uma classe que extenda BaseAdapetr
        val taxasAdapter = TaxasAdapter(this, listTaxas)
        // A new adapter is set on every reload instead of notifying the old one. Both adapters
        // point to the same listTaxas.
        lvTaxas.adapter = taxasAdapter
    }

    /**
     * Packs every field of the chosen record into extras under the "MainAct" keys. Whatever reads
     * them must use exactly these strings.
     */
    private fun updateTaxas(taxas:Taxas){
        val intent = Intent(this, TaxasActivity::class.java)
        intent.putExtra("MainActId", taxas.codeid)
        intent.putExtra("MainActMac", taxas.nomemaq)
        intent.putExtra("MainActDeb", taxas.txdeb)
        intent.putExtra("MainActCred", taxas.txcred)
        intent.putExtra("MainActCredParc", taxas.txcredparc)
        intent.putExtra("MainActCredSegParc", taxas.txcredsegparc)
        startActivity(intent)
    }

    /**
     * Turns listTaxas entries into rows of the taxas layout. Row views are recycled through a
     * ViewHolder stored in each view's tag.
     */
    inner class TaxasAdapter: BaseAdapter {
        private var taxasList = ArrayList<Taxas>()
        private var context: Context? = null

        constructor(context:Context, taxasList:ArrayList<Taxas>):super(){
            this.taxasList = taxasList
            this.context = context
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view:View
            val holder:ViewHolder

            //condition to check user's first setting up of the screen
            if(convertView == null) {
                val inflater = this@MaquinetasActivity.layoutInflater
                // attachToRoot is false because the ListView adds the returned view to itself.
                // Passing parent still lets the layout params apply.
                view = inflater.inflate(R.layout.taxas, parent, false)
                holder = ViewHolder(view)
                view.tag = holder
                Log.i("JSA", "set Tag for ViewHolder, position: $position")
            }else{
                //obtain ViewHolder if user is already set up
                holder = convertView.tag as ViewHolder
                // A recycled view keeps its holder in the tag, so no findViewById lookups repeat.
                // Every field below is overwritten for the current position.
                view = convertView
            }
            val taxas = taxasList[position]
            //set dataSource
            holder.tvMaquineta.text = taxas.nomemaq
            holder.tvDeb.text = taxas.txdeb
            holder.tvCred. text = taxas.txcred
            holder.tvCredParc. text = taxas.txcredparc
            holder.tvCredSegParc. text = taxas.txcredsegparc

            // Listeners are set again on every bind so that a recycled row acts on the record it
            // now shows, not on the one it showed before.
            holder.ivEdit.setOnClickListener{
                updateTaxas((taxas))
            }

            holder.ivDelete.setOnClickListener {
                // context is always set by the only constructor, so the non-null assertion holds
                // here.
                val dbManager = TaxasDbManager(this.context!!)
                // codeid becomes the single argument bound to the "?" in the "codeId=?" selection.
                val selectionArgs = arrayOf(taxas.codeid.toString())
                //criando uma caixa de dialogo para dar uma mensagem de alerta
                val dialogDelete = AlertDialog.Builder(this@MaquinetasActivity)
                dialogDelete.setTitle("Alerta!")
                dialogDelete.setMessage("Você deseja apagar o produto ${taxas.nomemaq} ?")
                // Deletes only when confirmed, then reloads so the row disappears. If deletion
                // were not followed by loadQueryAll, the stale record would stay on screen.
                dialogDelete.setPositiveButton("Sim"){dialog, wich ->
                    dbManager.delete("codeId=?", selectionArgs)
                    //Recarregando os dados no main
                    loadQueryAll()
                    Toast.makeText(applicationContext, "Excluído com sucesso!", Toast.LENGTH_SHORT ).show()
                }
                // An empty handler, so choosing "Não" only dismisses the dialog.
                dialogDelete.setNegativeButton("Não"){dialog, wich -> }

                dialogDelete.create().show()
            }
            return view
        }

        override fun getItem(position: Int): Any {
            return taxasList[position]
        }

        /**
         * Returns the position, not the record's codeid. Code that needs the database key must use
         * getItem instead.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return taxasList.count()
        }
    }

    /**
     * Caches the row's child views, found once when the row is inflated. Each lookup is cast with
     * as, so a null view or a missing id throws instead of yielding null.
     */
    private class ViewHolder(view: View?) {
        val tvMaquineta: TextView
        val tvDeb: TextView
        val tvCred: TextView
        val tvCredParc: TextView
        val tvCredSegParc: TextView
        val ivEdit: ImageView
        val ivDelete: ImageView

        init{
            this.tvMaquineta = view?.findViewById(R.id.tvMaquineta) as TextView
            this.tvDeb = view?.findViewById(R.id.tvDeb) as TextView
            this.tvCred = view?.findViewById(R.id.tvCred) as TextView
            this.tvCredParc = view?.findViewById(R.id.tvCredParc) as TextView
            this.tvCredSegParc = view?.findViewById(R.id.tvCredSegParc) as TextView
            this.ivEdit = view?.findViewById(R.id.ivEdit) as ImageView
            this.ivDelete = view?.findViewById(R.id.ivDelete) as ImageView
        }
    }
}
