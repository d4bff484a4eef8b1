/*
 * Wraps a WebView as its own root: webView is the only field and also the view getRoot returns, so
 * embedding this binding places the WebView directly in the parent.
 */
package app.layout.binding;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class WebContentBinding implements ViewBinding {
    @NonNull
    public final WebView webView;

    public WebContentBinding(@NonNull WebView webView, @NonNull WebView view) {
        this.webView = webView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return webView;
    }

}
