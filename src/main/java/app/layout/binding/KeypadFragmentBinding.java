/*
 * Ties the keypad screen's top ConstraintLayout to its action button, its footer text and its
 * nested card grid, so a fragment can drive the whole keypad through one object. Keys are reached
 * in two steps, contentGrid and then a card field. buttonAction and textFooter sit directly on
 * this binding.
 */
package app.layout.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

/**
 * Binds the keypad fragment layout. Its card grid is a nested KeypadBinding.
 */
public final class KeypadFragmentBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * The only button held outside the grid; it is separate from the twelve cards in contentGrid.
     */
    @NonNull
    public final MaterialButton buttonAction;

    /**
     * contentGrid.getRoot() gives the grid's LinearLayoutCompat, and the twelve cards are fields
     * on it.
     */
    @NonNull
    public final KeypadBinding contentGrid;

    @NonNull
    public final MaterialTextView textFooter;

    /**
     * Several MaterialCardView and MaterialTextView arguments share a type. A swapped pair still
     * compiles, so argument order alone decides which view becomes textFooter.
     */
    public KeypadFragmentBinding(
        @NonNull ConstraintLayout rootLayout,
        @NonNull MaterialButton buttonAction,
        @NonNull Guideline guideline,
        @NonNull Guideline guideline1,
        @NonNull Guideline guideline2,
        @NonNull Guideline guideline3,
        @NonNull Guideline guideline4,
        @NonNull KeypadBinding contentGrid,
        @NonNull MaterialCardView view,
        @NonNull MaterialTextView textFooter,
        @NonNull MaterialCardView view1,
        @NonNull MaterialTextView view2
    ) {
        // The rootLayout set here is what getRoot() returns. It is the outer ConstraintLayout, not
        // the grid's LinearLayoutCompat that contentGrid.getRoot() gives.
        this.rootLayout = rootLayout;
        this.buttonAction = buttonAction;
        this.contentGrid = contentGrid;
        // textFooter is the first of the two MaterialTextView arguments. The second text argument
        // is not assigned to any field.
        this.textFooter = textFooter;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

}
