/*
 * Holds two RecyclerViews with no enclosing layout. getRoot returns recyclerPrimary, so code that
 * adds, hides or removes this binding's root acts only on the first list, and recyclerSecondary
 * must be handled separately.
 */
package app.layout.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class RecyclerPairBinding implements ViewBinding {
    @NonNull
    public final RecyclerView recyclerPrimary;

    @NonNull
    public final RecyclerView recyclerSecondary;

    public RecyclerPairBinding(@NonNull RecyclerView recyclerPrimary,
                                @NonNull RecyclerView recyclerSecondary) {
        this.recyclerPrimary = recyclerPrimary;
        this.recyclerSecondary = recyclerSecondary;
    }

    @Override
    @NonNull
    public View getRoot() {
        return recyclerPrimary;
    }
}
