/*
 * Runs a dialog that collects a user ID and an email address and asks the auth view model to reset
 * that user's password. onAttach takes the view models from the host activity's component,
 * onCreateView builds the binding by hand from the inflated layout, and onViewCreated wires the
 * text fields, the button and the status observer to this same object. Typing in either field
 * toggles the confirm button, and a click launches the reset request and disables the button. The
 * auth status LiveData then decides the outcome: a known error shows a toast, re-enables the
 * button and resets the status, while the success message replaces this dialog with a new one. The
 * binding exists only between onCreateView and onDestroyView.
 */
package com.valdavio.pay.merchantapp.view.auth

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.ViewGroup
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import app.core.merchant.common.binding.ForgotPasswordBinding
import app.di.AppComponent2
import app.ui.dialog.AlertDialogFragment
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView
import com.valdavio.pay.merchantapp.R
import kotlinx.coroutines.launch

class ForgotPasswordDialog : AlertDialogFragment(), TextWatcher, View.OnClickListener,
    Observer<String> {
    /**
     * Set in onCreateView and cleared in onDestroyView; every !! read below assumes it runs only
     * while the view exists.
     */
    private var binding: ForgotPasswordBinding? = null
    /**
     * Resolved on first use by casting the host activity, so the dialog must be shown from an
     * AuthActivity or that first access throws ClassCastException.
     */
    private val authActivity: AuthActivity by lazy {
        activity as AuthActivity
    }

    /**
     * Enables confirm only when both fields hold at least one character, whichever field fired the
     * event; for example user ID "a" with an empty email leaves it disabled. A null text would
     * make the !! throw.
     */
    override fun afterTextChanged(editable: Editable?) {
        binding!!.confirmButton.isEnabled =
            binding!!.emailET.text?.length!! > 0 && binding!!.userIdET.text?.length!! > 0
    }

    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
        /* empty */
    }

    /**
     * Receives every value of the auth status message LiveData. Statuses are matched by exact
     * string, so any other text, including the "IDLE" reset posted below, falls through to the
     * empty branch and changes nothing.
     */
    override fun onChanged(status: String?) {
        Log.d("forgot pw req status", status.toString())
        when (status) {
            "Connection Timeout. Please try again.", "Internet connection is required.", "Unable to sent a new password. Please try again." -> run {
                Toast.makeText(requireContext(), status, Toast.LENGTH_LONG)
                    .show()
                // Re-enables the button that onClick disabled so the user can retry.
                binding!!.confirmButton.isEnabled = true
                // Reset the request status so a new request can be made
                val statusObject = mAuthVM.authStatus
                // Both the plain status field and the LiveData are set to IDLE. postValue delivers
                // later on the main thread, and that delivery comes back into this method and
                // lands in the else branch.
                statusObject.status = "IDLE"
                statusObject.message.postValue("IDLE")
            }

            "A link has been sent to your email to reset your password" -> {
                // Shows a fresh dialog under the activity's dialog tag before dismissing this one,
                // so the user still sees a dialog after the reset link is sent.
                val confirmDialog = AlertDialogFragment()
                confirmDialog.show(authActivity.supportFragmentManager, authActivity.dialogTag)
                dismiss()
            }

            else -> {}
        }
    }

    /**
     * The view models are fetched from the activity's component before super.onAttach is called,
     * so they are assigned before any later lifecycle callback reads them.
     */
    override fun onAttach(context: Context) {
        val authComponent: AppComponent2.ReportSubcomponent =
            authActivity.getAuthComponent() as AppComponent2.ReportSubcomponent
        mTransactionVM = authComponent.appComponent.transactionViewModelProvider.get()
        mAuthVM = authComponent.createPresenter()
        mMainVM = authComponent.appComponent.mainViewModelProvider.get()
        mReportVM = authComponent.appComponent.reportViewModelProvider.get()
        super.onAttach(context)
    }

    override fun onClick(view: View) {
        val binding = binding!!
        when (view.id) {
            R.id.confirm_button -> {
                val viewModel = mAuthVM
                val userId = binding.userIdET.text.toString()
                val email = binding.emailET.text.toString()
                // The request runs in the view model's scope, so it keeps going if the dialog is
                // dismissed; its result comes back only through the status LiveData handled in
                // onChanged.
                viewModel.viewModelScope.launch {
                    viewModel.resetPassword(email, userId)
                }
                // Disabling at once blocks a second request until an error status re-enables the
                // button; editing either field also re-enables it through afterTextChanged.
                binding.confirmButton.isEnabled = false
            }
        }
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        val view = layoutInflater.inflate(R.layout.forgot_password_dialog, viewGroup, false)
        // missingId is moved forward before each lookup, so when one fails the exception at the
        // end names the first view not found; for example, if emailET is absent, missingId still
        // holds R.id.emailET when the nesting falls through.
        var missingId = R.id.confirm_button
        val confirmButton = view.findViewById<MaterialButton>(R.id.confirm_button)
        if (confirmButton != null) {
            missingId = R.id.emailET
            val emailET = view.findViewById<TextInputEditText>(R.id.emailET)
            if (emailET != null) {
                missingId = R.id.forgotPassDesc
                val forgotPassDesc = view.findViewById<MaterialTextView>(R.id.forgotPassDesc)
                if (forgotPassDesc != null) {
                    missingId = R.id.frameLayout2
                    val frameLayout2 = view.findViewById<ConstraintLayout>(R.id.frameLayout2)
                    if (frameLayout2 != null) {
                        missingId = R.id.guideline15
                        val guideline15 = view.findViewById<Guideline>(R.id.guideline15)
                        if (guideline15 != null) {
                            missingId = R.id.guideline16
                            val guideline16 = view.findViewById<Guideline>(R.id.guideline16)
                            if (guideline16 != null) {
                                missingId = R.id.guideline17
                                val guideline17 = view.findViewById<Guideline>(R.id.guideline17)
                                if (guideline17 != null) {
                                    missingId = R.id.guideline18
                                    val guideline18 = view.findViewById<Guideline>(R.id.guideline18)
                                    if (guideline18 != null) {
                                        missingId = R.id.materialToolbar
                                        val materialToolbar =
                                            view.findViewById<MaterialToolbar>(R.id.materialToolbar)
                                        if (materialToolbar != null) {
                                            missingId = R.id.userIdET
                                            val userIdET =
                                                view.findViewById<TextInputEditText>(R.id.userIdET)
                                            if (userIdET != null) {
                                                missingId = R.id.userIdFrame
                                                val userIdFrame =
                                                    view.findViewById<ConstraintLayout>(R.id.userIdFrame)
                                                if (userIdFrame != null) {
                                                    // The root is cast to ConstraintLayout, so the
                                                    // layout's root element has to be one.
                                                    binding = ForgotPasswordBinding(
                                                        view as ConstraintLayout,
                                                        confirmButton,
                                                        emailET,
                                                        forgotPassDesc,
                                                        frameLayout2,
                                                        guideline15,
                                                        guideline16,
                                                        guideline17,
                                                        guideline18,
                                                        materialToolbar,
                                                        userIdET,
                                                        userIdFrame
                                                    )
                                                    return view
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(missingId)))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view hierarchy be collected while the dialog object lives
        // on.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Requested on each resume so the keyboard shows whenever the dialog returns to the
        // foreground.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        /* empty */
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        // Runs after onCreateView has set the binding, and input focus starts on the user ID
        // field.
        binding!!.userIdET.requestFocus()
        binding!!.materialToolbar.setOnMenuItemClickListener(this)
        binding!!.userIdET.addTextChangedListener(this)
        binding!!.emailET.addTextChangedListener(this)
        binding!!.confirmButton.setOnClickListener(this)
        // Observing with viewLifecycleOwner stops delivery at onDestroyView, before binding is
        // nulled, so the !! reads in onChanged see a live binding.
        mAuthVM.authStatus.message.observe(viewLifecycleOwner, this)
    }
}
