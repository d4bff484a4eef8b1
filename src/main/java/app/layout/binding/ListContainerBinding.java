/*
 * Binds a list screen in which an outer CoordinatorLayout root wraps an inner body layout, a
 * RecyclerPairBinding and footer text. The two lists are reached through
 * listHolder.recyclerPrimary and listHolder.recyclerSecondary. Unlike in HomeScreenBinding, the
 * holder here is non-null.
 */
package app.layout.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

public final class ListContainerBinding implements ViewBinding {
    @NonNull
    public final CoordinatorLayout rootLayout;

    @NonNull
    public final CoordinatorLayout bodyLayout;

    @NonNull
    public final RecyclerPairBinding listHolder;

    @NonNull
    public final MaterialTextView textFooter;

    public ListContainerBinding(
        @NonNull CoordinatorLayout rootLayout,
        @NonNull CoordinatorLayout bodyLayout,
        @NonNull RecyclerPairBinding listHolder,
        @NonNull MaterialTextView textFooter
    ) {
        this.rootLayout = rootLayout;
        this.bodyLayout = bodyLayout;
        this.listHolder = listHolder;
        this.textFooter = textFooter;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

}
