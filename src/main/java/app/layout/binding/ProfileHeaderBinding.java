/*
 * Holds the views of a header laid out in a ConstraintLayout: an action button, a heading, an icon
 * ImageView and two text views. The constructor takes fifteen Guideline arguments between the
 * button and the heading, so anyone building the binding by hand must supply all of them in order.
 * getRoot returns the constraint layout root.
 */
package app.layout.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class ProfileHeaderBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final MaterialButton buttonAction;

    @NonNull
    public final MaterialTextView textHeading;

    @NonNull
    public final ImageView imageIcon;

    @NonNull
    public final MaterialTextView textLeft;

    @NonNull
    public final MaterialTextView textRight;

    /**
     * Of the twenty-one arguments, the root comes first and textLeft and textRight come last.
     * Those two share a type, so swapping them compiles and silently swaps which side each field
     * refers to.
     */
    public ProfileHeaderBinding(
        @NonNull ConstraintLayout rootLayout,
        @NonNull MaterialButton buttonAction,
        @NonNull Guideline guideline,
        @NonNull Guideline guideline1,
        @NonNull Guideline guideline2,
        @NonNull Guideline guideline3,
        @NonNull Guideline guideline4,
        @NonNull Guideline guideline5,
        @NonNull Guideline guideline6,
        @NonNull Guideline guideline7,
        @NonNull Guideline guideline8,
        @NonNull Guideline guideline9,
        @NonNull Guideline guideline10,
        @NonNull Guideline guideline11,
        @NonNull Guideline guideline12,
        @NonNull Guideline guideline13,
        @NonNull Guideline guideline14,
        @NonNull MaterialTextView textHeading,
        @NonNull ImageView imageIcon,
        @NonNull MaterialTextView textLeft,
        @NonNull MaterialTextView textRight
    ) {
        this.rootLayout = rootLayout;
        this.buttonAction = buttonAction;
        this.textHeading = textHeading;
        this.imageIcon = imageIcon;
        this.textLeft = textLeft;
        this.textRight = textRight;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

}
