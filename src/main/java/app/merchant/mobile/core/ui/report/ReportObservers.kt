/*
 * Observers that keep the report filter screens in step with the report view model. The date
 * observers ignore the emitted value and re-read the date in force, so an empty value still shows
 * its default; the hierarchy observers only ever reveal the filter block; the statement observer
 * updates the month text and the confirm button together.
 */
package app.merchant.mobile.core.ui.report

import android.view.View
import androidx.lifecycle.Observer
import app.layout.binding.DashboardBinding
import report.filter.BaseFilterFragment
import com.google.android.material.textview.MaterialTextView
import com.valdavio.pay.merchantapp.R
import com.valdavio.pay.merchantapp.model.Brand
import com.valdavio.pay.merchantapp.model.Outlet
import com.valdavio.pay.merchantapp.view.report.StatementFilterFragment

/** Shows the from date in force (the chosen one, else the default). */
class FromDateObserver(private val fragment: BaseFilterFragment) : Observer<String> {
    override fun onChanged(date: String?) {
        // named returns the text unchanged when it is no valid date; filterBinding must be set for
        // as long as this observes.
        fragment.filterBinding!!.textOne.text = fragment.reportViewModel.run { mapper.formatter.named(getDateFrom()) }
    }
}

/** Shows the to date in force (the chosen one, else today). */
class ToDateObserver(private val fragment: BaseFilterFragment) : Observer<String> {
    override fun onChanged(date: String?) {
        fragment.filterBinding!!.textTwo.text = fragment.reportViewModel.run { mapper.formatter.named(getDateTo()) }
    }
}

/** Shows the brand/company/outlet filters once there are brands to choose from. */
class BrandObserver(private val binding: DashboardBinding) : Observer<List<Brand>> {
    override fun onChanged(brands: List<Brand>?) {
        // Never hides the block again, so it stays visible after a later empty list.
        if (!brands.isNullOrEmpty()) binding.rootLayout.findViewById<View>(R.id.includedHierarchyFilter).visibility = View.VISIBLE
    }
}

/** Shows the brand/company/outlet filters once there are outlets to choose from. */
class OutletObserver(private val binding: DashboardBinding) : Observer<List<Outlet>> {
    override fun onChanged(outlets: List<Outlet>?) {
        if (!outlets.isNullOrEmpty()) binding.rootLayout.findViewById<View>(R.id.includedHierarchyFilter).visibility = View.VISIBLE
    }
}

/** Shows the chosen statement month (empty shows the hint) and re-checks the confirm button. */
class StatementObserver(private val fragment: StatementFilterFragment) : Observer<String> {
    override fun onChanged(month: String?) {
        // monthNamed gives "" for an empty or unparseable month, which leaves the text empty.
        fragment.requireView().findViewById<MaterialTextView>(R.id.monthYearTV).text =
            fragment.reportViewModel.mapper.formatter.monthNamed(month.orEmpty())
        fragment.updateConfirmButton()
    }
}
