/*
 * Inflates the fragment_auth layout and keeps direct references to its two inputs, checkbox,
 * button and link, so a login fragment can read the fields and wire clicks without repeated
 * lookups. inflate() creates the view tree and then resolves each id against the new root.
 * getRoot() returns that root for the fragment to display.
 */
package app.layout.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textview.MaterialTextView;
import com.valdavio.pay.merchantapp.R;

/**
 * Binds the login form: user id, password, remember-me, login button and the forgot-password link.
 */
public final class FragmentAuthBinding implements ViewBinding {
    @NonNull
    public final View rootLayout;

    @NonNull
    public final TextInputEditText userIdET;

    @NonNull
    public final TextInputEditText passwordET;

    @NonNull
    public final MaterialCheckBox rememberMeCB;

    @NonNull
    public final MaterialButton loginBtn;

    @NonNull
    public final MaterialTextView forgotPassTV;

    public FragmentAuthBinding(
        @NonNull View rootLayout,
        @NonNull TextInputEditText userIdET,
        @NonNull TextInputEditText passwordET,
        @NonNull MaterialCheckBox rememberMeCB,
        @NonNull MaterialButton loginBtn,
        @NonNull MaterialTextView forgotPassTV
    ) {
        this.rootLayout = rootLayout;
        this.userIdET = userIdET;
        this.passwordET = passwordET;
        this.rememberMeCB = rememberMeCB;
        this.loginBtn = loginBtn;
        this.forgotPassTV = forgotPassTV;
    }

    @NonNull
    public static FragmentAuthBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // When attachToParent is true and parent is non-null, LayoutInflater returns parent
        // itself, so root and getRoot() are the parent rather than the layout's own top view. With
        // false, a non-null parent only supplies layout params.
        View root = inflater.inflate(R.layout.fragment_auth, parent, attachToParent);
        // Lookups follow the constructor's argument order. The button's id is login_btn while the
        // field is loginBtn. findViewById searches the whole subtree, so nested views are found
        // too.
        return new FragmentAuthBinding(root, root.findViewById(R.id.userIdET), root.findViewById(R.id.passwordET),
            root.findViewById(R.id.rememberMeCB), root.findViewById(R.id.login_btn), root.findViewById(R.id.forgotPassTV));
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootLayout;
    }

}
