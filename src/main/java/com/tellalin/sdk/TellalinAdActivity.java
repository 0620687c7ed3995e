package com.tellalin.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.enums.AdType;
import com.tellalin.sdk.enums.TellalinEvents;
import com.tellalin.sdk.models.adcampaign.AdCampaign;
import com.tellalin.sdk.net.TrackingRequest;
import com.tellalin.sdk.userinterface.view.layout.webview.TellalinWebView;
import com.tellalin.sdk.utils.StringUtils;
import com.tellalin.vast.TrackingEvent;

import java.io.File;
import java.util.List;

/**
 * The ad screen: plays a cached video campaign (skip after the campaign's skip time, reward on completion) or shows an
 * interstitial creative with its close and gratify bridge; reports to the game's delegate and fires the trackers.
 */
public class TellalinAdActivity extends Activity {

    public static final String AD_CAMPAIGN = "AD_CAMPAIGN";
    public static final String AD_CONFIG = "AD_CONFIG";
    public static final String AD_NETWORK_INFO = "AD_NETWORK_INFO";
    static final String TAG_SKIP = "tellalin_tag_skip_button";
    static final String TAG_CLOSE = "tellalin_tag_close_button";
    static final String TAG_VIDEO = "tellalin_tag_video_view";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdCampaign campaign;
    private AdConfig adConfig;
    private AdNetworkInfo networkInfo;
    private VideoView videoView;
    private Button skipButton;
    private boolean gratified;
    private boolean closed;
    private int quartile;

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
        root.setBackgroundColor(Color.BLACK);
        setContentView(root);
        String creative = campaign.getInterstitialCreative(this);
        if (StringUtils.isNotEmpty(creative)) {
            showInterstitial(root, creative);
        } else {
            playVideo(root);
        }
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
        root.addView(controlButton("X", TAG_CLOSE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd(AdType.AD_TYPE_TELLALIN, gratified);
            }
        }));
        notifyAdStarted(AdType.AD_TYPE_TELLALIN);
    }

    private void playVideo(FrameLayout root) {
        String path = campaign.getVideoUrl(this, networkInfo.getName());
        if (!new File(path).isFile()) {
            notifyAdError(AdType.AD_TYPE_TELLALIN);
            return;
        }
        videoView = new VideoView(this);
        videoView.setTag(TAG_VIDEO);
        root.addView(videoView, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                fire(TellalinEvents.VIDEO_EVENT_START);
                handler.post(progress);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                fire(TellalinEvents.VIDEO_EVENT_COMPLETE);
                notifyAdCompleted(AdType.AD_TYPE_TELLALIN);
                if (adConfig.isRewarded) {
                    notifyAdGratified(AdType.AD_TYPE_TELLALIN);
                }
                closeAd(AdType.AD_TYPE_TELLALIN, true);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fire(TellalinEvents.VIDEO_EVENT_PLAY_ERROR);
                notifyAdError(AdType.AD_TYPE_TELLALIN);
                return true;
            }
        });
        skipButton = controlButton("Skip", TAG_SKIP, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fire(TellalinEvents.VIDEO_EVENT_SKIP);
                notifyAdSkipped(AdType.AD_TYPE_TELLALIN);
                closeAd(AdType.AD_TYPE_TELLALIN, false);
            }
        });
        skipButton.setVisibility(View.GONE);
        root.addView(skipButton);
        videoView.setVideoURI(Uri.fromFile(new File(path)));
        videoView.start();
        fire(TellalinEvents.VIDEO_EVENT_IMPRESSION);
        notifyAdStarted(AdType.AD_TYPE_TELLALIN);
        if (campaign.getSkip() >= 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    skipButton.setVisibility(View.VISIBLE);
                }
            }, campaign.getSkip() * 1000L);
        }
    }

    /** Fires the quartile trackers as the video plays. */
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (closed || videoView == null) {
                return;
            }
            int duration = videoView.getDuration();
            if (duration > 0) {
                int reached = videoView.getCurrentPosition() * 4 / duration;
                TellalinEvents[] quartiles = {TellalinEvents.VIDEO_EVENT_FIRSTQUARTILE, TellalinEvents.VIDEO_EVENT_MIDPOINT,
                        TellalinEvents.VIDEO_EVENT_THIRDQUARTILE};
                while (quartile < Math.min(reached, 3)) {
                    fire(quartiles[quartile++]);
                }
            }
            handler.postDelayed(this, 500);
        }
    };

    private Button controlButton(String text, String tag, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setTag(tag);
        button.setOnClickListener(listener);
        button.setLayoutParams(new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        return button;
    }

    private void fire(TellalinEvents event) {
        List<TrackingEvent> trackers = campaign.getTrackers().get(event.getDescription());
        if (trackers == null) {
            return;
        }
        for (TrackingEvent tracker : trackers) {
            if (!tracker.isTracked()) {
                tracker.setTracked(true);
                new TrackingRequest(getApplicationContext(), tracker.getUrl(), campaign.getOfferId()).send();
            }
        }
    }

    public void notifyAdStarted(AdType adType) {
        AdManager.getInstance().getDelegateHelper().adDisplayed(adConfig, networkInfo);
    }

    public void notifyAdSkipped(AdType adType) {
        AdManager.getInstance().getDelegateHelper().adSkipped(adConfig, networkInfo);
    }

    public void notifyAdCompleted(AdType adType) {
        AdManager.getInstance().getDelegateHelper().adCompleted(adConfig, networkInfo);
    }

    /** Grants the reward once: the campaign's vc, fired with the gratification trackers. */
    public void notifyAdGratified(AdType adType) {
        if (gratified) {
            return;
        }
        gratified = true;
        campaign.setGratified(true);
        fire(TellalinEvents.VIDEO_EVENT_GRATIFICATION);
        AdManager.getInstance().getDelegateHelper().adGratified(adConfig, campaign.getVc(), networkInfo);
    }

    public void notifyAdError(AdType adType) {
        if (!closed) {
            closed = true;
            AdManager.getInstance().adFailedToShow(adConfig, "could not play the ad", networkInfo);
            finish();
        }
    }

    public void closeAd(AdType adType, boolean completed) {
        if (closed) {
            return;
        }
        closed = true;
        fire(TellalinEvents.VIDEO_EVENT_CLOSE);
        AdManager.getInstance().adClosed(adConfig, networkInfo);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (!AdManager.getInstance().getAdPlayerViewConfig().isBackButtonDisabled()) {
            closeAd(AdType.AD_TYPE_TELLALIN, gratified);
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
