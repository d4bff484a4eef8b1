/*
 * Builds the network stack: an OkHttpClient with a timeout interceptor and a logging interceptor,
 * a Gson converter, and Retrofit clients for MerchantApi and FaqApi that share that client and
 * converter. Both API clients point at serverUrl, which reads a system property before falling
 * back to a string resource. authStatus makes a new AuthStatus with no inputs.
 */
package app.di.module

import android.content.Context
import app.merchant.api.AuthStatus
import app.merchant.api.FaqApi
import app.merchant.api.MerchantApi
import com.google.gson.Gson
import com.valdavio.pay.merchantapp.R
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class RetrofitModule {
    /**
     * BASIC logs the request line and the response status and duration, without headers or bodies.
     */
    fun loggingInterceptor() = HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.BASIC }

    /** Every call gets 30 s to connect and to read, so a silent server ends as a timeout. */
    fun interceptor() = Interceptor {
        // Limits set on the chain apply to this call and override the client's own connect and
        // read timeouts for every request passing through.
        it.withConnectTimeout(30, TimeUnit.SECONDS).withReadTimeout(30, TimeUnit.SECONDS).proceed(it.request())
    }

    /**
     * Application interceptors run in the order added, so the timeout interceptor runs before
     * logging. The logged call already carries the 30 s limits.
     */
    fun okHttpClient(loggingInterceptor: HttpLoggingInterceptor, interceptor: Interceptor): OkHttpClient =
        OkHttpClient.Builder().addInterceptor(interceptor).addInterceptor(loggingInterceptor).build()

    fun gsonConverterFactory(gson: Gson): GsonConverterFactory = GsonConverterFactory.create(gson)

    fun merchantApi(okHttpClient: OkHttpClient, context: Context, converterFactory: GsonConverterFactory): MerchantApi =
        retrofit(okHttpClient, context, converterFactory).create(MerchantApi::class.java)

    fun faqApi(okHttpClient: OkHttpClient, context: Context, converterFactory: GsonConverterFactory): FaqApi =
        retrofit(okHttpClient, context, converterFactory).create(FaqApi::class.java)

    fun authStatus() = AuthStatus()

    /**
     * Each call builds a separate Retrofit, so merchantApi and faqApi get their own instance over
     * the same client. Retrofit rejects a base URL whose path does not end in a slash.
     */
    private fun retrofit(okHttpClient: OkHttpClient, context: Context, converterFactory: GsonConverterFactory) =
        Retrofit.Builder()
            .baseUrl(serverUrl(context))
            .client(okHttpClient)
            .addConverterFactory(converterFactory)
            .build()
}

/** The server address: the system property merchant.server.url, else the server_url string. */
fun serverUrl(context: Context): String = System.getProperty("merchant.server.url") ?: context.getString(R.string.server_url)
