/*
 * Converts between the server's date and month strings, the display names, Calendar values and the
 * filter levels. parse guards every conversion from text, and the named variants fall back to the
 * raw text or to an empty string when the text is no valid date.
 */
package app.refund

import android.content.Context
import app.merchant.api.ReportPreferences
import com.valdavio.pay.merchantapp.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Report dates, labels and filter rules. Dates travel as the server's "yyyy-MM-dd" and months as
 * "yyyy-MM"; the screens show them as "01 May 2024" and "May 2024".
 */
class ReportFormatter(private val context: Context, preferences: ReportPreferences) {
    /**
     * Non-lenient, so e.g. "2024-02-30" fails instead of rolling into March.
     */
    private val day = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { isLenient = false }
    private val month = SimpleDateFormat("yyyy-MM", Locale.US).apply { isLenient = false }

    fun today(): String = day.format(Calendar.getInstance().time)

    fun firstOfMonth(): String = day.format(Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1) }.time)

    /**
     * clear zeroes the time fields; monthOfYear is zero-based, as DatePickerDialog passes it.
     */
    fun date(year: Int, monthOfYear: Int, dayOfMonth: Int): String =
        day.format(Calendar.getInstance().apply { clear(); set(year, monthOfYear, dayOfMonth) }.time)

    /** The calendar of a "yyyy-MM-dd" date, or null when the text is no such date. */
    fun parse(date: String): Calendar? = try {
        // The round trip rejects text the parser accepts loosely, e.g. "2024-5-1" or trailing
        // characters after a date.
        Calendar.getInstance().apply { time = day.parse(date)!! }.takeIf { day.format(it.time) == date }
    } catch (e: ParseException) {
        null
    }

    fun named(date: String): String =
        parse(date)?.let { SimpleDateFormat("dd MMM yyyy", Locale.US).format(it.time) } ?: date

    /** The current month and the eleven before it, newest first, as "yyyy-MM". */
    fun lastMonths(): List<String> = (0 until 12).map {
        // Day 1 is set first so each subtraction lands inside the intended month.
        month.format(Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1); add(Calendar.MONTH, -it) }.time)
    }

    fun monthNamed(yearMonth: String): String = try {
        // An empty or malformed month gives "" rather than an exception.
        SimpleDateFormat("MMMM yyyy", Locale.US).format(month.parse(yearMonth)!!)
    } catch (e: ParseException) {
        ""
    }

    /** Spinner entries: "All" (position 0, no filter) and then the names. */
    fun options(names: List<String?>): List<String> = listOf(context.getString(R.string.all_option)) + names.map { it.orEmpty() }

    /**
     * Whether a user of this login level chooses among the level's entries: a company is chosen
     * above company level, a brand above brand level, an outlet above outlet level.
     */
    fun shows(loginLevel: String?, filterLevel: String): Boolean =
        LEVELS.indexOf(loginLevel).let { it >= 0 && it < LEVELS.indexOf(filterLevel) }

    companion object {
        /**
         * The order drives shows: e.g. GROUP with BRAND is true, OUTLET with OUTLET false, and an
         * unknown level on either side gives false.
         */
        val LEVELS = listOf("PARENT", "GROUP", "COMPANY", "BRAND", "OUTLET")
    }
}
