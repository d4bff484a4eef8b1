/*
 * Gives a change-password screen direct handles on its three password fields, the submit button
 * and the two error labels, plus the outer and inner CoordinatorLayouts. It is built only through
 * its constructor from views already inflated, and getRoot() returns the outer layout.
 */
package app.merchant.mobile.core.databinding;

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
 * Binds the change-password form: old, new and confirm fields with their two error labels.
 */
public final class ChangePasswordBinding implements ViewBinding {
    @NonNull
    public final CoordinatorLayout rootLayout;

    @NonNull
    public final MaterialButton changePasswordButton;

    /**
     * oldPasswordET, newPasswordET and confirmNewPasswordET are all TextInputEditText, so only
     * argument order keeps each field on its own input. A swapped pair still compiles.
     */
    @NonNull
    public final TextInputEditText confirmNewPasswordET;

    @NonNull
    public final CoordinatorLayout contentCoordinatorLayout;

    /**
     * incorrectOldPassTV and passwordMismatchTV are separate labels, so the old-password check and
     * the new-versus-confirm comparison can each show or hide their own message.
     */
    @NonNull
    public final MaterialTextView incorrectOldPassTV;

    @NonNull
    public final TextInputEditText newPasswordET;

    @NonNull
    public final TextInputEditText oldPasswordET;

    @NonNull
    public final MaterialTextView passwordMismatchTV;

    /**
     * After rootLayout, the parameters run alphabetically by name. guideline10 comes before
     * guideline4 because the sort is by text, not by number.
     */
    public ChangePasswordBinding(
        @NonNull CoordinatorLayout rootLayout,
        @NonNull MaterialButton changePasswordButton,
        @NonNull FrameLayout confirmNewPassFrame,
        @NonNull MaterialTextView confirmNewPassLabelTV,
        @NonNull TextInputEditText confirmNewPasswordET,
        @NonNull CoordinatorLayout contentCoordinatorLayout,
        @NonNull Guideline guideline10,
        @NonNull Guideline guideline4,
        @NonNull Guideline guideline6,
        @NonNull Guideline guideline7,
        @NonNull Guideline guideline8,
        @NonNull Guideline guideline9,
        @NonNull MaterialTextView incorrectOldPassTV,
        @NonNull FrameLayout newPassFrame,
        @NonNull MaterialTextView newPassLabelTV,
        @NonNull TextInputEditText newPasswordET,
        @NonNull FrameLayout oldPassFrame,
        @NonNull MaterialTextView oldPassLabelTV,
        @NonNull TextInputEditText oldPasswordET,
        @NonNull MaterialTextView passwordMismatchTV,
        @NonNull MaterialTextView passwordPrerequisiteTV
    ) {
        // getRoot() returns the rootLayout set here, the outer CoordinatorLayout, not
        // contentCoordinatorLayout.
        this.rootLayout = rootLayout;
        this.changePasswordButton = changePasswordButton;
        this.confirmNewPasswordET = confirmNewPasswordET;
        this.contentCoordinatorLayout = contentCoordinatorLayout;
        this.incorrectOldPassTV = incorrectOldPassTV;
        this.newPasswordET = newPasswordET;
        this.oldPasswordET = oldPasswordET;
        this.passwordMismatchTV = passwordMismatchTV;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

}
