/*
 * Builds DashboardBinding by hand from report_filter_fragment in onCreateView. In onViewCreated it
 * caches the brand, company and outlet labels, spinner frames and spinners in lateinit fields.
 * Three option observers on reportViewModel's brands, companies and outlets are given this
 * fragment and the view model. onItemSelected stores the picked position for each spinner. The
 * confirm button comes from the overridable bindConfirmButton, and ConfirmObserver watches
 * mainViewModel's confirm observable. onCreateView must have set filterBinding before
 * onViewCreated runs, which the fragment lifecycle ensures.
 */
package report.filter

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.Guideline
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.layout.binding.DashboardBinding
import app.layout.binding.FilterHierarchyBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.valdavio.pay.merchantapp.R
import com.valdavio.pay.merchantapp.view.main.MainFragment

/**
 * Report filter screen: builds its views by hand, copies the filter labels, spinner frames and
 * spinners into fields, and stores spinner selections in the report view model.
 */
open class BaseFilterFragment: MainFragment(), AdapterView.OnItemSelectedListener {

    /**
     * Non-null only between onCreateView and onDestroyView. bindConfirmButton reads it with !!.
     */
    var filterBinding: DashboardBinding? = null

    /**
     * These lateinit fields are assigned in onViewCreated and are not reset in onDestroyView, so
     * they keep pointing at the last view's widgets until the next onViewCreated.
     */
    lateinit var brandTV: MaterialTextView
    lateinit var brandSpinner: AppCompatSpinner
    lateinit var brandSpinnerFrame: FrameLayout
    lateinit var companyTV: MaterialTextView
    lateinit var companySpinner: AppCompatSpinner
    lateinit var companySpinnerFrame: FrameLayout
    lateinit var outletTV: MaterialTextView
    lateinit var outletSpinner: AppCompatSpinner
    lateinit var outletSpinnerFrame: FrameLayout
    /**
     * Set by bindConfirmButton, which a subclass may override to use another button.
     */
    lateinit var confirmButton: MaterialButton

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToRoot false, so the fragment manager adds the returned view to the
        // container.
        val view = inflater.inflate(R.layout.report_filter_fragment, container, false)

        // A view missing from the layout fails here with its resource name, not later as a null
        // field.
        val confirmFilterButton = view
            .findViewById<MaterialButton>(R.id.confirmFilterButton)
            ?: throw missingViewException(view, R.id.confirmFilterButton)
        // The layout's root must be a CoordinatorLayout, or this cast throws ClassCastException.
        val fragmentLayout = view as CoordinatorLayout
        val frameLayout3 = view
            .findViewById<FrameLayout>(R.id.frameLayout3)
            ?: throw missingViewException(view, R.id.frameLayout3)
        val frameLayout4 = view
            .findViewById<FrameLayout>(R.id.frameLayout4)
            ?: throw missingViewException(view, R.id.frameLayout4)
        val fromDateCV = view
            .findViewById<MaterialCardView>(R.id.fromDateCV)
            ?: throw missingViewException(view, R.id.fromDateCV)
        val fromDateTV = view
            .findViewById<MaterialTextView>(R.id.fromDateTV)
            ?: throw missingViewException(view, R.id.fromDateTV)
        val guideline49 = view
            .findViewById<Guideline>(R.id.guideline49)
            ?: throw missingViewException(view, R.id.guideline49)
        val guideline55 = view
            .findViewById<Guideline>(R.id.guideline55)
            ?: throw missingViewException(view, R.id.guideline55)
        val guideline56 = view
            .findViewById<Guideline>(R.id.guideline56)
            ?: throw missingViewException(view, R.id.guideline56)
        // The hierarchy filter include is optional, but once present all of its views are required
        val includedHierarchyFilter = view
            .findViewById<View?>(R.id.includedHierarchyFilter)
            ?.let { hierarchy ->
                val brandNameSpinner = hierarchy
                    .findViewById<AppCompatSpinner>(R.id.brandNameSpinner)
                    ?: throw missingViewException(hierarchy, R.id.brandNameSpinner)
                // Every lookup in this block searches only inside the include, and a missing
                // view's error names its ID through the include's resources.
                val brandSpinnerFrameView = hierarchy
                    .findViewById<FrameLayout>(R.id.brandSpinnerFrame)
                    ?: throw missingViewException(hierarchy, R.id.brandSpinnerFrame)
                val brandTextView = hierarchy
                    .findViewById<MaterialTextView>(R.id.brandTV)
                    ?: throw missingViewException(hierarchy, R.id.brandTV)
                val companyNameSpinner = hierarchy
                    .findViewById<AppCompatSpinner>(R.id.companyNameSpinner)
                    ?: throw missingViewException(hierarchy, R.id.companyNameSpinner)
                val companySpinnerFrameView = hierarchy
                    .findViewById<FrameLayout>(R.id.companySpinnerFrame)
                    ?: throw missingViewException(hierarchy, R.id.companySpinnerFrame)
                val companyTextView = hierarchy
                    .findViewById<MaterialTextView>(R.id.companyTV)
                    ?: throw missingViewException(hierarchy, R.id.companyTV)
                // The included layout's root must be a LinearLayoutCompat; it is passed to the
                // binding twice, once as its root and once as the view with this include's ID.
                val hierarchyLayout = hierarchy as LinearLayoutCompat
                val outletNameSpinner = hierarchy
                    .findViewById<AppCompatSpinner>(R.id.outletNameSpinner)
                    ?: throw missingViewException(hierarchy, R.id.outletNameSpinner)
                val outletSpinnerFrameView = hierarchy
                    .findViewById<FrameLayout>(R.id.outletSpinnerFrame)
                    ?: throw missingViewException(hierarchy, R.id.outletSpinnerFrame)
                val outletTextView = hierarchy
                    .findViewById<MaterialTextView>(R.id.outletTV)
                    ?: throw missingViewException(hierarchy, R.id.outletTV)
                val parentNameSpinner = hierarchy
                    .findViewById<AppCompatSpinner>(R.id.parentNameSpinner)
                    ?: throw missingViewException(hierarchy, R.id.parentNameSpinner)
                // If the include is absent, the binding gets null for the hierarchy filter.
                FilterHierarchyBinding(
                    hierarchyLayout,
                    brandNameSpinner,
                    brandSpinnerFrameView,
                    brandTextView,
                    companyNameSpinner,
                    companySpinnerFrameView,
                    companyTextView,
                    hierarchyLayout,
                    outletNameSpinner,
                    outletSpinnerFrameView,
                    outletTextView,
                    parentNameSpinner
                )
            }
        val materialTextView4 = view
            .findViewById<MaterialTextView>(R.id.materialTextView4)
            ?: throw missingViewException(view, R.id.materialTextView4)
        val materialTextView5 = view
            .findViewById<MaterialTextView>(R.id.materialTextView5)
            ?: throw missingViewException(view, R.id.materialTextView5)
        val toDateCV = view
            .findViewById<MaterialCardView>(R.id.toDateCV)
            ?: throw missingViewException(view, R.id.toDateCV)
        val toDateTV = view
            .findViewById<MaterialTextView>(R.id.toDateTV)
            ?: throw missingViewException(view, R.id.toDateTV)
        val transactionListingHeaderTV = view
            .findViewById<MaterialTextView>(R.id.transactionListingHeaderTV)
            ?: throw missingViewException(view, R.id.transactionListingHeaderTV)
        // The root is passed twice, as the binding's root and as the coordinator view.
        filterBinding = DashboardBinding(
            fragmentLayout,
            confirmFilterButton,
            fragmentLayout,
            frameLayout3,
            frameLayout4,
            fromDateCV,
            fromDateTV,
            guideline49,
            guideline55,
            guideline56,
            includedHierarchyFilter,
            materialTextView4,
            materialTextView5,
            toDateCV,
            toDateTV,
            transactionListingHeaderTV
        )

        // The same object as view, returned as the CoordinatorLayout it was cast to.
        return fragmentLayout
    }

    /**
     * Resources.getResourceName throws NotFoundException for an ID it does not know.
     */
    private fun missingViewException(root: View, id: Int) =
        NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

    /**
     * Runs whenever the view goes away, for example when another screen replaces this one on the
     * back stack. The observers tied to viewLifecycleOwner stop at the same point.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references, because the fragment can outlive its view; filterBinding stays
        // null until onCreateView runs again.
        filterBinding = null
    }

    /**
     * One listener serves all three spinners, so the spinner's view ID decides which selection is
     * stored.
     */
    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // Logs the brand spinner's ID and the calling spinner's ID on two lines, so a match shows
        // that the brand spinner fired.
        Log.d("spinner position", "${R.id.brandNameSpinner}\n${parent?.id}")
        // A null parent or any other spinner ID is ignored.
        when(parent?.id) {
            // The stored value is the adapter position as given, so picking the third entry stores
            // 2.
            R.id.brandNameSpinner -> reportViewModel.brandSelectedPosition = position
            R.id.companyNameSpinner -> reportViewModel.companySelectedPosition = position
            R.id.outletNameSpinner -> reportViewModel.outletSelectedPosition = position
        }
    }

    companion object {
        /**
         * Has the same value, 0, as the position of a spinner's first entry.
         */
        const val NO_SELECTION = 0
    }

    /**
     * Called after onCreateView returns its view, so filterBinding is already set when
     * bindConfirmButton reads it below.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // findViewById searches all descendants, so the views inside the included hierarchy layout
        // are found from the fragment root.
        brandTV = view.findViewById(R.id.brandTV)
        brandSpinner = view.findViewById(R.id.brandNameSpinner)
        brandSpinnerFrame = view.findViewById(R.id.brandSpinnerFrame)
        companyTV = view.findViewById(R.id.companyTV)
        companySpinner = view.findViewById(R.id.companyNameSpinner)
        companySpinnerFrame = view.findViewById(R.id.companySpinnerFrame)
        outletTV = view.findViewById(R.id.outletTV)
        outletSpinner = view.findViewById(R.id.outletNameSpinner)
        outletSpinnerFrame = view.findViewById(R.id.outletSpinnerFrame)
        snackbarAnchorView = view.findViewById<CoordinatorLayout>(R.id.contentCoordinatorLayout)

        // Each observer is tied to viewLifecycleOwner, so it stops when the view is destroyed, and
        // a recreated view does not receive duplicate updates.
        reportViewModel.let { reportViewModel ->
            reportViewModel.brands
                .observe(
                    viewLifecycleOwner,
                    BrandOptionsObserver(this, reportViewModel)
                )
            // Each options observer is given this fragment and the view model, and is removed with
            // the view like the brands observer above.
            reportViewModel.companies
                .observe(
                    viewLifecycleOwner,
                    CompanyOptionsObserver(this, reportViewModel)
                )
            reportViewModel.outlets
                .observe(
                    viewLifecycleOwner,
                    OutletOptionsObserver(this, reportViewModel)
                )
        }

        // Must run before setOnClickListener, because confirmButton is lateinit and would throw if
        // read unset.
        bindConfirmButton()
        // BaseFilterFragment defines no onClick, so the handler for the confirm button comes from
        // MainFragment.
        confirmButton.setOnClickListener(this)
        // ConfirmObserver is also given this fragment and follows the view's lifecycle.
        mainViewModel.dashboardButtonConfirmObservable.observe(viewLifecycleOwner, ConfirmObserver(this))
    }

    /**
     * Only valid between onCreateView and onDestroyView, since filterBinding is null outside that span
     * and !! would throw. Subclasses can override this to bind a different button.
     */
    open fun bindConfirmButton() = filterBinding!!.let { binding ->
        confirmButton = binding.buttonAction
    }


    /**
     * Clearing a selection leaves the stored positions unchanged.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    /**
     * Each of these three methods shows or hides a label together with its spinner frame. GONE
     * also frees the space, so the rows below move up. They must be called after onViewCreated has
     * set the lateinit fields, or reading those fields throws.
     */
    fun setBrandVisible(isShown: Boolean) {
        brandTV.visibility = if(isShown) View.VISIBLE else View.GONE
        brandSpinnerFrame.visibility = if(isShown) View.VISIBLE else View.GONE
    }
    fun setCompanyVisible(isShown: Boolean) {
        companyTV.visibility = if(isShown) View.VISIBLE else View.GONE
        companySpinnerFrame.visibility = if(isShown) View.VISIBLE else View.GONE
    }
    fun setOutletVisible(isShown: Boolean) {
        outletTV.visibility = if(isShown) View.VISIBLE else View.GONE
        outletSpinnerFrame.visibility = if(isShown) View.VISIBLE else View.GONE
    }
}
