/*
 * Shows the home screen: a header with the logged-in user's name and organisation, and a row of
 * four cards whose clicks lead to other screens. onAttach takes the view models and the session
 * helper from the main activity's component, and onCreateView builds the nested bindings by hand.
 * onViewCreated registers this fragment as the click listener on the cards and starts observing
 * the user. Each card click checks the matching flag in the main view model's permission matrix
 * and either navigates or shows a message dialog. UserObserver refills the header text whenever
 * the user LiveData changes.
 */
package com.valdavio.pay.merchantapp.view.main

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import app.layout.binding.CardRowBinding
import app.layout.binding.ItemTransactionBinding
import app.di.AppComponent2
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.textview.MaterialTextView
import com.valdavio.pay.merchantapp.R
import com.valdavio.pay.merchantapp.model.User

class HomeFragment : MainFragment(), View.OnClickListener {
    /**
     * Non-null only between onCreateView and onDestroyView; the !! reads in onViewCreated and
     * UserObserver rely on that.
     */
    private var binding: ItemTransactionBinding? = null
    /**
     * One observer instance serves the fragment's whole life and is registered again with each new
     * view lifecycle in onViewCreated.
     */
    private val userObserver: UserObserver by lazy {
        UserObserver()
    }

    /**
     * Casts the host to MainActivity, so this fragment must be attached to one; every dependency
     * is assigned before super.onAttach runs.
     */
    override fun onAttach(context: Context) {
        val mainComponent: AppComponent2.MainFragmentSubcomponent =
            (activity as MainActivity).getLoggedComponent() as AppComponent2.MainFragmentSubcomponent
        authViewModel = mainComponent.createPresenter()
        mainViewModel = mainComponent.appComponent.mainViewModelProvider.get()
        qrViewModel = mainComponent.appComponent.merchantQrViewModelProvider.get()
        transactionViewModel = mainComponent.appComponent.transactionViewModelProvider.get()
        settingViewModel = mainComponent.appComponent.changePinViewModelProvider.get()
        reportViewModel = mainComponent.appComponent.reportViewModelProvider.get()
        sessionHelper = AppComponent2.createReportLocalStore(mainComponent.appComponent)
        super.onAttach(context)
    }

    /**
     * Dispatch is by view id, so it works no matter which binding field each card was stored
     * under.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.getQRCardView -> {
                // A null matrix or flag shows the message dialog, as does a false flag. The same
                // holds for the three branches below.
                if (mainViewModel.getPermissionMatrix()?.canViewDynamicQR == true) {
                    findNavController().navigate(R.id.action_homeFragment_to_calculatorFragment)
                } else {
                    showMessageDialog()
                }
            }

            R.id.transactionDetailsCardView -> {
                if (mainViewModel.getPermissionMatrix()?.canViewTransactions == true) {
                    findNavController().navigate(R.id.action_homeFragment_to_transactionRecordFragment)
                } else {
                    showMessageDialog()
                }
            }

            R.id.refundCardView -> {
                if (mainViewModel.getPermissionMatrix()?.canViewRefund == true) {
                    findNavController().navigate(R.id.action_homeFragment_to_refundFilterFragment)
                } else {
                    showMessageDialog()
                }
            }

            R.id.voidCardView -> {
                if (mainViewModel.getPermissionMatrix()?.canViewVoid == true) {
                    findNavController().navigate(R.id.action_homeFragment_to_voidFilterFragment)
                } else {
                    showMessageDialog()
                }
            }

            else -> {}
        }
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        val view = layoutInflater.inflate(R.layout.home_fragment, viewGroup, false)
        // Two trackers name the missing view: missingId2 for the cards inside includedButtons and
        // missingId for the views directly under the root. For example, a missing refundCardView
        // leaves missingId2 at R.id.refundCardView and ends at the throw just after the card
        // checks, while a missing outletNameTV ends at the throw after the header checks.
        var missingId = R.id.includedButtons
        val includedButtons = view.findViewById<View>(R.id.includedButtons)
        if (includedButtons != null) {
            var missingId2 = R.id.getQRCardView
            val getQRCardView = includedButtons.findViewById<MaterialCardView>(R.id.getQRCardView)
            if (getQRCardView != null) {
                missingId2 = R.id.refundCardView
                val refundCardView =
                    includedButtons.findViewById<MaterialCardView>(R.id.refundCardView)
                if (refundCardView != null) {
                    missingId2 = R.id.transactionDetailsCardView
                    val transactionDetailsCardView =
                        includedButtons.findViewById<MaterialCardView>(R.id.transactionDetailsCardView)
                    if (transactionDetailsCardView != null) {
                        missingId2 = R.id.voidCardView
                        val voidCardView =
                            includedButtons.findViewById<MaterialCardView>(R.id.voidCardView)
                        if (voidCardView != null) {
                            // The four cards get their own binding first, and it is passed as a
                            // single argument to the outer binding; includedButtons must be a
                            // LinearLayoutCompat for the cast.
                            val cardRowBinding: CardRowBinding = CardRowBinding(
                                includedButtons as LinearLayoutCompat,
                                getQRCardView,
                                refundCardView,
                                transactionDetailsCardView,
                                voidCardView
                            )
                            missingId = R.id.outletNameTV
                            val outletNameTV = view.findViewById<MaterialTextView>(R.id.outletNameTV)
                            if (outletNameTV != null) {
                                missingId = R.id.shapeableImageView
                                val shapeableImageView =
                                    view.findViewById<ShapeableImageView>(R.id.shapeableImageView)
                                if (shapeableImageView != null) {
                                    missingId = R.id.shapeableImageView2
                                    val shapeableImageView2 =
                                        view.findViewById<ShapeableImageView>(R.id.shapeableImageView2)
                                    if (shapeableImageView2 != null) {
                                        missingId = R.id.usernameTV
                                        val materialTextView =
                                            view.findViewById<MaterialTextView>(R.id.usernameTV)
                                        if (materialTextView != null) {
                                            // The root must be a FrameLayout for this cast.
                                            binding = ItemTransactionBinding(
                                                view as FrameLayout,
                                                cardRowBinding,
                                                outletNameTV,
                                                shapeableImageView,
                                                shapeableImageView2,
                                                materialTextView
                                            )
                                            return view
                                        }
                                    }
                                }
                            }
                            // Reached when a header view under the root is missing; missingId
                            // holds its id.
                            throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(missingId)))
                        }
                    }
                }
            }
            // Reached when one of the four cards is missing; the name is resolved through the
            // resources of includedButtons.
            throw NullPointerException("Missing required view with ID: ".plus(includedButtons.resources.getResourceName(missingId2)))
        }
        // Reached only when includedButtons itself is absent.
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(missingId)))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the reference so the destroyed view hierarchy is not kept alive by the fragment.
        binding = null
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        // All four cards share this fragment as listener; onClick tells them apart by id.
        binding!!.cardBlock.cardOne.setOnClickListener(this)
        binding!!.cardBlock.cardThree.setOnClickListener(this)
        binding!!.cardBlock.cardFour.setOnClickListener(this)
        binding!!.cardBlock.cardTwo.setOnClickListener(this)

        // Tied to viewLifecycleOwner so updates stop at onDestroyView, before binding is cleared.
        mainViewModel.getUser().observe(viewLifecycleOwner, userObserver)
    }

    inner class UserObserver : Observer<User?> {
        /**
         * A null user is only logged, and the header stays as it was.
         */
        override fun onChanged(t: User?) {
            Log.d("logged user", t.toString())
            if (t != null) {
                binding!!.textSubtitle.apply {
                    // The subtitle always shows the username; a background resource of 0 removes
                    // whatever drawable the layout gave it.
                    text = t.username
                    setBackgroundResource(0)
                }
                val textView: MaterialTextView = binding!!.textTitle

                // The title shows the name of the organisation level the user logged in at; for
                // example, userLoginLevel "BRAND" shows brandName. An unknown or null level falls
                // back to the username.
                when (t.userLoginLevel) {
                    "OUTLET" -> textView.text = t.outletName
                    "COMPANY" -> textView.text = t.companyName
                    "PARENT" -> textView.text = t.parentName
                    "BRAND" -> textView.text = t.brandName
                    "GROUP" -> textView.text = t.groupName
                    else -> textView.text = t.username
                }

                // The title background is cleared the same way as the subtitle's, once the text
                // has been set.
                textView.setBackgroundResource(0)
            }
        }
    }

}
