/*
 * Inflates the main_fragment layout and resolves its app bar, three image buttons, title text,
 * logo image and bottom navigation into final fields in one pass. inflate() is the entry point: it
 * builds the tree, casts the root to CoordinatorLayout and looks up every id on that root in the
 * order the constructor expects. getRoot() then returns the CoordinatorLayout for the hosting
 * fragment to display.
 */
package app.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;
import com.valdavio.pay.merchantapp.R;

/**
 * Binds the main navigation shell: an app bar with back, refresh and notification buttons, a title,
 * a logo, and bottom navigation.
 */
public final class MainFragmentBinding implements ViewBinding {
    @NonNull
    public final CoordinatorLayout rootLayout;

    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final AppCompatImageButton backButton;

    @NonNull
    public final BottomNavigationView bottomNV;

    @NonNull
    public final AppCompatImageButton refreshIB;

    /**
     * A text view placed between refreshIB and notificationIB in the argument list. Its different
     * type keeps it from being swapped with the buttons unnoticed.
     */
    @NonNull
    public final MaterialTextView notificationTitleTV;

    @NonNull
    public final AppCompatImageButton notificationIB;

    /**
     * The logo image. As a ShapeableImageView, its corner shape can be set from code as well as
     * from the layout.
     */
    @NonNull
    public final ShapeableImageView valdavioPayIV;

    /**
     * The three AppCompatImageButton arguments share a type, so their order alone maps them to
     * backButton, refreshIB and notificationIB. Two CoordinatorLayout arguments appear, and only
     * the first becomes rootLayout.
     */
    public MainFragmentBinding(
        @NonNull CoordinatorLayout rootLayout,
        @NonNull AppBarLayout appBarLayout,
        @NonNull AppCompatImageButton backButton,
        @NonNull BottomNavigationView bottomNV,
        @NonNull CoordinatorLayout contentCoordinatorLayout,
        @NonNull AppCompatImageButton refreshIB,
        @NonNull MaterialTextView notificationTitleTV,
        @NonNull AppCompatImageButton notificationIB,
        @NonNull ShapeableImageView valdavioPayIV
    ) {
        // Every stored field is final, so pointing a field at a different view means building a
        // new binding through inflate().
        this.rootLayout = rootLayout;
        this.appBarLayout = appBarLayout;
        this.backButton = backButton;
        this.bottomNV = bottomNV;
        this.refreshIB = refreshIB;
        this.notificationTitleTV = notificationTitleTV;
        this.notificationIB = notificationIB;
        this.valdavioPayIV = valdavioPayIV;
    }

    @NonNull
    public static MainFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // If attachToParent is true and parent is non-null, inflate returns parent itself, and the
        // cast below then needs parent to be a CoordinatorLayout.
        View root = inflater.inflate(R.layout.main_fragment, parent, attachToParent);
        // The cast throws ClassCastException when the returned view is not a CoordinatorLayout.
        // The lookups must follow the constructor's order: appBarLayout, backButton, bottomNV,
        // contentCoordinatorLayout, refreshIB, notificationTitleTV, notificationIB, then the logo
        // image.
        return new MainFragmentBinding((CoordinatorLayout) root, root.findViewById(R.id.appBarLayout),
            root.findViewById(R.id.backButton), root.findViewById(R.id.bottomNV),
            root.findViewById(R.id.contentCoordinatorLayout), root.findViewById(R.id.refreshIB),
            root.findViewById(R.id.notificationTitleTV), root.findViewById(R.id.notificationIB),
            root.findViewById(R.id.valdavioPayIV));
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

}
