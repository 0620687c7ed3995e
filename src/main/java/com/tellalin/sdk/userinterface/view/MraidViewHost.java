package com.tellalin.sdk.userinterface.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tellalin.nexagemraid.MraidListener;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.measurement.OmManager;
import com.tellalin.sdk.userinterface.ads.AdActivityController;
import com.tellalin.sdk.userinterface.ads.WebCreativePresenter;
import com.tellalin.sdk.userinterface.view.layout.TellalinMRAIDViewLayout;
import com.tellalin.sdk.userinterface.view.layout.webview.TellalinFeedbackWebView;
import com.tellalin.sdk.userinterface.view.layout.webview.TellalinWebView;
import com.tellalin.sdk.userinterface.view.layout.webview.WebViewChromeClient;
import com.tellalin.sdk.utils.StringUtils;

import org.json.JSONObject;

/**
 * The MRAID view host: loads a creative in the layout's web view, turns the creative's mraid:// commands and clicks
 * into MraidListener calls, and passes device events (shake, tilt, location, network) to the creative.
 */
public class MraidViewHost {

    /** The JavaScript name of the presenter's bridge (closeInterstitial, gratifyInterstitial, closeVideoActivity). */
    public static final String BRIDGE_NAME = "tellalin";

    private final Context context;
    private final TellalinMRAIDViewLayout layout;
    private final boolean feedbackEnabled;
    private final String trackingId;
    private int mode;
    private MraidListener listener;
    private boolean expanded;

    public MraidViewHost(Context context, boolean isVivid, int mode) {
        this(context, isVivid, false, "", mode);
    }

    public MraidViewHost(Context context, boolean isVivid, boolean feedbackEnabled, String trackingId, int mode) {
        this.context = context;
        this.feedbackEnabled = feedbackEnabled;
        this.trackingId = trackingId;
        this.mode = mode;
        layout = new TellalinMRAIDViewLayout(context);
    }

    public TellalinMRAIDViewLayout getLayout() {
        return layout;
    }

    public View getRootView() {
        return layout;
    }

    public void applyMode(int mode) {
        this.mode = mode;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void setup(String baseUrl, String html, final MraidListener listener, AdActivityController ad) {
        this.listener = listener;
        layout.setController(ad);
        TellalinWebView webView = layout.getWebView();
        webView.configure(context, ad.getCampaign());
        webView.setWebChromeClient(new WebViewChromeClient(context, ad));
        if (ad instanceof WebCreativePresenter) {
            webView.addJavascriptInterface(((WebCreativePresenter) ad).createBridge(), BRIDGE_NAME);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (!expanded) {
                    expanded = true;
                    listener.onLoaded(layout);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("mraid://")) {
                    dispatch(Uri.parse(url));
                } else {
                    listener.onViewClicked(layout.getWebView());
                    listener.openBrowser(url);
                }
                return true;
            }
        });
        layout.getCloseRegion().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.close(layout);
            }
        });
        layout.getImgBtnTriggerInfoPopUp().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onViewClicked(v);
            }
        });
        TellalinFeedbackWebView feedback = layout.getTellalinInfoPopupView();
        if (feedback != null && feedbackEnabled) {
            feedback.configure(context, ad.getCampaign());
            feedback.setOnReportSubmitListener(new TellalinFeedbackWebView.FeedbackSubmitListener() {
                @Override
                public void onSubmit(String gender, String age, String reason) {
                    listener.submitFeedback(gender, age, reason);
                }

                @Override
                public void onClose() {
                    listener.setViewVisibility("tellalin_tag_info_pop_up", View.GONE);
                }
            });
        }
        if (StringUtils.isUrl(html)) {
            webView.loadUrl(html.trim());
        } else {
            webView.loadDataWithBaseURL(baseUrl, OmManager.getInstance().injectScript(html), "text/html", "UTF-8", null);
        }
    }

    /** A command of the creative: mraid://command?url=...&amp;a=...&amp;b=... */
    private void dispatch(Uri command) {
        String name = command.getHost() != null ? command.getHost() : "";
        String url = command.getQueryParameter("url");
        String a = command.getQueryParameter("a");
        String b = command.getQueryParameter("b");
        Logger.d("mraid command " + name + " " + url);
        switch (name) {
            case "close":
                listener.close(layout);
                break;
            case "open":
            case "openBrowser":
                listener.onViewClicked(layout.getWebView());
                listener.openBrowser(url);
                break;
            case "expand":
                listener.onExpandedWithUrl(layout, url);
                break;
            case "hide":
                listener.onHidden(layout);
                break;
            case "callTel":
                listener.callTel(url);
                break;
            case "sendSms":
                listener.sendSms(url);
                break;
            case "sendMail":
                listener.sendMail(url);
                break;
            case "openCamera":
                listener.openCamera();
                break;
            case "playAudio":
                listener.playAudio(url);
                break;
            case "playVideo":
                listener.playVideo(url);
                break;
            case "storePicture":
                listener.storePicture(url);
                break;
            case "createCalendarEvent":
                listener.createCalendarEvent(url);
                break;
            case "openIntent":
                listener.openIntent(url);
                break;
            case "shareToWhatsApp":
                listener.shareToWhatsApp(url);
                break;
            case "shareText":
                listener.shareText(url);
                break;
            case "setShakeProperties":
                listener.setShakeProperties(a, b);
                break;
            case "setTiltProperties":
                listener.setTiltProperties(a, b);
                break;
            case "setHeadingProperties":
                listener.setHeadingProperties(a, b);
                break;
            default:
                Logger.e("unknown mraid command " + name);
        }
    }

    /** Passes a device event to the creative's mraid bridge. */
    private void fire(String event, JSONObject data) {
        String script = "window.mraidbridge && mraidbridge.fire('" + event + "', " + data + ");";
        try {
            layout.getWebView().evaluateJavascript(script, null);
        } catch (Throwable t) {
            Logger.printStackTrace(t);
        }
    }

    private static JSONObject json(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        return json;
    }

    public void setHeading(float level) {
        fire("heading", json("value", level));
    }

    public void updateLocation(Location location) {
        fire("location", json("lat", location.getLatitude(), "lon", location.getLongitude()));
    }

    public void onShake() {
        fire("shake", json());
    }

    public void onTilt(float x, float y, float z) {
        fire("tilt", json("x", x, "y", y, "z", z));
    }

    public void setNetworkType(String type) {
        fire("network", json("type", type));
    }
}
