/*
 * Wraps an already inflated brand, company and outlet filter layout as a ViewBinding whose
 * getRoot() hands back its top LinearLayoutCompat. It is built only through its constructor, so
 * the caller supplies every view.
 */
package app.layout.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

/**
 * Binds the included brand/company/outlet filter: parent spinner, then a label and a spinner frame
 * for each level. The include's root is passed both as root and as the include itself.
 */
public final class FilterHierarchyBinding implements ViewBinding {
    @NonNull
    public final LinearLayoutCompat rootLayout;

    public FilterHierarchyBinding(
        @NonNull LinearLayoutCompat rootLayout,
        @NonNull AppCompatSpinner brandNameSpinner,
        @NonNull FrameLayout brandSpinnerFrame,
        @NonNull MaterialTextView brandTV,
        @NonNull AppCompatSpinner companyNameSpinner,
        @NonNull FrameLayout companySpinnerFrame,
        @NonNull MaterialTextView companyTV,
        @NonNull LinearLayoutCompat includedHierarchyFilter,
        @NonNull AppCompatSpinner outletNameSpinner,
        @NonNull FrameLayout outletSpinnerFrame,
        @NonNull MaterialTextView outletTV,
        @NonNull AppCompatSpinner parentNameSpinner
    ) {
        this.rootLayout = rootLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

}
