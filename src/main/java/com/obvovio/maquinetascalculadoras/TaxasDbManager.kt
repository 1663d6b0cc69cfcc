/*
 * Holds the app's SQLite database MaquinetasDB and wraps insert, query, update and delete calls on
 * its Maquinetas table. Constructing a manager opens the database for writing through the inner
 * DatabaseHelper, which creates the Maquinetas and Produtos tables on the first open. Every call
 * shares the one handle in dbMaq, and getAllLabels closes that handle, so getAllLabels must be the
 * last call made on a manager.
 */
package com.obvovio.maquinetascalculadoras

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.widget.Toast

class TaxasDbManager(context: Context) {

    private val dbName = "MaquinetasDB"

    /*Tabela de Maquinetas*/
    private val dbTable = "Maquinetas"
    private val codeId = "codeId"
    private val nomeMaq = "nomeMaq"
    private val txDeb = "txDeb"
    private val txCred = "txCred"
    private val txCredParc = "txCredParc"
    private val txCredSegParc = "txCredSegParc"

    private val dbVersion = 1

    /*SQL de Maquinetas*/
    private val CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS $dbTable ($codeId INTEGER PRIMARY KEY," +
            "$nomeMaq TEXT, $txDeb TEXT,$txCred TEXT,$txCredParc TEXT,$txCredSegParc TEXT);"


    /*Tabela de Produtos*/
    private val dbTableProd = "Produtos"
    private val colIdProd = "Id"
    private val colTitle = "Title"
    private val colContent = "Content"

    /*SQL de Produtos*/
    private val CREATE_TABLE_SQL_PROD = "CREATE TABLE IF NOT EXISTS $dbTableProd ($colIdProd INTEGER PRIMARY KEY," +
            "$colTitle TEXT, $colContent TEXT);"


    private var dbMaq: SQLiteDatabase? = null

    init {
        val db = DatabaseHelper(context)
        dbMaq = db.writableDatabase
    }

    var context: Context? = null

    inner class DatabaseHelper(context: Context) : SQLiteOpenHelper(context, dbName, null, dbVersion) {

        var context: Context? = null

        init {
            this.context = context
        }

        /**
         * SQLiteOpenHelper passes the stored old version as tbPrd and the new version as tbTx; a
         * value of 1 in tbTx drops Maquinetas, and a value of 1 in tbPrd drops Produtos.
         */
        override fun onUpgrade(dbMaq: SQLiteDatabase?, tbPrd: Int, tbTx: Int) {

            if (tbTx == 1) {
                dbMaq!!.execSQL("Drop table IF EXISTS $dbTable")
            }

            if (tbPrd == 1) {
                dbMaq!!.execSQL("Drop table IF EXISTS $dbTableProd")
            }

            Toast.makeText(context, "Inicializando Banco de Dados!", Toast.LENGTH_SHORT).show()
        }

        override fun onCreate(dbMaq: SQLiteDatabase?) {   ///Ao inicializar: Envia comandos para criar a tabela
            dbMaq!!.execSQL(CREATE_TABLE_SQL)
            dbMaq.execSQL(CREATE_TABLE_SQL_PROD)
            Toast.makeText(context, "Banco de Dados criado com sucesso!", Toast.LENGTH_SHORT).show()
        }

    }

    fun insert(values: ContentValues): Long {
        // The empty string is the nullColumnHack argument; the call returns the new codeId, or -1
        // on failure.
        return dbMaq!!.insert(dbTable, "", values)
    }

    /**
     * The caller owns the returned cursor and has to close it.
     */
    fun queryAll(): Cursor {
        return dbMaq!!.rawQuery("select * from $dbTable", null)
    }

    fun queryAll(codigo: Int): Cursor {
        // Returns at most one row, because codeId is the primary key.
        return dbMaq!!.rawQuery("select * from $dbTable where codeId=$codigo", null)
    }

    fun getAllLabels(): List<String?> {   ///Lê a segunda coluna de cada maquineta e fecha o banco
        val labels: MutableList<String?> = ArrayList()

        val selectQuery = "select * from $dbTable"

        val cursor: Cursor = dbMaq!!.rawQuery(selectQuery, null)

        if (cursor.moveToFirst()) {
            do {
                // Index 1 is nomeMaq, given the column order in CREATE_TABLE_SQL.
                labels.add(cursor.getString(1))
            } while (cursor.moveToNext())
        }

        cursor.close()
        // After this close, every later call on this manager fails on the closed handle.
        dbMaq!!.close()

        return labels
    }

    /**
     * Returns the number of deleted rows; each ? in selection is filled from selectionArgs in
     * order.
     */
    fun delete(selection: String, selectionArgs: Array<String>): Int {
        return dbMaq!!.delete(dbTable, selection, selectionArgs)
    }


    fun update(values: ContentValues, selection: String, selectionargs: Array<String>): Int {
        return dbMaq!!.update(dbTable, values, selection, selectionargs)
    }
}
