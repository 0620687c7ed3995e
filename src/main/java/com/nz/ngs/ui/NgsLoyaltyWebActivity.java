package com.nz.ngs.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nz.ngs.observers.NgsLoyaltyBackObserver;
import com.nz.ngs.utils.NgsConstants;
import com.nz.ngs.utils.NgsUtils;

import java.util.HashMap;
import java.util.Map;

/** The NGS loyalty page of the logged-in player in a web view; back closes it and tells the game. */
public class NgsLoyaltyWebActivity extends Activity {

    public static NgsLoyaltyBackObserver mBackListener;
    public static Activity mActivity;
    private static NgsLoyaltyWebActivity sInstance;

    public static NgsLoyaltyWebActivity getInstance(NgsLoyaltyBackObserver backListener) {
        if (sInstance == null) {
            sInstance = new NgsLoyaltyWebActivity();
        }
        return sInstance;
    }

    public void bindBackListener(Activity activity, NgsLoyaltyBackObserver backListener) {
        mActivity = activity;
        mBackListener = backListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);

        Map<String, String> headers = new HashMap<>();
        headers.put("x-naz-app-key", NgsConstants.NGS_APP_SECRET_KEY_VALUE);
        headers.put("access-token", NgsConstants.getInstance(this).getNgsToken());
        NgsUtils.printLog("e", "NgsLoyaltyWebActivity :: loading " + NgsUtils.ngsBaseUrl + "loyalty");
        webView.loadUrl(NgsUtils.ngsBaseUrl + "loyalty", headers);
    }

    @Override
    public void onBackPressed() {
        if (mBackListener != null) {
            mBackListener.onBackCalled();
        }
        finish();
    }
}
