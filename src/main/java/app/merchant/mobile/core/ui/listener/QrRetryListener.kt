/*
 * Retry reruns the fragment's own Get QR click handling with the button found in its current view,
 * so the fragment's view must still exist.
 */
package app.merchant.mobile.core.ui.listener

import android.view.View
import com.valdavio.pay.merchantapp.R
import com.valdavio.pay.merchantapp.view.setting.StaticQRFragment

/**
 * Snackbar Retry: requests the static QR image again.
 */
class QrRetryListener(val fragment: StaticQRFragment) : View.OnClickListener {
    override fun onClick(v: View?) = fragment.onClick(fragment.requireView().findViewById(R.id.getQRButton))
}
