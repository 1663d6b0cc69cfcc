/*
 * Checks Lib's fee calculators against known results on the seeded rates. Each call passes an int,
 * a mode code, an amount and a machine id, and sometimes a trailing Float such as 10f; the order
 * differs between calculators. eq compares within a cent because the calculators return Float. A
 * final test fixes the output formats of getDateTimeApi26.
 */
package com.obvovio.maquinetascalculadoras

import com.obvovio.maquinetascalculadoras.functions.Lib

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import java.time.LocalDate
import java.time.format.DateTimeFormatter

/** The calculators against the rates popularDbTaxas writes (machine ids 1..24 in insert order). */
@RunWith(RobolectricTestRunner::class)
class LibTest {

    private val lib = Lib()

    @Before
    fun setUp() = lib.popularDbTaxas(context)

    /**
     * Narrows the Double expectation to Float and allows 0.01, so results must agree to the cent.
     */
    private fun eq(expected: Double, actual: Float) = assertEquals(expected.toFloat(), actual, 0.01f)

    @Test
    fun calcularPro() {
        eq(104.82, lib.CalcularPro(context, 1, "C", 100f, 1))
        // The same first int 3 gives 108.23 on machine 1 but 106.61 on machine 3, so the machine
        // id chooses the rate row.
        eq(108.23, lib.CalcularPro(context, 3, "C", 100f, 1))
        eq(106.61, lib.CalcularPro(context, 3, "C", 100f, 3))
        eq(114.29, lib.CalcularPro(context, 12, "C", 100f, 3))
        eq(271.65, lib.CalcularPro(context, 2, "C", 250f, 8))
        eq(113.87, lib.CalcularPro(context, 1, "C", 100f, 3, 10f))
        eq(101.94, lib.CalcularPro(context, 1, "D", 100f, 1))
        eq(111.00, lib.CalcularPro(context, 0, "D", 100f, 2, 10f))
        // In these expectations every CS and DS result falls below its amount (96.60 from 100,
        // 194.40 from 200), while every C and D result lies above it.
        eq(96.60, lib.CalcularPro(context, 1, "CS", 100f, 3))
        eq(93.80, lib.CalcularPro(context, 3, "CS", 100f, 3))
        eq(78.90, lib.CalcularPro(context, 12, "CS", 100f, 1))
        eq(194.40, lib.CalcularPro(context, 0, "DS", 200f, 4))
    }

    @Test
    fun calcularSumUpNovaRegra() {
        eq(105.15, lib.CalcularSumUpNovaRegra(context, 1, "CP", 100f, 5))
        eq(123.73, lib.CalcularSumUpNovaRegra(context, 3, "CP", 100f, 5, 10f))
        eq(95.10, lib.CalcularSumUpNovaRegra(context, 1, "V", 100f, 5))
        eq(88.90, lib.CalcularSumUpNovaRegra(context, 3, "V", 100f, 5))
        eq(77.60, lib.CalcularSumUpNovaRegra(context, 12, "V", 100f, 5))
        // On machine 5, mode C with first int 1 equals CP: both give 105.15; from 2 up, C keeps
        // rising to 128.87 at 12.
        eq(105.15, lib.CalcularSumUpNovaRegra(context, 1, "C", 100f, 5))
        eq(110.86, lib.CalcularSumUpNovaRegra(context, 2, "C", 100f, 5))
        eq(128.87, lib.CalcularSumUpNovaRegra(context, 12, "C", 100f, 5))
        // The D codes are called with a first int of 0.
        eq(98.10, lib.CalcularSumUpNovaRegra(context, 0, "DV", 100f, 5))
        eq(101.94, lib.CalcularSumUpNovaRegra(context, 0, "DC", 100f, 5))
        eq(112.13, lib.CalcularSumUpNovaRegra(context, 0, "DP", 100f, 5, 10f))
    }

    @Test
    fun calcularPagSeguroPro() {
        // With first int 1, CFC returns the amount unchanged (100.00); it then grows to 130.77 at
        // 18.
        eq(100.00, lib.CalcularPagSeguroPro(context, 1, 100f, 10, "CFC"))
        eq(106.04, lib.CalcularPagSeguroPro(context, 3, 100f, 10, "CFC"))
        eq(130.77, lib.CalcularPagSeguroPro(context, 18, 100f, 10, "CFC"))
        eq(95.01, lib.CalcularPagSeguroPro(context, 1, 100f, 10, "C"))
        // C is flat from 2 on (2 and 18 both give 94.41), while V keeps falling to 82.19 at 18.
        eq(94.41, lib.CalcularPagSeguroPro(context, 2, 100f, 10, "C"))
        eq(94.41, lib.CalcularPagSeguroPro(context, 18, 100f, 10, "C"))
        eq(98.01, lib.CalcularPagSeguroPro(context, 0, 100f, 10, "D"))
        eq(95.01, lib.CalcularPagSeguroPro(context, 1, 100f, 10, "V"))
        eq(92.33, lib.CalcularPagSeguroPro(context, 2, 100f, 10, "V"))
        eq(91.65, lib.CalcularPagSeguroPro(context, 3, 100f, 10, "V"))
        eq(82.19, lib.CalcularPagSeguroPro(context, 18, 100f, 10, "V"))
    }

    @Test
    fun calcularMercadoPagoPro() {
        // The same arguments give 104.74 on machine 11 and 103.79 on machine 12.
        eq(104.74, lib.CalcularMercadoPagoPro(context, 1, 100f, "C", 11))
        eq(103.79, lib.CalcularMercadoPagoPro(context, 1, 100f, "C", 12))
        eq(109.62, lib.CalcularMercadoPagoPro(context, 2, 100f, "C", 11))
        eq(141.78, lib.CalcularMercadoPagoPro(context, 12, 100f, "C", 13))
        eq(95.26, lib.CalcularMercadoPagoPro(context, 1, 100f, "V", 11))
        eq(90.10, lib.CalcularMercadoPagoPro(context, 2, 100f, "V", 11))
        eq(79.12, lib.CalcularMercadoPagoPro(context, 12, 100f, "V", 13))
    }

    @Test
    fun calcularCieloPro() {
        eq(105.25, lib.CalcularCieloPro(context, 1, "C", 100f, 14))
        eq(117.04, lib.CalcularCieloPro(context, 3, "C", 100f, 14))
        // The trailing 10f is passed here on machine 21 and for D on machine 24.
        eq(118.88, lib.CalcularCieloPro(context, 2, "C", 100f, 21, 10f))
        eq(85.44, lib.CalcularCieloPro(context, 3, "CS", 100f, 14))
        eq(97.71, lib.CalcularCieloPro(context, 1, "CS", 100f, 24))
        eq(97.61, lib.CalcularCieloPro(context, 0, "DS", 100f, 15))
        eq(102.44, lib.CalcularCieloPro(context, 0, "D", 100f, 19))
        eq(111.44, lib.CalcularCieloPro(context, 0, "D", 100f, 24, 10f))
    }

    @Test
    fun getDateTimeApi26() {
        val today = LocalDate.now()
        // D gives ISO yyyy-MM-dd; DT adds hh:mm:ss after a space.
        assertEquals(today.toString(), lib.getDateTimeApi26(context, "D"))
        val dt = lib.getDateTimeApi26(context, "DT")
        assertTrue(dt, dt.matches(Regex("${today} \\d{2}:\\d{2}:\\d{2}")))
        // dmy with / reorders the date to dd/MM/yyyy.
        assertEquals(today.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), lib.getDateTimeApi26(context, "D", "dmy", "/"))
        assertEquals(today.plusDays(1).toString(), lib.getDateTimeApi26(context, "D", incDias = 1))
        // incDias shifts by whole days, so -31 always crosses at least one month boundary.
        assertEquals(today.minusDays(31).toString(), lib.getDateTimeApi26(context, "D", incDias = -31))
    }
}
