/*
 * Gives callers the change-PIN form's parts: the new and confirm PIN fields, the mismatch message,
 * the change button, the inner CoordinatorLayout and the nested OutletSelectorBinding. The
 * constructor takes every view in the layout but keeps seven of them. Three are renamed on the
 * way: confirmNewPinET becomes confirmPinEditText, newPinET becomes newPinEditText and
 * pinMismatchTV becomes pinMismatchText.
 */
package app.layout.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;

/**
 * Binds the change-PIN form. The outlet selector is a nested binding.
 */
public final class ChangePinBinding implements ViewBinding {
    /**
     * Outermost view of the form, returned by getRoot.
     */
    @NonNull
    public final CoordinatorLayout rootLayout;

    @NonNull
    public final MaterialButton changePinButton;

    /**
     * Field the caller compares against newPinEditText to decide on the mismatch message.
     */
    @NonNull
    public final TextInputEditText confirmPinEditText;

    /**
     * A separate CoordinatorLayout from rootLayout. getRoot always returns rootLayout, never this
     * one.
     */
    @NonNull
    public final CoordinatorLayout contentCoordinatorLayout;

    /**
     * Nested binding for the outlet selector. Its own views are reached through this object, not
     * through fields of this class.
     */
    @NonNull
    public final OutletSelectorBinding include;

    @NonNull
    public final TextInputEditText newPinEditText;

    /**
     * Text view for the mismatch message, stored from the pinMismatchTV parameter.
     */
    @NonNull
    public final MaterialTextView pinMismatchText;

    public ChangePinBinding(
        @NonNull CoordinatorLayout rootLayout,
        @NonNull MaterialButton changePinButton,
        @NonNull TextInputEditText confirmNewPinET,
        @NonNull CoordinatorLayout contentCoordinatorLayout,
        @NonNull FrameLayout frameLayout,
        @NonNull FrameLayout frameLayout2,
        @NonNull Guideline guideline10,
        @NonNull Guideline guideline4,
        @NonNull Guideline guideline6,
        @NonNull Guideline guideline7,
        @NonNull Guideline guideline8,
        @NonNull Guideline guideline9,
        @NonNull OutletSelectorBinding include,
        @NonNull MaterialTextView materialTextView2,
        @NonNull MaterialTextView materialTextView3,
        @NonNull TextInputEditText newPinET,
        @NonNull MaterialTextView passwordPrerequisiteTV,
        @NonNull MaterialTextView pinMismatchTV
    ) {
        // The frames, guidelines, materialTextView2, materialTextView3 and passwordPrerequisiteTV
        // are read only as parameters and are not kept. Code that needs them cannot reach them
        // through this binding.
        this.rootLayout = rootLayout;
        this.changePinButton = changePinButton;
        // Parameter and field names differ here, so code searching for confirmNewPinET finds it
        // only in the constructor.
        this.confirmPinEditText = confirmNewPinET;
        this.contentCoordinatorLayout = contentCoordinatorLayout;
        this.include = include;
        this.newPinEditText = newPinET;
        this.pinMismatchText = pinMismatchTV;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the outer CoordinatorLayout, not contentCoordinatorLayout.
        return rootLayout;
    }

}
