/*
 * Looks up the single reason field inside an already inflated view and wraps both as a
 * ViewBinding. bind() is the only factory, and getRoot() returns the same view it was given.
 */
package app.layout.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.valdavio.pay.merchantapp.R;

/**
 * Binds the refund reason input (refund_reason_input) under the ref no of the void/refund search.
 */
public final class FooterBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextInputEditText reasonET;

  public FooterBinding(@NonNull FrameLayout rootView, @NonNull TextInputEditText reasonET) {
    this.rootView = rootView;
    this.reasonET = reasonET;
  }

  @NonNull
  public static FooterBinding bind(@NonNull View rootView) {
    TextInputEditText reasonET = rootView.findViewById(R.id.reasonET);
    // A layout without reasonET fails here, with the resource name in the message, instead of
    // returning a binding with a null field.
    if (reasonET == null) {
      throw new NullPointerException("Missing required view with ID: "
          .concat(rootView.getResources().getResourceName(R.id.reasonET)));
    }
    // The cast throws ClassCastException if the given root is not a FrameLayout.
    return new FooterBinding((FrameLayout) rootView, reasonET);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
