/*
 * Runs the merchant settings screen: it binds the settings layout by hand and sends taps on each
 * row to navigation, a switch toggle or logout. It also keeps the notification, sound and
 * vibration switches in step with stored state. Tapping a row's card or text flips its switch, and
 * the switch listener then applies the change: through the notification channel from Android O,
 * and through preferences below it. The notification switch also sends the FCM token with the new
 * flag. Authentication status strings from the auth view model finish logout and undo failed token
 * updates. The binding exists only between onCreateView and onDestroyView.
 */
package com.valdavio.pay.merchantapp.view.main

import android.app.NotificationManager
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.O
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CompoundButton

import androidx.appcompat.widget.AppCompatSpinner
import androidx.constraintlayout.widget.Guideline
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController

import app.layout.binding.SettingBinding
import app.merchant.mobile.core.data.TokenEnableCallback
import app.merchant.mobile.core.data.TokenErrorLogger
import app.merchant.mobile.core.ui.main.ResumeCoroutine
import app.refund.LogoutCoroutine

import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textview.MaterialTextView
import com.google.firebase.messaging.FirebaseMessaging
import com.valdavio.pay.merchantapp.R
import com.valdavio.pay.merchantapp.model.User

import kotlinx.coroutines.launch

import java.util.ArrayList

@Suppress("DEPRECATION")
open class SettingFragment : MainFragment(), CompoundButton.OnCheckedChangeListener,
    View.OnClickListener, Observer<String?> {

    /**
     * True only while the last notification switch change came from a touch on its row or switch.
     * onTouch sets it; onPause and a denied toggle clear it, so that changes made by code never
     * show the permission dialog.
     */
    var userTouched = false
    /**
     * Non-null only between onCreateView and onDestroyView. onClick, onChanged and onViewCreated
     * dereference it with !!, so they must only run while the view exists.
     */
    var settingBinding: SettingBinding? = null
    /**
     * Must be assigned before OutletObserver receives a value, or the lateinit access throws.
     */
    lateinit var mOutletSpinner: AppCompatSpinner
    /**
     * The observer is created on first access of value and reused afterwards.
     */
    val outletObserver : Lazy<OutletObserver> = lazy { return@lazy OutletObserver() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The root is inflated without attaching it to the container; the fragment manager
        // attaches the returned view itself.
        val view = inflater.inflate(R.layout.setting_fragment, container, false)

        // Reports the first required view that the layout lacks
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // Each lookup either yields the view or throws through missingView, so the binding below
        // never holds a null view.
        val changePasswordCardView = view.findViewById<MaterialCardView>(R.id.changePasswordCardView)
            ?: missingView(R.id.changePasswordCardView)
        val changePasswordTV = view.findViewById<MaterialTextView>(R.id.changePasswordTV)
            ?: missingView(R.id.changePasswordTV)
        val changePinCardView = view.findViewById<MaterialCardView>(R.id.changePinCardView)
            ?: missingView(R.id.changePinCardView)
        val changePinTV = view.findViewById<MaterialTextView>(R.id.changePinTV)
            ?: missingView(R.id.changePinTV)
        // The cast throws ClassCastException if the layout's root is not a CoordinatorLayout.
        val contentCoordinatorLayout = view as CoordinatorLayout
        val guideline12 = view.findViewById<Guideline>(R.id.guideline12)
            ?: missingView(R.id.guideline12)
        val guideline13 = view.findViewById<Guideline>(R.id.guideline13)
            ?: missingView(R.id.guideline13)
        val guideline14 = view.findViewById<Guideline>(R.id.guideline14)
            ?: missingView(R.id.guideline14)
        val logoutBtn = view.findViewById<MaterialButton>(R.id.logout_btn)
            ?: missingView(R.id.logout_btn)
        val notificationCV = view.findViewById<MaterialCardView>(R.id.notificationCV)
            ?: missingView(R.id.notificationCV)
        val notificationCardView = view.findViewById<MaterialCardView>(R.id.notificationCardView)
            ?: missingView(R.id.notificationCardView)
        val notificationSwitch = view.findViewById<SwitchMaterial>(R.id.notificationSwitch)
            ?: missingView(R.id.notificationSwitch)
        val notificationTV = view.findViewById<MaterialTextView>(R.id.notificationTV)
            ?: missingView(R.id.notificationTV)
        val settingEtcCardView = view.findViewById<MaterialCardView>(R.id.settingEtcCardView)
            ?: missingView(R.id.settingEtcCardView)
        val soundCV = view.findViewById<MaterialCardView>(R.id.soundCV)
            ?: missingView(R.id.soundCV)
        val soundSwitch = view.findViewById<SwitchMaterial>(R.id.soundSwitch)
            ?: missingView(R.id.soundSwitch)
        val soundTV = view.findViewById<MaterialTextView>(R.id.soundTV)
            ?: missingView(R.id.soundTV)
        val staticQRCardView = view.findViewById<MaterialCardView>(R.id.staticQRCardView)
            ?: missingView(R.id.staticQRCardView)
        val staticQRTV = view.findViewById<MaterialTextView>(R.id.staticQRTV)
            ?: missingView(R.id.staticQRTV)
        val versionCardView = view.findViewById<MaterialCardView>(R.id.versionCardView)
            ?: missingView(R.id.versionCardView)
        val versionTV = view.findViewById<MaterialTextView>(R.id.versionTV)
            ?: missingView(R.id.versionTV)
        val vibrateCV = view.findViewById<MaterialCardView>(R.id.vibrateCV)
            ?: missingView(R.id.vibrateCV)
        val vibrateSwitch = view.findViewById<SwitchMaterial>(R.id.vibrateSwitch)
            ?: missingView(R.id.vibrateSwitch)
        val vibrateTV = view.findViewById<MaterialTextView>(R.id.vibrateTV)
            ?: missingView(R.id.vibrateTV)

        // The arguments are positional and must follow the constructor's order. The root layout is
        // passed twice: as the binding root and as the coordinator field, because the inflated
        // root is itself the coordinator.
        settingBinding = SettingBinding(
            contentCoordinatorLayout,
            changePasswordCardView, changePasswordTV, changePinCardView, changePinTV,
            contentCoordinatorLayout,
            guideline12, guideline13, guideline14,
            logoutBtn, notificationCV, notificationCardView, notificationSwitch, notificationTV,
            settingEtcCardView, soundCV, soundSwitch, soundTV, staticQRCardView,
            staticQRTV, versionCardView, versionTV, vibrateCV,
            vibrateSwitch, vibrateTV
        )
        return contentCoordinatorLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding keeps the destroyed view hierarchy from being held by the fragment.
        settingBinding = null
    }

    /**
     * Receives status strings from authStatus. It is registered in onViewCreated with the view
     * lifecycle owner, so it only fires while the view exists.
     */
    override fun onChanged(s: String?) {
        Log.d("api result", s.toString())

        when (s) {
            "LOGOUT_SUCCESSFUL" -> {
                // After a successful logout this leaves for the auth activity and finishes the
                // host activity, so the back stack cannot return to settings.
                requireParentFragment().findNavController()
                    .navigate(R.id.action_settingFragment_to_authActivity3)
                activity?.finish()
            }

            "fcm_token_enable_failed", "fcm_token_disable_failed" -> settingBinding!!.notificationSwitch.isChecked =
                settingViewModel.isNotificationEnabled()!!

            else -> Unit
        }
    }

    /**
     * Every clickable row and its label are routed here. A card and its text view share one
     * branch, so either one triggers the same action.
     */
    override fun onClick(v: View?) {
        val binding = settingBinding!!
        when (v!!.id) {
            binding.changePasswordCardView.id, binding.changePasswordTV.id -> {
                // A null permission matrix or flag denies access.
                if (mainViewModel.getPermissionMatrix()?.canChangePassword == true) {
                    requireParentFragment().findNavController()
                        .navigate(R.id.action_settingFragment_to_changePasswordFragment)
                } else {
                    showMessageDialog()
                }
            }

            // Same rule as the password row: a missing matrix or flag shows the message dialog.
            binding.changePinCardView.id, binding.changePinTV.id -> {
                if (mainViewModel.getPermissionMatrix()?.canUpdatePIN == true) {
                    requireParentFragment().findNavController()
                        .navigate(R.id.action_settingFragment_to_changePINFragment)
                } else {
                    showMessageDialog()
                }
            }

            // Report paging counters are reset first, so a later session starts reports from page
            // zero. Navigation away does not happen here; it happens in onChanged once authStatus
            // reports LOGOUT_SUCCESSFUL.
            binding.logoutBtn.id -> {
                reportViewModel.currentPage = 0
                reportViewModel.loadedCount = 0
                reportViewModel.totalCount = 0
                val authModel = authViewModel
                authModel.viewModelScope.launch(block = LogoutCoroutine(authModel))
            }

            binding.notificationCV.id,
            binding.notificationTV.id -> {
                // Flipping isChecked fires onCheckedChanged, which does the actual work. The touch
                // listener on this row has already set userTouched.
                binding.notificationSwitch.isChecked = !binding.notificationSwitch.isChecked
            }

            binding.soundCV.id,
            binding.soundTV.id -> {
                binding.soundSwitch.isChecked = !binding.soundSwitch.isChecked
            }

            binding.staticQRCardView.id,
            binding.staticQRTV.id -> {

                Log.d("canViewStaticQR", mainViewModel.getPermissionMatrix()?.canViewStaticQR.toString())
                // A null matrix or a missing flag denies the static QR screen.
                if (mainViewModel.getPermissionMatrix()?.canViewStaticQR == true) {
                    requireParentFragment().findNavController()
                        .navigate(R.id.action_settingFragment_to_staticQRFragment)
                } else {
                    showMessageDialog()
                }
            }

            binding.vibrateCV.id,
            binding.vibrateTV.id -> {
                binding.vibrateSwitch.isChecked = !binding.vibrateSwitch.isChecked
            }
        }
    }



    /**
     * Returning false leaves the event unconsumed, so the view's click and toggle handling still
     * run after the flag is set.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        userTouched = true
        return false
    }

    override fun onPause() {
        super.onPause()
        // Clears the flag so that state restored in the next onResume is treated as a change made
        // by code.
        userTouched = false
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            R.id.notificationSwitch -> {
                // With permission, the change is always applied, whether it came from a touch or
                // from code.
                if (mainViewModel.getPermissionMatrix()?.canChangeReceivingNotification == true) {
                    val tokenRepository = settingViewModel.repository
                    // The token is fetched asynchronously. TokenEnableCallback receives the
                    // repository and the new flag once the token arrives, and TokenErrorLogger
                    // handles a failed fetch.
                    val tokenTask = FirebaseMessaging.getInstance().token
                    tokenTask.addOnSuccessListener(TokenEnableCallback(tokenRepository, isChecked))
                    tokenTask.addOnFailureListener(TokenErrorLogger)
                    Log.d("fcm exception", "${tokenTask.exception}")

                    // From Android O the channel importance carries the on/off state: HIGH for on,
                    // NONE for off. Older versions keep it as a preference instead.
                    if (SDK_INT >= O) {
                        settingViewModel.updateNotificationChannel(
                            true,
                            if (isChecked) NotificationManager.IMPORTANCE_HIGH else NotificationManager.IMPORTANCE_NONE
                        )
                    } else {
                        settingViewModel.preferences.putBoolean("is_notification_enable", isChecked)
                    }

                } else if (userTouched) {
                    showMessageDialog()
                    // Restoring the stored state re-enters this listener only if the value
                    // actually changes. Clearing the touch flag first keeps that reset, and later
                    // changes made by code, from showing the dialog again.
                    userTouched = false
                    buttonView!!.isChecked = settingViewModel.isNotificationEnabled()!!
                }
            }

            // Sound and vibration have no permission check. The flag is saved on the view model
            // before the channel is rebuilt, and null is passed so that importance is not changed.
            R.id.soundSwitch -> {
                settingViewModel.isSoundEnabled = isChecked
                Log.d("is sound enable", isChecked.toString())

                if (SDK_INT >= O) {
                    settingViewModel.updateNotificationChannel(true, null)
                } else {
                    settingViewModel.preferences.putBoolean("is_sound_enable", isChecked)
                }
            }

            R.id.vibrateSwitch -> {
                settingViewModel.isVibrateEnabled = isChecked
                Log.d("is vibrate changed", isChecked.toString())

                if (SDK_INT >= O) {
                    settingViewModel.updateNotificationChannel(true, null)
                } else {
                    settingViewModel.preferences.putBoolean("is_vibrate_enable", isChecked)
                }
            }
        }
    }

    /**
     * Listeners are already attached in onViewCreated. Setting the sound and vibrate switches here
     * therefore runs onCheckedChanged whenever the stored value differs, and that writes the same
     * value back.
     */
    override fun onResume() {
        super.onResume()

        val binding = settingBinding
        if (binding != null) {
            // ResumeCoroutine gets the binding and this fragment and runs only while the lifecycle
            // is resumed.
            lifecycleScope.launchWhenResumed(ResumeCoroutine(binding, this))

            settingViewModel.apply {
                // From O, sound is on only when the channel whose id is stored under
                // "notification_id" exists and has a sound URI. A missing id or channel reads as
                // off.
                binding.soundSwitch.isChecked = if (SDK_INT >= O) {
                    val channelId = preferences.getString("notification_id")
                    if (channelId != null) {
                        notificationChannels.getNotificationChannel(channelId)?.sound != null
                    } else {
                        false
                    }
                } else {
                    // A sound preference that was never stored reads as on, as the push service
                    // reads it.
                    preferences.getBoolean("is_sound_enable") ?: true
                }

                // From O, vibration follows the channel's shouldVibrate. A missing id or channel
                // reads as off, and below O an unset preference also reads as off. The non-null
                // assertion holds because the inner call only runs when the channel exists.
                binding.vibrateSwitch.isChecked = (if (SDK_INT >= O) {
                    val channelId = preferences.getString("notification_id")
                    if (channelId != null) {
                        val channel = notificationChannels.getNotificationChannel(channelId)
                        if (notificationChannels.getNotificationChannel(channelId) != null) {
                            channel?.shouldVibrate()
                        } else {
                            false
                        }
                    } else {
                        false
                    }
                } else {
                    preferences.getBoolean("is_vibrate_enable") ?: false
                })!!
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        settingBinding!!.apply {
            // Snackbars shown by the base fragment anchor to the coordinator root.
            snackbarAnchorView = contentCoordinatorLayout

            // The version label shows a fixed string rather than reading it from the package.
            versionTV.text = "1.0.52"

            changePasswordCardView.setOnClickListener(this@SettingFragment)
            changePasswordTV.setOnClickListener(this@SettingFragment)

            changePinCardView.setOnClickListener(this@SettingFragment)
            changePinTV.setOnClickListener(this@SettingFragment)

            soundCV.setOnClickListener(this@SettingFragment)
            vibrateCV.setOnClickListener(this@SettingFragment)

            soundTV.setOnClickListener(this@SettingFragment)
            vibrateTV.setOnClickListener(this@SettingFragment)

            staticQRCardView.setOnClickListener(this@SettingFragment)
            staticQRTV.setOnClickListener(this@SettingFragment)

            logoutBtn.setOnClickListener(this@SettingFragment)

            // The notification switch and its row get a touch listener as well as their usual
            // listener, so userTouched is set before a user toggle reaches onCheckedChanged.
            notificationSwitch.setOnCheckedChangeListener(this@SettingFragment)
            notificationSwitch.setOnTouchListener(this@SettingFragment)

            soundSwitch.setOnCheckedChangeListener(this@SettingFragment)
            vibrateSwitch.setOnCheckedChangeListener(this@SettingFragment)

            notificationCV.setOnClickListener(this@SettingFragment)
            notificationCV.setOnTouchListener(this@SettingFragment)
            notificationTV.setOnClickListener(this@SettingFragment)
            notificationTV.setOnTouchListener(this@SettingFragment)
            // Observing with viewLifecycleOwner removes the observer when the view is destroyed.
            // This matches when settingBinding is cleared.
            authViewModel.authStatus.statusLiveData.observe(viewLifecycleOwner,this@SettingFragment)
        }
    }

    inner class OutletObserver : Observer<User?> {
        /**
         * Builds a one-item list holding the user's outlet name, which may be null when the user
         * or name is null. A fresh adapter replaces the spinner's adapter on every update.
         */
        override fun onChanged(user: User?) {
            val outlets: MutableList<String?> = ArrayList()
            outlets.add(user?.outletName)
            mOutletSpinner.adapter = ArrayAdapter(
                requireContext(),
                R.layout.spinner_item_text_view_15sp,
                R.id.spinnerTV,
                outlets
            )
        }
    }
}
