/*
 * Pairs a FrameLayout root with the ShapeableImageView inside it. getRoot returns the frame, so
 * adding or measuring this binding's view acts on the frame, while changes to the image go through
 * imageShape.
 */
package app.layout.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;

public final class ImageFrameBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootFrame;

    @NonNull
    public final ShapeableImageView imageShape;

    public ImageFrameBinding(@NonNull FrameLayout rootFrame,
            @NonNull ShapeableImageView imageShape) {
        this.rootFrame = rootFrame;
        this.imageShape = imageShape;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootFrame;
    }
}
