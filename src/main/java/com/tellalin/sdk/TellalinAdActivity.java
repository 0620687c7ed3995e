package com.tellalin.sdk;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.FrameLayout;

import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.enums.AdType;
import com.tellalin.sdk.models.adcampaign.AdCampaign;
import com.tellalin.sdk.orientation.OrientationDetector;
import com.tellalin.sdk.models.adcampaign.AdCard;
import com.tellalin.sdk.userinterface.view.fragment.AdVideoFragment;
import com.tellalin.sdk.userinterface.view.fragment.ImageCardFragment;
import com.tellalin.sdk.userinterface.view.fragment.MraidCardFragment;
import com.tellalin.sdk.userinterface.view.fragment.VideoAdFragment;
import com.tellalin.sdk.utils.StringUtils;


/**
 * The ad screen: hosts the ad's parts in turn (start card, video in AdVideoFragment, end card in ImageCardFragment or
 * MraidCardFragment; an interstitial in MraidCardFragment). The parts report here; this reports to the game's delegate.
 */
public class TellalinAdActivity extends Activity {

    public static final String AD_CAMPAIGN = "AD_CAMPAIGN";
    public static final String AD_CONFIG = "AD_CONFIG";
    public static final String AD_NETWORK_INFO = "AD_NETWORK_INFO";
    private static final int CONTAINER_ID = 0x7e7e0001;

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
        if (savedInstanceState != null) {
            return;
        }
        if (isInterstitial()) {
            show(new MraidCardFragment(), false, false);
        } else if (campaign.getCard(AdCard.START_CARD) != null) {
            showAd(AdType.AD_TYPE_START_CARD, false);
        } else {
            showAd(AdType.AD_TYPE_TELLALIN, false);
        }
    }

    private boolean isInterstitial() {
        return StringUtils.isNotEmpty(campaign.getInterstitialCreative(this));
    }

    private void show(Fragment fragment, boolean mraidCard, boolean startCard) {
        Bundle args = new Bundle();
        args.putSerializable(AD_CAMPAIGN, campaign);
        args.putSerializable(AD_CONFIG, adConfig);
        args.putSerializable(AD_NETWORK_INFO, networkInfo);
        args.putBoolean("is_mraid_ad_type_card", mraidCard);
        args.putBoolean("is_card_type_start", startCard);
        fragment.setArguments(args);
        getFragmentManager().beginTransaction().replace(CONTAINER_ID, fragment).commitAllowingStateLoss();
    }

    /** Shows a part of the ad: the video, or a start or end card (an image card or an HTML/MRAID card). */
    public void showAd(AdType adType, boolean completed) {
        if (adType == AdType.AD_TYPE_TELLALIN) {
            if (OrientationDetector.instance == null) {
                new OrientationDetector().startListening();
            }
            show(campaign.isImaAd() ? new VideoAdFragment() : new AdVideoFragment(), false, false);
            return;
        }
        boolean start = adType == AdType.AD_TYPE_START_CARD;
        AdCard card = campaign.getCard(start ? AdCard.START_CARD : AdCard.END_CARD);
        if (card == null) {
            closeAd(adType, completed);
        } else if ("image".equalsIgnoreCase(card.getResourceType()) || card.getCreativeType().startsWith("image")) {
            show(new ImageCardFragment(), false, start);
        } else {
            show(new MraidCardFragment(), true, start);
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

    /** A part of the ad closed: the start card leads to the video, the video to its end card, if any; else the flow ends. */
    public void onAdClosed(AdType adType, boolean rewarded) {
        if (finished) {
            return;
        }
        if (adType == AdType.AD_TYPE_START_CARD) {
            showAd(AdType.AD_TYPE_TELLALIN, rewarded);
        } else if (adType == AdType.AD_TYPE_TELLALIN && !isInterstitial() && campaign.getCard(AdCard.END_CARD) != null) {
            showAd(AdType.AD_TYPE_END_CARD, rewarded);
        } else {
            finishAdFlow(adType);
        }
    }

    public void closeAd(AdType adType, boolean completed) {
        onAdClosed(adType, completed);
    }

    /** The ad is over: the slot is freed, the game hears closed (after the reward its part gives on closing), the screen goes. */
    public void finishAdFlow(AdType adType) {
        if (finished) {
            return;
        }
        finished = true;
        AdManager.getInstance().adClosed(adConfig, networkInfo);
        new Handler(Looper.getMainLooper()).post(() -> AdManager.getInstance().getDelegateHelper().notifyAdClosed(adConfig, networkInfo));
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
        } else if (fragment instanceof MraidCardFragment) {
            ((MraidCardFragment) fragment).releasePresenter();
            closeAd(isInterstitial() ? AdType.AD_TYPE_TELLALIN : AdType.AD_TYPE_END_CARD, gratified);
        } else if (fragment instanceof ImageCardFragment) {
            ((ImageCardFragment) fragment).releasePresenter();
            closeAd(AdType.AD_TYPE_END_CARD, gratified);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Fragment fragment = getFragmentManager().findFragmentById(CONTAINER_ID);
        if (fragment instanceof MraidCardFragment) {
            ((MraidCardFragment) fragment).forwardPermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        if (OrientationDetector.instance != null) {
            OrientationDetector.instance.reset();
        }
        super.onDestroy();
    }
}
