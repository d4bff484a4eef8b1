/*
 * Holds the views of the forgot-password form so callers can read the user id and e-mail fields,
 * handle the confirm button and set up the toolbar. The constructor receives every view in the
 * layout but stores only five of them in public final fields. getRoot returns the root
 * ConstraintLayout.
 */
package app.core.merchant.common.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;

/**
 * Binds the forgot-password dialog: toolbar, user id and e-mail fields and the confirm button.
 */
public final class ForgotPasswordBinding implements ViewBinding {
    /**
     * Outermost view of the form and the value getRoot returns. Attaching it attaches every other
     * view along with it.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final MaterialButton confirmButton;

    @NonNull
    public final TextInputEditText emailET;

    @NonNull
    public final MaterialToolbar materialToolbar;

    @NonNull
    public final TextInputEditText userIdET;

    /**
     * The description, the frames and the guidelines only lay out the form; they are not kept.
     */
    public ForgotPasswordBinding(
        @NonNull ConstraintLayout rootLayout,
        @NonNull MaterialButton confirmButton,
        @NonNull TextInputEditText emailET,
        @NonNull MaterialTextView forgotPassDesc,
        @NonNull ConstraintLayout frameLayout2,
        @NonNull Guideline guideline15,
        @NonNull Guideline guideline16,
        @NonNull Guideline guideline17,
        @NonNull Guideline guideline18,
        @NonNull MaterialToolbar materialToolbar,
        @NonNull TextInputEditText userIdET,
        @NonNull ConstraintLayout userIdFrame
    ) {
        // Only these five assignments keep a view. The fields are final, so each one holds the
        // same instance for the life of the binding.
        this.rootLayout = rootLayout;
        this.confirmButton = confirmButton;
        this.emailET = emailET;
        this.materialToolbar = materialToolbar;
        this.userIdET = userIdET;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the same object as rootLayout, never a copy or a wrapper.
        return rootLayout;
    }

}
