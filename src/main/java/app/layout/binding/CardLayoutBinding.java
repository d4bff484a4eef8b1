/*
 * Holds the views of a card layout: the root ConstraintLayout and three MaterialCardViews, with
 * getRoot returning the root.
 */
package app.layout.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

public final class CardLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView dashboardCardView;

  @NonNull
  public final MaterialCardView reportCardView;

  @NonNull
  public final MaterialCardView statementCardView;

  /**
   * The two Guideline arguments are accepted but not stored, so callers can reach only the root
   * and the three cards.
   */
  public CardLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialCardView dashboardCardView,
      @NonNull Guideline cardGuideline1, @NonNull Guideline cardGuideline2,
      @NonNull MaterialCardView reportCardView, @NonNull MaterialCardView statementCardView) {
    this.rootView = rootView;
    this.dashboardCardView = dashboardCardView;
    this.reportCardView = reportCardView;
    this.statementCardView = statementCardView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

}
