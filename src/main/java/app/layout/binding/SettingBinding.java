/*
 * Gives a settings fragment direct handles on every control of the settings layout. These are
 * three card-and-text rows for password, PIN and static QR, three card, switch and text rows for
 * notification, sound and vibrate, the version text and the logout button. It is built only
 * through its constructor from views that are already inflated, and getRoot() returns the outer
 * CoordinatorLayout. Each row is split into its card and its label, so a caller can attach a click
 * to the card and change the text separately.
 */
package app.layout.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textview.MaterialTextView;

/**
 * Binds the settings screen: its cards, the three notification switches, version and logout.
 */
public final class SettingBinding implements ViewBinding {
    /**
     * The outer layout that getRoot() returns. contentCoordinatorLayout is a separate field of the
     * same type, so the two must not be swapped.
     */
    @NonNull
    public final CoordinatorLayout rootLayout;

    @NonNull
    public final MaterialCardView changePasswordCardView;

    @NonNull
    public final MaterialTextView changePasswordTV;

    @NonNull
    public final MaterialCardView changePinCardView;

    @NonNull
    public final MaterialTextView changePinTV;

    @NonNull
    public final CoordinatorLayout contentCoordinatorLayout;

    @NonNull
    public final MaterialButton logoutBtn;

    /**
     * The constructor takes both notificationCV and notificationCardView, and only notificationCV
     * is assigned to this field. The order of those two same-typed arguments decides which card a
     * caller gets.
     */
    @NonNull
    public final MaterialCardView notificationCV;

    /**
     * notificationSwitch, soundSwitch and vibrateSwitch share the type SwitchMaterial, so only
     * argument order keeps each on its own row. A swapped pair still compiles.
     */
    @NonNull
    public final SwitchMaterial notificationSwitch;

    @NonNull
    public final MaterialTextView notificationTV;

    @NonNull
    public final MaterialCardView soundCV;

    @NonNull
    public final SwitchMaterial soundSwitch;

    @NonNull
    public final MaterialTextView soundTV;

    @NonNull
    public final MaterialCardView staticQRCardView;

    @NonNull
    public final MaterialTextView staticQRTV;

    /**
     * The text view for the version row. Only the text view is kept here, not the card around it.
     */
    @NonNull
    public final MaterialTextView versionTV;

    @NonNull
    public final MaterialCardView vibrateCV;

    @NonNull
    public final SwitchMaterial vibrateSwitch;

    @NonNull
    public final MaterialTextView vibrateTV;

    /**
     * After rootLayout, the 25 parameters run in alphabetical order of their names, not in screen
     * order. notificationCV comes before notificationCardView because uppercase V sorts ahead of
     * lowercase a, so where a new view goes follows from its name.
     */
    public SettingBinding(
        @NonNull CoordinatorLayout rootLayout,
        @NonNull MaterialCardView changePasswordCardView,
        @NonNull MaterialTextView changePasswordTV,
        @NonNull MaterialCardView changePinCardView,
        @NonNull MaterialTextView changePinTV,
        @NonNull CoordinatorLayout contentCoordinatorLayout,
        @NonNull Guideline guideline12,
        @NonNull Guideline guideline13,
        @NonNull Guideline guideline14,
        @NonNull MaterialButton logoutBtn,
        @NonNull MaterialCardView notificationCV,
        @NonNull MaterialCardView notificationCardView,
        @NonNull SwitchMaterial notificationSwitch,
        @NonNull MaterialTextView notificationTV,
        @NonNull MaterialCardView settingEtcCardView,
        @NonNull MaterialCardView soundCV,
        @NonNull SwitchMaterial soundSwitch,
        @NonNull MaterialTextView soundTV,
        @NonNull MaterialCardView staticQRCardView,
        @NonNull MaterialTextView staticQRTV,
        @NonNull MaterialCardView versionCardView,
        @NonNull MaterialTextView versionTV,
        @NonNull MaterialCardView vibrateCV,
        @NonNull SwitchMaterial vibrateSwitch,
        @NonNull MaterialTextView vibrateTV
    ) {
        // Each assignment copies an argument into the field of the same name. rootLayout, set
        // first, is the view getRoot() reads.
        this.rootLayout = rootLayout;
        this.changePasswordCardView = changePasswordCardView;
        this.changePasswordTV = changePasswordTV;
        this.changePinCardView = changePinCardView;
        this.changePinTV = changePinTV;
        this.contentCoordinatorLayout = contentCoordinatorLayout;
        this.logoutBtn = logoutBtn;
        this.notificationCV = notificationCV;
        this.notificationSwitch = notificationSwitch;
        this.notificationTV = notificationTV;
        this.soundCV = soundCV;
        this.soundSwitch = soundSwitch;
        this.soundTV = soundTV;
        this.staticQRCardView = staticQRCardView;
        this.staticQRTV = staticQRTV;
        this.versionTV = versionTV;
        this.vibrateCV = vibrateCV;
        this.vibrateSwitch = vibrateSwitch;
        this.vibrateTV = vibrateTV;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

}
