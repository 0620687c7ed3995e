/*
 * Plays a video ad inside a full-screen TellalinWebView that loads the shared HTML from
 * AdAssetLoader.imaHtml and talks back to Java by navigating to bridge-scheme URLs. onCreateView
 * reads the arguments and builds the WebView; onViewCreated installs the clients, loads the page,
 * adds a close button and fires the play-button-click trackers. When the page finishes loading,
 * prepareIMA is evaluated, and the page's bridge commands then drive the rest. wrapperPrepared
 * injects the campaign response through initIMAWithTag, and adEvent commands become start, skip,
 * completion, gratification and error notifications on TellalinAdActivity. Every close goes
 * through closeAd, which fires the close trackers and closes the ad as not completed.
 */
package com.tellalin.sdk.userinterface.view.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tellalin.nexagemraid.AdAssetLoader;
import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.TellalinAdActivity;
import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.enums.AdType;
import com.tellalin.sdk.enums.TellalinEvents;
import com.tellalin.sdk.models.adcampaign.AdCampaign;
import com.tellalin.sdk.net.TrackingRequest;
import com.tellalin.sdk.userinterface.view.icons.IconCache;
import com.tellalin.sdk.userinterface.view.layout.webview.TellalinWebView;
import com.tellalin.sdk.userinterface.view.layout.webview.WebViewChromeClient;
import com.tellalin.sdk.utils.GeneralUtils;
import com.tellalin.sdk.utils.StringUtils;
import com.tellalin.vast.TrackingEvent;

import java.net.URLDecoder;
import java.util.List;

public class VideoAdFragment extends Fragment {

    /**
     * Filled by loadArguments; stays null if the argument is missing or the read throws.
     */
    protected AdNetworkInfo adNetworkInfo;

    /** The Activity */
    private Activity activity;
    
    /** The WebView **/
    private TellalinWebView webView;

    /**
     * Set by a "skip" event; it later suppresses the completed and gratified notifications when
     * allAdsCompleted arrives.
     */
    private boolean skipRequested = false;

    protected AdConfig adConfig;
    
    /**
     * Checked by addCloseButton; while true, a close button is added to the view.
     */
    private boolean showCloseButton = true;

    protected AdCampaign adCampaign;

    /**
     * Reads the arguments passed to the {@link Fragment} while instantiating it
     */
    private void loadArguments() {
        // Any failure while reading is only logged, so later code may see a null campaign, config
        // or network info.
        try {
            adCampaign = (AdCampaign) getArguments().getSerializable("AD_CAMPAIGN");
            adConfig = (AdConfig) getArguments().getSerializable("AD_CONFIG");
            adNetworkInfo = (AdNetworkInfo) getArguments().getSerializable("AD_NETWORK_INFO");
        } catch (Throwable t) {
            Logger.printStackTrace(t);
        }
    }

    /**
     * Add close button on view
     *
     * @param view the view
     */
    private void addCloseButton(View view) {
        if (!showCloseButton) {
            return;
        }

        // Built from the activity field, so onCreateView must have run first. The button becomes a
        // child of the view returned by onCreateView, which is the TellalinWebView and therefore a
        // ViewGroup.
        ImageButton button = new ImageButton(activity);
        button.setId(1011);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAd();
            }
        });
        
        button.setImageBitmap(IconCache.getCloseIcon());
        button.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ((ViewGroup) view).addView(button);
    }

    /**
     * Evaluate a JS script on the webview
     *
     * @param script the script
     */
    private void evaluateScript(final String script) {
        // WebView calls must run on the UI thread, so the script is posted there through
        // StringUtils.runOnMainThread.
        StringUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // API 19 and later use evaluateJavascript and ignore the result; older versions
                // run the script as a javascript: URL.
                if (Build.VERSION.SDK_INT >= 19) {
                    webView.evaluateJavascript(script, new ValueCallback() {
                        @Override
                        public void onReceiveValue(Object value) {
                        }
                    });
                } else {
                    webView.loadUrl("javascript:" + script);
                }
            }
        }, activity);
    }

    /**
     * Gracefully handle a command sent via the bridge protocol
     * @param command the command without the 'pokktbridge://'
     * @param params optional parameters or null
     */
    private void handleBridgeCommand(String command, String params) {
        // Command names are compared case-insensitively, and commands other than these two are
        // ignored.
        if ("adEvent".equalsIgnoreCase(command)) {
            handleVideoEvent(params);
        } else if ("wrapperPrepared".equalsIgnoreCase(command)) {
            try {
                // The response is placed in a single-quoted JavaScript string, so raw newlines,
                // which would end the literal, are removed first.
                String response = adCampaign.getResponse().replaceAll("\n", "");
                // escape for use inside a single-quoted JS string
                response = response.replace("\\", "\\\\").replace("'", "\\'");

                // Example: a response containing it's becomes it\'s. Backslashes are doubled
                // before quotes are escaped, so the backslash added before a quote is not doubled
                // too.
                evaluateScript("initIMAWithTag('" + response + "', false)");
            } catch (Exception e) {
                // Any failure here, such as a null response, ends the ad through closeAd.
                Logger.printStackTrace(e);
                closeAd();
            }
        }
    }

    /**
     * Setup the {@link WebView}
     */
    private void setupWebView() {

        webView.setWebChromeClient(new WebViewChromeClient(activity, adCampaign, null));
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Passes the current logging setting into the page, for example prepareIMA(true);
                // this runs after each finished page load.
                evaluateScript("prepareIMA(" + Logger.getShouldLog() + ");");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Logger.e("webView error: " + error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL keeps the WebView from navigating itself: bridge
                // URLs are handled in place and all others open outside it.
                if (!handleBridgeUrl(url)) {
                    Logger.i("opening link externally: " + url);
                    openExternalUrl(activity, url);
                }
                return true;

            }
        });
    }

    /**
     * Open external url
     *
     * @param context the Context to start the browser request from
     * @param url the url to open
     */
    private static void openExternalUrl(Context context, String url) {
        if (!GeneralUtils.isNotEmpty(url)) {
            return;
        }

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // Inside TellalinAdActivity the browser is started for a result with request code 100.
            // Other contexts need FLAG_ACTIVITY_NEW_TASK, because starting an activity from a
            // non-activity context requires a new task.
            if (context instanceof TellalinAdActivity) {
                ((TellalinAdActivity) context).startActivityForResult(intent, 100);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Throwable t) {
            // Failures, such as no app being able to view the URL, are only logged.
            Logger.printStackTrace(t);
        }
    }

    /**
     * Analyze a URL and attempt to handle bridge communication. Unknown commands are ignored.
     * @param url the url to analyze
     * @return true the URL was a bridge protocol URL; false otherwise
     */
    private boolean handleBridgeUrl(String url) {
        // Example: the bridge prefix followed by adEvent?params=start splits into command adEvent
        // and params start, which reaches handleVideoEvent("start"). Params are URL-decoded as
        // UTF-8, so %20 becomes a space.
        if (StringUtils.isValid(url) && url.startsWith("pokktbridge://")) {
            String urlTrimmed = url.substring("pokktbridge://".length());
            String[] parts = urlTrimmed.split("\\?params=");
            String command = parts[0];
            try {
                String params = null;
                // Without a "?params=" part, params stays null. An adEvent command with null
                // params then makes the String switch in handleVideoEvent throw, and the catch
                // below logs it.
                if (parts.length > 1) {
                    params = URLDecoder.decode(parts[1], "UTF-8");
                }
                handleBridgeCommand(command, params);
            } catch (Throwable t) {
                Logger.printStackTrace(t);
            }
            // A bridge URL counts as handled even when decoding or handling failed, so it is never
            // opened externally.
            return true;
        }
        return false;
    }

    /**
     * Close the video ad
     */
    private void closeAd() {
        // Outside TellalinAdActivity nothing happens, not even the close trackers.
        if (getActivity() != null && getActivity() instanceof TellalinAdActivity) {
            fireTrackers(TellalinEvents.VIDEO_EVENT_CLOSE.getDescription());
            ((TellalinAdActivity) getActivity()).closeAd(AdType.AD_TYPE_TELLALIN, false);
        }
    }

    /**
     * Implemented to handle the video events sent from the {@link WebView}
     *
     * @param event the actual event triggered
     */
    private void handleVideoEvent(String event) {
        Logger.i("handling video ad event: " + event);

        // Each branch that needs the activity returns early when the fragment is not hosted by
        // TellalinAdActivity, and skips that event's trackers.
        switch (event) {
            case "loaded":
                // "loaded" starts playback at once by calling back into the page.
                evaluateScript("playAd();");
                break;

            case "start":
                if (getActivity() != null && getActivity() instanceof TellalinAdActivity) {
                    ((TellalinAdActivity) getActivity()).notifyAdStarted(AdType.AD_TYPE_TELLALIN);
                } else {
                    return;
                }
                break;

            case "skip":
                // The flag is set before the activity check, so it holds even if the skip
                // notification could not be sent.
                skipRequested = true;
                if (getActivity() != null && getActivity() instanceof TellalinAdActivity) {
                    fireTrackers(TellalinEvents.VIDEO_EVENT_SKIP.getDescription());
                    ((TellalinAdActivity) getActivity()).notifyAdSkipped(AdType.AD_TYPE_TELLALIN);
                } else {
                    return;
                }

                break;

            // Completion is reported only when allAdsCompleted arrives.
            case "complete":
                break;

            case "allAdsCompleted":
                if (getActivity() != null && getActivity() instanceof TellalinAdActivity) {
                    // The order is: the completed notification, then closeAd (close trackers and a
                    // close as not completed), then the gratification trackers and notification.
                    // Gratification needs a rewarded config and no earlier skip.
                    if (!skipRequested) {
                        ((TellalinAdActivity) getActivity()).notifyAdCompleted(AdType.AD_TYPE_TELLALIN);
                    }
                    closeAd();
                    if (!skipRequested && adConfig.isRewarded) {
                        fireTrackers(TellalinEvents.VIDEO_EVENT_GRATIFICATION.getDescription());
                        ((TellalinAdActivity) getActivity()).notifyAdGratified(AdType.AD_TYPE_TELLALIN);
                    }
                } else {
                    return;
                }
                break;

            case "adError":
                if (getActivity() != null && getActivity() instanceof TellalinAdActivity) {
                    ((TellalinAdActivity) getActivity()).notifyAdError(AdType.AD_TYPE_TELLALIN);
                    closeAd();
                } else {
                    return;
                }
                break;

            // Quartile, pause, resume and click events are accepted but trigger nothing, whereas
            // unknown events are logged.
            case "firstquartile":

                break;
            case "midpoint":

                break;
            case "thirdquartile":

                break;
            case "pause":

                break;
            case "resume":

                break;

            case "click":

                break;

            default:
                Logger.d("unhandled event triggered: " + event);
                break;
        }
    }

    /**
     * Fires the trackers registered for the given key
     *
     * @param key The tracker key for the url to execute
     */
    private void fireTrackers(String key) {
        // A missing tracker map or key is only logged; a key whose list is null or empty sends
        // nothing.
        if (adCampaign.getTrackers() == null || !adCampaign.getTrackers().containsKey(key)) {
            Logger.i("no trackers found for " + key);
            return;
        }

        List<TrackingEvent> itemsList = adCampaign.getTrackers().get(key);
        TrackingRequest trackingRequest;

        if (itemsList != null && !itemsList.isEmpty()) {
            for (TrackingEvent item : itemsList) {
                // Null items and invalid URLs are skipped. Each valid URL is trimmed and sent as
                // its own TrackingRequest tagged with the campaign's offer id, using the activity
                // field set in onCreateView.
                if (item != null && StringUtils.isValid(item.getUrl())) {
                    String url = item.getUrl().trim();
                    trackingRequest = new TrackingRequest(activity.getApplicationContext(), url, adCampaign.getOfferId());
                    trackingRequest.send();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // Stored for later use by setupWebView, evaluateScript, addCloseButton and fireTrackers,
        // so it is set before anything else here.
        activity = getActivity();
        loadArguments();
        
        // The flags are set on the host window, so hardware acceleration and full screen apply to
        // the whole activity, not just this fragment.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        webView = new TellalinWebView(activity);
        webView.configure(activity, adCampaign);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        webView.setBackgroundColor(Color.BLACK);

        return webView;
    }

    @Override
    public void onDestroy() {
        // The WebView is disposed before the fragment's own teardown, and the reference is
        // cleared.
        if (webView != null) {
            webView.dispose();
        }
        webView = null;
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The clients are installed before loading so that onPageFinished and bridge URLs from the
        // first load are caught.
        setupWebView();

        // Without the shared HTML, the ad closes at once; the close button and play-click trackers
        // below still run afterwards.
        if (StringUtils.isValid(AdAssetLoader.imaHtml)) {
            // The campaign's interstitial base URL resolves relative references inside the page.
            webView.loadDataWithBaseURL(adCampaign.getInterstitialBaseUrl(), AdAssetLoader.imaHtml, "text/html", "UTF-8", null);
        } else {
            Logger.d("IMA_HTML_SOURCE not found");
            closeAd();
        }

        addCloseButton(view);
        fireTrackers(TellalinEvents.VIDEO_EVENT_PLAY_BUTTON_CLICK.getDescription());
    }
}
