/*
 * Shows one link in a CommonWebView and passes each page title it receives to an optional
 * TitleCallback. newInstance stores the link in the arguments, and onCreateView reads it back
 * under the same key and starts loading. canGoBack then steps back through that view's history.
 * Each created view also becomes the static CommonWebView.instance, so the most recently created
 * fragment's view is the one held there.
 */
package com.renvozo.webview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renvozo.webview.core.CommonWebChromeClient;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.model.LinkModel;

/** One page of the web screen: a CommonWebView that loads its link and reports the page title. */
public class WebFragment extends Fragment {

    private TitleCallback titleCallback;
    private CommonWebView webView;

    public static WebFragment newInstance(LinkModel link) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        // The key here must match the one onCreateView reads, or the link comes back null.
        args.putParcelable("url", link);
        fragment.setArguments(args);
        return fragment;
    }

    public void setTitleCallback(TitleCallback titleCallback) {
        this.titleCallback = titleCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new CommonWebView(getActivity());
        // Overwrites the shared instance with this view, so it points at whichever fragment
        // created its view last.
        CommonWebView.instance = webView;
        webView.setWebChromeClient(new CommonWebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The callback can be set at any time, or never, so each title is forwarded only
                // if one is present when it arrives.
                if (titleCallback != null) {
                    titleCallback.onTitleReceived(title);
                }
            }
        });
        // Only fragments built through newInstance have these arguments. Any other construction
        // leaves getArguments null here.
        LinkModel link = getArguments().getParcelable("url");
        webView.load(link.getUrl());
        return webView;
    }

    /** Goes back a page when the web view can; returns whether it did. */
    public boolean canGoBack() {
        // Before onCreateView there is no view, so this reports false and does nothing.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
