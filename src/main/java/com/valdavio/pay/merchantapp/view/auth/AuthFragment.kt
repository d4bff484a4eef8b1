/*
 * Login screen that copies the user ID and password fields into the view model's
 * makeAuthentication object and starts login from the login button. Status strings come back
 * through the observed authStatus.message LiveData into onChanged. There each string shows a
 * toast, toggles the login button, or opens the main screen, and the status is then reset to
 * "IDLE". The view model is created in onAttach, which must happen before onViewCreated registers
 * the observers and pre-fills the saved user ID. The binding is valid only between onCreateView
 * and onDestroyView.
 */
package com.valdavio.pay.merchantapp.view.auth

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CompoundButton
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import app.layout.binding.FragmentAuthBinding
import app.refund.AuthViewModel
import com.valdavio.pay.merchantapp.R
import kotlinx.coroutines.launch

@Suppress("STATIC_FIELD_LEAK")
class AuthFragment : Fragment(), View.OnClickListener, TextWatcher, Observer<String>, CompoundButton.OnCheckedChangeListener {
    /**
     * Nullable so the view can be released in onDestroyView; every binding!! access assumes the
     * view currently exists.
     */
    private var binding: FragmentAuthBinding? = null

    private val parentNavController by lazy {
        parentFragment?.findNavController()
    }

    /**
     * One Toast instance is reused, so each new message replaces the text shown instead of
     * queueing another toast.
     */
    private val toast by lazy {
        Toast.makeText(requireContext(), "", Toast.LENGTH_SHORT)
    }

    private lateinit var mAuthVM: AuthViewModel
    fun getAuthViewModel() = mAuthVM

    /**
     * The cast requires the host activity to be AuthActivity.
     */
    private val inputMethodManager by lazy {
        (activity as AuthActivity).inputMethodManager
    }

    /**
     * Focus decides which field changed. The remember-me box ends up checked only if the text
     * equals the saved ID, is non-empty and remember-me is on. For example, with saved ID "abc":
     * typing "ab" unchecks it and "abc" checks it.
     */
    override fun afterTextChanged(s: Editable?) {
        binding!!.apply {
            if (userIdET.isFocused) {
                getAuthViewModel().makeAuthentication.userId = s.toString()
                rememberMeCB.isChecked =
                    s.toString() == getAuthViewModel().savedUserId() && s.toString() != "" && getAuthViewModel().isRememberMe()
            } else {
                getAuthViewModel().makeAuthentication.apply {
                    password = s.toString()
                }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun onAttach(context: Context) {
        // mAuthVM must be assigned here, before onViewCreated and onResume call getAuthViewModel.
        val component = (activity as AuthActivity).getAuthComponent()
        mAuthVM = component.createPresenter()
        // the provided auth status instance is requested but not kept here
        component.appComponent.authStatusProvider.get()
        super.onAttach(context)
    }

    override fun onChanged(loginStatus: String?) {
        Log.d("login status", loginStatus.toString())
        // Every listed message is shown as a toast. The login button stays disabled only for
        // "Authenticating.." and is re-enabled for every error text.
        when (loginStatus) {
            "Authenticating..", "Server down. Please try again later.", "Connection Timeout. Please try again.", "Unable to login. Please try again later.", "Internet connection is required.",
            "Incorrect User Id/Password.", "Unable to login. Please ensure UserID/Password is correct." -> {
                toast.setText(loginStatus)
                toast.show()
                binding!!.apply {
                    loginBtn.isEnabled = (loginStatus != "Authenticating..")
                }
            }
            "LOGIN_SUCCESSFUL" -> {
                // After navigating to the main activity, this activity is finished so Back does
                // not return to the login screen.
                findNavController().navigate(R.id.mainActivity)
                activity?.finish()
            }
        }

        // reset the login status to idle
        if (loginStatus != "IDLE")
            // The posted "IDLE" is delivered back to onChanged, matches no when branch and fails
            // this guard, so the reset happens once per real status.
            getAuthViewModel().authStatus.apply {
                status = "IDLE"
                message.postValue("IDLE")
            }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        getAuthViewModel().rememberMe = isChecked
    }

    /**
     * Copies any non-empty field text into makeAuthentication and re-syncs the checkbox and
     * rememberMe from the stored remember-me setting each time the fragment resumes.
     */
    override fun onResume() {
        super.onResume()
        binding!!.apply {
            getAuthViewModel().apply {
                if (userIdET.editableText?.length!! > 0)
                    makeAuthentication.userId = userIdET.text?.toString()

                if (passwordET.text?.length!! > 0)
                    makeAuthentication.password = passwordET.text?.toString()

                rememberMeCB.isChecked = isRememberMe()
                rememberMe = isRememberMe()
            }
        }
    }

    override fun onClick(v: View?) {
        v!!.id.let {
            when (it) {
                R.id.login_btn -> {
                    inputMethodManager.hideSoftInputFromWindow(
                        view?.windowToken,
                        InputMethodManager.HIDE_NOT_ALWAYS
                    )

                    with(getAuthViewModel().makeAuthentication) {
                        // If both fields are blank, the combined message is shown. Otherwise a
                        // missing user ID is reported before a missing password. For example, ID
                        // "u1" with an empty password gives password_required.
                        if (userId != null && userId != "" || password != null && password != "") {
                            if (userId != null && userId != "") {
                                if (password != null && password != "") {
                                    getAuthViewModel().apply {
                                        // Login runs in viewModelScope, which outlives this view.
                                        // No result is read here; the outcome reaches the button
                                        // only through status messages in onChanged.
                                        viewModelScope.launch {
                                            authRepository.login(makeAuthentication)
                                        }
                                    }
                                    // Disabled to block repeat submits until onChanged receives a
                                    // status other than "Authenticating..".
                                    binding!!.loginBtn.isEnabled = false
                                } else {
                                    toast.apply {
                                        setText(R.string.password_required)
                                        show()
                                    }
                                }
                            } else {
                                toast.apply {
                                    setText(R.string.userid_required)
                                    show()
                                }
                            }
                        } else {
                            toast.apply {
                                setText(R.string.userid_password_required)
                                show()
                            }
                        }
                    }
                }

                R.id.forgotPassTV -> {
                    // Shown on the child fragment manager so the dialog belongs to this fragment.
                    ForgotPasswordDialog().show(childFragmentManager, "forgot_password")
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The container supplies layout params only; the fragment manager attaches the returned
        // root.
        binding = FragmentAuthBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Tied to the view lifecycle, so onChanged stops before onDestroyView clears the binding.
        getAuthViewModel().authStatus.message.observe(viewLifecycleOwner, this@AuthFragment)
        binding!!.apply {
            userIdET.apply {
                // This watcher is attached to the field directly. Unlike the class-level
                // afterTextChanged, it needs no focus check to update the user ID and the
                // remember-me box.
                addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {
                        getAuthViewModel().makeAuthentication.userId = s.toString()
                        rememberMeCB.isChecked =
                            s.toString() == getAuthViewModel().savedUserId() && s.toString() != "" && getAuthViewModel().isRememberMe()
                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {

                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                })
                requestFocus()
            }

            passwordET.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    getAuthViewModel().makeAuthentication.apply {
                        password = s.toString()
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                }

            })

            loginBtn.setOnClickListener(this@AuthFragment)
        }

        binding!!.apply {
            // The watchers are attached above first, so this setText also fills
            // makeAuthentication.userId and checks the box.
            val userId = getAuthViewModel().savedUserId()
            if (userId != "" && getAuthViewModel().isRememberMe()) {
                userIdET.apply {
                    setText(Editable.Factory().newEditable(userId))
                }
            }
            rememberMeCB.apply {
                isChecked = getAuthViewModel().isRememberMe()
                // The listener is attached after the initial isChecked assignment, so that
                // assignment does not call onCheckedChanged.
                setOnCheckedChangeListener(this@AuthFragment)
            }
            forgotPassTV.setOnClickListener(this@AuthFragment)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references once the view is gone, while the fragment itself may live on.
        binding = null
    }
}
