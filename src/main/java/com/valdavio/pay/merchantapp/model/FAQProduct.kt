/*
 * Room row for an FAQ product. seqId is generated when null, and Gson maps "id" and "name" to the
 * product fields.
 */
package com.valdavio.pay.merchantapp.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity
data class FAQProduct(
    @PrimaryKey(autoGenerate = true) val seqId: Int?,
    @SerializedName("id") val productID: Int,
    @SerializedName("name") val productName: String?,
)
