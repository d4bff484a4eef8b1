/*
 * Declares Retrofit suspend calls for a three-level FAQ lookup: product categories, then question
 * categories for one product category id, then items for one question category id. Every call
 * sends the same key header.
 */
package app.merchant.api

import com.valdavio.pay.merchantapp.model.FAQ
import com.valdavio.pay.merchantapp.model.FAQProduct
import com.valdavio.pay.merchantapp.model.FAQTopic

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface FaqApi {
    /**
     * Each map entry becomes one query parameter.
     */
    @GET("faq_product_categories")
    suspend fun getFaqProducts(@Header("allways-key") header: String, @QueryMap stringQueries: HashMap<String, String>): Response<List<FAQProduct>>

    @GET("faq_question_categories")
    suspend fun getFaqTopics(@Header("allways-key") header: String, @Query("faq_product_category_id") productId: Int): Response<List<FAQTopic>>

    @GET("faq_items")
    suspend fun getFaqItems(@Header("allways-key") header: String, @Query("faq_question_category_id") faqId: Int): Response<List<FAQ>>
}
