/*
 * Mutable pair of user id and password, both nullable, so either can be set later.
 */
package com.valdavio.pay.merchantapp.model

data class Credential(var userId: String?, var password: String?)
