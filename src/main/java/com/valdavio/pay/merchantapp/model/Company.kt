/*
 * Room row for a company, keyed by id, whose name Gson fills from the JSON field company_name.
 */
package com.valdavio.pay.merchantapp.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity
data class Company(@PrimaryKey val id: Int, @SerializedName("company_name") val name: String?)
