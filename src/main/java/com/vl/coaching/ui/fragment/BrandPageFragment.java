package com.vl.coaching.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.vl.coaching.R;
import com.vl.coaching.util.Prefs;

/**
 * The program's brand page (the drawer's item when the tenant allows it): its title and the page that the
 * server's settings name.
 */
public class BrandPageFragment extends BaseFragment {

    public static BrandPageFragment create() {
        return new BrandPageFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brand_page, container, false);
        setToolbar(view.findViewById(com.wellness.aha.R.id.toolbar), Prefs.getString(Prefs.Key.BRAND_PAGE_TITLE, ""), true);
        WebView webView = view.findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(Prefs.getString(Prefs.Key.BRAND_PAGE_URL, ""));
        return view;
    }
}
