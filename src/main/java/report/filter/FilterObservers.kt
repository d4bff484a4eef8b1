/*
 * Binds the report filter screen's spinners and confirm button to view-model data. Each observer
 * receives a LiveData list and decides from the list and viewModel.shows whether its spinner is
 * visible. It then refills the spinner with an "All" entry ahead of the names and restores the
 * stored selection index from the view model. ConfirmObserver turns the main view model's Boolean
 * into the button's enabled state, and a statement screen then adds its own month check.
 */
package report.filter

import android.view.View
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatSpinner
import androidx.lifecycle.Observer
import app.refund.ReportViewModel
import com.valdavio.pay.merchantapp.R
import com.valdavio.pay.merchantapp.model.Brand
import com.valdavio.pay.merchantapp.model.Company
import com.valdavio.pay.merchantapp.model.Outlet
import com.valdavio.pay.merchantapp.view.report.StatementFilterFragment

/** Fills a filter spinner with "All" and the names, keeps the stored choice and reports new ones to the screen. */
private fun AppCompatSpinner.fill(fragment: BaseFilterFragment, viewModel: ReportViewModel, names: List<String?>, position: Int) {
    // formatter.options puts "All" at index 0, so index k stands for names[k - 1]; for example,
    // options of ["B7"] gives ["All", "B7"].
    adapter = ArrayAdapter(context, R.layout.spinner_item_text_view, R.id.spinnerTV, viewModel.mapper.formatter.options(names))
    // The options list has names.size + 1 entries, so names.size is its last index; a stored
    // position from a longer earlier list is clamped to the last entry.
    setSelection(position.coerceAtMost(names.size))
    // The fragment receives every later selection, so it is the one that writes the chosen
    // position back.
    onItemSelectedListener = fragment
}

class BrandOptionsObserver(private val fragment: BaseFilterFragment, private val viewModel: ReportViewModel) :
    Observer<List<Brand>> {
    override fun onChanged(brands: List<Brand>?) {
        // The spinner stays hidden on a null or empty list even when the filter applies, and it is
        // still filled, with just "All" in that case.
        fragment.setBrandVisible(!brands.isNullOrEmpty() && viewModel.shows("BRAND"))
        fragment.brandSpinner.fill(fragment, viewModel, brands.orEmpty().map { it.name }, viewModel.brandSelectedPosition)
    }
}

/** Also shows the user's parent (one entry) above the companies. */
class CompanyOptionsObserver(private val fragment: BaseFilterFragment, private val viewModel: ReportViewModel) :
    Observer<List<Company>> {
    override fun onChanged(companies: List<Company>?) {
        val shown = !companies.isNullOrEmpty() && viewModel.shows("COMPANY")
        fragment.setCompanyVisible(shown)
        fragment.companySpinner.fill(fragment, viewModel, companies.orEmpty().map { it.name }, viewModel.companySelectedPosition)
        // The parent spinner is looked up in the fragment's view, so this throws if the view has
        // already been destroyed; it follows the company spinner's visibility.
        fragment.requireView().findViewById<AppCompatSpinner>(R.id.parentNameSpinner).apply {
            visibility = if (shown) View.VISIBLE else View.GONE
            adapter = ArrayAdapter(context, R.layout.spinner_item_text_view, R.id.spinnerTV, viewModel.parentNames)
        }
    }
}

class OutletOptionsObserver(private val fragment: BaseFilterFragment, private val viewModel: ReportViewModel) :
    Observer<List<Outlet>> {
    override fun onChanged(outlets: List<Outlet>?) {
        fragment.setOutletVisible(!outlets.isNullOrEmpty() && viewModel.shows("OUTLET"))
        fragment.outletSpinner.fill(fragment, viewModel, outlets.orEmpty().map { it.name }, viewModel.outletSelectedPosition)
    }
}

/** Enables the confirm button once the main view model allows it (a statement also needs its month). */
class ConfirmObserver(private val fragment: BaseFilterFragment) : Observer<Boolean> {
    override fun onChanged(enabled: Boolean?) {
        // A null value counts as disabled, the same as false.
        fragment.confirmButton.isEnabled = enabled == true
        // Only a statement screen gets this extra step after the button is enabled.
        if (enabled == true && fragment is StatementFilterFragment) fragment.updateConfirmButton()
    }
}
