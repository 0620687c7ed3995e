package com.tellalin.sdk.userinterface.view.layout;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.userinterface.ads.AdActivityController;
import com.tellalin.sdk.userinterface.view.icons.IconCache;
import com.tellalin.sdk.userinterface.view.layout.webview.TellalinFeedbackWebView;
import com.tellalin.sdk.userinterface.view.layout.webview.TellalinWebView;
import com.tellalin.sdk.utils.StringUtils;
import com.tellalin.sdk.utils.TellalinStorage;

import java.util.ArrayList;

/**
 * The container of an MRAID creative (interstitial or card): its web view, the close region, the skip text, the replay
 * button, and the feedback pop-up with its trigger.
 */
public class TellalinMRAIDViewLayout extends FrameLayout {

    private final TellalinWebView webView;
    private final ImageView closeRegion;
    private final TextView skipText;
    private final ImageView replayView;
    private final ImageView triggerInfoButton;
    private TellalinFeedbackWebView infoPopupView;
    private AdActivityController controller;

    public TellalinMRAIDViewLayout(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        webView = new TellalinWebView(context);
        webView.setTag("tellalin_tag_mraid_web_view");
        webView.setVisibility(INVISIBLE);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        closeRegion = add(new ImageView(context), "tellalin_tag_close_button", Gravity.TOP | Gravity.END);
        closeRegion.setImageBitmap(IconCache.getCloseIcon());
        skipText = add(new TextView(context), "tellalin_tag_skip_text", Gravity.TOP | Gravity.END);
        skipText.setVisibility(GONE);
        replayView = add(new ImageView(context), "tellalin_tag_replay_image_view", Gravity.CENTER);
        replayView.setImageBitmap(IconCache.getReplayIcon());
        replayView.setVisibility(GONE);
        triggerInfoButton = add(new ImageView(context), "tellalin_tag_trigger_info_button", Gravity.TOP | Gravity.START);
        triggerInfoButton.setImageBitmap(IconCache.getInfoIcon());
        triggerInfoButton.setVisibility(GONE);
        if (StringUtils.isNotEmpty(TellalinStorage.getStore(context.getApplicationContext()).getFeedbackUrl())) {
            infoPopupView = new TellalinFeedbackWebView(context);
            infoPopupView.setTag("tellalin_tag_info_pop_up");
            infoPopupView.setVisibility(GONE);
            addView(infoPopupView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private <T extends View> T add(T view, String tag, int gravity) {
        view.setTag(tag);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    public void setController(AdActivityController controller) {
        this.controller = controller;
    }

    /** The creative is loaded: show it. */
    public void display() {
        webView.setVisibility(VISIBLE);
    }

    public void showTriggerButton() {
        triggerInfoButton.setVisibility(VISIBLE);
    }

    public void hideInfoPopup() {
        if (infoPopupView != null) {
            infoPopupView.setVisibility(GONE);
        }
    }

    private boolean hasFeature(String feature) {
        return getContext().getPackageManager().hasSystemFeature(feature);
    }

    public boolean canCall() {
        return hasFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public boolean canSendSms() {
        return hasFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public boolean canCreateCalendar() {
        return true;
    }

    public boolean canStorePicture() {
        return true;
    }

    public TellalinWebView getWebView() {
        return webView;
    }

    public TellalinFeedbackWebView getTellalinInfoPopupView() {
        return infoPopupView;
    }

    public ImageView getImgBtnTriggerInfoPopUp() {
        return triggerInfoButton;
    }

    public ImageView getImgViewReplay() {
        return replayView;
    }

    public View getCloseRegion() {
        return closeRegion;
    }

    public TextView getTellalinSkipText() {
        return skipText;
    }

    /** The controls over the creative, for measurement as friendly obstructions. */
    public ArrayList<View> getSubViews() {
        ArrayList<View> views = new ArrayList<View>();
        views.add(closeRegion);
        views.add(skipText);
        views.add(replayView);
        views.add(triggerInfoButton);
        return views;
    }

    public void removeChildView(View view) {
        if (view != null) {
            removeView(view);
        }
    }

    /** The answer to a permission prompt of the creative's page. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (controller != null) {
            controller.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            Logger.d("permission result with no creative waiting");
        }
    }
}
