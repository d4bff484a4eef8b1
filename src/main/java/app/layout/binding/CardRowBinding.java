/*
 * Holds references to a LinearLayoutCompat root and four MaterialCardView children so callers can
 * reach each card directly instead of looking it up by id. The constructor stores every argument
 * as given, and getRoot returns the root layout.
 */
package app.layout.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

public final class CardRowBinding implements ViewBinding {
    @NonNull
    public final LinearLayoutCompat rootLayout;

    @NonNull
    public final MaterialCardView cardOne;

    @NonNull
    public final MaterialCardView cardTwo;

    @NonNull
    public final MaterialCardView cardThree;

    @NonNull
    public final MaterialCardView cardFour;

    /**
     * Takes the root first and then cards one to four in order. All four cards share one type, so
     * swapping two arguments compiles but swaps which field points at which card.
     */
    public CardRowBinding(
        @NonNull LinearLayoutCompat rootLayout,
        @NonNull MaterialCardView cardOne,
        @NonNull MaterialCardView cardTwo,
        @NonNull MaterialCardView cardThree,
        @NonNull MaterialCardView cardFour
    ) {
        this.rootLayout = rootLayout;
        this.cardOne = cardOne;
        this.cardTwo = cardTwo;
        this.cardThree = cardThree;
        this.cardFour = cardFour;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

}
