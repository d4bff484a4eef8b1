/*
 * Shows a transaction's payment QR screen. onAttach fills the inherited view-model and
 * session-helper properties from the activity's logged-in component. onCreateView inflates the
 * layout and wraps its required views in a binding, which onDestroyView clears. onViewCreated
 * wires the click listener and registers two observers on the view lifecycle: one sets a heading
 * chosen by the user's login level, the other sets the amount text and draws a QR bitmap sized to
 * the screen. The done button returns to home and then opens the transaction record screen.
 */
package com.valdavio.pay.merchantapp.view.qr

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import app.layout.binding.ProfileHeaderBinding
import app.di.AppComponent2
import com.google.android.material.button.MaterialButton
import com.google.android.material.textview.MaterialTextView
import com.valdavio.pay.merchantapp.R
import com.valdavio.pay.merchantapp.model.QR
import com.valdavio.pay.merchantapp.model.User
import com.valdavio.pay.merchantapp.view.main.MainActivity
import com.valdavio.pay.merchantapp.view.main.MainFragment

/**
 * [Fragment] class showing the QR code for a transaction amount
 */
class QRFragment : MainFragment(), View.OnClickListener {
    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Non-null only between onCreateView and onDestroyView; the observers and onViewCreated
     * dereference it with !! and so rely on running inside that window.
     */
    var binding: ProfileHeaderBinding? = null
    /**
     * Each lazy holder builds its observer once per fragment, so every onViewCreated registers the
     * same instance again. LiveData drops the earlier registration when the previous view
     * lifecycle is destroyed.
     */
    val userObserverLazy = lazy { UserObserver() }
    val qrObserverLazy = lazy { QrObserver() }

    /**
     * Casts the host to MainActivity and its component to the subcomponent; a different host or
     * component type throws ClassCastException. The properties are assigned before super.onAttach,
     * so they are set before the base class's attach logic runs.
     */
    override fun onAttach(context: Context) {
        val activity = this.activity as MainActivity
        val component = activity.getLoggedComponent() as AppComponent2.MainFragmentSubcomponent
        authViewModel = component.createPresenter()
        mainViewModel = component.appComponent.mainViewModelProvider.get()
        qrViewModel = component.appComponent.merchantQrViewModelProvider.get()
        transactionViewModel = component.appComponent.transactionViewModelProvider.get()
        settingViewModel = component.appComponent.changePinViewModelProvider.get()
        reportViewModel = component.appComponent.reportViewModelProvider.get()
        sessionHelper = AppComponent2.createReportLocalStore(component.appComponent)
        super.onAttach(context)
    }

    /**
     * A null view throws here, and ids other than doneButton are ignored.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.doneButton -> {
                val parent = requireParentFragment()
                val controller = parent.findNavController()
                // With inclusive false, every destination above homeFragment is popped but home
                // stays, so after the navigate the stack is home followed by the transaction
                // record screen.
                controller.popBackStack(R.id.homeFragment, false)
                controller.navigate(R.id.action_homeFragment_to_transactionRecordFragment)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.qr_fragment, container, false)

        // Looks up a view of the layout; the first missing one is reported by its resource name
        fun <T : View> findRequired(id: Int): T = view.findViewById<T>(id)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(id)
            )

        val doneButton = findRequired<MaterialButton>(R.id.doneButton)
        val guideline18 = findRequired<Guideline>(R.id.guideline18)
        val guideline19 = findRequired<Guideline>(R.id.guideline19)
        val guideline20 = findRequired<Guideline>(R.id.guideline20)
        val guideline21 = findRequired<Guideline>(R.id.guideline21)
        val guideline22 = findRequired<Guideline>(R.id.guideline22)
        val guideline23 = findRequired<Guideline>(R.id.guideline23)
        val guideline24 = findRequired<Guideline>(R.id.guideline24)
        val guideline25 = findRequired<Guideline>(R.id.guideline25)
        val guideline28 = findRequired<Guideline>(R.id.guideline28)
        val guideline29 = findRequired<Guideline>(R.id.guideline29)
        val guideline30 = findRequired<Guideline>(R.id.guideline30)
        val guideline51 = findRequired<Guideline>(R.id.guideline51)
        val guideline52 = findRequired<Guideline>(R.id.guideline52)
        val guideline53 = findRequired<Guideline>(R.id.guideline53)
        val guideline54 = findRequired<Guideline>(R.id.guideline54)
        val merchantRetailNameTV = findRequired<MaterialTextView>(R.id.merchantRetailNameTV)
        val qrIV = findRequired<ImageView>(R.id.qrIV)
        val retailBranchNameTV = findRequired<MaterialTextView>(R.id.retailBranchNameTV)
        val transactionAmtTV = findRequired<MaterialTextView>(R.id.transactionAmtTV)

        // The root must be a ConstraintLayout or the cast throws. The views are passed
        // positionally in the constructor's order.
        binding = ProfileHeaderBinding(
            view as ConstraintLayout,
            doneButton, guideline18, guideline19,
            guideline20, guideline21, guideline22,
            guideline23, guideline24, guideline25,
            guideline28, guideline29, guideline30,
            guideline51, guideline52, guideline53,
            guideline54, merchantRetailNameTV, qrIV, retailBranchNameTV, transactionAmtTV
        )
        return binding!!.root
    }

    /**
     * Dropping the reference after super lets the destroyed view hierarchy be collected while the
     * fragment itself lives on.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Observing on viewLifecycleOwner stops delivery once the view lifecycle is destroyed. That
     * happens before onDestroyView nulls the binding.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val binding = this.binding!!
        binding.buttonAction.setOnClickListener(this)
        mainViewModel.getUser().observe(viewLifecycleOwner, userObserverLazy.value)
        qrViewModel.qrData.observe(viewLifecycleOwner, qrObserverLazy.value)
    }

    inner class UserObserver : Observer<User?> {
        override fun onChanged(user: User?) {
            user?.let {
                val binding = this@QRFragment.binding!!
                // For example, level "GROUP" shows groupName. Any other value, including a
                // differently cased one, falls back to username. A null user leaves the heading
                // unchanged.
                binding.textHeading.text = when (it.userLoginLevel) {
                    "PARENT" -> it.parentName
                    "GROUP" -> it.groupName
                    "COMPANY" -> it.companyName
                    "BRAND" -> it.brandName
                    "OUTLET" -> it.outletName
                    else -> it.username
                }
            }
        }
    }

    inner class QrObserver : Observer<QR?> {
        override fun onChanged(qr: QR?) {
            qr?.let {
                Log.d("observe qr", it.toString())
                val binding = this@QRFragment.binding!!
                // The amount is parsed to Double and formatted with the session helper, then
                // prefixed with RM. A null input throws at !!, and a non-numeric one throws
                // NumberFormatException. Both happen before the try block, so it does not catch
                // them.
                binding.textRight.text =
                    "RM${sessionHelper.amountFormat.format(it.input?.toDouble()!!)}"
                binding.textLeft.text = it.s05
                try {
                    // Any exception from the display lookup through to bitmap creation is only
                    // logged, and the image keeps whatever it showed before.
                    val windowManager =
                        (context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager?)!!
                    val display = windowManager.defaultDisplay
                    val size = Point()
                    display.getSize(size)
                    val width = size.x
                    val height = size.y

                    // The QR is sized to the narrower screen side, e.g. 1080×2340 gives 1080, so
                    // it fits in either orientation.
                    val smallerDimension = if (width < height) width else height

                    // On API 23 and above the theme-aware overload is used with a null theme;
                    // older versions use the single-argument form.
                    val logo: Bitmap =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) resources.getDrawable(
                            R.drawable.valdavio_pay_qr_logo, null
                        )
                            .toBitmap()
                        else resources.getDrawable(R.drawable.valdavio_pay_qr_logo).toBitmap()


                    // The encoded QR payload, the logo and the size go to the view model; a null
                    // result leaves the image untouched.
                    val qrBitmap =
                        qrViewModel.generateQrBitmap(it.getBase64encoded(), logo, smallerDimension)

                    qrBitmap?.let { bitmap ->
                        binding.imageIcon.run {
                            setImageBitmap(bitmap)
                        }
                    }
                } catch (e: Exception) {
                    Log.v("qr_error", e.toString())
                }
            }
        }
    }
}
