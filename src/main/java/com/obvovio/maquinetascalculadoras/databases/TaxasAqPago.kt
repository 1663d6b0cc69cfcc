/*
 * Computes card-machine amounts from per-brand rate tables, given in percent and indexed by
 * installment count. CalcularAqPago picks a credit rate for the installment count and a debit rate
 * from index 0. It then either deducts the fee from the amount ("DS", "CS") or raises the amount
 * so that, once the fee is taken, the profit percentage remains ("D", "C"). The rates and the last
 * intermediate result sit in the object's public fields, which every call overwrites.
 */
package com.obvovio.maquinetascalculadoras.databases

object TaxasAqPago {
        /**
         * These fields are shared by every caller: each CalcularAqPago call overwrites them, and
         * they keep that call's values afterwards.
         */
        var rTaxaDeb : Float = 0.0F
        var rTaxaCre : Float = 0.0F
        var rTaxaCalculo : Float = 0.0F
        var rPercentualLucro : Float = 0.0F
        
        /**
         * Returns verdadeiro only when condicao is the Boolean true; any other value, of any type,
         * gives falso.
         */
        fun IfExcel(condicao : Any, verdadeiro : Any, falso: Any): Any{
            return if(condicao == true) {
                verdadeiro
            }else{
                falso
            }
        }
            fun CalcularAqPago(bandeira : String, numeroParcela : Int, tipoCobranca : String, valorPrincipal : Float, valorPercentual : Float = 0.0F) : Float
            {
                rPercentualLucro = valorPercentual
                
                // Only "B1" and "B2" set the rates; any other brand leaves rTaxaCre and rTaxaDeb
                // as the previous call left them, or at 0 before any call.
                if(bandeira == "B1")
                {
                    rTaxaCre = ((taxasMasterVisa(numeroParcela)))
                    // Index 0 falls to the else branch, so the debit rate is 1.23 for "B1" and 2.0
                    // for "B2". An installment count outside 1 to 12 likewise gets that same value
                    // as its credit rate.
                    rTaxaDeb = ((taxasMasterVisa(0)))
                }else if (bandeira == "B2"){
                    rTaxaCre = ((taxasElo(numeroParcela)))
                    rTaxaDeb = ((taxasElo(0)))
                }
                when(tipoCobranca)
                {
                    "DS" ->{
                        //Débito Sem Percentual de Lucro ==========================================================================================
                        rTaxaCalculo = (valorPrincipal - (((rTaxaDeb/100) * valorPrincipal)))
                        // Example: 100 with the "B1" debit rate gives 100 - 1.23 = 98.77.
                        return rTaxaCalculo}
                    "CS" ->{
                        //Cartão Sem Percentual de Lucro ==============================================================================================
                        rTaxaCalculo = (valorPrincipal - (((rTaxaCre/100) * valorPrincipal)))
                        return rTaxaCalculo}
                    "D" ->{
                        //Débito ====================================================================================================================
                        rTaxaCalculo = (((rPercentualLucro/ 100) * valorPrincipal + valorPrincipal) / (( 1 - (rTaxaDeb / 100)) * valorPrincipal ))  - 1
                        // The formula reduces to valorPrincipal * (1 + p/100) / (1 - rate/100).
                        // For example, 100 with 10 percent profit and the "B1" debit rate of 1.23
                        // gives 110 / 0.9877 = 111.37, which leaves 110 after the fee. A zero
                        // valorPrincipal divides 0 by 0 and returns NaN.
                        return valorPrincipal + (rTaxaCalculo * valorPrincipal)}
                    "C" ->{
                        //Cartão ======================================================================================================================
                        rTaxaCalculo = (((rPercentualLucro/ 100) * valorPrincipal + valorPrincipal) / (( 1 - (rTaxaCre / 100)) * valorPrincipal ))  - 1
                        return valorPrincipal + (rTaxaCalculo * valorPrincipal)}
                }
                // Any tipoCobranca other than the four codes returns 0.
                return 0.0F
            }
            /**
             * Rate table for installments 1 to 12; any other number, 0 included, gives 0.
             */
            fun taxasAmex(numero : Int) : Float
            {
            return when (numero) {
                1 -> 4.18F
                2 -> 4.89F
                3 -> 5.33F
                4 -> 5.77F
                5 -> 6.21F
                6 -> 6.78F
                7 -> 7.60F
                8 -> 8.05F
                9 -> 8.22F
                10 -> 8.8F
                11 -> 9.41F
                12 -> 9.87F
                else -> {0.0F}
            }
        }

        fun taxasElo(numero : Int) : Float
        {
            return when (numero) {
                1 -> 3.93F
                2 -> 5.16F
                3 -> 5.84F
                4 -> 6.50F
                5 -> 7.07F
                6 -> 7.74F
                7 -> 8.50F
                8 -> 9.13F
                9 -> 9.76F
                10 -> 10.40F
                11 -> 11.04F
                12 -> 11.66F
                else -> {2.0F}
            }
        }
        fun taxasHipercard(numero: Int) : Float
        {
            return when (numero){
                1 -> 3.35F
                2 -> 4.71F
                3 -> 5.15F
                4 -> 5.59F
                5 -> 6.04F
                6 -> 6.6F
                7 -> 7.57F
                8 -> 8.02F
                9 -> 8.19F
                10 -> 8.8F
                11 -> 9.41F
                12 -> 9.87F
                else -> {0.0F}
            }
        }
        fun taxasMasterVisa(numero: Int) : Float
        {
            return when (numero){
                1 -> 3.38F
                2 -> 4.18F
                3 -> 4.79F
                4 -> 5.4F
                5 -> 6.02F
                6 -> 6.64F
                7 -> 7.33F
                8 -> 7.96F
                9 -> 8.59F
                10 -> 9.24F
                11 -> 9.88F
                12 -> 10.54F
                else -> {1.23F}
            }
        }
}
