/*
 * Performs the same calculation as TaxasAqPago, but with its own rate tables and the brand codes
 * "E", "H" and "MV". CalcularInfinite first loads the credit rate for the installment count and
 * the debit rate from index 0 into shared fields. It then applies the charge type: "DS" and "CS"
 * subtract the fee from the amount, while "D" and "C" raise it so the profit percentage survives
 * the fee. The fields keep the last call's values and are overwritten by every call.
 */
package com.obvovio.maquinetascalculadoras.databases

object TaxasInfinite {
        var rTaxaDeb : Float = 0.0F
        var rTaxaCre : Float = 0.0F
        var rTaxaCalculo : Float = 0.0F
        var rPercentualLucro : Float = 0.0F
        
        /**
         * Only the Boolean true selects verdadeiro; every other value returns falso.
         */
        fun IfExcel(condicao : Any, verdadeiro : Any, falso: Any): Any{
            return if(condicao == true) {
                verdadeiro
            }else{
                falso
            }
        }
            fun CalcularInfinite(bandeira : String, numeroParcela : Int, tipoCobranca : String, valorPrincipal : Float, valorPercentual : Float = 0.0F) : Float
            {
                rPercentualLucro = valorPercentual
                
                // An unknown brand code matches no branch, so the rates from the previous call are
                // reused.
                when(bandeira)
                {
                    "E" ->{
                        rTaxaCre = (taxasElo(numeroParcela))
                        rTaxaDeb = (taxasElo(0))}
                    "H" ->{
                        rTaxaCre = (taxasHipercard(numeroParcela))
                        // taxasHipercard returns 0 from its else branch, so the "H" debit rate
                        // carries no fee and "DS" returns the amount unchanged.
                        rTaxaDeb = (taxasHipercard(0))
                    }
                    "MV" ->{
                        rTaxaCre = (taxasMasterVisa(numeroParcela))
                        rTaxaDeb = (taxasMasterVisa(0))
                    }
                }
                when(tipoCobranca)
                {
                    "DS" ->{
                        //Débito Sem Percentual de Lucro ==========================================================================================
                        rTaxaCalculo = (valorPrincipal - (((rTaxaDeb/100) * valorPrincipal)))
                        return rTaxaCalculo}
                    "CS" ->{
                        //Cartão Sem Percentual de Lucro ==============================================================================================
                        rTaxaCalculo = (valorPrincipal - (((rTaxaCre /100) * valorPrincipal)))
                        // Example: 100 with "E" credit in 3 installments gives 100 - 6.22 = 93.78.
                        return rTaxaCalculo}
                    "D" ->{
                        //Débito ====================================================================================================================
                        rTaxaCalculo = (((rPercentualLucro/ 100) * valorPrincipal + valorPrincipal) / (( 1 - (rTaxaDeb / 100)) * valorPrincipal ))  - 1
                        return valorPrincipal + (rTaxaCalculo * valorPrincipal)}
                    "C" ->{
                        //Cartão ======================================================================================================================
                        rTaxaCalculo = (((rPercentualLucro/ 100) * valorPrincipal + valorPrincipal) / (( 1 - (rTaxaCre / 100)) * valorPrincipal ))  - 1
                        // Equivalent to valorPrincipal * (1 + p/100) / (1 - rate/100). For
                        // example, 100 with no profit and "MV" in 12 installments (rate 10.87)
                        // gives 100 / 0.8913 = 112.20, and taking 10.87 percent off 112.20 brings
                        // it back to 100.
                        return valorPrincipal + (rTaxaCalculo * valorPrincipal)}
                }
                // Any tipoCobranca other than the four codes returns 0.
                return 0.0F
            }

        /**
         * Credit rates for 1 to 12 installments; every other number, 0 included, returns 2.44,
         * which CalcularInfinite uses as the "E" debit rate.
         */
        fun taxasElo(numero : Int) : Float
        {
            return when (numero) {
                1 -> 4.65F
                2 -> 5.61F
                3 -> 6.22F
                4 -> 6.82F
                5 -> 7.41F
                6 -> 8.0F
                7 -> 9.05F
                8 -> 9.63F
                9 -> 10.2F
                10 -> 10.76F
                11 -> 11.33F
                12 -> 11.88F
                else -> {2.44F}
            }
        }
        fun taxasHipercard(numero: Int) : Float
        {
            //return Taxa dependendo do numero de parcelas digitadas
            return when (numero){
                1 -> 3.94F
                2 -> 5.34F
                3 -> 5.95F
                4 -> 6.55F
                5 -> 7.14F
                6 -> 7.73F
                7 -> 8.79F
                8 -> 9.37F
                9 -> 9.94F
                10 -> 10.51F
                11 -> 11.08F
                12 -> 11.63F
                else -> {0.0F} //taxa padrão
            }
        }
        /**
         * Index 0, or any count outside 1 to 12, returns 1.44, which serves as the "MV" debit
         * rate.
         */
        fun taxasMasterVisa(numero: Int) : Float
        {
            return when (numero){
                1 -> 2.89F
                2 -> 4.44F
                3 -> 5.05F
                4 -> 5.66F
                5 -> 6.26F
                6 -> 6.85F
                7 -> 8.01F
                8 -> 8.59F
                9 -> 9.17F
                10 -> 9.74F
                11 -> 10.31F
                12 -> 10.87F
                else -> {1.44F}
            }
        }
}
