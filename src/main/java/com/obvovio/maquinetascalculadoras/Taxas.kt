/*
 * Plain mutable holder that copies each constructor argument into a same-named var, with only
 * codeid widened to a nullable Int.
 */
package com.obvovio.maquinetascalculadoras

class Taxas(
    codeid: Int,
    nomemaq: String,
    txdeb:String,
    txcred:String,
    txcredparc:String,
    txcredsegparc:String
) {
    var codeid:Int? = codeid
    var nomemaq:String = nomemaq
    var txdeb:String = txdeb
    var txcred:String = txcred
    var txcredparc:String = txcredparc
    var txcredsegparc:String = txcredsegparc
}
