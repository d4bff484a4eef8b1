/*
 * Fills paged inbox rows from Transaction items. The title's string is chosen by transaction type
 * and carries the formatted amount, and rows are bold while isViewed is false. A tap checks
 * mainViewModel's permission matrix, then either navigates to the transaction detail with the id
 * in a bundle or asks the fragment for its message dialog. Items are typed Any but cast to
 * Transaction here and in diffCallback, so every item in the paged list must be a Transaction.
 */
package app.view.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.refund.MainViewModel
import app.refund.TransactionViewModel
import com.valdavio.pay.merchantapp.R
import com.valdavio.pay.merchantapp.model.Transaction
import com.valdavio.pay.merchantapp.view.main.MainFragment

/**
 * The inbox: one row per transaction the server reported, unread ones (not viewed yet) in bold.
 * A tap opens the transaction when the permission matrix allows the inbox detail.
 */
class NotificationAdapter(val fragment: MainFragment, val navigator: NavController, val mainViewModel: MainViewModel, val transactionViewModel: TransactionViewModel) :
    PagedListAdapter<Any, NotificationAdapter.NotificationViewHolder>(diffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = NotificationViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.notification_vholder, parent, false)
    )

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        // getItem gives null for a placeholder that has not loaded yet. Such a row gets defaults:
        // the sale title with amount 0.0 and normal weight, because null == false is false.
        val transaction = getItem(position) as Transaction?
        val resources = holder.itemView.resources
        // Any type other than VOID or REFUND, null included, gets the sale title.
        holder.titleText.text = resources.getString(when (transaction?.type) {
            "VOID" -> R.string.notification_void
            "REFUND" -> R.string.notification_refund
            else -> R.string.notification_sale
        }, transactionViewModel.formatAmount(transaction?.amount?.toDouble() ?: 0.0))
        holder.titleText.setTypeface(null, if (transaction?.isViewed == false) Typeface.BOLD else Typeface.NORMAL)
        holder.refNoText.text = resources.getString(R.string.notification_ref_no, transaction?.lastSixId)
        holder.timestampText.text = transactionViewModel.formatTimestamp(transaction?.tEnd)
        holder.itemView.setOnClickListener {
            // The transaction was captured at bind time, so the tap uses that item. A row without
            // an id does nothing.
            val id = transaction?.id ?: return@setOnClickListener
            // A missing matrix counts as no permission, since null == true is false.
            if (mainViewModel.getPermissionMatrix()?.canViewInboxDetail == true)
                navigator.navigate(R.id.transactionDetailFragment, bundleOf("transaction_id" to id))
            else fragment.showMessageDialog()
        }
    }

    class NotificationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleText: TextView = view.findViewById(R.id.titleTV)
        val refNoText: TextView = view.findViewById(R.id.refNoTV)
        val timestampText: TextView = view.findViewById(R.id.timestampTV)
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<Any>() {
            // Rows are matched by transaction id. Contents are compared with the items' equals.
            override fun areItemsTheSame(oldItem: Any, newItem: Any) =
                (oldItem as Transaction).id == (newItem as Transaction).id

            override fun areContentsTheSame(oldItem: Any, newItem: Any) = oldItem == newItem
        }
    }
}
