/*
 * Retry calls the fragment's onRefresh, so the FAQ products reload as the fragment's own refresh
 * does.
 */
package app.merchant.shared.core.ui.listener

import android.view.View
import com.valdavio.pay.merchantapp.view.main.SupportFragment

/**
 * Snackbar Retry on the support screen: fetches the FAQ products again.
 */
class RetryClickListener(val fragment: SupportFragment) : View.OnClickListener {
    override fun onClick(v: View?) = fragment.onRefresh()
}
