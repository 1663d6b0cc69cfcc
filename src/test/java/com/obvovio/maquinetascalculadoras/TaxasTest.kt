/*
 * Calls the rate functions directly, without Android, and compares each result to two decimals.
 * The arguments are a brand code, the installment count with 0 for debit, a mode, the sale value
 * and an optional profit percentage. C and D give amounts above the sale value, what the buyer is
 * charged, while CS and DS give amounts at or below it, what the seller nets.
 */
package com.obvovio.maquinetascalculadoras

import com.obvovio.maquinetascalculadoras.databases.TaxasAqPago.CalcularAqPago
import com.obvovio.maquinetascalculadoras.databases.TaxasInfinite.CalcularInfinite

import org.junit.Assert.assertEquals
import org.junit.Test

/** The AqPago and InfinitePay rate tables and their gross-up / net rules. */
class TaxasTest {

    /**
     * A tolerance of 0.01 absorbs float rounding in the expected amounts.
     */
    private fun eq(expected: Double, actual: Float) = assertEquals(expected.toFloat(), actual, 0.01f)

    @Test
    fun aqPago() {
        eq(111.78, CalcularAqPago("B1", 12, "C", 100f))
        // A 10 % profit on one installment raises 100 to 113.85.
        eq(113.85, CalcularAqPago("B1", 1, "C", 100f, 10f))
        eq(212.40, CalcularAqPago("B2", 3, "C", 200f))
        eq(101.25, CalcularAqPago("B1", 0, "D", 100f))
        eq(102.04, CalcularAqPago("B2", 0, "D", 100f))
        eq(89.46, CalcularAqPago("B1", 12, "CS", 100f))
        eq(98.77, CalcularAqPago("B1", 0, "DS", 100f))
        eq(98.00, CalcularAqPago("B2", 0, "DS", 100f))
        // This call only has to return without throwing; its value is not checked.
        CalcularAqPago("B2", 3, "C", 100f)
        // An unknown brand code still returns a figure, 106.20, rather than failing.
        eq(106.20, CalcularAqPago("X", 12, "C", 100f))
    }

    @Test
    fun infinite() {
        eq(123.42, CalcularInfinite("MV", 12, "C", 100f, 10f))
        eq(113.27, CalcularInfinite("MV", 1, "C", 100f, 10f))
        eq(113.16, CalcularInfinite("H", 12, "C", 100f))
        eq(102.50, CalcularInfinite("E", 0, "D", 100f))
        // Debit on brand H leaves 100 unchanged in both the charged and the net mode.
        eq(100.00, CalcularInfinite("H", 0, "D", 100f))
        eq(100.00, CalcularInfinite("H", 0, "DS", 100f))
        eq(98.56, CalcularInfinite("MV", 0, "DS", 100f))
        eq(92.00, CalcularInfinite("E", 6, "CS", 100f))
        CalcularInfinite("E", 6, "C", 100f)
        eq(92.00, CalcularInfinite("X", 12, "CS", 100f))
    }
}
