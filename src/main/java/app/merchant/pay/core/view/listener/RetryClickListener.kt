/*
 * Retry calls the fragment's onRefresh, so the inbox reloads exactly as the fragment's own refresh
 * does.
 */
package app.merchant.pay.core.view.listener

import android.view.View
import com.valdavio.pay.merchantapp.view.main.NotificationFragment

/** The inbox's Retry after a timeout: loads the notifications again. */
class RetryClickListener(private val fragment: NotificationFragment) : View.OnClickListener {
    override fun onClick(view: View?) = fragment.onRefresh()
}
