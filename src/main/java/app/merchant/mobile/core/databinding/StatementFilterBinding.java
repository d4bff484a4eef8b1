/*
 * Keeps the views of the statement filter layout that its screen uses: the coordinator root, the
 * confirm button and the month card. The caller builds it with every view already looked up, reads
 * the public fields, and attaches whatever getRoot returns.
 */
package app.merchant.mobile.core.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

/**
 * Binds the statement filter: the month card and the confirm button. The root is passed twice, as
 * root and as the coordinator layout.
 */
public final class StatementFilterBinding implements ViewBinding {
    @NonNull
    public final CoordinatorLayout rootLayout;

    /**
     * StatementObserver calls updateConfirmButton on the fragment after every month change, so
     * this button's state follows the chosen month.
     */
    @NonNull
    public final MaterialButton confirmFilterButton;

    @NonNull
    public final MaterialCardView monthYearCV;

    public StatementFilterBinding(
        @NonNull CoordinatorLayout rootLayout,
        @NonNull MaterialButton confirmFilterButton,
        @NonNull CoordinatorLayout contentCoordinatorLayout,
        @NonNull FrameLayout frameLayout3,
        @NonNull Guideline guideline47,
        @NonNull Guideline guideline57,
        @NonNull Guideline guideline58,
        @NonNull MaterialTextView materialTextView6,
        @NonNull MaterialCardView monthYearCV,
        @NonNull MaterialTextView monthYearTV
    ) {
        this.rootLayout = rootLayout;
        this.confirmFilterButton = confirmFilterButton;
        this.monthYearCV = monthYearCV;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the first constructor argument, so the view a caller attaches is the coordinator
        // root.
        return rootLayout;
    }

}
