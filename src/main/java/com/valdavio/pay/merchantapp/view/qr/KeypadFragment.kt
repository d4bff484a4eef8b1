/*
 * Lets the user key in an amount on an on-screen keypad and then request a QR code for it. The
 * lazily created CalculatorViewModel holds the amount in a QR object as two strings: a digit
 * string with no decimal point, and that value divided by 100 and formatted to two places. Digit
 * keys go through the view model, while clear and point edit those strings here and then call
 * updateDisplay. The view model's LiveData drives AmountObserver, which enables or disables the
 * action button and fills the footer. onAttach must run first so the view models and sessionHelper
 * exist, and binding is valid only between onCreateView and onDestroyView.
 */
package com.valdavio.pay.merchantapp.view.qr

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.valdavio.pay.merchantapp.R
import app.layout.binding.KeypadBinding
import app.layout.binding.KeypadFragmentBinding
import app.di.AppComponent2
import com.valdavio.pay.merchantapp.model.QR
import com.valdavio.pay.merchantapp.view.main.MainActivity
import com.valdavio.pay.merchantapp.view.main.MainFragment
import com.valdavio.pay.merchantapp.viewmodel.CalculatorViewModel
import kotlinx.coroutines.launch
import java.util.Locale

class KeypadFragment : MainFragment(), View.OnClickListener {
    /**
     * One observer instance is reused across view recreations; registering it with
     * viewLifecycleOwner drops the old registration before a new view adds it again.
     */
    val amountObserver = AmountObserver()

    /**
     * Scoped to this fragment through ViewModelProvider(this), so it is created only on first use
     * and the same instance survives configuration changes.
     */
    val calculatorViewModel: CalculatorViewModel by lazy {
        ViewModelProvider(this).get(CalculatorViewModel::class.java)
    }

    inner class AmountObserver : Observer<QR> {
        /**
         * The button is enabled only when input is non-empty and the digit string is at least 50,
         * which is 0.50 once divided by 100: "49" leaves it disabled and "50" enables it. Any
         * parse or null failure falls into the catch and disables the button. A null qr leaves
         * both views unchanged.
         */
        override fun onChanged(qr: QR?) {
            if (qr != null) {
                try {
                    //diable the button if amount quite low
                    binding!!.buttonAction.isEnabled =
                        (!(qr.input == "")) && qr.inputWithoutDecimalPoint?.toLong()!! >= 50

                    // An empty input leaves the previous footer text in place.
                    if (qr.input?.isNotEmpty()!!) {
                        binding!!.textFooter.text =
                            sessionHelper.amountFormat.format(qr.input?.toDouble()!!)

                    }

                } catch (e: Exception) {

                    binding!!.buttonAction.isEnabled = false

                }

            }
        }
    }

    /**
     * The cast throws ClassCastException under any host other than MainActivity. Every view model
     * and sessionHelper is taken from the logged-in subcomponent before super.onAttach, so all are
     * set before the base attach runs and before any view exists.
     */
    override fun onAttach(context: Context) {
        val mainFragmentComponent: AppComponent2.MainFragmentSubcomponent =
            (activity as MainActivity).getLoggedComponent() as AppComponent2.MainFragmentSubcomponent
        authViewModel = mainFragmentComponent.createPresenter()

        mainViewModel = mainFragmentComponent.getAppComponent().mainViewModelProvider.get()
        qrViewModel = mainFragmentComponent.getAppComponent().merchantQrViewModelProvider.get()
        transactionViewModel =
            mainFragmentComponent.getAppComponent().transactionViewModelProvider.get()
        settingViewModel = mainFragmentComponent.getAppComponent().changePinViewModelProvider.get()
        reportViewModel = mainFragmentComponent.getAppComponent().reportViewModelProvider.get()

        sessionHelper =
            AppComponent2.createReportLocalStore(mainFragmentComponent.getAppComponent())

        super.onAttach(context)

    }

    /**
     * Matches the clicked view by id. The clear and point keys change qr directly and then call
     * updateDisplay.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.zeroKeyButton -> calculatorViewModel.appendDigit(0)
            R.id.oneKeyButton -> calculatorViewModel.appendDigit(1)
            R.id.twoKeyButton -> calculatorViewModel.appendDigit(2)
            R.id.threeKeyButton -> calculatorViewModel.appendDigit(3)
            R.id.fourKeyButton -> calculatorViewModel.appendDigit(4)
            R.id.fiveKeyButton -> calculatorViewModel.appendDigit(5)
            R.id.sixKeyButton -> calculatorViewModel.appendDigit(6)
            R.id.sevenKeyButton -> calculatorViewModel.appendDigit(7)
            R.id.eightKeyButton -> calculatorViewModel.appendDigit(8)
            R.id.nineKeyButton -> calculatorViewModel.appendDigit(9)
            R.id.clearKeyButton -> {
//default input start with 0
                if (calculatorViewModel.qr.inputWithoutDecimalPoint?.length!! > 1) {
                    calculatorViewModel.qr.inputWithoutDecimalPoint =
                        calculatorViewModel.qr.inputWithoutDecimalPoint!!.substring(
                            0,
                            calculatorViewModel.qr.inputWithoutDecimalPoint!!.length - 1
                        )
                    Log.d(
                        "delete input",
                        calculatorViewModel.qr.inputWithoutDecimalPoint.toString()
                    )
                    calculatorViewModel.qr.input =
                        String.format(
                            Locale.US, "%.2f",
                            calculatorViewModel.qr.inputWithoutDecimalPoint?.toDouble()
                                ?.div(100)
                        )

                    calculatorViewModel.updateDisplay()
                } else {
                    // With one digit or fewer left, the amount falls back to the zero state
                    // instead of becoming an empty string.
                    calculatorViewModel.qr.inputWithoutDecimalPoint = "0"
                    calculatorViewModel.qr.input = "0.00"
                    calculatorViewModel.updateDisplay()
                }

            }
            R.id.pointKeyButton -> {
                // Acts only when input has no dot, and then resets the amount to zero, formatted
                // as "0.00".
                if (!calculatorViewModel.qr.input?.contains('.')!!) {

                    calculatorViewModel.qr.inputWithoutDecimalPoint = "0"
                    calculatorViewModel.qr.input =
                        String.format(
                            Locale.US, "%.2f",
                            calculatorViewModel.qr.inputWithoutDecimalPoint?.toFloat()
                                ?.div(100)
                        )
                    calculatorViewModel.updateDisplay()
                }
            }

            R.id.getQRButton -> {
                val viewModel = qrViewModel
                val qr = calculatorViewModel.qr
                // Generation runs in qrViewModel's scope, so leaving this fragment does not cancel
                // it. Navigation goes ahead at once without waiting for generation to finish.
                viewModel.viewModelScope.launch {
                    viewModel.generateQr(qr)
                }
                // Uses the parent fragment's nav controller, so requireParentFragment throws
                // unless this fragment is hosted inside another fragment.
                this.requireParentFragment().findNavController()
                    .navigate(R.id.action_calculatorFragment_to_QRFragment)

            }
        }

    }

    /**
     * Non-null only between onCreateView and onDestroyView; any binding!! reached outside that
     * window throws.
     */
    var binding: KeypadFragmentBinding? = null

    override
    fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to container, because the fragment manager adds the returned
        // view itself. Each child is then looked up by id and passed by hand into the two binding
        // classes, and requireView throws for any missing id.
        val view = inflater.inflate(R.layout.keypad_fragment, container, false)
        val getQRButton: MaterialButton = view.requireView(R.id.getQRButton)
        val guideline2: Guideline = view.requireView(R.id.guideline2)
        val guideline3: Guideline = view.requireView(R.id.guideline3)
        val guideline35: Guideline = view.requireView(R.id.guideline35)
        val guideline36: Guideline = view.requireView(R.id.guideline36)
        val guideline5: Guideline = view.requireView(R.id.guideline5)
        val includedKeypad: View = view.requireView(R.id.includedKeypad)
        val clearKeyButton: MaterialCardView = includedKeypad.requireView(R.id.clearKeyButton)
        val eightKeyButton: MaterialCardView = includedKeypad.requireView(R.id.eightKeyButton)
        val fiveKeyButton: MaterialCardView = includedKeypad.requireView(R.id.fiveKeyButton)
        val fourKeyButton: MaterialCardView = includedKeypad.requireView(R.id.fourKeyButton)
        val nineKeyButton: MaterialCardView = includedKeypad.requireView(R.id.nineKeyButton)
        val oneKeyButton: MaterialCardView = includedKeypad.requireView(R.id.oneKeyButton)
        val pointKeyButton: MaterialCardView = includedKeypad.requireView(R.id.pointKeyButton)
        val sevenKeyButton: MaterialCardView = includedKeypad.requireView(R.id.sevenKeyButton)
        val sixKeyButton: MaterialCardView = includedKeypad.requireView(R.id.sixKeyButton)
        val threeKeyButton: MaterialCardView = includedKeypad.requireView(R.id.threeKeyButton)
        val twoKeyButton: MaterialCardView = includedKeypad.requireView(R.id.twoKeyButton)
        val zeroKeyButton: MaterialCardView = includedKeypad.requireView(R.id.zeroKeyButton)
        // The included keypad root must be a LinearLayoutCompat and the page root a
        // ConstraintLayout, or these casts throw ClassCastException.
        val keypad = KeypadBinding(
            includedKeypad as LinearLayoutCompat,
            clearKeyButton, eightKeyButton, fiveKeyButton, fourKeyButton,
            nineKeyButton, oneKeyButton, pointKeyButton, sevenKeyButton,
            sixKeyButton, threeKeyButton, twoKeyButton, zeroKeyButton
        )
        val inputCardView: MaterialCardView = view.requireView(R.id.inputCardView)
        val inputTV: MaterialTextView = view.requireView(R.id.inputTV)
        val keypadCard: MaterialCardView = view.requireView(R.id.keypadCard)
        val materialTextView: MaterialTextView = view.requireView(R.id.materialTextView)
        binding = KeypadFragmentBinding(
            view as ConstraintLayout,
            getQRButton, guideline2, guideline3,
            guideline35, guideline36, guideline5, keypad,
            inputCardView, inputTV, keypadCard, materialTextView
        )
        return binding!!.root
    }

    // Finds a required child view, failing like a generated view binding when it is absent
    private fun <T : View> View.requireView(id: Int): T =
        findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

    /**
     * Clears the binding so the destroyed view hierarchy is not kept alive while the fragment
     * instance remains.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so
        // onChanged is not delivered after binding has been set to null.
        calculatorViewModel.qrLiveData.observe(viewLifecycleOwner, amountObserver)
        // The action button and all twelve grid cards share this fragment as their listener, and
        // onClick tells them apart by view id.
        binding!!.buttonAction.setOnClickListener(this)
        binding!!.contentGrid.cardTwelve.setOnClickListener(this)
        binding!!.contentGrid.cardSix.setOnClickListener(this)

        binding!!.contentGrid.cardEleven.setOnClickListener(this)
        binding!!.contentGrid.cardTen.setOnClickListener(this)

        binding!!.contentGrid.cardFour.setOnClickListener(this)
        binding!!.contentGrid.cardThree.setOnClickListener(this)

        binding!!.contentGrid.cardNine.setOnClickListener(this)
        binding!!.contentGrid.cardEight.setOnClickListener(this)

        binding!!.contentGrid.cardTwo.setOnClickListener(this)
        binding!!.contentGrid.cardFive.setOnClickListener(this)

        binding!!.contentGrid.cardOne.setOnClickListener(this)
        binding!!.contentGrid.cardSeven.setOnClickListener(this)
    }
}
