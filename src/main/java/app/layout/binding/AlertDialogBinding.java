/*
 * Holds the message dialog's views: the text view that receives the message, the OK button for a
 * click listener, and the root ConstraintLayout that getRoot returns.
 */
package app.layout.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

/**
 * Binds the message dialog: its text and OK button between four guidelines.
 */
public final class AlertDialogBinding implements ViewBinding {
    /**
     * Root of the dialog layout. Adding it to a window shows the text and the button together.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Text view the caller fills with the message to show.
     */
    @NonNull
    public final MaterialTextView dialogMessageTV;

    /**
     * Button the caller attaches its OK handling to.
     */
    @NonNull
    public final MaterialButton okButton;

    /**
     * The guidelines only place the views; they are not kept.
     */
    public AlertDialogBinding(
        @NonNull ConstraintLayout rootLayout,
        @NonNull MaterialTextView dialogMessageTV,
        @NonNull Guideline guideline15,
        @NonNull Guideline guideline16,
        @NonNull Guideline guideline17,
        @NonNull Guideline guideline18,
        @NonNull MaterialButton okButton
    ) {
        // Only three views are stored, so guideline positions cannot be changed through this
        // binding.
        this.rootLayout = rootLayout;
        this.dialogMessageTV = dialogMessageTV;
        this.okButton = okButton;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the same ConstraintLayout passed as rootLayout.
        return rootLayout;
    }

}
