/*
 * Toolbar back handling for the auth activity.
 */
package app.merchant.pay.core.ui.navigation

import android.view.View
import com.valdavio.pay.merchantapp.view.auth.AuthActivity

/** The toolbar's back arrow on the auth screens: goes up one destination, or closes the activity at the start. */
class ToolbarNavigationListener(private val activity: AuthActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        // navigateUp returns false when there is no destination above the current one, which is
        // the only case that finishes the activity.
        if (!activity.getNavController().navigateUp()) activity.finish()
    }
}
