/*
 * Drives Mask.monetario through real EditText edits, checking the text after typing and deleting.
 * It also covers a field with the watcher added twice and the Brazilian locale, and reads
 * formatted strings back with maskFormat.
 */
package com.obvovio.maquinetascalculadoras

import android.widget.EditText

import com.obvovio.maquinetascalculadoras.functions.Mask

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import java.math.BigDecimal
import java.util.Locale

/** The money mask: digits shift in from the cents, as on a bank's keypad. */
@RunWith(RobolectricTestRunner::class)
class MaskTest {

    private fun field(watchers: Int = 1) = EditText(context).apply {
        // Each watcher is built for this same field, so with two watchers both rewrite it.
        repeat(watchers) { addTextChangedListener(Mask.monetario(this)) }
    }

    private fun EditText.typed(digits: String): String {
        digits.forEach { append(it.toString()) }
        return text.toString()
    }

    private fun EditText.backspace(): String {
        text.delete(text.length - 1, text.length)
        return text.toString()
    }

    @Test
    fun typingDeletingAndReading() {
        val edit = field()
        assertEquals("123.45", edit.typed("12345"))
        assertEquals("12,345.67", edit.typed("67"))
        assertEquals(edit.text.length, edit.selectionEnd)
        assertEquals("1,234.56", edit.backspace())
        assertEquals("123.45", edit.backspace())
        repeat(4) { edit.backspace() }
        // Six deletions from the digits 1234567 leave only 1, shown as 0.01; one more deletion
        // empties the field.
        assertEquals("0.01", edit.text.toString())
        assertEquals("", edit.backspace())

        val twice = field(2)
        assertEquals("123.45", twice.typed("12345"))
        assertEquals("12.34", twice.backspace())
        // setText also passes through the watchers, so 1000 becomes 10.00.
        twice.setText("1000")
        assertEquals("10.00", twice.text.toString())

        // maskFormat keeps only digits and reads them as cents, so 1.234,56 becomes 123456 and
        // then 1234.56.
        assertEquals("1234.56", Mask.maskFormat("1.234,56").toString())
        assertEquals(BigDecimal("123.45"), Mask.maskFormat("123.45"))
        assertEquals(BigDecimal("12345.67"), Mask.maskFormat("12,345.67"))
    }

    @Test
    fun brazilianLocale() {
        val saved = Locale.getDefault()
        // pt-BR swaps the separators: a comma before the cents and dots between thousands.
        Locale.setDefault(Locale("pt", "BR"))
        try {
            val edit = field()
            assertEquals("123,45", edit.typed("12345"))
            assertEquals("1.234,56", edit.typed("6"))
        } finally {
            // Restoring the saved default keeps the locale change from reaching other tests.
            Locale.setDefault(saved)
        }
    }
}
