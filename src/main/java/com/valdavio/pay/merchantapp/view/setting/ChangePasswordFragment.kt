/*
 * Lets the user change their password through three masked fields, using text-watcher callbacks
 * that enable the submit button only when the old, new and confirmation passwords are each at
 * least 8 characters and the last two match. A click posts all three, plus the stored
 * user_login_id, as a JSON body to the change_password endpoint. Status strings reaching onChanged
 * become a toast, snackbar or inline error, and the shared API status is then set back to IDLE.
 * The binding is built by hand in onCreateView and cleared in onDestroyView.
 */
package com.valdavio.pay.merchantapp.view.setting

import android.os.Bundle
import android.text.Editable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.constraintlayout.widget.Guideline
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.merchant.mobile.core.ui.listener.RetryListener
import app.merchant.mobile.core.databinding.ChangePasswordBinding
import app.merchant.api.AsteriskPasswordTransformation
import app.merchant.api.HttpMethod
import app.merchant.mobile.core.repository.PasswordChangeCallback
import com.google.gson.JsonObject
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView
import com.valdavio.pay.merchantapp.R
import com.valdavio.pay.merchantapp.view.main.SettingFragment

class ChangePasswordFragment : SettingFragment() {

    companion object {
        @JvmField
        val DEFAULT_VALUE: Int = 0
    }

    private var _binding : ChangePasswordBinding? = null

    /**
     * Non-null access to _binding; reading it before onCreateView succeeds or after onDestroyView
     * throws a NullPointerException.
     */
    private val binding get() = _binding!!

    override fun afterTextChanged(s: Editable?) {

        val oldPassword: CharSequence? = binding.oldPasswordET.text
        val newPassword: CharSequence? = binding.newPasswordET.text

        // The checks short-circuit left to right, so arePasswordsMatching, which can also show the
        // mismatch label, runs here only when all three lengths reach 8. Example: old "abcdefgh",
        // new "abcdefgh1" and confirm "abcdefgh" pass the length checks but differ, so the button
        // stays disabled and the label appears.
        binding.changePasswordButton.isEnabled =
            oldPassword?.length!! >= 8 && newPassword?.length!! >= 8 && isConfirmPasswordValid() && arePasswordsMatching()

        // This call runs whatever the lengths are, so the mismatch label can still appear when the
        // confirmation has at least 8 characters and differs, even if the old password is short.
        Log.d("password are the same", arePasswordsMatching().toString())

    }

    /**
     * Runs before each edit in any watched field; hiding the focused field's labels here lets
     * afterTextChanged decide afresh whether the mismatch label shows again.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        if (binding.oldPasswordET.isFocused) {

            binding.incorrectOldPassTV.visibility = View.GONE

        }

        if (binding.newPasswordET.isFocused || binding.confirmNewPasswordET.isFocused) {

            binding.passwordMismatchTV.visibility = View.GONE

        }

    }

    /**
     * Maps known status strings to user feedback; any other text, including null, shows nothing
     * but still reaches the IDLE reset below.
     */
    override fun onChanged(t: String?) {

        Log.d("api result", t.toString())

        val message: String? = t

        if (message != null) {

            when (message) {

                "Password successfully changed." -> {

                    Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()

                }

                "*Incorrect old password" -> {

                    val snackbar = Snackbar.make(snackbarAnchorView, message, Snackbar.LENGTH_SHORT)

                    binding.incorrectOldPassTV.visibility = View.VISIBLE

                    snackbar.show()

                }

                "Connection Timeout. Please try again.", "Internet connection is required." -> {

                    val snackbar = Snackbar.make(snackbarAnchorView, message, Snackbar.LENGTH_SHORT)

                    // Only the timeout gets a retry action; the no-internet message is shown
                    // without one.
                    if (message == "Connection Timeout. Please try again.") {

                        snackbar.setAction(
                            resources.getString(R.string.retry_action),
                            RetryListener(this)
                        )

                    }

                    snackbar.show()

                }

            }

        }

        // Skipping the reset for IDLE itself means that writing IDLE does not cause another write
        // if that value comes back through this method.
        if (message != "IDLE") {

            // Put the API status back to IDLE once a message has been handled
            val apiStatus = mainViewModel.repository.apiStatus

            apiStatus.status = "IDLE"

            apiStatus.statusLiveData.value = "IDLE"

        }

    }

    /**
     * No length or match check is repeated here, so submission depends on afterTextChanged having
     * enabled the button. The same payload goes both to urlBuilder.build and into the request
     * body, and PasswordChangeCallback handles the outcome.
     */
    override fun onClick(v: View?) {

        if (v?.id == R.id.changePasswordButton) {

            Log.d("password are the same", arePasswordsMatching().toString())

            val oldPassword = binding.oldPasswordET.text.toString()
            val newPassword = binding.newPasswordET.text.toString()
            val confirmNewPassword = binding.confirmNewPasswordET.text.toString()

            val repository = settingViewModel.repository

            val payload = JsonObject()
            payload.addProperty("user_login_id", repository.preferences.getString("user_login_id"))
            payload.addProperty("old_password", oldPassword)
            payload.addProperty("new_password", newPassword)
            payload.addProperty("confirm_password", confirmNewPassword)

            repository.apiService.postChangePassword(
                repository.urlBuilder.build("change_password", HttpMethod.post, payload, null, null),
                payload
            ).enqueue(PasswordChangeCallback(repository))

        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?

    ): View? {

        val view = inflater.inflate(R.layout.change_password_fragment, container, false)

        // Id of the first required view that is missing from the layout
        var missingId = R.id.changePasswordButton

        // run is inline, so return binding.root returns from onCreateView itself; control only
        // falls through to the throw when a lookup yields null and return@run leaves with
        // missingId naming that view.
        run {

            val changePasswordButton = view.findViewById<MaterialButton>(missingId) ?: return@run
            missingId = R.id.confirmNewPassFrame
            val confirmNewPassFrame = view.findViewById<FrameLayout>(missingId) ?: return@run
            missingId = R.id.confirmNewPassLabelTV
            val confirmNewPassLabelTV = view.findViewById<MaterialTextView>(missingId) ?: return@run
            missingId = R.id.confirmNewPasswordET
            val confirmNewPasswordET = view.findViewById<TextInputEditText>(missingId) ?: return@run
            // This cast is not tracked by missingId, so a root that is not a CoordinatorLayout
            // throws ClassCastException instead of the missing-view message.
            val contentCoordinatorLayout = view as CoordinatorLayout
            missingId = R.id.guideline10
            val guideline10 = view.findViewById<Guideline>(missingId) ?: return@run
            missingId = R.id.guideline4
            val guideline4 = view.findViewById<Guideline>(missingId) ?: return@run
            missingId = R.id.guideline6
            val guideline6 = view.findViewById<Guideline>(missingId) ?: return@run
            missingId = R.id.guideline7
            val guideline7 = view.findViewById<Guideline>(missingId) ?: return@run
            missingId = R.id.guideline8
            val guideline8 = view.findViewById<Guideline>(missingId) ?: return@run
            missingId = R.id.guideline9
            val guideline9 = view.findViewById<Guideline>(missingId) ?: return@run
            missingId = R.id.incorrectOldPassTV
            val incorrectOldPassTV = view.findViewById<MaterialTextView>(missingId) ?: return@run
            missingId = R.id.newPassFrame
            val newPassFrame = view.findViewById<FrameLayout>(missingId) ?: return@run
            missingId = R.id.newPassLabelTV
            val newPassLabelTV = view.findViewById<MaterialTextView>(missingId) ?: return@run
            missingId = R.id.newPasswordET
            val newPasswordET = view.findViewById<TextInputEditText>(missingId) ?: return@run
            missingId = R.id.oldPassFrame
            val oldPassFrame = view.findViewById<FrameLayout>(missingId) ?: return@run
            missingId = R.id.oldPassLabelTV
            val oldPassLabelTV = view.findViewById<MaterialTextView>(missingId) ?: return@run
            missingId = R.id.oldPasswordET
            val oldPasswordET = view.findViewById<TextInputEditText>(missingId) ?: return@run
            missingId = R.id.passwordMismatchTV
            val passwordMismatchTV = view.findViewById<MaterialTextView>(missingId) ?: return@run
            missingId = R.id.passwordPrerequisiteTV
            val passwordPrerequisiteTV = view.findViewById<MaterialTextView>(missingId) ?: return@run

            // The root is passed twice: once as the binding root and once as the
            // contentCoordinatorLayout field that onViewCreated uses as the snackbar anchor.
            _binding = ChangePasswordBinding(
                contentCoordinatorLayout, changePasswordButton, confirmNewPassFrame,
                confirmNewPassLabelTV, confirmNewPasswordET, contentCoordinatorLayout,
                guideline10, guideline4, guideline6, guideline7, guideline8, guideline9,
                incorrectOldPassTV, newPassFrame, newPassLabelTV, newPasswordET,
                oldPassFrame, oldPassLabelTV, oldPasswordET, passwordMismatchTV,
                passwordPrerequisiteTV
            )

            return binding.root

        }

        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))

    }

    override fun onDestroyView() {

        super.onDestroyView()

        // Releases the destroyed view hierarchy; any later binding access throws.
        _binding = null

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // The anchor is set before observeApiMessages so that a snackbar built in onChanged has a
        // view to attach to.
        snackbarAnchorView = binding.contentCoordinatorLayout

        // The fragment is the watcher for all three fields, so every edit runs beforeTextChanged
        // and afterTextChanged.
        binding.oldPasswordET.addTextChangedListener(this)
        binding.oldPasswordET.transformationMethod = AsteriskPasswordTransformation

        binding.newPasswordET.addTextChangedListener(this)
        binding.newPasswordET.transformationMethod = AsteriskPasswordTransformation

        binding.confirmNewPasswordET.addTextChangedListener(this)
        binding.confirmNewPasswordET.transformationMethod = AsteriskPasswordTransformation

        binding.changePasswordButton.setOnClickListener(this)

        observeApiMessages()

    }

    /**
     * A length of 7 gives false and 8 gives true.
     */
    fun isConfirmPasswordValid(): Boolean {

        val password: CharSequence? = binding.confirmNewPasswordET.text

        return password?.length!! >= 8

    }

    /**
     * Compares the two texts by content and only ever shows the mismatch label; beforeTextChanged
     * is what hides it. Example: new "password1" with confirm "password" (8 characters) shows the
     * label and returns false, while confirm "pass" returns false without showing it.
     */
    fun arePasswordsMatching(): Boolean {

        val newPassword: String? = binding.newPasswordET.text.toString()

        val confirmNewPassword: String? = binding.confirmNewPasswordET.text.toString()

        val arePasswordsMatching = newPassword == confirmNewPassword

        if (!arePasswordsMatching && isConfirmPasswordValid()) {

            binding.passwordMismatchTV.visibility = View.VISIBLE

        }

        return arePasswordsMatching

    }

}
