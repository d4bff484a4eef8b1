/*
 * Fetches and displays the merchant's static QR code image. onViewCreated wires the snackbar
 * anchor, the outlet spinner and the click listener. A click reveals the image frame, posts to the
 * static_qr endpoint with a QrImageCallback holding the view model's bitmap LiveData, and observes
 * that LiveData with one reused BitmapObserver that draws each non-null bitmap. Failure strings
 * reaching onChanged become snackbars, with a retry action for timeouts and failed fetches.
 */
package com.valdavio.pay.merchantapp.view.setting

import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.constraintlayout.widget.Guideline
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import app.merchant.mobile.core.ui.listener.QrRetryListener
import app.layout.binding.ImageFrameBinding
import app.layout.binding.OutletSelectorBinding
import app.merchant.mobile.core.databinding.StaticQrBinding
import app.merchant.api.HttpMethod
import app.merchant.mobile.core.repository.QrImageCallback
import com.google.android.material.button.MaterialButton
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.snackbar.Snackbar
import com.valdavio.pay.merchantapp.R
import com.valdavio.pay.merchantapp.view.main.SettingFragment

class StaticQRFragment : SettingFragment() {

    companion object {
        @JvmField
        val DEFAULT_VALUE: Int = 0
    }

    private var _binding : StaticQrBinding? = null

    private val binding get() = _binding!!

    /**
     * Lazy so that one BitmapObserver instance is reused. LiveData ignores a repeat observe of the
     * same observer with the same owner, so clicking again adds no second observer.
     */
    private val observerLazy = lazy { BitmapObserver() }

    /**
     * Shows snackbars only for the three listed strings; other messages, including null, are only
     * logged. Unlike ChangePasswordFragment, no IDLE reset happens here.
     */
    override fun onChanged(t: String?) {

        Log.d("api result", t.toString())

        val message: String? = t

        if (message != null) {

            when (message) {

                "Unable to fetch QR. Please try again", "Connection Timeout. Please try again.", "Internet connection is required." -> {

                    val snackbar = Snackbar.make(snackbarAnchorView, message, Snackbar.LENGTH_SHORT)

                        // Only the no-internet message is shown without a retry action.
                        if (message == "Connection Timeout. Please try again." || message == "Unable to fetch QR. Please try again") {

                            snackbar.setAction(
                                resources.getString(R.string.retry_action),
                                QrRetryListener(this)
                            )

                    }

                    snackbar.show()

                }

            }

        }

    }

    override fun onClick(v: View?) {

        if (v?.id == R.id.getQRButton) {

            binding.imageFrame.rootFrame.visibility = View.VISIBLE

            val viewModel = qrViewModel

            val repository = viewModel.repository

            val bitmapLiveData = viewModel.bitmapLiveData

            repository.apiService.postStaticQr(
                repository.urlBuilder.build("static_qr", HttpMethod.post, null, null, null)
            ).enqueue(QrImageCallback(bitmapLiveData, repository))

            // Observing after the enqueue still works, because a LiveData observer receives the
            // current value once it is active; this also means a bitmap from an earlier click is
            // drawn at once.
            qrViewModel.bitmapLiveData.observe(viewLifecycleOwner, observerLazy.value)

        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?

    ): View? {

        val view = inflater.inflate(R.layout.static_qr_fragment, container, false)

        // The root is cast before the lookups, so a root that is not a CoordinatorLayout throws
        // ClassCastException rather than the missing-view message.
        val contentCoordinatorLayout = view as CoordinatorLayout

        // Id of the first required view that is missing from the layout
        var missingId = R.id.getQRButton

        run {

            val getQRButton = view.findViewById<MaterialButton>(missingId) ?: return@run
            missingId = R.id.guideline26
            val guideline26 = view.findViewById<Guideline>(missingId) ?: return@run
            missingId = R.id.guideline27
            val guideline27 = view.findViewById<Guideline>(missingId) ?: return@run
            missingId = R.id.guideline31
            val guideline31 = view.findViewById<Guideline>(missingId) ?: return@run
            missingId = R.id.guideline32
            val guideline32 = view.findViewById<Guideline>(missingId) ?: return@run
            missingId = R.id.guideline33
            val guideline33 = view.findViewById<Guideline>(missingId) ?: return@run
            missingId = R.id.include2
            val include2View = view.findViewById<View>(missingId) ?: return@run
            val include2 = OutletSelectorBinding.bind(include2View)
            missingId = R.id.qrLayout
            val qrLayoutView = view.findViewById<View>(missingId) ?: return@run

            // qrIV is searched inside qrLayoutView and is not tracked by missingId, so it has its
            // own throw naming R.id.qrIV.
            val qrIV = qrLayoutView.findViewById<ShapeableImageView>(R.id.qrIV)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + qrLayoutView.resources.getResourceName(R.id.qrIV)
                )

            // The included layout's root must be a FrameLayout for this cast to succeed.
            val imageFrame = ImageFrameBinding(qrLayoutView as FrameLayout, qrIV)

            _binding = StaticQrBinding(
                contentCoordinatorLayout, contentCoordinatorLayout, getQRButton,
                guideline26, guideline27, guideline31, guideline32, guideline33,
                include2, imageFrame
            )

            return binding.root

        }

        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))

    }

    override fun onDestroyView() {

        super.onDestroyView()

        _binding = null

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        snackbarAnchorView = binding.contentCoordinatorLayout

        observeApiMessages()

        // The spinner is assigned before getUser() is observed, so anything outletObserver does
        // with mOutletSpinner finds it already set.
        mOutletSpinner = binding.include2.spinnerOutlet

        mainViewModel.getUser().observe(viewLifecycleOwner, outletObserver.value)

        binding.getQRButton.setOnClickListener(this)

    }

    /**
     * Inner so it can reach binding. It is registered with viewLifecycleOwner, so it runs only
     * while the view, and thus _binding, exists. A null bitmap leaves the previous image in place.
     */
    inner class BitmapObserver : Observer<Bitmap?> {

        override fun onChanged(t: Bitmap?) {

            t?.let { binding.imageFrame.imageShape.setImageBitmap(it) }

        }

    }

}
