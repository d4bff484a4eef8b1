/*
 * Wraps one already inflated view as a ViewBinding whose getRoot() returns it unchanged. No child
 * views are looked up or held.
 */
package app.layout.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * A section of HomeScreenBinding, bound only by its root view.
 */
public final class ToolbarContainerBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  public ToolbarContainerBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
