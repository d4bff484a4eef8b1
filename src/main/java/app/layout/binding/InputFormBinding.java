/*
 * Exposes six TextInputEditText fields of a form laid out in a ConstraintLayout, together with
 * that layout as the root. The fields hold the live views, so calling getText on them returns
 * whatever the user has typed at that moment. To reach all six inputs at once, callers use these
 * fields; getRoot gives the container.
 */
package app.layout.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;

public final class InputFormBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final TextInputEditText inputName;

    @NonNull
    public final TextInputEditText inputPhone;

    @NonNull
    public final TextInputEditText inputEmail;

    @NonNull
    public final TextInputEditText inputAddress;

    @NonNull
    public final TextInputEditText inputCity;

    @NonNull
    public final TextInputEditText inputPostcode;

    /**
     * The arguments alternate between a card and an input, starting after the root. Every input
     * has the same type, so shifting one position still compiles but maps, for example, inputPhone
     * to the box meant for email.
     */
    public InputFormBinding(
        @NonNull ConstraintLayout rootLayout,
        @NonNull MaterialCardView view,
        @NonNull TextInputEditText inputName,
        @NonNull MaterialCardView view1,
        @NonNull TextInputEditText inputPhone,
        @NonNull MaterialCardView view2,
        @NonNull TextInputEditText inputEmail,
        @NonNull MaterialCardView view3,
        @NonNull TextInputEditText inputAddress,
        @NonNull MaterialCardView view4,
        @NonNull TextInputEditText inputCity,
        @NonNull MaterialCardView view5,
        @NonNull TextInputEditText inputPostcode
    ) {
        this.rootLayout = rootLayout;
        this.inputName = inputName;
        this.inputPhone = inputPhone;
        this.inputEmail = inputEmail;
        this.inputAddress = inputAddress;
        this.inputCity = inputCity;
        this.inputPostcode = inputPostcode;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

}
