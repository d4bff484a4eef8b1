/*
 * Binds a screen whose CoordinatorLayout root holds a back image button, an action button, title
 * text, an inner body layout and a nested WebContentBinding. Web content is driven through
 * webHolder.webView. getRoot here returns the outer coordinator, while webHolder.getRoot returns
 * the WebView itself.
 */
package app.layout.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class ToolbarActionsBinding implements ViewBinding {
    @NonNull
    public final CoordinatorLayout rootLayout;

    @NonNull
    public final AppCompatImageButton buttonBack;

    @NonNull
    public final CoordinatorLayout bodyLayout;

    @NonNull
    public final MaterialButton buttonAction;

    @NonNull
    public final MaterialTextView textTitle;

    @NonNull
    public final WebContentBinding webHolder;

    /**
     * A ConstraintLayout is passed between the back button and bodyLayout. The two
     * CoordinatorLayout arguments share a type and can be swapped without a compile error, so the
     * argument order must be kept.
     */
    public ToolbarActionsBinding(
        @NonNull CoordinatorLayout rootLayout,
        @NonNull AppCompatImageButton buttonBack,
        @NonNull ConstraintLayout layout,
        @NonNull CoordinatorLayout bodyLayout,
        @NonNull MaterialButton buttonAction,
        @NonNull MaterialTextView textTitle,
        @NonNull WebContentBinding webHolder
    ) {
        this.rootLayout = rootLayout;
        this.buttonBack = buttonBack;
        this.bodyLayout = bodyLayout;
        this.buttonAction = buttonAction;
        this.textTitle = textTitle;
        this.webHolder = webHolder;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

}
