/*
 * Inflates the main_activity layout with no parent and keeps its top view for the activity to use
 * as its content.
 */
package app.layout.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.valdavio.pay.merchantapp.R;

/**
 * Binds the main activity, which holds only the main_fragment_host navigation host.
 */
public final class MainActivityBinding implements ViewBinding {
    @NonNull
    public final View rootLayout;

    public MainActivityBinding(@NonNull View rootLayout) {
        this.rootLayout = rootLayout;
    }

    @NonNull
    public static MainActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the view is returned detached, and the top view's layout_* attributes
        // from the XML are not turned into layout params.
        return new MainActivityBinding(inflater.inflate(R.layout.main_activity, null, false));
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

}
