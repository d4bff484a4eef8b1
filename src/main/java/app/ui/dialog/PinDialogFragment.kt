/*
 * Collects a PIN typed one character at a time into six masked text fields and submits it to the
 * transaction view model to void or refund. onCreateView finds every view by hand into a
 * CheckoutBinding, and onViewCreated registers this fragment as the listener for the toolbar, the
 * confirm button, each field's text and key events, and the refund API's message stream. Typing
 * moves focus forward, and the delete key clears a field and moves focus back. The confirm button
 * is enabled only while all six fields hold text and no request is being sent. Incoming messages
 * decide whether to mark the PIN wrong, close the dialog or show a snackbar. binding is non-null
 * only between onCreateView and onDestroyView, and every method reads it with !!.
 */
package app.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import app.di.AppComponent2
import app.layout.binding.CheckoutBinding
import app.layout.binding.InputFormBinding
import app.merchant.api.BulletPasswordTransformation
import app.refund.TransactionViewModel
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textview.MaterialTextView
import com.valdavio.pay.merchantapp.R
import com.valdavio.pay.merchantapp.view.main.MainActivity

/**
 * One instance serves as the listener for all six fields, so the text and key callbacks cannot
 * tell which field fired; they look at which field has focus instead.
 */
class PinDialogFragment : DialogFragment(),
    Toolbar.OnMenuItemClickListener,
    View.OnClickListener,
    TextWatcher, View.OnKeyListener,
    Observer<String?> {

    /**
     * The same transformation object is given to all six fields so each typed character shows as a
     * bullet.
     */
    private val passwordTransformation = BulletPasswordTransformation
    /**
     * Resolved on first access from the parent fragment, so it is null when the dialog has no
     * parent fragment.
     */
    private val navController by lazy { parentFragment?.findNavController() }
    /**
     * Set by onTextChanged and read and reset by afterTextChanged, carrying the decision between
     * two callbacks of the same edit.
     */
    private var shouldAdvanceFocus = false

    /**
     * Assigned in onAttach; any access before that throws UninitializedPropertyAccessException.
     */
    lateinit var mTransactionVM: TransactionViewModel

    /**
     * Filled in onCreateView and set back to null in onDestroyView.
     */
    var binding: CheckoutBinding? = null

    override fun onAttach(context: Context) {
        // The casts need the host to be MainActivity with a logged-in component of this
        // subcomponent type; any other host throws ClassCastException.
        mTransactionVM =
            ((activity as MainActivity).getLoggedComponent() as AppComponent2.MainFragmentSubcomponent)
                .getAppComponent().transactionViewModelProvider.get()
        super.onAttach(context)
    }


    override fun onResume() {
        super.onResume()
        // The dialog window exists only after the dialog is created, so the styling is reapplied
        // on each resume.
        dialog?.window?.apply {
            // The theme-aware getDrawable overload exists only from API 23; older devices use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                setBackgroundDrawable(
                    resources.getDrawable(
                        R.drawable.curve_dialog_background,
                        this@PinDialogFragment.context?.theme
                    )
                )
            else
                setBackgroundDrawable(
                    resources.getDrawable(R.drawable.curve_dialog_background)
                )
            // The width is the screen width minus 16 dp, so 1080 px at density 2.75 gives 1080 -
            // 44 = 1036 px; the height wraps the content.
            setLayout(
                resources.displayMetrics.widthPixels - (resources.displayMetrics.density * 16).toInt(),
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            // Asks for the soft keyboard to be shown when the window gains focus.
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        }
        // Fields can keep their text across a pause, so the button state is recomputed here.
        updateConfirmButton()
    }

    /**
     * Any toolbar menu item closes the dialog, which leads to onDismiss.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        dismiss()
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        val view = inflater.inflate(R.layout.pin_dialog, container, false)

        // Binds the layout by hand; a missing view is reported by its resource name
        fun missingView(parent: View, id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))

        val buttonConfirm = view.findViewById<MaterialButton>(R.id.confirm_button)
            ?: missingView(view, R.id.confirm_button)
        // The root is a CoordinatorLayout and is passed twice, matching the order of
        // CheckoutBinding's constructor.
        val root = view as CoordinatorLayout
        val guideline15 = view.findViewById<Guideline>(R.id.guideline15)
            ?: missingView(view, R.id.guideline15)
        val guideline16 = view.findViewById<Guideline>(R.id.guideline16)
            ?: missingView(view, R.id.guideline16)
        val guideline17 = view.findViewById<Guideline>(R.id.guideline17)
            ?: missingView(view, R.id.guideline17)
        val guideline18 = view.findViewById<Guideline>(R.id.guideline18)
            ?: missingView(view, R.id.guideline18)
        val includedPinInput = view.findViewById<View>(R.id.includedPinInput)
            ?: missingView(view, R.id.includedPinInput)

        // The twelve card and edit views are looked up inside the included layout, not the whole
        // dialog.
        val pinInput1CV = includedPinInput.findViewById<MaterialCardView>(R.id.pinInput1CV)
            ?: missingView(includedPinInput, R.id.pinInput1CV)
        val pinInput1ET = includedPinInput.findViewById<TextInputEditText>(R.id.pinInput1ET)
            ?: missingView(includedPinInput, R.id.pinInput1ET)
        val pinInput2CV = includedPinInput.findViewById<MaterialCardView>(R.id.pinInput2CV)
            ?: missingView(includedPinInput, R.id.pinInput2CV)
        val pinInput2ET = includedPinInput.findViewById<TextInputEditText>(R.id.pinInput2ET)
            ?: missingView(includedPinInput, R.id.pinInput2ET)
        val pinInput3CV = includedPinInput.findViewById<MaterialCardView>(R.id.pinInput3CV)
            ?: missingView(includedPinInput, R.id.pinInput3CV)
        val pinInput3ET = includedPinInput.findViewById<TextInputEditText>(R.id.pinInput3ET)
            ?: missingView(includedPinInput, R.id.pinInput3ET)
        val pinInput4CV = includedPinInput.findViewById<MaterialCardView>(R.id.pinInput4CV)
            ?: missingView(includedPinInput, R.id.pinInput4CV)
        val pinInput4ET = includedPinInput.findViewById<TextInputEditText>(R.id.pinInput4ET)
            ?: missingView(includedPinInput, R.id.pinInput4ET)
        val pinInput5CV = includedPinInput.findViewById<MaterialCardView>(R.id.pinInput5CV)
            ?: missingView(includedPinInput, R.id.pinInput5CV)
        val pinInput5ET = includedPinInput.findViewById<TextInputEditText>(R.id.pinInput5ET)
            ?: missingView(includedPinInput, R.id.pinInput5ET)
        val pinInput6CV = includedPinInput.findViewById<MaterialCardView>(R.id.pinInput6CV)
            ?: missingView(includedPinInput, R.id.pinInput6CV)
        val pinInput6ET = includedPinInput.findViewById<TextInputEditText>(R.id.pinInput6ET)
            ?: missingView(includedPinInput, R.id.pinInput6ET)
        val formContent = InputFormBinding(
            includedPinInput as ConstraintLayout,
            pinInput1CV, pinInput1ET,
            pinInput2CV, pinInput2ET,
            pinInput3CV, pinInput3ET,
            pinInput4CV, pinInput4ET,
            pinInput5CV, pinInput5ET,
            pinInput6CV, pinInput6ET
        )

        val incorrectPinTV = view.findViewById<MaterialTextView>(R.id.incorrectPinTV)
            ?: missingView(view, R.id.incorrectPinTV)
        val toolbar = view.findViewById<MaterialToolbar>(R.id.materialToolbar)
            ?: missingView(view, R.id.materialToolbar)
        val pinInstruction = view.findViewById<MaterialTextView>(R.id.pinInstruction)
            ?: missingView(view, R.id.pinInstruction)

        binding = CheckoutBinding(
            root, buttonConfirm, root,
            guideline15, guideline16, guideline17, guideline18,
            formContent, incorrectPinTV, toolbar, pinInstruction
        )
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Puts the cursor in the first field; the same request is repeated when that field is set
        // up below.
        binding!!.formContent.inputName.requestFocus()
        binding!!.toolbar.setOnMenuItemClickListener(this)

        binding!!.buttonConfirm.setOnClickListener(this)

        // Tying the observation to viewLifecycleOwner stops onChanged once the view is destroyed,
        // before binding becomes null.
        mTransactionVM.refundApi.apiMessages.observe(viewLifecycleOwner, this)

        binding!!.formContent.apply {
            inputName.apply {
                requestFocus()
                addTextChangedListener(this@PinDialogFragment)
                setOnKeyListener(this@PinDialogFragment)
                // The transformation changes only what is drawn; getPin still reads the typed
                // characters.
                transformationMethod = passwordTransformation
            }

            inputPhone.apply {
                addTextChangedListener(this@PinDialogFragment)
                setOnKeyListener(this@PinDialogFragment)
                transformationMethod = passwordTransformation
            }

            inputEmail.apply {
                addTextChangedListener(this@PinDialogFragment)
                setOnKeyListener(this@PinDialogFragment)
                transformationMethod = passwordTransformation
            }

            inputAddress.apply {
                addTextChangedListener(this@PinDialogFragment)
                setOnKeyListener(this@PinDialogFragment)
                transformationMethod = passwordTransformation
            }

            inputCity.apply {
                addTextChangedListener(this@PinDialogFragment)
                setOnKeyListener(this@PinDialogFragment)
                transformationMethod = passwordTransformation
            }

            inputPostcode.apply {
                addTextChangedListener(this@PinDialogFragment)
                setOnKeyListener(this@PinDialogFragment)
                transformationMethod = passwordTransformation
            }
        }


    }

    /**
     * before < count means characters were added, and count == 1 also covers replacing one
     * character with another; typing into an empty field (before 0, count 1) sets the flag, while
     * deleting (before 1, count 0) does not.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (before < count || count == 1)
            shouldAdvanceFocus = true
    }

    // After a digit is typed, focus moves on to the next field
    override fun afterTextChanged(s: Editable?) {
        // The field with focus picks the next one; the last field has no branch, so focus stays
        // there once it is filled.
        if (shouldAdvanceFocus) {
            binding!!.formContent.apply {
                when {
                    inputName.isFocused -> inputPhone.requestFocus()
                    inputPhone.isFocused -> inputEmail.requestFocus()
                    inputEmail.isFocused -> inputAddress.requestFocus()
                    inputAddress.isFocused -> inputCity.requestFocus()
                    inputCity.isFocused -> inputPostcode.requestFocus()
                }
            }
            // Reset so the next edit, such as a deletion, does not also move focus.
            shouldAdvanceFocus = false
        }
        // Runs after every edit, including deletions, so the button follows the current contents.
        updateConfirmButton()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Runs before every edit, including the clear done by the delete key, so any change
        // removes the wrong-PIN styling.
        applyPinStyle(false)
    }

    override fun onClick(view: View?) {
        // Disabled at once so a second tap cannot send again; a later message switches it back on.
        binding!!.buttonConfirm.isEnabled = false
        // toIntOrNull gives null when any field is empty or holds a non-digit, and drops leading
        // zeros, so "012345" is sent as 12345.
        mTransactionVM.voidRefund(getPin().toIntOrNull())
    }

    private fun updateConfirmButton() {
        binding!!.formContent.apply {
            // Each field must hold at least one character; a field whose text is null makes the !!
            // throw NullPointerException.
            binding!!.buttonConfirm.isEnabled =
                inputName.text?.isNotEmpty()!! &&
                inputPhone.text?.isNotEmpty()!! &&
                inputEmail.text?.isNotEmpty()!! &&
                inputAddress.text?.isNotEmpty()!! &&
                inputCity.text?.isNotEmpty()!! &&
                inputPostcode.text?.isNotEmpty()!!
        }
    }

    /**
     * Branches on the exact message text; each branch ends by enabling the button unless the
     * message is "Attempting void/refund..", so a null message also enables it.
     */
    override fun onChanged(state: String?) {
        when (state) {
            "Invalid PIN" -> {
                // Shows the title view and recolours all six fields as an error; the next edit
                // clears this via beforeTextChanged.
                applyPinStyle(true)
                binding!!.buttonConfirm.isEnabled = (state != "Attempting void/refund..")
            }
            "Server down. Please try again later.",
            "Your void is being processed",
            "Fail to refund, please try again later. If this continues, please contact support",
            "Fail to void, please try again later. If this continues, please contact support",
            "Your refund is being processed",
            "Error. Transaction can only be void using credit card" -> {
                // These messages end the attempt, whether it failed or is being processed, and
                // close the dialog.
                dismiss()
                binding!!.buttonConfirm.isEnabled = (state != "Attempting void/refund..")
            }
            "Connection Timeout. Please try again.",
            "Internet connection is required." -> {
                // Anchoring to the confirm button keeps the message above it.
                Snackbar.make(requireView(), state!!, Snackbar.LENGTH_SHORT).apply {
                    setAnchorView(R.id.confirm_button)
                    show()
                }
                binding!!.buttonConfirm.isEnabled = (state != "Attempting void/refund..")
            }
            else -> binding!!.buttonConfirm.isEnabled = (state != "Attempting void/refund..")
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Unless the latest message reports a successful void, the view model is put back to
        // "IDLE", which covers closing from the toolbar, back navigation and failures.
        if (mTransactionVM.refundApi.apiMessages.value !in listOf("Successfully void your refund", "Successfully void your transaction"))
            mTransactionVM.setState("IDLE")
    }

    /**
     * Moves focus one field back; the first field has no branch, so focus stays there.
     */
    private fun moveFocusToPrevious() {
        binding!!.formContent.apply {
            when {
                inputPhone.isFocused -> inputName.requestFocus()
                inputEmail.isFocused -> inputPhone.requestFocus()
                inputAddress.isFocused -> inputEmail.requestFocus()
                inputCity.isFocused -> inputAddress.requestFocus()
                inputPostcode.isFocused -> inputCity.requestFocus()
            }
        }
    }

    // Delete clears the focused digit and moves focus back one field
    override fun onKey(view: View?, keyCode: Int, event: KeyEvent?): Boolean {
        // Every key event on any field is logged with its action.
        Log.d("key input", "action: ${event?.action}")
        // Only the DOWN event of delete is handled; acting on the UP event as well would clear the
        // field that focus just moved back to.
        if (keyCode == KeyEvent.KEYCODE_DEL && event?.action == KeyEvent.ACTION_DOWN) {

            binding!!.formContent.apply {
                when {
                    inputName.isFocused -> {
                        // The first field is only cleared, since there is no field before it.
                        inputName.text?.clear()
                    }
                    inputPhone.isFocused -> {
                        // Clearing comes first, and a removal (before 1, count 0) does not set
                        // shouldAdvanceFocus, so focus only moves back.
                        inputPhone.text?.clear()
                        moveFocusToPrevious()
                    }
                    inputEmail.isFocused -> {
                        inputEmail.text?.clear()
                        moveFocusToPrevious()
                    }
                    inputAddress.isFocused -> {
                        inputAddress.text?.clear()
                        moveFocusToPrevious()
                    }
                    inputCity.isFocused -> {
                        inputCity.text?.clear()
                        moveFocusToPrevious()
                    }
                    inputPostcode.isFocused -> {
                        inputPostcode.text?.clear()
                        moveFocusToPrevious()
                    }
                }
            }

            // Consuming the event stops the field's own delete handling, so clear() is the only
            // deletion.
            return true
        }
        // Returning false leaves every other key, and the UP event of delete, to the field's
        // default handling.
        return false
    }

    /**
     * Joins the six fields in order, first to sixth, so an empty field simply shortens the result.
     */
    internal fun getPin() = "${binding!!.formContent.inputName.text}${binding!!.formContent.inputPhone.text}${binding!!.formContent.inputEmail.text}${binding!!.formContent.inputAddress.text}${binding!!.formContent.inputCity.text}${binding!!.formContent.inputPostcode.text}"

    /**
     * true applies the wrong-PIN style (title shown, primary colour) and false restores the normal
     * one (title hidden, light_black).
     */
    fun applyPinStyle(isOn: Boolean) {
        if (isOn) {
            binding!!.textTitle.visibility = View.VISIBLE
            // The getColor overload with a theme exists only from API 23; null means no theme is
            // applied.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                binding!!.formContent.apply {
                    inputName.setTextColor(resources.getColor(R.color.colorPrimary, null))
                    inputPhone.setTextColor(resources.getColor(R.color.colorPrimary, null))
                    inputEmail.setTextColor(resources.getColor(R.color.colorPrimary, null))
                    inputAddress.setTextColor(resources.getColor(R.color.colorPrimary, null))
                    inputCity.setTextColor(resources.getColor(R.color.colorPrimary, null))
                    inputPostcode.setTextColor(resources.getColor(R.color.colorPrimary, null))
                }
            else
                binding!!.formContent.apply {
                    inputName.setTextColor(resources.getColor(R.color.colorPrimary))
                    inputPhone.setTextColor(resources.getColor(R.color.colorPrimary))
                    inputEmail.setTextColor(resources.getColor(R.color.colorPrimary))
                    inputAddress.setTextColor(resources.getColor(R.color.colorPrimary))
                    inputCity.setTextColor(resources.getColor(R.color.colorPrimary))
                    inputPostcode.setTextColor(resources.getColor(R.color.colorPrimary))
                }
        } else {
            binding!!.textTitle.visibility = View.GONE
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                binding!!.formContent.apply {
                    inputName.setTextColor(resources.getColor(R.color.light_black, null))
                    inputPhone.setTextColor(resources.getColor(R.color.light_black, null))
                    inputEmail.setTextColor(resources.getColor(R.color.light_black, null))
                    inputAddress.setTextColor(resources.getColor(R.color.light_black, null))
                    inputCity.setTextColor(resources.getColor(R.color.light_black, null))
                    inputPostcode.setTextColor(resources.getColor(R.color.light_black, null))
                }
            else
                binding!!.formContent.apply {
                    inputName.setTextColor(resources.getColor(R.color.light_black))
                    inputPhone.setTextColor(resources.getColor(R.color.light_black))
                    inputEmail.setTextColor(resources.getColor(R.color.light_black))
                    inputAddress.setTextColor(resources.getColor(R.color.light_black))
                    inputCity.setTextColor(resources.getColor(R.color.light_black))
                    inputPostcode.setTextColor(resources.getColor(R.color.light_black))
                }
        }
    }

    /**
     * Clearing binding drops the view references; any later binding!! throws NullPointerException.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
