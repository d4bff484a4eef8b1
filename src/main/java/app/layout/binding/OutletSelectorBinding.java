/*
 * Binds a LinearLayoutCompat root that holds a spinner. A static bind method builds the binding
 * from a view that is already inflated, by looking the spinner up by id.
 */
package app.layout.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.valdavio.pay.merchantapp.R;

public final class OutletSelectorBinding implements ViewBinding {
    @NonNull
    public final LinearLayoutCompat rootLayout;

    @NonNull
    public final AppCompatSpinner spinnerOutlet;

    public OutletSelectorBinding(@NonNull LinearLayoutCompat rootLayout,
            @NonNull AppCompatSpinner spinnerOutlet) {
        this.rootLayout = rootLayout;
        this.spinnerOutlet = spinnerOutlet;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

    /**
     * Finds the spinner by R.id.outletSpinner under rootView and fails fast with a
     * NullPointerException naming the resource if it is absent. rootView itself must be a
     * LinearLayoutCompat, or the cast in the return line throws ClassCastException.
     */
    @NonNull
    public static OutletSelectorBinding bind(@NonNull View rootView) {
        int spinnerId = R.id.outletSpinner;
        AppCompatSpinner spinnerOutlet = rootView.findViewById(spinnerId);
        if (spinnerOutlet == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(spinnerId));
        }

        return new OutletSelectorBinding((LinearLayoutCompat) rootView, spinnerOutlet);
    }
}
