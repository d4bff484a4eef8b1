/*
 * Lets the user set a new six-digit PIN. Two masked fields are checked on each edit, and the
 * button posts the PIN to the "update_void_pin" endpoint, whose result text comes back through
 * onChanged. onCreateView builds the binding by hand, onViewCreated wires the listeners onto it,
 * and onDestroyView clears it, so the binding only exists between those calls. The text watcher
 * callbacks hide the mismatch notice before each edit and show it again afterwards if both fields
 * are full and differ. Every result other than "IDLE" writes "IDLE" back into the shared auth
 * status.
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
import app.merchant.api.AsteriskPasswordTransformation
import app.merchant.api.HttpMethod
import app.layout.binding.ChangePinBinding
import app.layout.binding.OutletSelectorBinding
import app.merchant.pay.core.repository.ChangePinResponseHandler
import app.merchant.pay.core.ui.setting.PinUpdateRetryListener
import app.merchant.pay.core.ui.setting.TimeoutRetryListener
import com.google.gson.JsonObject
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView
import com.valdavio.pay.merchantapp.R
import com.valdavio.pay.merchantapp.view.main.SettingFragment

class ChangePINFragment : SettingFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. The watcher, setup and click methods
     * unwrap it with !!, so calling them outside that span throws.
     */
    var binding: ChangePinBinding? = null

    /**
     * The button is enabled only when both fields hold exactly six characters and match. For
     * example, "123456" with "123457" leaves it disabled and shows the mismatch notice. "12345" in
     * either field leaves it disabled with no notice, and so does a null text.
     */
    override fun afterTextChanged(editable: Editable?) {
        val binding = binding!!
        val changePinButton: MaterialButton = binding.changePinButton
        var isEnabled = false

        val newPinEditText = binding.newPinEditText

        if(newPinEditText.text?.length == 6) {
            val confirmEditText = binding.confirmPinEditText
            if(confirmEditText.text?.length == 6) {
                val confirmPIN = "${binding.confirmPinEditText.text}"
                val newPIN = "${binding.newPinEditText.text}"
                val isMatched = confirmPIN == newPIN
                // The notice is only made visible here; beforeTextChanged hides it at the start of
                // every edit, so it reflects only the latest pair.
                if (!isMatched) {
                    binding.pinMismatchText.visibility = View.VISIBLE
                }
                isEnabled = isMatched
            }
        }
        changePinButton.isEnabled = isEnabled
    }

    override fun beforeTextChanged(
        charSequence: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
        // Runs before each edit in either field, so the notice from the last check stays hidden
        // until afterTextChanged decides again.
        binding!!.pinMismatchText.visibility = View.GONE
    }

    /**
     * Matching is by exact string. Any other text, or null, shows nothing but still falls through
     * to the status reset below.
     */
    override fun onChanged(t: String?) {
        Log.d("api result", "$t")
        if(t != null) {
            // Only the update failure and the timeout get a retry action. The connection-required
            // text gets a plain snackbar, and success a long toast.
            when (t) {
                "Unable to update your new PIN. Please try again." -> Snackbar.make(
                    snackbarAnchorView,
                    t,
                    Snackbar.LENGTH_SHORT
                ).apply {
                    setAction(
                        getString(R.string.retry_action),
                        PinUpdateRetryListener(this@ChangePINFragment)
                    )
                }.show()
                "PIN successfully updated." -> Toast.makeText(
                    requireContext(),
                    t,
                    Toast.LENGTH_LONG
                ).show()
                "Connection Timeout. Please try again.", "Internet connection is required." -> Snackbar.make(
                    snackbarAnchorView,
                    t,
                    Snackbar.LENGTH_SHORT
                ).apply {
                    // The two connectivity texts share one branch, so this check adds the retry
                    // button for the timeout alone.
                    if (t == "Connection Timeout. Please try again.") {
                        setAction(
                            getString(R.string.retry_action), TimeoutRetryListener(this@ChangePINFragment)
                        )
                    }
                }.show()
            }
        }
        // Put the shared status back to IDLE once a result has been handled
        if(t != "IDLE") {
            // A null t is not "IDLE", so it resets the status too. Both the status field and its
            // live data are set, so readers of either see the reset.
            val authStatus = authViewModel.authStatus
            authStatus.status = "IDLE"
            authStatus.statusLiveData.value = "IDLE"
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container. The root must be a CoordinatorLayout, or
        // the cast below throws ClassCastException.
        val view = inflater.inflate(R.layout.change_pin_fragment, container, false)
        view.let {
            // id tracks the first view found missing. Each failed lookup stores its own id and
            // falls through to the throw at the end, so the message names exactly that view. For
            // example, if guideline6 is absent, id becomes R.id.guideline6. It starts as the
            // button's id, which is what gets reported when the button itself is missing.
            var id = R.id.changePinButton
            val changePinButton = it.findViewById<MaterialButton>(id)
            if (changePinButton != null) {
                val confirmNewPinET =
                    it.findViewById<TextInputEditText>(R.id.confirmNewPinET)
                if (confirmNewPinET != null) {
                    // The cast happens only after the button and confirm field are found, so
                    // either of those missing is reported before a wrong root type.
                    val contentCoordinatorLayout =
                        it as CoordinatorLayout
                    val frameLayout =
                        it.findViewById<FrameLayout>(R.id.frameLayout)
                    if (frameLayout != null) {
                        val frameLayout2 =
                            it.findViewById<FrameLayout>(R.id.frameLayout2)
                        if (frameLayout2 != null) {
                            val guideline10 =
                                it.findViewById<Guideline>(R.id.guideline10)
                            if (guideline10 != null) {
                                val guideline4 =
                                    it.findViewById<Guideline>(R.id.guideline4)
                                if (guideline4 != null) {
                                    val guideline6 =
                                        it.findViewById<Guideline>(R.id.guideline6)
                                    if (guideline6 != null) {
                                        val guideline7 =
                                            it.findViewById<Guideline>(R.id.guideline7)
                                        if (guideline7 != null) {
                                            val guideline8 =
                                                it.findViewById<Guideline>(R.id.guideline8)
                                            if (guideline8 != null) {
                                                val guideline9 =
                                                    it.findViewById<Guideline>(R.id.guideline9)
                                                if (guideline9 != null) {
                                                    val include =
                                                        it.findViewById<View>(R.id.include)
                                                    if (include != null) {
                                                        // The included outlet selector gets its own binding
                                                        // from the include view; onViewCreated takes its
                                                        // spinner from it.
                                                        val outletSelectorBinding =
                                                            OutletSelectorBinding.bind(
                                                                include
                                                            )
                                                        val materialTextView2 =
                                                            it.findViewById<MaterialTextView>(
                                                                R.id.materialTextView2
                                                            )
                                                        if (materialTextView2 != null) {
                                                            val materialTextView3 =
                                                                it.findViewById<MaterialTextView>(
                                                                    R.id.materialTextView3
                                                                )
                                                            if (materialTextView3 != null) {
                                                                val newPinET =
                                                                    it.findViewById<TextInputEditText>(
                                                                        R.id.newPinET
                                                                    )
                                                                if (newPinET != null) {
                                                                    val passwordPrerequisiteTV =
                                                                        it.findViewById<MaterialTextView>(
                                                                            R.id.passwordPrerequisiteTV
                                                                        )
                                                                    if (passwordPrerequisiteTV != null) {
                                                                        val pinMismatchTV =
                                                                            it.findViewById<MaterialTextView>(
                                                                                R.id.pinMismatchTV
                                                                            )
                                                                        if (pinMismatchTV != null) {
                                                                            // Reached only when all sixteen lookups succeed. The
                                                                            // root view is passed twice, once as the binding
                                                                            // root and once as contentCoordinatorLayout.
                                                                            binding =
                                                                                ChangePinBinding(
                                                                                    contentCoordinatorLayout,
                                                                                    changePinButton,
                                                                                    confirmNewPinET,
                                                                                    contentCoordinatorLayout,
                                                                                    frameLayout,
                                                                                    frameLayout2,
                                                                                    guideline10,
                                                                                    guideline4,
                                                                                    guideline6,
                                                                                    guideline7,
                                                                                    guideline8,
                                                                                    guideline9,
                                                                                    outletSelectorBinding,
                                                                                    materialTextView2,
                                                                                    materialTextView3,
                                                                                    newPinET,
                                                                                    passwordPrerequisiteTV,
                                                                                    pinMismatchTV
                                                                                )
                                                                            // This is the only normal exit; every other path
                                                                            // ends in the throw below.
                                                                            return contentCoordinatorLayout
                                                                        }
                                                                        // A missing pinMismatchTV lands here, so its id is
                                                                        // the one reported.
                                                                        id = R.id.pinMismatchTV
                                                                    } else {
                                                                        id = R.id.passwordPrerequisiteTV
                                                                    }
                                                                } else {
                                                                    id = R.id.newPinET
                                                                }
                                                            } else {
                                                                id = R.id.materialTextView3
                                                            }
                                                        } else {
                                                            id = R.id.materialTextView2
                                                        }
                                                    } else {
                                                        id = R.id.include
                                                    }
                                                } else {
                                                    id = R.id.guideline9
                                                }
                                            } else {
                                                id = R.id.guideline8
                                            }
                                        } else {
                                            id = R.id.guideline7
                                        }
                                    } else {
                                        id = R.id.guideline6
                                    }
                                } else {
                                    id = R.id.guideline4
                                }
                            } else {
                                id = R.id.guideline10
                            }
                        } else {
                            id = R.id.frameLayout2
                        }
                    } else {
                        id = R.id.frameLayout
                    }
                } else {
                    id = R.id.confirmNewPinET
                }
            }
            // getResourceName turns the stored id into its full resource name for the message. It
            // throws its own NotFoundException if the id has no name.
            val resourceName: String = it.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }
    }

    /**
     * Clearing binding drops the references to the destroyed views. Any later access through
     * binding!! then throws instead of touching views that no longer exist.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Relies on onCreateView having set binding, which is unwrapped with !! below. The snackbar
     * anchor is the coordinator root, which onChanged's snackbars use. The outlet spinner comes
     * from the included selector binding.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        observeApiMessages()
        // The user observer is tied to viewLifecycleOwner, so it stops when the view is destroyed,
        // not when the fragment is.
        mainViewModel.getUser().observe(viewLifecycleOwner, outletObserver.value)
        val binding = binding!!
        snackbarAnchorView = binding.contentCoordinatorLayout
        mOutletSpinner = binding.include.spinnerOutlet
        // Both fields mask their input with the same transformation object.
        binding.newPinEditText.transformationMethod = AsteriskPasswordTransformation
        // Both fields get this text listener, so an edit in either re-checks the button and the
        // mismatch notice.
        binding.newPinEditText.addTextChangedListener(this@ChangePINFragment)
        binding.confirmPinEditText.let {
            it.addTextChangedListener(this@ChangePINFragment)
            it.transformationMethod = AsteriskPasswordTransformation
        }
        // The fragment is the click listener, so onClick below receives the button's clicks.
        binding.changePinButton.setOnClickListener(this@ChangePINFragment)
    }

    override fun onClick(v: View?) {
        // v!! throws on a null view. Only the change-PIN button sends a request.
        if (v!!.id == R.id.changePinButton) {
            val binding = binding!!
            // The confirm field's text is sent. The button is only enabled while it equals the new
            // PIN field, so both fields hold the same value at this point.
            val newPIN = "${binding.confirmPinEditText.text}"
            val repository = settingViewModel.repository
            val apiPayload = JsonObject()
            // The payload holds the stored login id and the PIN under "new_void_pin". The same
            // object is given to the URL builder and sent as the request body.
            apiPayload.addProperty("user_login_id", repository.preferences.getString("user_login_id"))
            apiPayload.addProperty("new_void_pin", newPIN)
            val apiRequest = repository.urlBuilder.build(
                "update_void_pin",
                HttpMethod.post,
                apiPayload,
                null,
                null
            )
            // The call is queued to run asynchronously, and its result goes to
            // ChangePinResponseHandler with the repository; nothing here waits for it.
            repository.apiService.postUpdateVoidPin(apiRequest, apiPayload)
                .enqueue(ChangePinResponseHandler(repository))
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
