/*
 * Describes a merchant user as both a Room table row and a Gson-parsed JSON object;
 * @SerializedName maps the JSON keys to properties, and email has no annotation, so Gson matches
 * it by its own name.
 */
package com.valdavio.pay.merchantapp.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * With no tableName, Room names the table after the class; userId is the primary key, and
 * contactNo and email are the only columns that are nullable and mutable.
 */
@Entity
data class User(
    @PrimaryKey
    @SerializedName("id")
    val userId: String,
    @SerializedName("merchant_id")
    val merchantId: String,
    @SerializedName("user_login_id")
    val loginId: String,
    @SerializedName("merchant_user_status")
    val userStatus: String,
    @SerializedName("user_name")
    val username: String,
    @SerializedName("contact_no")
    var contactNo: String?,
    var email: String?,
    @SerializedName("merchant_group_id")
    val groupId: Int,
    @SerializedName("merchant_hq_id")
    val hqId: Int,
    @SerializedName("group_name")
    val groupName: String,
    @SerializedName("company_name")
    val companyName: String,
    @SerializedName("outlet_name")
    val outletName: String,
    @SerializedName("parent_name")
    val parentName: String,
    @SerializedName("brand_name")
    val brandName: String,
    @SerializedName("location_name")
    val locationName: String,
    @SerializedName("user_login_level")
    val userLoginLevel: String
)
