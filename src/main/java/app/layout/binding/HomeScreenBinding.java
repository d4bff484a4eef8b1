/*
 * Collects the views of a home screen. Its CoordinatorLayout root holds an app bar, an inner body
 * layout, header and status text, a submit button, and three nested section bindings for the
 * toolbar, tabs and actions. A RecyclerPairBinding list holder is also kept but may be null, so it
 * is the one field callers must check before use. getRoot returns the outer root, not bodyLayout.
 */
package app.layout.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

public final class HomeScreenBinding implements ViewBinding {
    @NonNull
    public final CoordinatorLayout rootLayout;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final CoordinatorLayout bodyLayout;

    @NonNull
    public final MaterialTextView textHeader;

    @NonNull
    public final ToolbarContainerBinding sectionToolbar;

    @NonNull
    public final RefNoInputBinding sectionTabs;

    @NonNull
    public final ActionBarBinding sectionActions;

    /**
     * Unlike every other field here, this one is nullable, and a null argument is stored as given.
     * Code that reads listHolder.recyclerPrimary must guard against a null holder first.
     */
    @Nullable
    public final RecyclerPairBinding listHolder;

    @NonNull
    public final MaterialButton buttonSubmit;

    @NonNull
    public final MaterialTextView textStatus;

    public HomeScreenBinding(
        @NonNull CoordinatorLayout rootLayout,
        @NonNull AppBarLayout appBar,
        @NonNull CoordinatorLayout bodyLayout,
        @NonNull MaterialTextView textHeader,
        @NonNull ToolbarContainerBinding sectionToolbar,
        @NonNull RefNoInputBinding sectionTabs,
        @NonNull ActionBarBinding sectionActions,
        @NonNull MaterialCardView view,
        @Nullable RecyclerPairBinding listHolder,
        @NonNull MaterialTextView view1,
        @NonNull MaterialButton buttonSubmit,
        @NonNull MaterialTextView textStatus
    ) {
        this.rootLayout = rootLayout;
        this.appBar = appBar;
        this.bodyLayout = bodyLayout;
        this.textHeader = textHeader;
        this.sectionToolbar = sectionToolbar;
        this.sectionTabs = sectionTabs;
        this.sectionActions = sectionActions;
        this.listHolder = listHolder;
        this.buttonSubmit = buttonSubmit;
        this.textStatus = textStatus;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

}
