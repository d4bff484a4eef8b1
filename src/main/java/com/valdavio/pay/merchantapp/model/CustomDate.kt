/*
 * Holds one date as four strings: numeric, short numeric, raw numeric and named.
 */
package com.valdavio.pay.merchantapp.model

data class CustomDate(val numeric: String, val numericShort: String, val numericRaw: String, val named: String)
