/*
 * Inflates the alert layout and fills its message from the parent MainFragment's transaction view
 * model.
 */
package app.merchant.shared.core.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.valdavio.pay.merchantapp.R
import com.valdavio.pay.merchantapp.view.main.MainFragment

/** The server's reply to the last void or refund, shown over the transaction detail (its parent) until OK. */
class VoidRefundAlertDialog : DialogFragment() {
    /**
     * attachToRoot is false because the dialog fragment adds the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.alert_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Read once when the view is created, so a later reply needs the dialog shown again; the
        // parent must be MainFragment or the cast fails.
        view.findViewById<TextView>(R.id.dialogMessageTV).text =
            (requireParentFragment() as MainFragment).transactionViewModel.refundApi.result
        view.findViewById<View>(R.id.ok_button).setOnClickListener { dismiss() }
    }
}
