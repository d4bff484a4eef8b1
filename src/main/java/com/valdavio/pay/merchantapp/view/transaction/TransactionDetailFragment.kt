/*
 * Shows the details of one transaction, read either from the local transaction table or from the
 * saved search results, depending on the "is_searched_transaction" argument. onCreate stores the
 * arguments and passes the id to the view model. onCreateView binds every view by hand into
 * _binding. onViewCreated starts the load, observes the matching DAO LiveData and hands each
 * emitted row to populateViews. Messages from the refund API open an alert dialog and enable or
 * disable the action button. _binding is shared by every method and is only set between
 * onCreateView and onDestroyView.
 */
package com.valdavio.pay.merchantapp.view.transaction

import android.content.ClipData
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.Guideline
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import app.layout.binding.ReportDetailBinding
import app.ui.dialog.PinDialogFragment
import app.merchant.shared.core.ui.dialog.VoidRefundAlertDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.valdavio.pay.merchantapp.R
import com.valdavio.pay.merchantapp.model.SearchedTransaction
import com.valdavio.pay.merchantapp.model.Transaction
import com.valdavio.pay.merchantapp.view.main.MainFragment
import java.math.BigDecimal

/**
 * Implements OnLongClickListener so that the fragment itself can be registered on the summary
 * card.
 */
class TransactionDetailFragment : MainFragment(), View.OnLongClickListener {

    /**
     * Read from the arguments in onCreate and used as the key for both DAO queries.
     */
    var transactionId: String = ""
    /**
     * An empty value selects the local-transaction path; any other value selects the searched path
     * and is passed to the search query as its second key.
     */
    var transactionType: String = ""
    /**
     * Every access uses !!, so it relies on calls happening only while the view exists.
     */
    var _binding: ReportDetailBinding? = null

    /**
     * Each observer is created once per fragment and reused when the view is recreated; LiveData
     * drops the old registration when the previous view lifecycle is destroyed.
     */
    val transactionObserver by lazy { TransactionObserver() }
    val searchedTransactionObserver by lazy { SearchedTransactionObserver() }
    val apiResultObserver by lazy { ApiResultObserver() }

    inner class TransactionObserver : Observer<Transaction> {
        override fun onChanged(value: Transaction?) {
            // A null emission, such as when no matching row exists, leaves the views as they are.
            if (value != null) {
                populateViews(value, null)
            }
        }
    }

    inner class SearchedTransactionObserver : Observer<SearchedTransaction> {
        override fun onChanged(value: SearchedTransaction?) {
            if (value != null) {
                populateViews(null, value)
            }
        }
    }

    inner class ApiResultObserver: Observer<String?> {
        /**
         * Messages are matched by exact text, so any other non-null message, including a wording
         * change, shows no dialog and only affects the button.
         */
        override fun onChanged(value: String?) {
            Log.d("transaction api result", "$value")
            if (value != null) {
                when (value) {
                    "Server down. Please try again later.",
                    "Your void is being processed",
                    "Fail to refund, please try again later. If this continues, please contact support",
                    "Fail to void, please try again later. If this continues, please contact support",
                    "Your refund is being processed",
                    "Transaction is already refunded",
                    "Error. Transaction can only be void using credit card",
                    "Only manual refund is available for this option.\nPlease send an email to refunds@merchant.example for refund with the details:\na) Transaction ID\nb) Refund amount\nc) Reason for refund",
                    "Transaction is already voided" -> showVoidRefundDialog()
                }
            }
            // The button is disabled only while the message equals the in-progress text. Any other
            // value, including null, enables it again.
            _binding!!.buttonAction.isEnabled = value != "Attempting void/refund.."
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the fragment has no arguments bundle, !! throws; a missing key gives "" instead.
        transactionId = arguments?.getString("transaction_id", "")!!
        // Set here, before any view exists, so the view model has the id before onViewCreated
        // calls it.
        transactionViewModel.transactionId = transactionId
        transactionType = arguments?.getString("is_searched_transaction", "")!!
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val view = inflater.inflate(R.layout.transaction_detail_fragment, container, false)
        // Binds every required view; yields the id of the first one that is missing
        val missingId = run {
            val adjustedEPAmtTV = view.findViewById<MaterialTextView>(R.id.adjustedEPAmtTV)
                ?: return@run R.id.adjustedEPAmtTV
            val adjustedPromoAmtTV = view.findViewById<MaterialTextView>(R.id.adjustedPromoAmtTV)
                ?: return@run R.id.adjustedPromoAmtTV
            // The inflated root must be a CoordinatorLayout or this cast throws; it fills both the
            // root and the first layout slot of the binding.
            val layout = view as CoordinatorLayout
            val guideline37 = view.findViewById<Guideline>(R.id.guideline37)
                ?: return@run R.id.guideline37
            val guideline38 = view.findViewById<Guideline>(R.id.guideline38)
                ?: return@run R.id.guideline38
            val guideline39 = view.findViewById<Guideline>(R.id.guideline39)
                ?: return@run R.id.guideline39
            val linearLayoutCompat = view.findViewById<LinearLayoutCompat>(R.id.linearLayoutCompat)
                ?: return@run R.id.linearLayoutCompat
            val paidAmountTV = view.findViewById<MaterialTextView>(R.id.paidAmountTV)
                ?: return@run R.id.paidAmountTV
            val palsCardNoTV = view.findViewById<MaterialTextView>(R.id.palsCardNoTV)
                ?: return@run R.id.palsCardNoTV
            val paymentMethodTV = view.findViewById<MaterialTextView>(R.id.paymentMethodTV)
                ?: return@run R.id.paymentMethodTV
            val promoCodeTV = view.findViewById<MaterialTextView>(R.id.promoCodeTV)
                ?: return@run R.id.promoCodeTV
            val refNoCV = view.findViewById<MaterialCardView>(R.id.refNoCV)
                ?: return@run R.id.refNoCV
            val refNoTV = view.findViewById<MaterialTextView>(R.id.refNoTV)
                ?: return@run R.id.refNoTV
            val salePromoDivTV = view.findViewById<MaterialTextView>(R.id.salePromoDivTV)
                ?: return@run R.id.salePromoDivTV
            val timestampTV = view.findViewById<MaterialTextView>(R.id.timestampTV)
                ?: return@run R.id.timestampTV
            val totalAmountTV = view.findViewById<MaterialTextView>(R.id.totalAmountTV)
                ?: return@run R.id.totalAmountTV
            val transactionTypeTV = view.findViewById<MaterialTextView>(R.id.transactionTypeTV)
                ?: return@run R.id.transactionTypeTV
            val voidRefundBtn = view.findViewById<MaterialButton>(R.id.voidRefundBtn)
                ?: return@run R.id.voidRefundBtn
            // The arguments are positional, so their order must match the binding constructor
            // exactly.
            _binding = ReportDetailBinding(
                layout, adjustedEPAmtTV, adjustedPromoAmtTV, layout, guideline37,
                guideline38, guideline39, linearLayoutCompat, paidAmountTV,
                palsCardNoTV, paymentMethodTV, promoCodeTV, refNoCV, refNoTV,
                salePromoDivTV, timestampTV, totalAmountTV, transactionTypeTV, voidRefundBtn
            )
            // This is a non-local return from onCreateView, so control reaches the throw below
            // only when a lookup has returned an id.
            return layout
        }
        // Fails fast and names the missing resource, for example ".../id:refNoTV" if that view is
        // absent from the layout.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Observers bound to viewLifecycleOwner are already inactive at this point, so they do not
        // reach the nulled binding.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        Log.d("formatted currency", transactionViewModel.formatAmount((1.00000055E6)).toString())

        // Views are filled on each emission of the observed row, not from the return of
        // loadTransaction.
        if (transactionType == "") {
            transactionViewModel.loadTransaction(transactionId, false)
            transactionViewModel.refundApi.preferences.database.transactionDao().observeTransaction(transactionId)
                .observe(viewLifecycleOwner, transactionObserver)
        } else {
            transactionViewModel.loadTransaction(transactionId, true)
            transactionViewModel.refundApi.preferences.database.searchDao().observeSearchedTransaction(transactionId, transactionType)
                .observe(viewLifecycleOwner, searchedTransactionObserver)
            // The action button is shown only for searched transactions. Its label comes from
            // viewModel.type as read at this moment.
            _binding!!.buttonAction.visibility = View.VISIBLE
            _binding!!.buttonAction.setText(if (transactionViewModel.type == "REFUND") R.string.refund_button else R.string.void_button)
        }

        _binding!!.cardSummary.setOnLongClickListener(this)
        // A click only opens the PIN dialog; the void or refund itself is not started here.
        _binding!!.buttonAction.setOnClickListener { PinDialogFragment().show(childFragmentManager, "PIN_DIALOG") }

        // Registered on both paths, so API messages update the button and the dialog whichever
        // source is shown.
        transactionViewModel.refundApi.apiMessages.observe(viewLifecycleOwner, apiResultObserver)
    }

    override fun onLongClick(v: View?): Boolean {
        // Copies whatever textSeventh currently holds, which is lastSixId after populateViews has
        // run, or the layout's text before then.
        val clipData = ClipData
            .newPlainText(resources.getString(R.string.ref_no_label), _binding!!.textSeventh.text)
        mainActivity.clipboardManager.setPrimaryClip(clipData)
        Toast.makeText(requireContext(), resources.getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show()
        // Returning true consumes the long press, so no click is also delivered.
        return true
    }

    fun showVoidRefundDialog() {
        val tmpDialog =
            childFragmentManager.findFragmentByTag("VOID_REFUND_ALERT_DIALOG")
        val ft = childFragmentManager.beginTransaction()
        // If a dialog with this tag is already added, no second one is stacked; the transaction is
        // begun but not committed.
        if (tmpDialog == null || !tmpDialog.isAdded) {
            ft.add(
                VoidRefundAlertDialog(),
                "VOID_REFUND_ALERT_DIALOG"
            )
            ft.commit()
        }
    }

    /**
     * Callers pass exactly one non-null argument. Every field prefers the transaction value and
     * falls back to the searched one.
     */
    fun populateViews(transaction: Transaction?, searchedTransaction: SearchedTransaction?) {
        _binding!!.textSeventh.text = transaction?.lastSixId ?: searchedTransaction?.lastSixId
        _binding!!.textNinth.text = transactionViewModel.formatDate(transaction?.tEnd ?: searchedTransaction?.tEnd)
        // The placeholder appears only when both actualAmount values are null.
        _binding!!.textTenth.text = transaction?.actualAmount?.let {
            transactionViewModel.formatAmount(it.toDouble())
        } ?: searchedTransaction?.actualAmount?.let {
            transactionViewModel.formatAmount(it.toDouble())
        } ?: getString(R.string.amount_placeholder_2)

        val type = transaction?.type ?: searchedTransaction?.type

        // A null or unknown type shows the sales label here, even though only "SALE" gets the sale
        // colour below.
        _binding!!.textEleventh.text = when (type) {
            "REFUND" -> {
                resources.getString(R.string.refund_button)
            }
            "VOID" -> {
                resources.getString(R.string.void_button)
            }
            else -> {
                resources.getString(R.string.sales_placeholder)
            }
        }

        _binding!!.textFifth.text = transaction?.paymentMethod ?: searchedTransaction?.paymentMethod
        // "SALE" shows the payer in turquoise; every other type, including null, shows the payee
        // in magenta.
        if (type == "SALE") {
            // From API 23 the theme-aware getColor overload is used; older devices fall back to
            // the deprecated one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                _binding!!.textEleventh.setTextColor(
                    resources.getColor(R.color.turquoise, null)
                )
            } else {
                @Suppress("DEPRECATION")
                _binding!!.textEleventh.setTextColor(resources.getColor(R.color.turquoise))
            }
            _binding!!.textFourth.text =
                transactionViewModel.formatParty(transaction?.payerId ?: searchedTransaction?.payerId)
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                _binding!!.textEleventh.setTextColor(
                    resources.getColor(R.color.magenta, null)
                )
            else {
                @Suppress("DEPRECATION")
                _binding!!.textEleventh.setTextColor(resources.getColor(R.color.magenta))
            }
            _binding!!.textFourth.text =
                transactionViewModel.formatParty(transaction?.payeeId ?: searchedTransaction?.payeeId)
        }

        // These views are only ever made visible here and never hidden.
        if (transaction?.hasPromoCode == true || searchedTransaction?.hasPromoCode == true) {
            _binding!!.textSixth.visibility = View.VISIBLE
            _binding!!.textEighth.visibility = View.VISIBLE
        }

        // If the transaction is present but its amount is null, the fallback reads the null
        // searched value and !! throws a NullPointerException.
        _binding!!.textThird.text = transactionViewModel.formatAmount(
            transaction?.amount?.toDouble() ?: searchedTransaction?.amount?.toDouble()!!
        )

        // The amount is wrapped in BigDecimal and formatted to two decimals, so a value of 5
        // becomes "RM5.00". String.format uses the default locale, so the decimal separator can
        // differ between devices.
        _binding!!.textSecond.text = transaction?.promoAdjustedAmount?.let {
            String.format("RM%.2f", BigDecimal(it))}
            ?: searchedTransaction?.promoAdjustedAmount?.let {
                String.format("RM%.2f", BigDecimal(it))}
            ?: getString(R.string.amount_placeholder_2)

        // Follows the same fallback and placeholder rule as the promo-adjusted amount above.
        _binding!!.textFirst.text = transaction?.rewardAdjustedAmount?.let {
            String.format("RM%.2f", BigDecimal(it))}
            ?: searchedTransaction?.rewardAdjustedAmount?.let {
                String.format("RM%.2f", BigDecimal(it))}
            ?: getString(R.string.amount_placeholder_2)
    }
}
