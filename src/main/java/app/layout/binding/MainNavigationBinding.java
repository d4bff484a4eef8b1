package app.layout.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

/**
 * Binds the main navigation shell: an app bar with menu, search and profile buttons, a title, an
 * avatar, and bottom navigation.
 */
public final class MainNavigationBinding implements ViewBinding {
    @NonNull
    public final CoordinatorLayout rootLayout;

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final AppCompatImageButton buttonMenu;

    @NonNull
    public final BottomNavigationView bottomNavigation;

    @NonNull
    public final AppCompatImageButton buttonSearch;

    @NonNull
    public final MaterialTextView textTitle;

    @NonNull
    public final AppCompatImageButton buttonProfile;

    @NonNull
    public final ShapeableImageView imageAvatar;

    /**
     * The three AppCompatImageButton arguments share a type, so their order alone maps them to
     * buttonMenu, buttonSearch and buttonProfile. Two CoordinatorLayout arguments appear, and only
     * the first becomes rootLayout.
     */
    public MainNavigationBinding(
        @NonNull CoordinatorLayout rootLayout,
        @NonNull AppBarLayout appBar,
        @NonNull AppCompatImageButton buttonMenu,
        @NonNull BottomNavigationView bottomNavigation,
        @NonNull CoordinatorLayout layout,
        @NonNull AppCompatImageButton buttonSearch,
        @NonNull MaterialTextView textTitle,
        @NonNull AppCompatImageButton buttonProfile,
        @NonNull ShapeableImageView imageAvatar
    ) {
        this.rootLayout = rootLayout;
        this.appBar = appBar;
        this.buttonMenu = buttonMenu;
        this.bottomNavigation = bottomNavigation;
        this.buttonSearch = buttonSearch;
        this.textTitle = textTitle;
        this.buttonProfile = buttonProfile;
        this.imageAvatar = imageAvatar;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

}
