/*
 * Shows paged transactions in a RecyclerView. Each row gets the end timestamp formatted by
 * TransactionViewModel and upper-cased in the default locale, a coloured type label, an optional
 * promo marker, a reference number and a formatted amount. PagedListAdapter can return null for
 * items that have not loaded yet, so binding uses safe calls and has a separate branch for a null
 * item. The diff callback treats rows with the same id as the same item and compares isSameContent
 * results to find content changes.
 */
package app.view.adapter

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.NavController
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.refund.MainViewModel
import app.refund.TransactionViewModel
import com.valdavio.pay.merchantapp.R
import com.valdavio.pay.merchantapp.model.Transaction
import com.valdavio.pay.merchantapp.view.main.MainFragment
import java.util.Locale

class TransactionAdapter(val fragment: MainFragment, val navigator: NavController, val mainViewModel: MainViewModel, val transactionViewModel: TransactionViewModel): PagedListAdapter<Transaction, RecyclerView.ViewHolder>(diffCallback) {
    /**
     * fragment.context is nullable, so the colour lookups below end in !! and throw if the
     * fragment is detached during binding.
     */
    val context = fragment.context

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val currentHolder = holder as TransactionViewHolder
        val current = getItem(position)

        currentHolder.timestampText.text = transactionViewModel.formatTimestamp(current?.tEnd)?.uppercase(Locale.getDefault())
        if(current?.type == "SALE"){
            // On API 23 (M) and up, getColor takes a theme, passed as null here; older versions
            // use the one-argument overload.
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                currentHolder.transactionTypeText.setTextColor(context?.resources?.getColor(R.color.turquoise, null)!!)
            else currentHolder.transactionTypeText.setTextColor(context?.resources?.getColor(R.color.turquoise)!!)
            currentHolder.transactionTypeText.text = context.resources.getString(R.string.sales_placeholder)
        }else if(current == null){
            // A row not loaded yet shows no type.
            currentHolder.transactionTypeText.text = null
        }else{
            // Every loaded type other than SALE gets magenta, so refunds and voids share one
            // colour.
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                currentHolder.transactionTypeText.setTextColor(context?.resources?.getColor(R.color.magenta, null)!!)
            else currentHolder.transactionTypeText.setTextColor(context?.resources?.getColor(R.color.magenta)!!)

            // Only the exact string "REFUND" gets the refund label; any other non-SALE type gets
            // the void label.
            if(current.type == "REFUND")
                currentHolder.transactionTypeText.text = context.resources?.getString(R.string.refund_button)
            else currentHolder.transactionTypeText.text = context.resources?.getString(R.string.void_button)
        }
        // A null item or a null hasPromoCode flag falls to the else branch and hides both promo
        // views.
        if(current?.hasPromoCode ?: false) {
            currentHolder.promoCodeText.visibility = View.VISIBLE
            currentHolder.salePromoDivider.visibility = View.VISIBLE
        } else {
            currentHolder.promoCodeText.visibility = View.GONE
            currentHolder.salePromoDivider.visibility = View.GONE
        }
        currentHolder.refNoText.text = "Ref No: ${current?.lastSixId}"
        // A missing amount is formatted as 0.0, so a row that has not loaded yet still shows a
        // formatted zero.
        currentHolder.amountText.text = transactionViewModel.formatAmount(current?.actualAmount?.toDouble() ?: 0.0)
        // A new listener is set on every bind and receives the item even when it is null, so it
        // must handle rows that have not loaded.
        holder.itemView.setOnClickListener(TransactionClickListener(this, current))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.transaction_vholder,parent,false)
        return TransactionViewHolder(itemView)
    }

    inner class TransactionViewHolder(iView: View): RecyclerView.ViewHolder(iView){
        val timestampText: TextView = itemView.findViewById(R.id.timestampTV)
        val transactionTypeText: TextView = itemView.findViewById(R.id.transactionTypeTV)
        val promoCodeText: TextView = itemView.findViewById(R.id.promoCodeTV)
        val salePromoDivider: TextView = itemView.findViewById(R.id.salePromoDivTV)
        val refNoText: TextView = itemView.findViewById(R.id.refNoTV)
        val amountText: TextView = itemView.findViewById(R.id.amountTV)

    }

    companion object{
        private val diffCallback = object: DiffUtil.ItemCallback<Transaction>(){
            override fun areItemsTheSame(oldItem: Transaction, newItem: Transaction): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: Transaction, newItem: Transaction): Boolean {
                // Content counts as unchanged when both items return equal isSameContent values.
                return oldItem.isSameContent() == newItem.isSameContent()
            }
        }
    }
}
