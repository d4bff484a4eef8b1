/*
 * Bundles the views of a dashboard screen and exposes them as final fields: a CoordinatorLayout
 * root, an action button, two MaterialCardView cards and three MaterialTextView texts. getRoot
 * returns the outer coordinator root, so the whole screen is attached or detached through that
 * single view.
 */
package app.layout.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

public final class DashboardBinding implements ViewBinding {
    @NonNull
    public final CoordinatorLayout rootLayout;

    @NonNull
    public final MaterialButton buttonAction;

    @NonNull
    public final MaterialCardView cardOne;

    @NonNull
    public final MaterialTextView textOne;

    @NonNull
    public final MaterialCardView cardTwo;

    @NonNull
    public final MaterialTextView textTwo;

    @NonNull
    public final MaterialTextView textThree;

    /**
     * Argument order matters here. textTwo and textThree are the last two arguments, and they
     * share a type with view and view1 just before cardTwo. A misordered call still compiles but
     * leaves the fields pointing at the wrong text views.
     */
    public DashboardBinding(
        @NonNull CoordinatorLayout rootLayout,
        @NonNull MaterialButton buttonAction,
        @NonNull CoordinatorLayout layout,
        @NonNull FrameLayout layout1,
        @NonNull FrameLayout layout2,
        @NonNull MaterialCardView cardOne,
        @NonNull MaterialTextView textOne,
        @NonNull Guideline guideline,
        @NonNull Guideline guideline1,
        @NonNull Guideline guideline2,
        @Nullable FilterHierarchyBinding filterHierarchy,
        @NonNull MaterialTextView view,
        @NonNull MaterialTextView view1,
        @NonNull MaterialCardView cardTwo,
        @NonNull MaterialTextView textTwo,
        @NonNull MaterialTextView textThree
    ) {
        this.rootLayout = rootLayout;
        this.buttonAction = buttonAction;
        this.cardOne = cardOne;
        this.textOne = textOne;
        this.cardTwo = cardTwo;
        this.textTwo = textTwo;
        this.textThree = textThree;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

}
