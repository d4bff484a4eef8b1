/*
 * Room row for an FAQ topic. seqId is generated when null, and Gson maps "id" and "name" to
 * topicID and topicTitle.
 */
package com.valdavio.pay.merchantapp.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity
data class FAQTopic(
    @PrimaryKey(autoGenerate = true) val seqId: Int?,
    @SerializedName("id") val topicID: Int,
    @SerializedName("name") val topicTitle: String?,
)
