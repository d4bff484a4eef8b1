/*
 * Wraps a layout whose root is a FrameLayout holding one TextInputEditText; bind looks that field
 * up and fails if it is absent.
 */
package app.layout.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.valdavio.pay.merchantapp.R;

public final class RefNoInputBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextInputEditText refNoET;

  public RefNoInputBinding(@NonNull FrameLayout rootView, @NonNull TextInputEditText refNoET) {
    this.rootView = rootView;
    this.refNoET = refNoET;
  }

  /**
   * If refNoET is not found, the break skips to the error path, which throws a
   * NullPointerException naming the resource held in id.
   */
  @NonNull
  public static RefNoInputBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.refNoET;
      TextInputEditText refNoET = rootView.findViewById(id);
      if (refNoET == null) {
        break missingId;
      }

      // The root must itself be a FrameLayout, or this cast throws ClassCastException.
      return new RefNoInputBinding((FrameLayout) rootView, refNoET);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
