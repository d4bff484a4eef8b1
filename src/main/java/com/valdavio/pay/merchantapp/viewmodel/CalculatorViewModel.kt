/*
 * Holds one QR object whose amount fields appendDigit changes in place, then pushes that object to
 * qrLiveData. Observers receive the same instance on every update, so they must read its fields
 * each time they are notified.
 */
package com.valdavio.pay.merchantapp.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.valdavio.pay.merchantapp.model.QR
import java.math.BigDecimal

/**
 * Keypad state: the amount typed in minor units (inputWithoutDecimalPoint) and its two-decimal
 * form (input). Empty until the first key.
 */
class CalculatorViewModel : ViewModel() {
    val qr = QR("", "", null, null, null, null, null, null, null, null)
    private val _qrLiveData = MutableLiveData<QR>()
    val qrLiveData: LiveData<QR> get() = _qrLiveData

    // Digits shift in from the right: "123" then 4 gives "1234", shown as 12.34
    fun appendDigit(digit: Int) {
        // Leading zeros are dropped, but an all-zero entry stays "0". So "0" then 5 gives "5",
        // shown as 0.05, and "0" then 0 stays "0", shown as 0.00.
        val digits = (qr.inputWithoutDecimalPoint.orEmpty() + digit).trimStart('0').ifEmpty { "0" }
        qr.inputWithoutDecimalPoint = digits
        qr.input = BigDecimal(digits).movePointLeft(2).toPlainString()
        updateDisplay()
    }

    fun updateDisplay() {
        _qrLiveData.value = qr
    }
}
