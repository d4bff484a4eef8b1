/*
 * Loads the support FAQ from the FAQ server into Room in three levels, and posts one status text
 * per load on authStatus. Each loader hands load a fetch step and a store step. load stores only a
 * successful reply with a non-null body and maps errors to the text the screens show. apiKey must
 * be set before any load, since reading an unset lateinit property throws.
 */
package app.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import app.merchant.api.AuthStatus
import app.merchant.api.FaqApi
import app.merchant.api.ReportPreferences
import com.valdavio.pay.merchantapp.model.FAQTopic
import retrofit2.Response
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * The support FAQ: products, then the topics of one product, then the questions of one topic,
 * each fetched from the FAQ server into Room, where the screens observe them.
 */
class ReportUseCase(val preferences: ReportPreferences, val faqApi: FaqApi, val authStatus: AuthStatus) {
    /** The FAQ server's `allways-key` (string resource faq_api_key, set by MainViewModel). */
    lateinit var apiKey: String
    var selectedProductId = 0
    /** Position of the chosen topic in the topic list. */
    var selectedIndex = 0

    private val faqDao get() = preferences.database.faqDao()

    /**
     * An index past the stored topics maps to null instead of throwing.
     */
    fun topicAt(index: Int): LiveData<FAQTopic> = Transformations.map(faqDao.getTopics()) { it.getOrNull(index) }

    suspend fun fetchSupport() {
        authStatus.post("Fetching support")
        val productDao = preferences.database.productDao()
        // Products are cleared only inside the store step, after a successful fetch, so a failure
        // keeps the old list.
        load({ faqApi.getFaqProducts(apiKey, HashMap()) }) { productDao.deleteAll(); productDao.insertAll(it) }
    }

    suspend fun loadFaqQuestions(productId: Int) {
        // Cleared before the fetch, so a failed load leaves no topics stored.
        faqDao.deleteTopics()
        load({ faqApi.getFaqTopics(apiKey, productId) }) { faqDao.insertTopics(it) }
    }

    suspend fun loadFaqItems(topicId: Int) {
        // Items are likewise cleared first, so a failed load leaves the question list empty.
        faqDao.deleteAll()
        load({ faqApi.getFaqItems(apiKey, topicId) }) { faqDao.insertAll(it) }
    }

    /** Stores what [call] returns and posts how it went. */
    private suspend fun <T> load(call: suspend () -> Response<List<T>>, store: suspend (List<T>) -> Unit) {
        // SocketTimeoutException is caught before its parent IOException. Any other exception goes
        // to the caller with nothing posted.
        val message = try {
            val response = call()
            val body = response.body()
            // A 2xx with a null body counts as a failure.
            if (response.isSuccessful && body != null) {
                store(body)
                "Support fetched."
            } else "Unable to fetch support. Please try again."
        } catch (e: SocketTimeoutException) {
            "Connection Timeout. Please try again."
        } catch (e: IOException) {
            "Internet connection is required."
        }
        authStatus.post(message)
    }
}
