package com.tellalin.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.FrameLayout;

import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.enums.AdType;
import com.tellalin.sdk.enums.TellalinEvents;
import com.tellalin.sdk.models.adcampaign.AdCampaign;
import com.tellalin.sdk.net.TrackingRequest;
import com.tellalin.sdk.orientation.OrientationDetector;
import com.tellalin.sdk.userinterface.view.fragment.AdVideoFragment;
import com.tellalin.sdk.userinterface.view.layout.webview.TellalinWebView;
import com.tellalin.sdk.utils.StringUtils;
import com.tellalin.vast.TrackingEvent;

import java.util.List;

/**
 * The ad screen. A video campaign plays in AdVideoFragment (with VideoAdPresenter2); an interstitial shows its creative
 * with a close and gratify bridge. The screens report here; this reports to the game's delegate once per event.
 */
public class TellalinAdActivity extends Activity {

    public static final String AD_CAMPAIGN = "AD_CAMPAIGN";
    public static final String AD_CONFIG = "AD_CONFIG";
    public static final String AD_NETWORK_INFO = "AD_NETWORK_INFO";
    static final String TAG_CLOSE = "tellalin_tag_close_button";
    private static final int CONTAINER_ID = 0x7e7e0001;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdCampaign campaign;
    private AdConfig adConfig;
    private AdNetworkInfo networkInfo;
    private boolean started;
    private boolean gratified;
    private boolean finished;
    private boolean visible;
    private boolean focused;

    public static void start(Context context, AdCampaign campaign, AdConfig adConfig, AdNetworkInfo networkInfo) {
        Intent intent = new Intent(context, TellalinAdActivity.class);
        intent.putExtra(AD_CAMPAIGN, campaign);
        intent.putExtra(AD_CONFIG, adConfig);
        intent.putExtra(AD_NETWORK_INFO, networkInfo);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        campaign = (AdCampaign) getIntent().getSerializableExtra(AD_CAMPAIGN);
        adConfig = (AdConfig) getIntent().getSerializableExtra(AD_CONFIG);
        networkInfo = (AdNetworkInfo) getIntent().getSerializableExtra(AD_NETWORK_INFO);
        if (campaign == null || adConfig == null || networkInfo == null) {
            Logger.e("ad screen started without a campaign");
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setId(CONTAINER_ID);
        root.setBackgroundColor(Color.BLACK);
        setContentView(root);
        String creative = campaign.getInterstitialCreative(this);
        if (StringUtils.isNotEmpty(creative)) {
            showInterstitial(root, creative);
        } else if (savedInstanceState == null) {
            new OrientationDetector().startListening();
            showAd(AdType.AD_TYPE_TELLALIN, false);
        }
    }

    /** Shows the screen of the ad part: the video, or the end card when the campaign has one. */
    public void showAd(AdType adType, boolean completed) {
        if (adType == AdType.AD_TYPE_END_CARD) {
            finishAdFlow(adType);
            return;
        }
        Bundle args = new Bundle();
        args.putSerializable(AD_CAMPAIGN, campaign);
        args.putSerializable(AD_CONFIG, adConfig);
        args.putSerializable(AD_NETWORK_INFO, networkInfo);
        Fragment fragment = new AdVideoFragment();
        fragment.setArguments(args);
        getFragmentManager().beginTransaction().replace(CONTAINER_ID, fragment).commitAllowingStateLoss();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void showInterstitial(FrameLayout root, String creative) {
        TellalinWebView webView = new TellalinWebView(this);
        webView.configure(this, campaign);
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void closeInterstitial() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        closeAd(AdType.AD_TYPE_TELLALIN, gratified);
                    }
                });
            }

            @JavascriptInterface
            public void gratifyInterstitial() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyAdGratified(AdType.AD_TYPE_TELLALIN);
                    }
                });
            }
        }, "tellalin");
        webView.loadDataWithBaseURL(campaign.getInterstitialBaseUrl(), creative, "text/html", "UTF-8", null);
        root.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        Button close = new Button(this);
        close.setText("X");
        close.setTag(TAG_CLOSE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd(AdType.AD_TYPE_TELLALIN, gratified);
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        fire(TellalinEvents.VIDEO_EVENT_IMPRESSION);
        notifyAdStarted(AdType.AD_TYPE_TELLALIN);
    }

    private void fire(TellalinEvents event) {
        List<TrackingEvent> trackers = campaign.getTrackers().get(event.getDescription());
        if (trackers != null) {
            for (TrackingEvent tracker : trackers) {
                new TrackingRequest(getApplicationContext(), tracker.getUrl(), campaign.getOfferId()).send();
            }
        }
    }

    public boolean isVisibleOnScreen() {
        return visible;
    }

    public boolean isFocused() {
        return focused;
    }

    /** The feedback pop-up is on for this app (the config's collect_feedback). */
    public boolean isInfoEnabled() {
        return com.tellalin.sdk.utils.TellalinStorage.getStore(this).getCollectFeedback() == 1;
    }

    public void notifyAdStarted(AdType adType) {
        if (adType == AdType.AD_TYPE_TELLALIN && !started) {
            started = true;
            AdManager.getInstance().getDelegateHelper().adDisplayed(adConfig, networkInfo);
        }
    }

    public void notifyAdSkipped(AdType adType) {
        AdManager.getInstance().getDelegateHelper().adSkipped(adConfig, networkInfo);
    }

    public void onAdSkipped(AdType adType) {
        notifyAdSkipped(adType);
    }

    public void notifyAdCompleted(AdType adType) {
        AdManager.getInstance().getDelegateHelper().adCompleted(adConfig, networkInfo);
    }

    /** Grants the reward once: the campaign's vc. */
    public void notifyAdGratified(AdType adType) {
        if (!gratified) {
            gratified = true;
            campaign.setGratified(true);
            AdManager.getInstance().getDelegateHelper().adGratified(adConfig, campaign.getVc(), networkInfo);
        }
    }

    /** The ad could not be played: a failure to show if it never started, else the end of the flow. */
    public void notifyAdError(AdType adType) {
        if (!started && !finished) {
            finished = true;
            AdManager.getInstance().adFailedToShow(adConfig, "could not play the ad", networkInfo);
            finish();
        } else {
            finishAdFlow(adType);
        }
    }

    public void onAdPaused(AdType adType) {
        Logger.d("ad paused");
    }

    public void onAdResumed(AdType adType) {
        Logger.d("ad resumed");
    }

    public void onAdDismissed(AdType adType) {
        finishAdFlow(adType);
    }

    /** A part of the ad closed: after the video comes its end card, if any; else the flow ends. */
    public void onAdClosed(AdType adType, boolean rewarded) {
        if (adType == AdType.AD_TYPE_TELLALIN && campaign.getCard(2) != null) {
            showAd(AdType.AD_TYPE_END_CARD, rewarded);
        } else {
            finishAdFlow(adType);
        }
    }

    public void closeAd(AdType adType, boolean completed) {
        onAdClosed(adType, completed);
    }

    /** The ad is over: the slot is freed, the game hears closed, the screen goes. */
    public void finishAdFlow(AdType adType) {
        if (finished) {
            return;
        }
        finished = true;
        AdManager.getInstance().adClosed(adConfig, networkInfo);
        AdManager.getInstance().getDelegateHelper().notifyAdClosed(adConfig, networkInfo);
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        focused = hasFocus;
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
    }

    @Override
    protected void onPause() {
        visible = false;
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (AdManager.getInstance().getAdPlayerViewConfig().isBackButtonDisabled()) {
            return;
        }
        Fragment fragment = getFragmentManager().findFragmentById(CONTAINER_ID);
        if (fragment instanceof AdVideoFragment) {
            ((AdVideoFragment) fragment).pausePresenter();
        } else {
            closeAd(AdType.AD_TYPE_TELLALIN, gratified);
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (OrientationDetector.instance != null) {
            OrientationDetector.instance.onClose();
        }
        super.onDestroy();
    }
}
