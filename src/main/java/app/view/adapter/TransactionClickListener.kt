/*
 * A per-row click listener for the transaction list that uses the adapter's view model, navigator
 * and fragment. The transaction is captured when the listener is made, so a tap acts on the row's
 * item as it was at bind time.
 */
package app.view.adapter

import android.view.View
import androidx.core.os.bundleOf
import com.valdavio.pay.merchantapp.R
import com.valdavio.pay.merchantapp.model.Transaction

/**
 * Opens the detail of a row of the transaction list when the permission matrix allows it, else
 * the message dialog; a row not loaded yet does nothing.
 */
class TransactionClickListener(private val adapter: TransactionAdapter, private val transaction: Transaction?) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        val id = transaction?.id ?: return
        // A null matrix denies access, since null == true is false.
        if (adapter.mainViewModel.getPermissionMatrix()?.canViewTransactionDetail == true)
            adapter.navigator.navigate(R.id.transactionDetailFragment, bundleOf("transaction_id" to id))
        else adapter.fragment.showMessageDialog()
    }
}
