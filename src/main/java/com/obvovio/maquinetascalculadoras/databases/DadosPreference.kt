/*
 * Wraps one SharedPreferences file with typed save and read helpers. Every save goes through a
 * single editor created at construction and commits at once. Every read falls back to an empty
 * string, false or 0 when the key is absent.
 */
package com.obvovio.maquinetascalculadoras.databases

import android.content.SharedPreferences

class DadosPreference(private val preferences: SharedPreferences) {

    private val editor: SharedPreferences.Editor = preferences.edit()

    companion object {
        val ARQUIVO_XML = "XmlArquivo"
    }

    // Salvar String
    fun savePreferenceString(key: String, value: String) {
        editor.putString(key, value)
        // commit applies the change before returning, so a read made right after sees the new
        // value.
        editor.commit()
    }

    // Salvar Boolean
    fun savePreferenceBoolean(key: String, value: Boolean) {
        editor.putBoolean(key,value)
        editor.commit()
    }
    // Salvar Int
    fun savePreferenceInt(key: String, value: Int) {
        editor.putInt(key,value)
        editor.commit()
    }

    // Buscar Dados String
    fun getPreferenceString(key: String) : String {
        return preferences.getString(key, "")!!
    }

    // Buscar Dados Boolean
    fun getPreferenceBoolean(key: String) : Boolean {
        return preferences.getBoolean(key, false)
    }
    // Buscar Dados Int
    fun getPreferenceInt(key: String) : Int {
        return preferences.getInt(key, 0)
    }

}
