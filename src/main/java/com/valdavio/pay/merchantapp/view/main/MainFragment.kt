/*
 * Hosts the logged-in shell: a toolbar and bottom navigation around a nested navigation host, with
 * the toolbar, status bar and screen brightness restyled for each nested destination. onAttach
 * injects the view models before any lifecycle step reads them. onViewCreated then registers this
 * fragment as the destination listener, links the bottom bar to the nested controller and starts
 * observing auth and API messages. onResume re-observes the notification list and rechecks the
 * session. A session timeout or a logout result from either observer leads to logout, and toolbar
 * or menu clicks lead to openInbox or to a type filter chosen by the current destination.
 */
package com.valdavio.pay.merchantapp.view.main

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.merchant.api.ReportLocalStore
import app.refund.AuthViewModel
import app.refund.ChangePinViewModel
import app.refund.MainViewModel
import app.refund.MerchantQrViewModel
import app.refund.ReportViewModel
import app.refund.TransactionViewModel
import app.ui.dialog.AlertDialogFragment
import com.valdavio.pay.merchantapp.R
import app.layout.binding.MainFragmentBinding
import kotlinx.coroutines.launch

/**
 * One instance serves as the listener for every interface it implements, so the click handlers
 * tell sources apart by view or item id rather than by separate listener objects.
 */
open class MainFragment : Fragment(), Toolbar.OnMenuItemClickListener, NavController.OnDestinationChangedListener,
    Observer<String>, TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, View.OnFocusChangeListener,
    View.OnTouchListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; every `binding!!` below therefore assumes
     * the view is alive.
     */
    private var binding: MainFragmentBinding? = null

    /**
     * Resolved on first use, which is the injection in onAttach; hosting this fragment in any
     * other activity type fails with a ClassCastException there.
     */
    val mainActivity: MainActivity by lazy { activity as MainActivity }
    /**
     * These lateinit fields are filled by injectMainFragment in onAttach; reading one before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mainViewModel: MainViewModel
    lateinit var authViewModel: AuthViewModel
    lateinit var settingViewModel: ChangePinViewModel
    lateinit var sessionHelper: ReportLocalStore
    lateinit var qrViewModel: MerchantQrViewModel
    lateinit var transactionViewModel: TransactionViewModel
    lateinit var reportViewModel: ReportViewModel
    /**
     * Plain getters re-read the injected fields on every access rather than copying them.
     */
    private val mMainVM get() = mainViewModel
    private val mAuthVM get() = authViewModel
    private val mTransactionVM get() = transactionViewModel
    private val mReportVM get() = reportViewModel
    /**
     * The controller of the nested host inside this fragment's layout, not the one that hosts this
     * fragment. Its first access needs a created view, and the lazy delegate keeps that first
     * controller for the life of this instance.
     */
    private val mNavigator: NavController by lazy { Navigation.findNavController(view?.findViewById<View>(R.id.sub_main_fragment_host)!!) }
    private val inputMethodManager by lazy { mainActivity.inputMethodManager }
    /**
     * Each observer is built once and reused; LiveData ignores a repeated observe call with the
     * same observer and the same owner.
     */
    private val authResultObserver by lazy { AuthResultObserver() }
    private val notificationListObserver by lazy { NotificationListObserver() }
    /**
     * Lets showMessageDialog find a dialog it added earlier.
     */
    private val messageDialogTag = "MESSAGE_DIALOG"
    lateinit var snackbarAnchorView: CoordinatorLayout

    /**
     * If a dialog under the tag is already added, this returns before committing, so at most one
     * such dialog is added per call sequence; the begun transaction is then simply never
     * committed.
     */
    open fun showMessageDialog() {
        val messageDialog = childFragmentManager.findFragmentByTag(messageDialogTag)
        val transaction = childFragmentManager.beginTransaction()

        messageDialog?.apply { if (isAdded) return }

        transaction.add(AlertDialogFragment(), messageDialogTag).commit()
    }

    //region Handle Navigation Components
    private fun openInbox() {
        // The matrix may be null, and a null counts the same as a denied permission.
        val pm = mMainVM.getPermissionMatrix()
        // Opens the inbox only when the permission matrix allows it; otherwise, or while it is not
        // loaded, the message dialog is shown instead.
        when(pm?.canViewInbox == true) {
            true -> mNavigator.navigate(R.id.notificationFragment)
            else -> showMessageDialog()
        }
    }
    //endregion

    //region Handle Observers
    open fun observeApiMessages() { mMainVM.message.observe(viewLifecycleOwner, this) }
    /**
     * Only two messages have an effect. "Session timeout." logs out and then shows a toast, and
     * "Logging out.." only shows a toast. Any other text returns before the toast.
     */
    override fun onChanged(message: String?) {
        Log.d("main api observer", message.toString())
        when(message) {
            "Logging out.." -> { }
            "Session timeout." -> { logout() }
            else -> { return }
        }
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }

    /**
     * Resets the refund API fields, starts clearing the session in a coroutine without waiting for
     * it, navigates to the auth activity and finishes the host activity so Back cannot return to
     * this shell.
     */
    private fun logout() {
        mTransactionVM.refundApi.state = 1
        mTransactionVM.refundApi.isLocked = false
        mAuthVM.viewModelScope.launch { mAuthVM.clearSession() }
        mNavigator.navigate(R.id.authActivity3)
        activity?.finish()
    }
    //endregion

    //region Lifecycle Methods
    override fun onAttach(context: Context) {
        // Injection runs first so that every lateinit field is set before onViewCreated, onResume
        // and the observers use it.
        mainActivity.getLoggedComponent().injectMainFragment(this)
        super.onAttach(context)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment framework adds the returned root to the
        // container itself.
        binding = MainFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A launch intent that carries the CLICK_ACTION extra opens the inbox as soon as the view
        // exists.
        if (activity?.intent?.hasExtra("CLICK_ACTION")!!) {
            Log.d("has inbox extra", activity?.intent?.action.toString())
            openInbox()
        }
        // Adding the listener also reports the current destination at once, so the toolbar matches
        // even when openInbox has already navigated.
        mNavigator.addOnDestinationChangedListener(this@MainFragment)
        // Bottom navigation items select nested destinations whose ids match the menu item ids.
        binding!!.apply { bottomNV.setupWithNavController(mNavigator) }
        // Session checks from onResume and onDestinationChanged report their results here.
        mAuthVM.authStatus.message.observe(viewLifecycleOwner, authResultObserver)
        observeApiMessages()
        // Transactions load on every view creation, including after the view is recreated.
        mTransactionVM.loadTransactions()
    }

    override fun onResume() {
        super.onResume()
        // The notification list is observed only while a binding exists, with the view lifecycle
        // as owner.
        binding?.apply {
            mTransactionVM.getNotifications()
                    .observe(viewLifecycleOwner, notificationListObserver)
        }
        mAuthVM.checkSession()
        // findNavController() returns the controller that hosts this fragment, not mNavigator, so
        // orientation follows the outer graph. Only the statement, report and dashboard
        // destinations allow rotation; every other one is locked to portrait.
        val id = findNavController().currentDestination?.id
        if (id != R.id.viewStatementFragment && id != R.id.viewReportFragment && id != R.id.viewDashboardFragment) {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }

    override fun onDestroyView() {
        // Only this shell's own view (binding set) added the listener in onViewCreated.
        if (binding != null) mNavigator.removeOnDestinationChangedListener(this)
        super.onDestroyView()
        binding = null
    }

    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        // The session is rechecked on every nested navigation, not only on resume.
        mAuthVM.checkSession()
        val id = destination.id
        var params: WindowManager.LayoutParams? = null
        when (id) {
            R.id.homeFragment,
            R.id.settingFragment,
            R.id.supportFragment -> { applyToolbarState(hasBackButton = false, isEnableRefresh = false) }

            R.id.reportFragment -> {
                // Each entry into the report screen clears filters, refreshes, writes back the
                // dates read from the view model and sets the label, title, subtitle and summary
                // to the default label.
                if (destination.id == R.id.reportFragment) {
                    mReportVM.clearFilters()
                    mReportVM.refresh()
                    mReportVM.setDateFrom(mReportVM.getDateFrom())
                    mReportVM.setDateTo(mReportVM.getDateTo())
                    val defaultLabel = mReportVM.defaultLabel()
                    mReportVM.label = defaultLabel
                    mReportVM._uiTitle.value = defaultLabel
                    mReportVM._uiSubtitle.value = defaultLabel
                    mReportVM._uiSummary.value = defaultLabel
                }
                applyToolbarState(hasBackButton = false, isEnableRefresh = false)
            }

            R.id.transactionRecordFragment,
            R.id.searchedRefundTransactionResultFragment,
            R.id.searchedVoidTransactionResultFragment -> applyToolbarState(hasBackButton = true, isEnableRefresh = true)

            // The inbox is styled here instead of through applyToolbarState: it has a white bar
            // and status bar, a dark back icon, a title in place of the logo, and hidden refresh
            // and notification buttons.
            R.id.notificationFragment -> {
                binding!!.apply {
                    when {
                        // The two-argument getColor and getDrawable exist from API 23, and older
                        // devices use the one-argument forms.
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                            applyStatusBarStyle(true)
                            appBarLayout.setBackgroundColor(resources.getColor(R.color.white, null))
                        }
                        else -> { appBarLayout.setBackgroundColor(resources.getColor(R.color.white)) }
                    }
                    refreshIB.visibility = View.GONE;
                    notificationIB.visibility = View.GONE;
                    backButton.apply {
                        visibility = View.VISIBLE
                        when {
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                                setImageDrawable(this@MainFragment.resources.getDrawable(R.drawable.ic_back, null))
                            }
                            else -> { setImageDrawable(this@MainFragment.resources.getDrawable(R.drawable.ic_back)) }
                        }
                        setOnClickListener(this@MainFragment)
                    }
                    valdavioPayIV.visibility = View.GONE
                    notificationTitleTV.visibility = View.VISIBLE
                }
            }

            else -> applyToolbarState(hasBackButton = true, isEnableRefresh = false)
        }
        // Without a window the attributes are left unchanged.
        try {
            // A null window makes the `!!` throw, and the empty catch absorbs it.
            val window = activity?.window
            params = window?.attributes!!
            if (id != R.id.QRFragment) {
                // Other screens drop the override and follow the system brightness again.
                params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
            } else {
                // Only the QR screen forces full brightness, and the next destination reached
                // clears it again.
                params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL
            }
            // Writing the attributes back is what applies the brightness change to the window.
            window?.attributes = params
        } catch (e: Exception) { }
    }
    //endregion

    //region Handle Views
    override fun onMenuItemClick(menuItem: MenuItem?): Boolean {
        // The refresh item filters by the type that belongs to the current destination. For
        // example, on searchedVoidTransactionResultFragment it filters by "VOID", and on any other
        // destination it does nothing. The method always returns true, so every item click counts
        // as handled.
        when (menuItem?.itemId) {
            R.id.notificationFragment -> { openInbox() }
            R.id.refreshMItem -> {
                when(mNavigator.currentDestination?.id) {
                    R.id.transactionRecordFragment -> { mTransactionVM.filterByType("SALE") }
                    R.id.searchedVoidTransactionResultFragment -> { mTransactionVM.filterByType("VOID") }
                    R.id.searchedRefundTransactionResultFragment -> { mTransactionVM.filterByType("REFUND") }
                }
            }

        }
        return true
    }

    /**
     * Mirrors onMenuItemClick for the toolbar buttons. The back button passes the press to the
     * activity.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.backButton -> { activity?.onBackPressed() }
            R.id.notificationIB -> { openInbox() }
            R.id.refreshIB -> {
                when(mNavigator.currentDestination?.id) {
                    R.id.transactionRecordFragment -> { mTransactionVM.filterByType("SALE") }
                    R.id.searchedVoidTransactionResultFragment -> { mTransactionVM.filterByType("VOID") }
                    R.id.searchedRefundTransactionResultFragment -> { mTransactionVM.filterByType("REFUND") }
                }
            }
        }
    }

    /**
     * Returning false leaves the editor action to the default handling.
     */
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean { return false }
    override fun afterTextChanged(editable: Editable?) { }
    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) { }
    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) { }
    override fun onFocusChange(view: View?, hasFocus: Boolean) { }
    override fun onTouch(view: View?, event: MotionEvent?): Boolean { TODO("Not yet implemented") }
    override fun onRefresh() { TODO("Not yet implemented") }

    @RequiresApi(Build.VERSION_CODES.M)
    private fun applyStatusBarStyle(isNotification: Boolean) {
        val window = mainActivity.window
        when {
            isNotification -> {
                window.statusBarColor = resources.getColor(R.color.white, null)
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            !isNotification -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    window.statusBarColor = resources.getColor(R.color.colorPrimary, null)
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
            }
        }
    }

    /**
     * Used for every destination except the inbox. It resets the logo, title and notification
     * button that the inbox branch changes, so leaving the inbox restores the normal bar. For
     * example, transactionRecordFragment gets a visible white back icon and a visible refresh
     * button.
     */
    private fun applyToolbarState(hasBackButton: Boolean, isEnableRefresh: Boolean) {
        binding!!.apply {
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                    applyStatusBarStyle(false)
                    appBarLayout.setBackgroundColor(resources.getColor(R.color.colorPrimary, null))
                }
                else -> { appBarLayout.setBackgroundColor(resources.getColor(R.color.colorPrimary)) }
            }
            when (hasBackButton) {
                true -> {
                    backButton.apply {
                        visibility = View.VISIBLE
                        when {
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                                setImageDrawable(this@MainFragment.resources.getDrawable(R.drawable.ic_back_white, null))
                            }
                            else -> { setImageDrawable(this@MainFragment.resources.getDrawable(R.drawable.ic_back_white)) }
                        }
                        setOnClickListener(this@MainFragment)
                    }
                }
                else -> { backButton.visibility = View.GONE }
            }
            when (isEnableRefresh) {
                true -> {
                    refreshIB.setOnClickListener(this@MainFragment)
                    refreshIB.visibility = View.VISIBLE
                }
                else -> {
                    refreshIB.visibility = View.GONE
                }
            }
            notificationIB.visibility = View.VISIBLE
            notificationIB.setOnClickListener(this@MainFragment)
            valdavioPayIV.visibility = View.VISIBLE
            notificationTitleTV.visibility = View.GONE
        }
    }
    // endregion

    //region Observers
    private inner class AuthResultObserver : Observer<String?> {
        /**
         * Both results log out, but only "Session timeout." also shows a toast.
         */
        override fun onChanged(authResult: String?) {
            Log.d("auth api result", authResult.toString())
            when (authResult) {
                "Session timeout.", "LOGOUT_SUCCESSFUL" -> {
                    logout()
                    when (authResult) {
                        "Session timeout." -> Toast.makeText(requireContext(), authResult, Toast.LENGTH_LONG).show()
                        else -> { return }
                    }
                }
                else -> { return }
            }
        }
    }

    private inner class NotificationListObserver : Observer<List<*>?> {
        /**
         * A non-empty list shows the green icon and an empty list shows the plain icon. A null
         * value throws NullPointerException at the `!!`.
         */
        override fun onChanged(notifications: List<*>?) {
            binding!!.apply {
                when(notifications?.isNotEmpty()!!) {
                    true -> {
                        when {
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                                notificationIB.setImageDrawable(resources.getDrawable(R.drawable.notification_green, null))
                            }
                            else -> { notificationIB.setImageDrawable(resources.getDrawable(R.drawable.notification_green)) }
                        }
                    }
                    else -> {
                        when {
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                                notificationIB.setImageDrawable(resources.getDrawable(R.drawable.notification, null))
                            }
                            else -> { notificationIB.setImageDrawable(resources.getDrawable(R.drawable.notification)) }
                        }
                    }
                }
            }
        }
    }
    // endregion

    companion object {
        /**
         * A compile-time constant, readable as MainFragment.zeroValue without an instance.
         */
        const val zeroValue = 0
    }
}
