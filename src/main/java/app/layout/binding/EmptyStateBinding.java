/*
 * Wraps a CoordinatorLayout as the root of an empty-state binding. getRoot returns the first
 * constructor argument, and the class exposes no other field.
 */
package app.layout.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

public final class EmptyStateBinding implements ViewBinding {
    @NonNull
    public final CoordinatorLayout rootLayout;

    public EmptyStateBinding(@NonNull CoordinatorLayout rootLayout, @NonNull CoordinatorLayout layout) {
        this.rootLayout = rootLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

}
