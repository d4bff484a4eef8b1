package com.valdavio.pay.merchantapp.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName as b

@Entity
data class SearchedTransaction (
        @PrimaryKey @b("ref_no") val id: String,
        @b("transaction_end") val tEnd: String,
        val amount: String,
        val currency: String,
        @b("merchant_user_id") val merchantUserId: Int,
        @b("payee_lms_id") val payeeId: String?,
        @b("payer_lms_id") val payerId: String?,
        val type: String,
        @b("payment_method") val paymentMethod: String?,
        @b("is_using_promo_code") val hasPromoCode :Boolean?,
        var lastSixId: String?,
        @b("is_voided_or_refunded") val isVoidedOrRefunded :Boolean?,
        @b("original_amount") val actualAmount: String?,
        @b("promo_adjusted_amount") val promoAdjustedAmount: String?,
        @b("reward_adjusted_amount") val rewardAdjustedAmount: String?
){
        /**
         * Fields are joined with no separator and nulls appear as "null". id, isVoidedOrRefunded
         * and the amounts other than amount are left out, so rows differing only there match.
         */
        fun isSameContent(): String = tEnd+amount+currency+merchantUserId+payeeId+payerId+type+paymentMethod+hasPromoCode+lastSixId
}
