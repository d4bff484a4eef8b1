/*
 * Room entity that stores an outlet as one table row with an integer primary key and a nullable
 * name.
 */
package com.valdavio.pay.merchantapp.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Outlet(@PrimaryKey val id: Int, val name: String?)
