/*
 * Tests report-view-model rules against MockWebServer, with the server address property set before
 * each component is built. It covers the default date range and which date strings are accepted,
 * the filter table by login level and the "All" option. It also checks that chosen spinner
 * positions become IDs in the request body, and that an export picks its endpoint and file name
 * from the choice and the server reply. Network results reach LiveData asynchronously, so every
 * check waits through the await helper.
 */
package app.refund

import android.os.Looper
import app.di.AppComponent2
import app.di.module.AppModule
import app.di.module.GsonModule
import app.di.module.MainModule
import app.di.module.RetrofitModule
import com.valdavio.pay.merchantapp.model.Brand
import com.valdavio.pay.merchantapp.model.Company
import com.valdavio.pay.merchantapp.model.Outlet
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The rules under the report screens: date defaults and limits, filter choices by level, export choice. */
@RunWith(RobolectricTestRunner::class)
class ReportRulesTest {
    private val server = MockWebServer()
    private lateinit var component: AppComponent2
    /**
     * Each read asks the provider again; the later steps rely on getting the view model that holds
     * the earlier settings.
     */
    private val viewModel get() = component.reportViewModelProvider.get()
    private val formatter get() = viewModel.mapper.formatter

    @Before fun start() {
        System.setProperty("merchant.server.url", server.url("/").toString())
        component = AppComponent2(RetrofitModule(), AppModule(), GsonModule(), MainModule(), RuntimeEnvironment.getApplication())
    }

    @After fun stop() {
        server.shutdown()
        System.clearProperty("merchant.server.url")
    }

    private fun await(done: () -> Boolean) {
        // Waits up to 2000 rounds of 10 ms, about 20 seconds, idling the main looper each round,
        // and fails if done() never becomes true.
        repeat(2000) { shadowOf(Looper.getMainLooper()).idle(); if (done()) return; Thread.sleep(10) }
        throw AssertionError("timed out")
    }

    @Test fun datesDefaultToThisMonthAndLinksSetOnlyRealDates() {
        // The to-date defaults to today.
        assertEquals(formatter.today(), viewModel.getDateTo())
        // The from-date defaults to the first of the current month: for a "yyyy-MM-dd" date, the
        // first 8 characters are kept and "01" is appended.
        assertEquals(formatter.today().substring(0, 8) + "01", viewModel.getDateFrom())
        viewModel.setFilterDate("2024-02-30", false)
        viewModel.setFilterDate("http://host/dashboard?token=1", true)
        // An impossible calendar day and a non-date string both leave the from-date and to-date
        // LiveData empty.
        assertEquals("" to "", viewModel.fromDate.value to viewModel.toDate.value)
        viewModel.setFilterDate("2024-05-02", true)
        assertEquals("2024-05-02", viewModel.getDateTo())
        // named turns a "yyyy-MM-dd" date into day, short month name and year.
        assertEquals("02 May 2024", formatter.named("2024-05-02"))
        assertEquals(12, formatter.lastMonths().size)
        // lastMonths gives twelve "yyyy-MM" entries, and the current month comes first.
        assertEquals(formatter.today().substring(0, 7), formatter.lastMonths().first())
    }

    @Test fun filterChoicesFollowTheLoginLevel() {
        val levels = listOf("COMPANY", "BRAND", "OUTLET")
        // Read as: PARENT shows at every level, COMPANY from BRAND level down, BRAND only at
        // OUTLET level, and OUTLET at none of these levels.
        assertEquals(listOf(true, true, true), levels.map { formatter.shows("PARENT", it) })
        assertEquals(listOf(false, true, true), levels.map { formatter.shows("COMPANY", it) })
        assertEquals(listOf(false, false, true), levels.map { formatter.shows("BRAND", it) })
        assertEquals(listOf(false, false, false), levels.map { formatter.shows("OUTLET", it) })
        assertEquals(listOf("All", "B7"), formatter.options(listOf("B7")))
    }

    @Test fun reportRequestCarriesTheChosenFilters() {
        val db = component.roomDBProvider.get()
        runBlocking {
            db.brandDao().insertAll(listOf(Brand(7, "B7")))
            db.companyDao().insertAll(listOf(Company(5, "C5")))
            db.outletDao().insertAll(listOf(Outlet(3, "O3"), Outlet(4, "O4")))
        }
        // Empty observers keep the lists active so Room actually loads them.
        viewModel.brands.observeForever {}
        viewModel.outlets.observeForever {}
        viewModel.companies.observeForever {}
        await { viewModel.outlets.value?.size == 2 && viewModel.brands.value?.size == 1 && viewModel.companies.value?.size == 1 }
        viewModel.setDateFrom("2024-05-01")
        viewModel.setDateTo("2024-05-31")
        // Index 0 is "All", so position 1 picks the only brand and company (IDs 7 and 5), and
        // outlet position 2 picks the second outlet, ID 4.
        viewModel.brandSelectedPosition = 1
        viewModel.companySelectedPosition = 1
        viewModel.outletSelectedPosition = 2
        viewModel.isTransactionSummary = true
        server.enqueue(MockResponse().setBody("<p>summary</p>"))
        // resetFilters sends the report request; with isTransactionSummary set, it goes to the
        // summary endpoint.
        viewModel.resetFilters()
        await { viewModel.content.value == "<p>summary</p>" }
        server.takeRequest().let {
            assertEquals("/transaction_summary", it.path)
            assertEquals("""{"from_date":"2024-05-01","to_date":"2024-05-31","brand_id":7,"company_id":5,"outlet_id":4}""", it.body.readUtf8())
        }
    }

    @Test fun exportChoiceNamesTheEndpointAndTheFile() {
        server.enqueue(MockResponse().setHeader("Content-Disposition", "attachment; filename=\"day.pdf\"").setBody("%PDF-1.4"))
        viewModel.setFilterDate("2024-05-02", false)
        viewModel.isBound = true
        // With isBound set and a single day chosen, the choice "pdf_dashboard" is sent to the
        // "_day" path with just that date in the body.
        viewModel.exportReport("pdf_dashboard")
        await { viewModel.exported.value != null }
        assertEquals("%PDF-1.4", String(viewModel.exported.value!!))
        // The label comes from the filename in the Content-Disposition header, and save later uses
        // it as the file name.
        assertEquals("day.pdf", viewModel.label)
        server.takeRequest().let {
            assertEquals("/pdf_dashboard_day", it.path)
            assertEquals("""{"date":"2024-05-02"}""", it.body.readUtf8())
        }
        server.enqueue(MockResponse().setResponseCode(500))
        viewModel.exportReport("excel_transaction_listing")
        // A 500 reply posts "Export failed.", the exact text RetryClickListener checks for.
        await { viewModel.error.value == "Export failed." }
        assertTrue(server.takeRequest().path == "/excel_transaction_listing")
    }
}
