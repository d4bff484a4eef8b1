/*
 * Backs the statement filter screen, where one month-year card opens a date picker and a confirm
 * button loads the statement and navigates to its view. onCreateView binds the layout by hand, and
 * bindConfirmButton hands its button to the base class's confirmButton. updateConfirmButton runs
 * after view creation and after each spinner selection. It enables confirm only once a month-year
 * is chosen, and only for users not at the OUTLET login level.
 */
package com.valdavio.pay.merchantapp.view.report

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import androidx.constraintlayout.widget.Guideline
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import app.merchant.mobile.core.databinding.StatementFilterBinding
import app.merchant.mobile.core.ui.dialog.StatementDatePickerFragment
import report.filter.BaseFilterFragment
import app.merchant.mobile.core.ui.report.StatementObserver
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.valdavio.pay.merchantapp.R
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class StatementFilterFragment : BaseFilterFragment() {

    private var binding: StatementFilterBinding? = null
    private val datePickerTag = "statement_date_picker"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Each lookup is nested inside the previous one, so the first null view ends the chain
        // with missingId set to that view's id.
        val view = inflater.inflate(R.layout.statement_filter_fragment, container, false)
        // Binds every required view; the first one that is missing is reported by its id
        var missingId = R.id.confirmFilterButton
        val filterButton = view.findViewById<MaterialButton>(R.id.confirmFilterButton)
        if (filterButton != null) {
            // This cast expects a CoordinatorLayout root; any other root throws ClassCastException
            // rather than the NullPointerException below.
            val rootLayout = view as CoordinatorLayout
            val frameLayout = view.findViewById<FrameLayout>(R.id.frameLayout3)
            if (frameLayout != null) {
                val guideline47 = view.findViewById<Guideline>(R.id.guideline47)
                if (guideline47 != null) {
                    val guideline57 = view.findViewById<Guideline>(R.id.guideline57)
                    if (guideline57 != null) {
                        val guideline58 = view.findViewById<Guideline>(R.id.guideline58)
                        if (guideline58 != null) {
                            val titleText = view.findViewById<MaterialTextView>(R.id.materialTextView6)
                            if (titleText != null) {
                                val monthYearCard = view.findViewById<MaterialCardView>(R.id.monthYearCV)
                                if (monthYearCard != null) {
                                    val monthYearText = view.findViewById<MaterialTextView>(R.id.monthYearTV)
                                    if (monthYearText != null) {
                                        binding = StatementFilterBinding(
                                            rootLayout, filterButton, rootLayout, frameLayout, guideline47,
                                            guideline57, guideline58, titleText, monthYearCard, monthYearText
                                        )
                                        return binding!!.rootLayout
                                    }
                                    missingId = R.id.monthYearTV
                                } else {
                                    missingId = R.id.monthYearCV
                                }
                            } else {
                                missingId = R.id.materialTextView6
                            }
                        } else {
                            missingId = R.id.guideline58
                        }
                    } else {
                        missingId = R.id.guideline57
                    }
                } else {
                    missingId = R.id.guideline47
                }
            } else {
                missingId = R.id.frameLayout3
            }
        }
        // getResourceName gives the full package:type/entry name, so a missing monthYearTV is
        // reported under its full name.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.monthYearCV.setOnClickListener(this)
        // Tied to viewLifecycleOwner, so the observer stops before onDestroyView nulls the
        // binding.
        reportViewModel.statementState.observe(viewLifecycleOwner, StatementObserver(this))
        // Relies on confirmButton already being set when this runs, since updateConfirmButton
        // reads it.
        updateConfirmButton()
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        super.onItemSelected(parent, view, position, id)
        updateConfirmButton()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun bindConfirmButton() {
        // Reads binding, so this only works after onCreateView and before onDestroyView.
        confirmButton = binding!!.confirmFilterButton
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.monthYearCV -> {
                val fragment = childFragmentManager.findFragmentByTag(datePickerTag)
                val transaction = childFragmentManager.beginTransaction()
                // A second tap while the month-year picker is still attached adds nothing.
                if (fragment == null || !fragment.isAdded) {
                    transaction.add(StatementDatePickerFragment(), datePickerTag)
                    transaction.commit()
                }
            }
            R.id.confirmFilterButton -> {
                reportViewModel.apply {
                    // loadStatement runs in the view model's scope, and the navigation below does
                    // not wait for it.
                    viewModelScope.launch {
                        loadStatement()
                    }
                }
                requireParentFragment().findNavController().navigate(R.id.action_statementFilterFragment_to_viewStatementFragment)
            }
        }
    }

    fun updateConfirmButton() {
        // runBlocking holds the calling thread until loadUser returns, on every call, including
        // each spinner selection.
        val user = runBlocking { mainViewModel.loadUser() }
        // A null user or any level other than "OUTLET" takes this branch. For OUTLET users the
        // button keeps whatever state it had.
        if (user?.userLoginLevel != "OUTLET") {
            // An empty selectedMonthYear disables confirm; any chosen month-year enables it.
            confirmButton.isEnabled = !reportViewModel.selectedMonthYear.isEmpty()
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

}
