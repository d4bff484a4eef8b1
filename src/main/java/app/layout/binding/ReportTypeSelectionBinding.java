/*
 * Inflates the report-type selection layout and binds its spinner, title, search button and an
 * optional web view. inflate checks each required view in turn and throws a NullPointerException
 * naming the first one it cannot find. The web view, when present, is wrapped in a
 * WebContentBinding; otherwise content is null.
 */
package app.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.valdavio.pay.merchantapp.R;

public final class ReportTypeSelectionBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final CoordinatorLayout contentLayout;

  @NonNull
  public final AppCompatSpinner reportTypeSpinner;

  @NonNull
  public final MaterialTextView reportTypeTitleTV;

  @NonNull
  public final MaterialButton searchButton;

  /**
   * Null when the inflated layout has no view with the webView id.
   */
  @Nullable
  public final WebContentBinding content;

  public ReportTypeSelectionBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout contentLayout, @NonNull FrameLayout reportTypeFrame,
      @NonNull AppCompatSpinner reportTypeSpinner, @NonNull MaterialTextView reportTypeTitleTV,
      @NonNull MaterialButton searchButton, @Nullable WebContentBinding content) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.reportTypeSpinner = reportTypeSpinner;
    this.reportTypeTitleTV = reportTypeTitleTV;
    this.searchButton = searchButton;
    this.content = content;
  }

  /**
   * Inflates with attachToParent false and adds the view afterwards, so parent must be non-null
   * whenever attachToParent is true.
   */
  @NonNull
  public static ReportTypeSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View rootView = inflater.inflate(R.layout.report_type_selection_fragment, parent, false);
    if (attachToParent) {
      parent.addView(rootView);
    }
    int id;
    // Each lookup sets id before calling findViewById, so a break leaves id on the view that was
    // missing. Lookups run in order, so the first missing view is the one reported.
    missingId: {
      // The root must be a CoordinatorLayout, and contentLayout and rootView end up as the same
      // object.
      CoordinatorLayout contentLayout = (CoordinatorLayout) rootView;

      // reportTypeFrame must be present even though the binding does not keep it as a field.
      id = R.id.reportTypeFrame;
      FrameLayout reportTypeFrame = rootView.findViewById(id);
      if (reportTypeFrame == null) {
        break missingId;
      }

      id = R.id.reportTypeSpinner;
      AppCompatSpinner reportTypeSpinner = rootView.findViewById(id);
      if (reportTypeSpinner == null) {
        break missingId;
      }

      id = R.id.reportTypeTitleTV;
      MaterialTextView reportTypeTitleTV = rootView.findViewById(id);
      if (reportTypeTitleTV == null) {
        break missingId;
      }

      id = R.id.search_button;
      MaterialButton searchButton = rootView.findViewById(id);
      if (searchButton == null) {
        break missingId;
      }

      // The web view is optional in this layout.
      View content = rootView.findViewById(R.id.webView);
      WebContentBinding contentBinding;
      if (content != null) {
        WebView webView = (WebView) content;
        // The same WebView is passed as both constructor arguments.
        contentBinding = new WebContentBinding(webView, webView);
      } else {
        contentBinding = null;
      }

      return new ReportTypeSelectionBinding((CoordinatorLayout) rootView, contentLayout,
          reportTypeFrame, reportTypeSpinner, reportTypeTitleTV, searchButton, contentBinding);
    }
    // Turns the failing id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
