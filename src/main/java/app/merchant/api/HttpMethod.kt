/*
 * Names the two request verbs a call can use. In build() they are only logged.
 */
package app.merchant.api

enum class HttpMethod { get, post }
