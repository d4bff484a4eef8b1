/*
 * Shows a message dialog driven by the main view model's `message` LiveData, with an OK button
 * that either dismisses the dialog or opens this app's system settings page. `onAttach` takes four
 * view models from the hosting activity's component. `onCreateView` inflates the layout and builds
 * the binding by hand, and `onViewCreated` starts observing and wires the button. `onChanged` and
 * `onClick` branch on the same literal strings, so both must change together. The binding exists
 * only between `onCreateView` and `onDestroyView`.
 */
package app.ui.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import app.layout.binding.AlertDialogBinding
import app.di.AppComponent2
import app.refund.AuthViewModel
import app.refund.MainViewModel
import app.refund.ReportViewModel
import app.refund.TransactionViewModel
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.valdavio.pay.merchantapp.R
import com.valdavio.pay.merchantapp.view.auth.AuthActivity
import com.valdavio.pay.merchantapp.view.main.MainActivity

/**
 * The fragment is itself the observer and the click listener, so `this` is passed to both
 * `observe` and `setOnClickListener`.
 */
open class AlertDialogFragment : DialogFragment(), Toolbar.OnMenuItemClickListener, Observer<String>,
    View.OnClickListener {
    lateinit var mTransactionVM: TransactionViewModel
    lateinit var mAuthVM: AuthViewModel
    lateinit var mMainVM: MainViewModel
    /**
     * Nullable so it can be dropped when the view is destroyed, and every `binding!!` call assumes
     * a live view.
     */
    private var binding: AlertDialogBinding? = null
    lateinit var mReportVM: ReportViewModel
    lateinit var okButton: MaterialButton

    /**
     * Must run after `onCreateView` has set `binding`, otherwise `!!` throws.
     */
    private fun bindOkButton() {
        okButton = binding!!.okButton
    }

    /**
     * Only two exact messages replace the text, and any other value, including null, keeps the
     * layout's default text. The storage message also relabels OK with the allow action.
     */
    override fun onChanged(t: String?) {
        if (t == "A link has been sent to your email to reset your password"
            ||
            t == "Storage access is required to export the file"
        ) {
            binding!!.dialogMessageTV.text = t

            if (t == "Storage access is required to export the file") {
                binding!!.okButton.text = resources.getString(R.string.allow_action)
            }
        }
    }

    /**
     * The view models are assigned before `super.onAttach`. A host that is neither of the two
     * activities leaves these lateinit fields unset, and reading `mMainVM` in `onViewCreated` then
     * throws.
     */
    override fun onAttach(context: Context) {
        val activity = activity
        if (activity is MainActivity) {
            val component =
                activity.getLoggedComponent() as AppComponent2.MainFragmentSubcomponent
            mTransactionVM = component.appComponent.transactionViewModelProvider.get()
            mAuthVM = component.createPresenter()
            mMainVM = component.appComponent.mainViewModelProvider.get()
            mReportVM = component.appComponent.reportViewModelProvider.get()
        } else if (activity is AuthActivity) {
            val component =
                activity.getAuthComponent() as AppComponent2.ReportSubcomponent
            mTransactionVM = component.appComponent.transactionViewModelProvider.get()
            mAuthVM = component.createPresenter()
            mMainVM = component.appComponent.mainViewModelProvider.get()
            mReportVM = component.appComponent.reportViewModelProvider.get()
        }

        super.onAttach(context)


    }

    override fun onClick(view: View) {
        if (view.id == R.id.ok_button) {
            // Checks the LiveData's current value, not the shown text. For the storage message it
            // opens the app-details settings screen for this package and leaves the dialog open.
            if (mMainVM.message.value == "Storage access is required to export the file") {
                val intent =
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.parse("package:" + activity?.packageName)
                    )
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                // Assigning `flags` replaces any flags already on the intent instead of adding to
                // them.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            } else dismiss()
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Each required view is looked up in turn, and the first missing one ends the chain.
        val view = inflater.inflate(R.layout.alert_dialog, container, false)
        // Id of the view being looked up, reported if it is missing
        var id = R.id.dialogMessageTV
        val dialogMessageTV = view.findViewById<MaterialTextView>(R.id.dialogMessageTV)
        if (dialogMessageTV != null) {
            id = R.id.guideline15
            val guideline15 = view.findViewById<Guideline>(R.id.guideline15)
            if (guideline15 != null) {
                id = R.id.guideline16
                val guideline16 = view.findViewById<Guideline>(R.id.guideline16)
                if (guideline16 != null) {
                    id = R.id.guideline17
                    val guideline17 = view.findViewById<Guideline>(R.id.guideline17)
                    if (guideline17 != null) {
                        id = R.id.guideline18
                        val guideline18 = view.findViewById<Guideline>(R.id.guideline18)
                        if (guideline18 != null) {
                            id = R.id.ok_button
                            val button = view.findViewById<MaterialButton>(R.id.ok_button)
                            if (button != null) {
                                // The cast assumes the layout root is a `ConstraintLayout`,
                                // otherwise it throws `ClassCastException`.
                                val root = view as ConstraintLayout
                                binding = AlertDialogBinding(
                                    root, dialogMessageTV, guideline15, guideline16,
                                    guideline17, guideline18, button
                                )
                                return root
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null, and `id` names that view.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view references while the fragment instance may live on.
        binding = null
    }

    /**
     * Any menu item closes the dialog, and returning true marks the click as handled.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        dismiss()

        return true
    }

    override fun onResume() {
        super.onResume()
        dialog?.window?.let { window ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.setBackgroundDrawable(
                    this.resources.getDrawable(
                        R.drawable.curve_dialog_background,
                        context?.theme
                    )
                )
            } else {
                window.setBackgroundDrawable(resources.getDrawable(R.drawable.curve_dialog_background))
            }

            // Width is the screen width minus 16dp. For example, 1080px at density 2.0 gives 1080
            // − 32 = 1048px. Height wraps the content.
            window.setLayout(
                resources.displayMetrics.widthPixels - (16 * getResources().displayMetrics.density).toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Tied to `viewLifecycleOwner`, so updates stop when the view is destroyed and the current
        // message is delivered once the view is started.
        mMainVM.message.observe(viewLifecycleOwner, this)
        bindOkButton()
        okButton.setOnClickListener(this)
    }
}
