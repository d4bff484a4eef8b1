/*
 * Room table row for a brand, keyed by the given id, with a nullable name.
 */
package com.valdavio.pay.merchantapp.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Brand(@PrimaryKey val id: Int, val name: String?)
