/*
 * Binds a settings screen with a CoordinatorLayout root, an inner body layout, header text, a save
 * button and two nested bindings. One is a RefNoInputBinding tab section, the same type
 * HomeScreenBinding uses for its tabs; the other is a FooterBinding section. Views inside those
 * sections are read through sectionTabs and sectionFooter rather than directly from this class.
 */
package app.layout.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class SettingsBinding implements ViewBinding {
    @NonNull
    public final CoordinatorLayout rootLayout;

    @NonNull
    public final CoordinatorLayout bodyLayout;

    @NonNull
    public final MaterialTextView textHeader;

    @NonNull
    public final RefNoInputBinding sectionTabs;

    @NonNull
    public final FooterBinding sectionFooter;

    @NonNull
    public final MaterialButton buttonSave;

    /**
     * After the root, the body and the header come three guidelines, then the two nested bindings,
     * two text views, and last the save button.
     */
    public SettingsBinding(
        @NonNull CoordinatorLayout rootLayout,
        @NonNull CoordinatorLayout bodyLayout,
        @NonNull MaterialTextView textHeader,
        @NonNull Guideline guideline,
        @NonNull Guideline guideline1,
        @NonNull Guideline guideline2,
        @NonNull RefNoInputBinding sectionTabs,
        @NonNull FooterBinding sectionFooter,
        @NonNull MaterialTextView view,
        @NonNull MaterialTextView view1,
        @NonNull MaterialButton buttonSave
    ) {
        this.rootLayout = rootLayout;
        this.bodyLayout = bodyLayout;
        this.textHeader = textHeader;
        this.sectionTabs = sectionTabs;
        this.sectionFooter = sectionFooter;
        this.buttonSave = buttonSave;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

}
