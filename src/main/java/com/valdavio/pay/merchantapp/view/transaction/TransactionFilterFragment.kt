/*
 * One fragment serves two navigation destinations and tells them apart by the current destination
 * id. The refund one shows the reason field and searches with type REFUND, and the other searches
 * with VOID. The search button is enabled only for a non-blank ref no and is disabled while
 * transactionViewModel.search runs. A null result navigates to the matching result list, and any
 * other message is shown in a Snackbar. The fragment itself is the text watcher and the click
 * listener.
 */
package com.valdavio.pay.merchantapp.view.transaction

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.layout.binding.FooterBinding
import app.layout.binding.RefNoInputBinding
import app.layout.binding.SettingsBinding
import com.google.android.material.snackbar.Snackbar
import com.valdavio.pay.merchantapp.R
import com.valdavio.pay.merchantapp.view.main.MainFragment
import kotlinx.coroutines.launch

/**
 * Search by ref no for a void (voidFilterFragment) or a refund (refundFilterFragment, which also
 * takes the refund reason); a match opens the search result list.
 */
class TransactionFilterFragment : MainFragment() {
    private var binding: SettingsBinding? = null
    /**
     * Recomputed on every read, so it reflects whichever destination is current when it is read.
     */
    private val isRefund get() = findNavController().currentDestination?.id == R.id.refundFilterFragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.transaction_filter_fragment, container, false) as CoordinatorLayout
        // The binding is built by hand: the root fills two of its view slots, the ref no input is
        // bound as sectionTabs and the refund reason input as sectionFooter.
        binding = SettingsBinding(
            view, view, view.findViewById(R.id.filterTitleTV),
            view.findViewById(R.id.filterStartGuideline), view.findViewById(R.id.filterEndGuideline),
            view.findViewById(R.id.filterTopGuideline),
            RefNoInputBinding.bind(view.findViewById(R.id.refNoInput)), FooterBinding.bind(view.findViewById(R.id.refundReasonInput)),
            view.findViewById(R.id.filterInstructionTV), view.findViewById(R.id.filterNoteTV), view.findViewById(R.id.searchButton)
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding!!.apply {
            textHeader.text = getString(if (isRefund) R.string.refund_button else R.string.void_button)
            sectionFooter.root.visibility = if (isRefund) View.VISIBLE else View.GONE
            // addTextChangedListener takes a TextWatcher, so the fragment is one; only
            // afterTextChanged is overridden here.
            sectionTabs.refNoET.addTextChangedListener(this@TransactionFilterFragment)
            buttonSave.setOnClickListener(this@TransactionFilterFragment)
        }
    }

    /** A blank ref no is not sent. */
    override fun afterTextChanged(editable: Editable?) {
        binding!!.buttonSave.isEnabled = !editable.isNullOrBlank()
    }

    override fun onClick(view: View?) {
        val binding = binding!!
        val type = if (isRefund) "REFUND" else "VOID"
        // The reason is trimmed, and an empty result becomes null: "  " trims to "" and is stored
        // as null. It is set before the search starts.
        transactionViewModel.refundReason = binding.sectionFooter.reasonET.text?.toString()?.trim()?.ifEmpty { null }
        // Disabled so a second tap cannot start another search while this one runs.
        binding.buttonSave.isEnabled = false
        // The coroutine runs on the view's lifecycle scope, so it is cancelled in onDestroyView
        // and does not touch the captured binding after that.
        viewLifecycleOwner.lifecycleScope.launch {
            // The ref no is trimmed before the search. A null message is taken as success.
            val message = transactionViewModel.search(type, binding.sectionTabs.refNoET.text.toString().trim())
            // Re-enabled whether or not the search found a match.
            binding.buttonSave.isEnabled = true
            if (message == null) findNavController().navigate(
                if (type == "REFUND") R.id.searchedRefundTransactionResultFragment else R.id.searchedVoidTransactionResultFragment
            ) else Snackbar.make(binding.bodyLayout, message, Snackbar.LENGTH_SHORT).show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
