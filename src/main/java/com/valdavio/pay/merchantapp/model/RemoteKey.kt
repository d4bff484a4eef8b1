/*
 * Room table holding one nullable nextKey per unique name.
 */
package com.valdavio.pay.merchantapp.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class RemoteKey(
        @PrimaryKey
        val name: String,
        val nextKey: String?
)
