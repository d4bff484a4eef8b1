/*
 * Collects the views of a report detail screen under a CoordinatorLayout root. These are eleven
 * MaterialTextView fields named by position from textFirst to textEleventh, a summary card and an
 * action button. Callers fill the screen by setting text on these fields and reach the whole view
 * tree through getRoot.
 */
package app.layout.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

public final class ReportDetailBinding implements ViewBinding {
    @NonNull
    public final CoordinatorLayout rootLayout;

    @NonNull
    public final MaterialTextView textFirst;

    @NonNull
    public final MaterialTextView textSecond;

    @NonNull
    public final MaterialTextView textThird;

    @NonNull
    public final MaterialTextView textFourth;

    @NonNull
    public final MaterialTextView textFifth;

    @NonNull
    public final MaterialTextView textSixth;

    /**
     * In the argument list, cardSummary sits between textSixth and textSeventh. It splits the
     * eleven texts into six before the card and five after it.
     */
    @NonNull
    public final MaterialCardView cardSummary;

    @NonNull
    public final MaterialTextView textSeventh;

    @NonNull
    public final MaterialTextView textEighth;

    @NonNull
    public final MaterialTextView textNinth;

    @NonNull
    public final MaterialTextView textTenth;

    @NonNull
    public final MaterialTextView textEleventh;

    @NonNull
    public final MaterialButton buttonAction;

    /**
     * The arguments run as follows: root, textFirst, textSecond, a layout, three guidelines, a
     * LinearLayoutCompat, textThird to textSixth, cardSummary, textSeventh to textEleventh, and
     * finally the button. The text fields share one type, so an off-by-one error in a hand-written
     * call compiles yet shifts every later field, for example putting the ninth view into
     * textEighth.
     */
    public ReportDetailBinding(
        @NonNull CoordinatorLayout rootLayout,
        @NonNull MaterialTextView textFirst,
        @NonNull MaterialTextView textSecond,
        @NonNull CoordinatorLayout layout,
        @NonNull Guideline guideline,
        @NonNull Guideline guideline1,
        @NonNull Guideline guideline2,
        @NonNull LinearLayoutCompat compat,
        @NonNull MaterialTextView textThird,
        @NonNull MaterialTextView textFourth,
        @NonNull MaterialTextView textFifth,
        @NonNull MaterialTextView textSixth,
        @NonNull MaterialCardView cardSummary,
        @NonNull MaterialTextView textSeventh,
        @NonNull MaterialTextView textEighth,
        @NonNull MaterialTextView textNinth,
        @NonNull MaterialTextView textTenth,
        @NonNull MaterialTextView textEleventh,
        @NonNull MaterialButton buttonAction
    ) {
        this.rootLayout = rootLayout;
        this.textFirst = textFirst;
        this.textSecond = textSecond;
        this.textThird = textThird;
        this.textFourth = textFourth;
        this.textFifth = textFifth;
        this.textSixth = textSixth;
        this.cardSummary = cardSummary;
        this.textSeventh = textSeventh;
        this.textEighth = textEighth;
        this.textNinth = textNinth;
        this.textTenth = textTenth;
        this.textEleventh = textEleventh;
        this.buttonAction = buttonAction;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

}
