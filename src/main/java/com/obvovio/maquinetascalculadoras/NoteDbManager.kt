package com.obvovio.maquinetascalculadoras

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

/**
 * The products live in the table Produtos that TaxasDbManager creates in MaquinetasDB, so the
 * factory reset of AdvancedSettingActivity empties the same list.
 */
class NoteDbManager(context: Context) {

    /*Tabela de Produtos*/
    private val dbTableProd = "Produtos"

    private val dbProd: SQLiteDatabase = TaxasDbManager(context).DatabaseHelper(context).writableDatabase

    fun insert(values: ContentValues): Long {
        return dbProd.insert(dbTableProd, "", values)
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    fun queryAll(): Cursor {
        return dbProd.rawQuery("select * from $dbTableProd", null)
    }

    fun delete(selection: String, selectionArgs: Array<String>): Int {
        return dbProd.delete(dbTableProd, selection, selectionArgs)
    }

    fun update(values: ContentValues, selection: String, selectionArgs: Array<String>): Int {
        return dbProd.update(dbTableProd, values, selection, selectionArgs)
    }
}
