/*
 * Holds the support screen's outer layout, its inner content layout, a pull-to-refresh wrapper and
 * the nested binding of an included list. It is built only through its constructor. A fragment
 * reaches the list through includedRV and the refresh gesture through swipeRefresh, while
 * getRoot() returns the outer CoordinatorLayout.
 */
package app.layout.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binds the support screen: the FAQ product list inside a SwipeRefreshLayout.
 */
public final class SupportBinding implements ViewBinding {
    @NonNull
    public final CoordinatorLayout rootLayout;

    @NonNull
    public final CoordinatorLayout contentCoordinatorLayout;

    /**
     * A nested binding: its own views are reached through its fields, and its top view through
     * includedRV.getRoot().
     */
    @NonNull
    public final RecyclerPairBinding includedRV;

    /**
     * After a pull, the refreshing indicator stays on until code turns it off, so whatever reloads
     * the list must clear it when done.
     */
    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    public SupportBinding(
        @NonNull CoordinatorLayout rootLayout,
        @NonNull CoordinatorLayout contentCoordinatorLayout,
        @NonNull Guideline guideline43,
        @NonNull Guideline guideline44,
        @NonNull RecyclerPairBinding includedRV,
        @NonNull SwipeRefreshLayout swipeRefresh
    ) {
        this.rootLayout = rootLayout;
        this.contentCoordinatorLayout = contentCoordinatorLayout;
        this.includedRV = includedRV;
        this.swipeRefresh = swipeRefresh;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

}
