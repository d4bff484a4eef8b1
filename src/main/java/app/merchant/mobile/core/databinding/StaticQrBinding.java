/*
 * Keeps the views of the static QR layout, including two nested bindings for the outlet selector
 * and the image frame, so callers reach their inner views through include2 and imageFrame.
 * QrRetryListener looks the Get QR button up by id and hands it to the fragment's click handler,
 * so that button's handler is the one path into a QR request.
 */
package app.merchant.mobile.core.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import app.layout.binding.ImageFrameBinding;
import app.layout.binding.OutletSelectorBinding;

import com.google.android.material.button.MaterialButton;

/**
 * Binds the static QR screen: outlet selector, Get QR button and the image frame.
 */
public final class StaticQrBinding implements ViewBinding {
    @NonNull
    public final CoordinatorLayout rootLayout;

    /**
     * A second coordinator, kept apart from the rootLayout that getRoot returns.
     */
    @NonNull
    public final CoordinatorLayout contentCoordinatorLayout;

    @NonNull
    public final MaterialButton getQRButton;

    @NonNull
    public final OutletSelectorBinding include2;

    /**
     * Nested binding of the frame that shows the QR image.
     */
    @NonNull
    public final ImageFrameBinding imageFrame;

    public StaticQrBinding(
        @NonNull CoordinatorLayout rootLayout,
        @NonNull CoordinatorLayout contentCoordinatorLayout,
        @NonNull MaterialButton getQRButton,
        @NonNull Guideline guideline26,
        @NonNull Guideline guideline27,
        @NonNull Guideline guideline31,
        @NonNull Guideline guideline32,
        @NonNull Guideline guideline33,
        @NonNull OutletSelectorBinding include2,
        @NonNull ImageFrameBinding imageFrame
    ) {
        this.rootLayout = rootLayout;
        this.contentCoordinatorLayout = contentCoordinatorLayout;
        this.getQRButton = getQRButton;
        this.include2 = include2;
        this.imageFrame = imageFrame;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

}
