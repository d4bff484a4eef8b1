/*
 * Error body that holds only a message, which may be null.
 */
package com.valdavio.pay.merchantapp.model

data class ErrorResponse(val message: String?)
