/*
 * Inflates faq_content_fragment and checks that its list and title views exist before building the
 * binding. The list is wrapped in a RecyclerPairBinding and exposed as includedRV, beside titleTV
 * and the root CoordinatorLayout.
 */
package app.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;
import com.valdavio.pay.merchantapp.R;

/**
 * Binds the FAQ content screen: the topic title above the list of questions and answers.
 */
public final class FaqContentBinding implements ViewBinding {
    @NonNull
    public final CoordinatorLayout rootLayout;

    @NonNull
    public final RecyclerPairBinding includedRV;

    @NonNull
    public final MaterialTextView titleTV;

    public FaqContentBinding(@NonNull CoordinatorLayout rootLayout,
            @NonNull RecyclerPairBinding includedRV, @NonNull MaterialTextView titleTV) {
        this.rootLayout = rootLayout;
        this.includedRV = includedRV;
        this.titleTV = titleTV;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    @NonNull
    public static FaqContentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the new view, not the parent, comes back. Attaching is
        // done afterwards with addView when attachToParent is true.
        View root = inflater.inflate(R.layout.faq_content_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // id always holds the lookup being tried, so a failure can name it. For example, if the
        // RecyclerView is found but titleTV is not, id is R.id.titleTV and the message names that
        // resource.
        int id = R.id.includedRV;
        RecyclerView recyclerView = root.findViewById(id);
        if (recyclerView != null) {
            id = R.id.titleTV;
            MaterialTextView titleTV = root.findViewById(id);
            if (titleTV != null) {
                // The root is cast to CoordinatorLayout, so the layout's top view must be one. The
                // same RecyclerView is passed as both arguments of RecyclerPairBinding.
                return new FaqContentBinding((CoordinatorLayout) root,
                        new RecyclerPairBinding(recyclerView, recyclerView), titleTV);
            }
        }
        // Reached only when one lookup returned null. The message gives the resource name of the
        // id that failed.
        throw new NullPointerException("Missing required view with ID: "
                + root.getResources().getResourceName(id));
    }
}
