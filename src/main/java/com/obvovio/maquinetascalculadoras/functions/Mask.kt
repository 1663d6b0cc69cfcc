package com.obvovio.maquinetascalculadoras.functions

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import java.math.BigDecimal
import java.text.NumberFormat

object Mask {

    // Only the digits count: the last two are the cents, as in a bank's keypad.
    private fun digitos(texto: String): String = texto.replace(Regex("[^0-9]"), "")

    fun monetario(editText: EditText): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val texto = s.toString()
                // Leading zeros are dropped, so deleting the last digit empties the field.
                val numeros = digitos(texto).trimStart('0')
                val formatado = if (numeros.isEmpty()) "" else {
                    val formato = NumberFormat.getInstance()
                    formato.minimumFractionDigits = 2
                    formato.maximumFractionDigits = 2
                    formato.format(BigDecimal(numeros).movePointLeft(2))
                }
                // Text already formatted is left alone, so a field with more than one watcher
                // doesn't loop.
                if (formatado != texto) {
                    editText.setText(formatado)
                    editText.setSelection(formatado.length)
                }
            }
        }
    }

    fun maskFormat(texto: String): BigDecimal {
        return BigDecimal(digitos(texto)).movePointLeft(2)
    }
}
