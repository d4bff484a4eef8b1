/*
 * Bundles a twelve-card keypad grid so each key can be handed out as a named MaterialCardView. An
 * instance is passed into KeypadFragmentBinding, which exposes it as contentGrid, and callers
 * reach each card as a field of it.
 */
package app.layout.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

/**
 * Holds twelve cards in one LinearLayoutCompat as separate fields. There is no array or index, so
 * code that loops over the cards must list all twelve by name.
 */
public final class KeypadBinding implements ViewBinding {
    /**
     * The container holding all twelve cards; getRoot() hands back this container, not any single
     * card.
     */
    @NonNull
    public final LinearLayoutCompat rootLayout;

    /**
     * The field names give only a position in the constructor's argument list; nothing here ties a
     * card to a digit or an action.
     */
    @NonNull
    public final MaterialCardView cardOne;

    @NonNull
    public final MaterialCardView cardTwo;

    @NonNull
    public final MaterialCardView cardThree;

    @NonNull
    public final MaterialCardView cardFour;

    @NonNull
    public final MaterialCardView cardFive;

    @NonNull
    public final MaterialCardView cardSix;

    @NonNull
    public final MaterialCardView cardSeven;

    @NonNull
    public final MaterialCardView cardEight;

    @NonNull
    public final MaterialCardView cardNine;

    @NonNull
    public final MaterialCardView cardTen;

    @NonNull
    public final MaterialCardView cardEleven;

    /**
     * All twelve card fields are final and set once in the constructor, so pointing a card field
     * at a different view means building a new binding.
     */
    @NonNull
    public final MaterialCardView cardTwelve;

    /**
     * The twelve card arguments share one type, so only their order ties cardOne through
     * cardTwelve to the right views. A swapped pair still compiles.
     */
    public KeypadBinding(
        @NonNull LinearLayoutCompat rootLayout,
        @NonNull MaterialCardView cardOne,
        @NonNull MaterialCardView cardTwo,
        @NonNull MaterialCardView cardThree,
        @NonNull MaterialCardView cardFour,
        @NonNull MaterialCardView cardFive,
        @NonNull MaterialCardView cardSix,
        @NonNull MaterialCardView cardSeven,
        @NonNull MaterialCardView cardEight,
        @NonNull MaterialCardView cardNine,
        @NonNull MaterialCardView cardTen,
        @NonNull MaterialCardView cardEleven,
        @NonNull MaterialCardView cardTwelve
    ) {
        // Each argument is copied to the field of the same name, in parameter order. Keep this
        // list aligned with the parameter list when a card is added or removed.
        this.rootLayout = rootLayout;
        this.cardOne = cardOne;
        this.cardTwo = cardTwo;
        this.cardThree = cardThree;
        this.cardFour = cardFour;
        this.cardFive = cardFive;
        this.cardSix = cardSix;
        this.cardSeven = cardSeven;
        this.cardEight = cardEight;
        this.cardNine = cardNine;
        this.cardTen = cardTen;
        this.cardEleven = cardEleven;
        this.cardTwelve = cardTwelve;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Parent bindings such as KeypadFragmentBinding reach this container through getRoot().
        return rootLayout;
    }

}
