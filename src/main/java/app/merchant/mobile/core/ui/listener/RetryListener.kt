/*
 * Retry reruns the fragment's change password click handling with the button from its current
 * view, so the request reads the fields as they now are.
 */
package app.merchant.mobile.core.ui.listener

import android.view.View
import com.valdavio.pay.merchantapp.R
import com.valdavio.pay.merchantapp.view.setting.ChangePasswordFragment

/**
 * Snackbar Retry: sends the password change again with the fields as they stand.
 */
class RetryListener(val fragment: ChangePasswordFragment) : View.OnClickListener {
    override fun onClick(v: View?) = fragment.onClick(fragment.requireView().findViewById(R.id.changePasswordButton))
}
