/*
 * Describes one payment transaction that Gson reads from JSON through the serialized keys and Room
 * stores, keyed by its reference number. Amounts are kept as strings, and isSameContent builds a
 * comparison text from the descriptive fields.
 */
package com.valdavio.pay.merchantapp.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

/**
 * lastSixId is a var with no serialized key, so it can be set after parsing.
 */
@Entity
data class Transaction(
                       @SerializedName("ref_no") @PrimaryKey val id: String,
                       @SerializedName("transaction_end") val tEnd: String,
                       val amount: String,
                       val currency: String,
                       @SerializedName("merchant_user_id") val merchantUserId: Int,
                       @SerializedName("payee_lms_id") val payeeId: String?,
                       @SerializedName("payer_lms_id") val payerId: String?,
                       val type: String,
                       @SerializedName("payment_method") val paymentMethod: String?,
                       @SerializedName("is_using_promo_code") val hasPromoCode: Boolean?,
                       var lastSixId: String?,
                       @SerializedName("is_view") val isViewed: Boolean,
                       @SerializedName("original_amount") val actualAmount: String?,
                       @SerializedName("promo_adjusted_amount") val promoAdjustedAmount: String?,
                       @SerializedName("reward_adjusted_amount") val rewardAdjustedAmount: String?
) {

    /**
     * Two transactions give equal text when these fields match; id, isViewed and the original,
     * promo and reward amounts are left out, so they never change the result.
     */
    fun isSameContent(): String {
        // Null fields are appended as the text null; a null hasPromoCode adds null, while true
        // adds true.
        return "" + tEnd + amount + currency + merchantUserId + payeeId + payerId + type + paymentMethod + hasPromoCode + lastSixId
    }
}
