/*
 * Retry for the PIN update reruns the fragment's click handling on its PIN button, so the
 * fragment's binding must still be set; the timeout variant behaves the same.
 */
package app.merchant.pay.core.ui.setting

import android.view.View
import com.valdavio.pay.merchantapp.view.setting.ChangePINFragment

/**
 * Snackbar Retry: sends the PIN update again with the PIN as typed.
 */
open class PinUpdateRetryListener(val fragment: ChangePINFragment) : View.OnClickListener {
    override fun onClick(v: View?) = fragment.onClick(fragment.binding!!.changePinButton)
}

/** The same retry, offered after a connection timeout. */
class TimeoutRetryListener(fragment: ChangePINFragment) : PinUpdateRetryListener(fragment)
