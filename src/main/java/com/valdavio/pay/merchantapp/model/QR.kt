/*
 * Packs the QR fields into a JSON object keyed S01 to S99 and returns the JSON text's UTF-8 bytes
 * as Base64. The input value goes out as S07, and inputWithoutDecimalPoint is never written.
 */
package com.valdavio.pay.merchantapp.model

import android.util.Base64
import com.google.gson.JsonObject

data class QR(
    var input:String?,
    var inputWithoutDecimalPoint:String?,
    var s01:String?,
    var s02:String?,
    var s03:String?,
    var s04:String?,
    var s05:String?,
    var s06:String?,
    var s08:String?,
    var s99:String?
){
    fun getBase64encoded(): String{
        val json = JsonObject()
        json.addProperty("S01",s01)
        json.addProperty("S02",s02)
        json.addProperty("S03",s03)
        json.addProperty("S04",s04)
        json.addProperty("S05",s05)
        json.addProperty("S06",s06)
        json.addProperty("S07",input)
        // S08 is written as a JSON number rather than text, so a non-integer string throws
        // NumberFormatException here.
        json.addProperty("S08",s08?.toInt())
        json.addProperty("S99",s99)
        val byteArray = json.toString().toByteArray(Charsets.UTF_8)
        return Base64.encodeToString(byteArray, Base64.DEFAULT)
    }
}
