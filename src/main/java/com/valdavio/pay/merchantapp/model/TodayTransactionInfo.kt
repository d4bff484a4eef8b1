/*
 * Carries one day's sales and void/refund totals and counts, which Gson fills from the serialized
 * JSON keys and Room stores as a table row.
 */
package com.valdavio.pay.merchantapp.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * The id has no serialized key and may be null, and currentTimestamp may also be null.
 */
@Entity
data class TodayTransactionInfo(@PrimaryKey var id: Int?,
                                @SerializedName("sales_total") val totalSales: Double,
                                @SerializedName("sales_count") val salesCount: Int,
                                @SerializedName("void_refund_total") val totalVoidRefund: Double,
                                @SerializedName("void_refund_count") val voidRefundCount: Int,
                                @SerializedName("server_timestamp") val currentTimestamp: String?)
