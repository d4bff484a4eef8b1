/*
 * Binds a refreshable list screen: an outer CoordinatorLayout root, an inner body layout, a
 * SwipeRefreshLayout, and a nested RecyclerPairBinding for the two lists. SwipeRefreshLayout keeps
 * showing its spinner until setRefreshing(false) is called on refreshLayout, so the code that
 * reloads listHolder must clear it once loading ends.
 */
package app.layout.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

public final class RefreshListBinding implements ViewBinding {
    @NonNull
    public final CoordinatorLayout rootLayout;

    @NonNull
    public final CoordinatorLayout bodyLayout;

    @NonNull
    public final RecyclerPairBinding listHolder;

    @NonNull
    public final SwipeRefreshLayout refreshLayout;

    public RefreshListBinding(
        @NonNull CoordinatorLayout rootLayout,
        @NonNull CoordinatorLayout bodyLayout,
        @NonNull RecyclerPairBinding listHolder,
        @NonNull SwipeRefreshLayout refreshLayout
    ) {
        this.rootLayout = rootLayout;
        this.bodyLayout = bodyLayout;
        this.listHolder = listHolder;
        this.refreshLayout = refreshLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

}
