/*
 * Room entity and Gson model for one searched transaction, with ref_no as the primary key;
 * SerializedName maps the snake_case JSON fields onto these properties.
 */
package com.valdavio.pay.merchantapp.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity
data class SearchedTransaction (
        @PrimaryKey @SerializedName("ref_no") val id: String,
        @SerializedName("transaction_end") val tEnd: String,
        val amount: String,
        val currency: String,
        @SerializedName("merchant_user_id") val merchantUserId: Int,
        @SerializedName("payee_lms_id") val payeeId: String?,
        @SerializedName("payer_lms_id") val payerId: String?,
        val type: String,
        @SerializedName("payment_method") val paymentMethod: String?,
        @SerializedName("is_using_promo_code") val hasPromoCode :Boolean?,
        var lastSixId: String?,
        @SerializedName("is_voided_or_refunded") val isVoidedOrRefunded :Boolean?,
        @SerializedName("original_amount") val actualAmount: String?,
        @SerializedName("promo_adjusted_amount") val promoAdjustedAmount: String?,
        @SerializedName("reward_adjusted_amount") val rewardAdjustedAmount: String?
){
        /**
         * Joins tEnd through lastSixId into one string so rows can be compared by content. It
         * leaves out id, the void flag and the three adjusted amounts, and a null field shows up
         * as the text "null".
         */
        fun isSameContent(): String = tEnd+amount+currency+merchantUserId+payeeId+payerId+type+paymentMethod+hasPromoCode+lastSixId
}
