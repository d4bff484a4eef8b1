/*
 * Presents three cards, for dashboard, report and statement, each leading to its own screen.
 * onCreateView finds every card and guideline by nested lookups and builds the binding, throwing
 * with the first missing ID. onViewCreated routes clicks on all three cards to onClick. onClick
 * first stores the saved user's parent name in reportViewModel and launches refreshes on
 * mainViewModel. It then navigates by the clicked card's ID, checking permissions for the
 * dashboard and statement cards. onDestroyView drops the binding.
 */
package com.valdavio.pay.merchantapp.view.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import com.google.android.material.card.MaterialCardView
import app.layout.binding.CardLayoutBinding
import com.valdavio.pay.merchantapp.R
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class ReportFragment : MainFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so no view references outlive the view;
     * onViewCreated reads it with !!.
     */
    private var binding: CardLayoutBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.report_fragment, container, false)
        // Advanced just before each lookup, so on failure it names the first view not found.
        var missingId = R.id.dashboardCardView
        val cardTop = view.findViewById<MaterialCardView>(R.id.dashboardCardView)
        if (cardTop != null) {
            missingId = R.id.guideline48
            val guideline48 = view.findViewById<Guideline>(R.id.guideline48)
            if (guideline48 != null) {
                missingId = R.id.guideline50
                val guideline50 = view.findViewById<Guideline>(R.id.guideline50)
                if (guideline50 != null) {
                    missingId = R.id.reportCardView
                    val cardMiddle = view.findViewById<MaterialCardView>(R.id.reportCardView)
                    if (cardMiddle != null) {
                        missingId = R.id.statementCardView
                        val cardBottom = view.findViewById<MaterialCardView>(R.id.statementCardView)
                        if (cardBottom != null) {
                            // Assumes the layout root is a ConstraintLayout.
                            val root = view as ConstraintLayout
                            binding = CardLayoutBinding(root, cardTop, guideline48, guideline50, cardMiddle, cardBottom)
                            return binding!!.root
                        }
                    }
                }
            }
        }
        // For example, if guideline50 is absent, missingId equals R.id.guideline50 here.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = this.binding!!
        // All three cards share onClick, which tells them apart by view ID.
        binding.statementCardView.setOnClickListener(this)
        binding.reportCardView.setOnClickListener(this)
        binding.dashboardCardView.setOnClickListener(this)
    }

    /**
     * Runs the same preparation for every click before the ID switch, so a failure there stops any
     * navigation.
     */
    override fun onClick(v: View?) {
        // One entry per lookup; the stored user must have a parent name
        reportViewModel.parentNames = Array(1) {
            // runBlocking holds the calling thread until loadUser returns. A null user or a null
            // parentName throws here.
            runBlocking { reportViewModel.mapper.loadUser() }?.parentName!!
        }
        // Three independent launches that are not awaited, so the permission checks below read
        // whatever matrix is current at that moment, which need not be the refreshed one.
        with(mainViewModel) {
            viewModelScope.launch { refreshPermission() }
            viewModelScope.launch { refreshReportSettings() }
            viewModelScope.launch { getDashboard() }
        }
        // A null view throws here. IDs other than the three cards fall through without action.
        when (v!!.id) {
            R.id.dashboardCardView -> {
                // A null permission object or flag, or false, shows the message dialog instead of
                // navigating.
                (mainViewModel.getPermissionMatrix()?.canViewDashboard == true).let {
                    when (it) {
                        true -> {
                            requireParentFragment().findNavController().navigate(
                                R.id.action_reportFragment_to_dashboardFilterFragment
                            )
                        }
                        else -> {
                            showMessageDialog()
                        }
                    }
                }
            }
            R.id.reportCardView -> {
                // This card opens its screen without any permission check.
                requireParentFragment().findNavController().navigate(
                    R.id.action_reportFragment_to_reportTypeSelectionFragment
                )
            }
            R.id.statementCardView -> {
                (mainViewModel.getPermissionMatrix()?.canViewMerchantReportStatement == true).let {
                    when (it) {
                        true -> {
                            requireParentFragment().findNavController().navigate(
                                R.id.action_reportFragment_to_statementFilterFragment
                            )
                        }
                        else -> {
                            showMessageDialog()
                        }
                    }
                }
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super.onDestroyView so the binding's views can be collected while the
        // fragment lives on.
        binding = null
    }
}
