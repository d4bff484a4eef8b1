/*
 * Declares the Retrofit endpoints for merchant sessions, transactions, reports, account settings
 * and incident reports. Most methods return a Retrofit Call that the caller must enqueue or
 * execute; the outlet, company and brand lookups and the incident report post are suspend
 * functions instead. Session creation takes a single signature header, while every later call
 * takes a header map that the caller builds. The export and PDF endpoints are marked for
 * streaming, so their bodies are read by the caller instead of being buffered whole.
 */
package app.merchant.api

import com.valdavio.pay.merchantapp.model.Brand
import com.valdavio.pay.merchantapp.model.Company
import com.valdavio.pay.merchantapp.model.Outlet

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

import com.google.gson.JsonArray
import com.google.gson.JsonObject

interface MerchantApi {
    /**
     * Unlike every other call here, this takes one named header instead of a map, and the
     * credentials travel as a JSON body.
     */
    @POST("merchant_sessions")
    fun createMerchantSession(@Header("x-spay-signature") sha256Signature: String, @Body credential: JsonObject): Call<JsonObject>

    /**
     * A Void result discards the body, so only the HTTP status shows whether the update succeeded.
     */
    @PATCH("merchant_sessions")
    fun updateMerchantSessions(@HeaderMap header: Map<String, String>, @Body bodyContent: JsonObject): Call<Void>

    @DELETE("merchant_sessions")
    fun deleteMerchantSession(@HeaderMap header: Map<String, String>): Call<JsonObject>

    /**
     * With an empty path, the URL given at call time is used, resolved against the base URL, so
     * any transaction id must already be in that string.
     */
    @GET()
    fun getTransactionByUrl(@HeaderMap header: Map<String, String>, @Url transactionUrlWId: String): Call<JsonObject>

    /**
     * Posts to a caller-supplied URL in the same way as the lookup above, with the JSON body.
     */
    @POST()
    fun postToTransactionUrl(@HeaderMap header: Map<String, String>, @Url transactionUrlWId: String, @Body authObject: JsonObject): Call<JsonObject>

    /**
     * A streamed body stays unread until the caller consumes it, and the caller must close it.
     */
    @POST("excel_transaction_listing")
    @Streaming
    fun exportExcelTransactionListing(@HeaderMap header: Map<String, String>, @Body bodyContent: JsonObject): Call<ResponseBody>

    @POST("pdf_transaction_summary")
    @Streaming
    fun exportPdfTransactionSummary(@HeaderMap header: Map<String, String>, @Body bodyContent: JsonObject): Call<ResponseBody>

    @GET("outlets")
    suspend fun getOutlets(@HeaderMap header: Map<String, String>): Response<List<Outlet>>

    /**
     * Both maps are merged into one query string, which keeps text and numeric filters separate.
     * Retrofit rejects a null map value.
     */
    @GET("transactions_search")
    fun searchTransactions(@HeaderMap header: Map<String, String>, @QueryMap stringQueries: HashMap<String, String>, @QueryMap intQueries: HashMap<String, Int>) : Call<JsonArray>

    @GET("companies")
    suspend fun getCompanies(@HeaderMap header: Map<String, String>): Response<List<Company>>

    @GET("brands")
    suspend fun getBrands(@HeaderMap header: Map<String, String>): Response<List<Brand>>

    @POST("forgot_password")
    fun postForgotPassword(@HeaderMap header: Map<String, String>, @Body bodyContent: JsonObject): Call<JsonObject>

    @POST("change_password")
    fun postChangePassword(@HeaderMap header: Map<String, String>, @Body bodyContent: JsonObject): Call<JsonObject>

    @POST("update_void_pin")
    fun postUpdateVoidPin(@HeaderMap header: Map<String, String>, @Body bodyContent: JsonObject): Call<JsonObject>

    /**
     * Returns the raw body unparsed, so decoding is left to the caller.
     */
    @GET("dashboard")
    fun getDashboard(@HeaderMap header: Map<String, String>, @QueryMap stringQueries: HashMap<String, String>): Call<ResponseBody>

    @POST("transaction_listing")
    fun postTransactionListing(@HeaderMap header: Map<String, String>, @Body bodyContent: JsonObject): Call<ResponseBody>

    @POST("pdf_transaction_listing")
    @Streaming
    fun exportPdfTransactionListing(@HeaderMap header: Map<String, String>, @Body bodyContent: JsonObject): Call<ResponseBody>

    @POST("excel_transaction_summary")
    @Streaming
    fun exportExcelTransactionSummary(@HeaderMap header: Map<String, String>, @Body bodyContent: JsonObject): Call<ResponseBody>

    @POST("transaction_summary")
    fun postTransactionSummary(@HeaderMap header: Map<String, String>, @Body bodyContent: JsonObject): Call<ResponseBody>

    /**
     * Retrofit leaves null page arguments out of the query string.
     */
    @GET("transactions")
    fun getTransactions(@HeaderMap header: Map<String, String>, @Query("current_page") current_page: Int?, @Query("per_page") per_page: Int?) : Call<JsonObject>

    /**
     * As with the session update, only the status reports the outcome.
     */
    @POST("settings")
    fun postSettings(@HeaderMap header: Map<String, String>, @Body bodyContent: JsonObject): Call<Void>

    @POST("statement")
    fun postStatement(@HeaderMap header: Map<String, String>, @Body bodyContent: JsonObject): Call<ResponseBody>

    @Streaming
    @POST("pdf_statement")
    fun exportPdfStatement(@HeaderMap header: Map<String, String>, @Body bodyContent: JsonObject): Call<ResponseBody>

    /**
     * Sends headers only, with no request body.
     */
    @POST("static_qr")
    fun postStaticQr(@HeaderMap header: Map<String, String>): Call<ResponseBody>

    @Streaming
    @POST("pdf_dashboard")
    fun postPdfDashboard(@HeaderMap header: Map<String, String>, @Body bodyContent: JsonObject): Call<ResponseBody>

    @Streaming
    @POST("pdf_dashboard_day")
    fun postPdfDashboardDay(@HeaderMap header: Map<String, String>, @Body bodyContent: JsonObject): Call<ResponseBody>

    @POST("profile")
    fun postProfile(@HeaderMap header: Map<String, String>, @Body bodyContent: JsonObject): Call<JsonObject>

    /**
     * As a suspend function returning the body type directly, this throws an HttpException on a
     * non-2xx status instead of returning a Response.
     */
    @POST("incident_reports")
    suspend fun postIncidentReports(@HeaderMap header: Map<String, String>, @Body bodyContent: JsonObject): ResponseBody
}
