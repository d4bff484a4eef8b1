package app.merchant.shared.core.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.repository.RefundApi
import com.valdavio.pay.merchantapp.R
import com.valdavio.pay.merchantapp.view.main.MainFragment

/**
 * The result of a void or refund request as the server told it, shown over the transaction
 * detail (its parent) until OK.
 */
class VoidRefundAlertDialog : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.alert_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val messageView = view.findViewById<TextView>(R.id.dialogMessageTV)
        view.findViewById<View>(R.id.ok_button).setOnClickListener { dismiss() }
        // Later statuses (IDLE once the PIN dialog closes, other requests) leave the result showing
        (requireParentFragment() as MainFragment).transactionViewModel.refundApi.apiMessages.observe(viewLifecycleOwner) {
            if (it !in listOf(null, RefundApi.IDLE, "Loading..", "Attempting void/refund..")) messageView.text = it
        }
    }
}
