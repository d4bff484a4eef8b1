/*
 * Inflates activity_auth and keeps its root view and toolbar. inflate is the usual entry point,
 * and the constructor only stores what it is given.
 */
package app.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.valdavio.pay.merchantapp.R;

/**
 * Binds the auth activity: a toolbar above the auth_host_fragment navigation host.
 */
public final class ActivityAuthBinding implements ViewBinding {
    @NonNull
    public final View rootLayout;

    @NonNull
    public final MaterialToolbar toolbar;

    public ActivityAuthBinding(@NonNull View rootLayout, @NonNull MaterialToolbar toolbar) {
        this.rootLayout = rootLayout;
        this.toolbar = toolbar;
    }

    @NonNull
    public static ActivityAuthBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // parent supplies layout parameters for the root, and attachToParent is passed through
        // unchanged to LayoutInflater.
        View root = inflater.inflate(R.layout.activity_auth, parent, attachToParent);
        // The toolbar is found by R.id.toolbar beneath the view that inflate returned.
        return new ActivityAuthBinding(root, root.findViewById(R.id.toolbar));
    }

    @Override
    @NonNull
    public View getRoot() {
        // Returns the view stored by the constructor, which is the result of
        // LayoutInflater.inflate when built through inflate.
        return rootLayout;
    }

}
