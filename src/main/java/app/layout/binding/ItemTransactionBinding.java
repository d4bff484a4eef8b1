/*
 * Binds one list item: a FrameLayout root that holds a nested CardRowBinding, title and subtitle
 * text, and two image views. The four cards are reached through cardBlock.cardOne to
 * cardBlock.cardFour. getRoot returns this frame, not the card row's own root.
 */
package app.layout.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;

public final class ItemTransactionBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootFrame;

    @NonNull
    public final CardRowBinding cardBlock;

    @NonNull
    public final MaterialTextView textTitle;

    @NonNull
    public final MaterialTextView textSubtitle;

    public ItemTransactionBinding(
        @NonNull FrameLayout rootFrame,
        @NonNull CardRowBinding cardBlock,
        @NonNull MaterialTextView textTitle,
        @NonNull ShapeableImageView view,
        @NonNull ShapeableImageView view1,
        @NonNull MaterialTextView textSubtitle
    ) {
        this.rootFrame = rootFrame;
        this.cardBlock = cardBlock;
        this.textTitle = textTitle;
        this.textSubtitle = textSubtitle;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootFrame;
    }

}
