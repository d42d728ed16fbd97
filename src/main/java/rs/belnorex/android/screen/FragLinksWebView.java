/*
 * Shows one web page inside the app, titled with the label passed in. onActivityCreated reads both
 * arguments, sets the header and screen name, enables JavaScript and DOM storage on the WebView
 * and loads the page.
 */
package rs.belnorex.android.screen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import rs.belnorex.android.R;
import rs.belnorex.android.utility.FBEvents;

/**
 * In-app web page. Arguments: "url", the page to load, and "text", its label, shown as the title.
 * Links on the page open in the same view.
 */
public class FragLinksWebView extends Fragment {

    private WebView webViewLWV;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.links_webview, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The fragment must be created with an arguments bundle; a null bundle throws here.
        String url = getArguments().getString("url");
        String text = getArguments().getString("text");

        ((TextView) getActivity().findViewById(R.id.tvTitleMH)).setText(text);
        // The label is also the analytics screen name, so each link is tracked under its own text.
        FBEvents.sendScreenName(getActivity(), text);

        webViewLWV = (WebView) getActivity().findViewById(R.id.webViewLWV);
        WebSettings webSettings = webViewLWV.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Overriding link loading keeps navigation inside this WebView instead of handing links to
        // an outside browser.
        webViewLWV.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });
        webViewLWV.loadUrl(url);
    }
}
