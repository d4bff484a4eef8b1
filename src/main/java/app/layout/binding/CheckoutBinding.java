/*
 * Groups the views of a checkout-style screen: a CoordinatorLayout root, a toolbar, title and
 * subtitle text, a confirm button and a nested InputFormBinding for the form fields. Callers reach
 * the form inputs through formContent, so the form's own binding must be built first and passed
 * into this constructor.
 */
package app.layout.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class CheckoutBinding implements ViewBinding {
    @NonNull
    public final CoordinatorLayout rootLayout;

    @NonNull
    public final MaterialButton buttonConfirm;

    /**
     * This is a nested binding, not a view, so a form field is reached as formContent.inputName.
     * Its own getRoot returns the form's ConstraintLayout, not this screen's coordinator root.
     */
    @NonNull
    public final InputFormBinding formContent;

    @NonNull
    public final MaterialTextView textTitle;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final MaterialTextView textSubtitle;

    public CheckoutBinding(
        @NonNull CoordinatorLayout rootLayout,
        @NonNull MaterialButton buttonConfirm,
        @NonNull CoordinatorLayout layout,
        @NonNull Guideline guideline,
        @NonNull Guideline guideline1,
        @NonNull Guideline guideline2,
        @NonNull Guideline guideline3,
        @NonNull InputFormBinding formContent,
        @NonNull MaterialTextView textTitle,
        @NonNull MaterialToolbar toolbar,
        @NonNull MaterialTextView textSubtitle
    ) {
        this.rootLayout = rootLayout;
        this.buttonConfirm = buttonConfirm;
        this.formContent = formContent;
        this.textTitle = textTitle;
        this.toolbar = toolbar;
        this.textSubtitle = textSubtitle;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

}
