/*
 * Room row for an FAQ entry. Room generates seqId when it is null, and faqID takes the JSON "id".
 */
package com.valdavio.pay.merchantapp.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity
data class FAQ(
    @PrimaryKey(autoGenerate = true) val seqId: Int?,
    @SerializedName("id") val faqID: Int,
    val question: String?,
    val answer: String?,
)
