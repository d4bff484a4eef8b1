/*
 * Makes a Gson with default settings for JSON conversion.
 */
package app.di.module

import com.google.gson.Gson

class GsonModule {
    fun gson() = Gson()
}
