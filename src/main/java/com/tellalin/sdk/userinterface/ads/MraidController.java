/*
 * Hosts an MRAID web view and turns its callbacks into native actions and into calls on a
 * MraidViewCallback owner such as a card or interstitial ad. The owner builds it with a mode, sets
 * the callback, takes the root view, then calls initialize directly or after fetchRemote downloads
 * the markup; initialize sets up the view, the intent handler and a connectivity receiver. When
 * the creative loads, onLoaded displays it, notifies the owner, shows or hides the info trigger in
 * modes 2 and 3, and starts shake and location sensors. close and releaseSensors undo this; close
 * also drops the view host and reports onError to the owner, which in turn closes the ad.
 */
package com.tellalin.sdk.userinterface.ads;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.view.View;

import com.tellalin.nexagemraid.MraidListener;
import com.tellalin.nexagemraid.MraidViewCallback;
import com.tellalin.nexagemraid.intents.IntentHandler;
import com.tellalin.sdk.analytics.tracking.AnalyticsHub;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.listeners.ConnectionReceiver;
import com.tellalin.sdk.listeners.SensorGestureDetector;
import com.tellalin.sdk.userinterface.view.MraidViewHost;
import com.tellalin.sdk.userinterface.view.layout.TellalinMRAIDViewLayout;
import com.tellalin.sdk.utils.DeviceInfo;

/**
 * Bridges the MRAID view and the ad controller.
 */

public class MraidController implements MraidListener {
    private Context context;
    /**
     * Owner told about load, clicks, dismissal and errors; it may be null, so most calls check it
     * first.
     */
    private MraidViewCallback callback;
    /**
     * Performs native actions such as dialing, SMS, mail and media playback; it is created in
     * initialize, so those feature methods need initialize to have run.
     */
    private IntentHandler smsSender;
    /**
     * Wraps the web view and layout; close sets it to null, which is why several methods
     * null-check it.
     */
    private MraidViewHost view;
    /**
     * Registered in initialize and cleared in releaseSensors, whose null check keeps a second
     * release from unregistering it again.
     */
    private ConnectionReceiver connectionReceiver;
    /**
     * Ad passed to initialize; used for the info button check and as the campaign source when
     * feedback is submitted.
     */
    private AdActivityController ad;

    private SensorGestureDetector shakeSensor = new SensorGestureDetector();

    /**
     * Chosen by the owner, 1 for cards and 2 for interstitials in the shown callers; modes 2 and 3
     * manage the info trigger, and mode 2 also tracks analytics on close and feedback.
     */
    private int mode;

    public MraidController(Context context, boolean isVivid, int mode) {
        this.context = context;
        this.mode = mode;
        this.view = new MraidViewHost(context, isVivid, mode);
    }

    public MraidController(Context context, boolean isVivid, boolean cardEnabled, String trackingId, int mode) {
        this.context = context;
        this.mode = mode;
        this.view = new MraidViewHost(context, isVivid, cardEnabled, trackingId, mode);
    }

    /**
     * Called once the creative has loaded; seeds the heading from the sensor's first orientation
     * value and pushes the last known location so the creative has values before any update
     * arrives.
     */
    private void registerSensors() {
        if (shakeSensor.isAccelerometerAvailable(context.getApplicationContext())) {
            shakeSensor.start(context.getApplicationContext(), this);
            view.setHeading(shakeSensor.orientation[0]);
        }
        if (DeviceInfo.hasLocationPermission(context.getApplicationContext())) {
            DeviceInfo.startLocationUpdates(context.getApplicationContext(), this);
            Location lastLocation = DeviceInfo.getLastKnownLocation(context.getApplicationContext());
            if (lastLocation != null && view != null) {
                view.updateLocation(lastLocation);
            }
        }
    }

    @Override
    public void openCamera() {
        // open camera
        Logger.d("mraidNativeFeatureOpenCamera");
        smsSender.openCamera();

    }

    @Override
    public void onShake(float value) {
        // Shake and tilt events are forwarded only while the sensor runs, so nothing reaches the
        // creative after releaseSensors stops it.
        if (view != null && shakeSensor.isRunning()) {
            Logger.d("shake detected" + value);
            view.onShake();
        }
    }

    public void setMode(int mode) {
        view.applyMode(mode);
    }

    @Override
    public void onLocationUpdate(Location location) {
        // Location updates are dropped once DeviceInfo is no longer listening.
        if (view != null && location != null && DeviceInfo.isKeepListening()) {
            view.updateLocation(location);
        }
    }

    @Override
    public void onViewClicked(View view) {
        // Views are routed by their String tag: the info trigger toggles the popup, and a tap on
        // the web view reports onFinish to the owner.
        switch ((String) view.getTag()) {
            case "tellalin_tag_trigger_info_button":
                if (!isInfoPopupVisible()) {
                    setViewVisibility("tellalin_tag_info_pop_up", View.VISIBLE);
                } else {
                    setViewVisibility("tellalin_tag_info_pop_up", View.GONE);
                }
                break;

            case "tellalin_tag_mraid_web_view":
                if (callback != null) {
                    callback.onFinish();
                }
                break;

            default:
                break;
        }
    }

    public void setCallback(MraidViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLoaded(TellalinMRAIDViewLayout mraidView) {
        Logger.d("mraidInterstitialLoaded");
        // Displays the layout, lets the owner run its onLoad work such as impressions and timers,
        // and only then starts the sensors.
        view.getLayout().display();
        if (callback != null)
            callback.onLoad();
        // The trigger is shown only when the ad reports an info button; otherwise it is set to
        // GONE.
        if (mode == 3 || mode == 2) {
            int visibility = View.GONE;
            if (ad != null && ad.hasInfoButton()) {
                mraidView.showTriggerButton();
                visibility = View.VISIBLE;
            }

            setViewVisibility("tellalin_tag_trigger_info_button", visibility);
        }
        registerSensors();
    }

    @Override
    public void onExpandedWithUrl(TellalinMRAIDViewLayout mraidView, String url) {

    }


    @Override
    public boolean onResize(TellalinMRAIDViewLayout mraidView, int width, int height, int offsetX, int offsetY) {
        // Accepts every resize request without acting on it.
        return true;
    }


    @Override
    public void callTel(String number) {
        // try calling the number
        Logger.d("mraidNativeFeatureCallTel " + number);
        // Dialing needs a layout that allows calls; otherwise the request is silently dropped.
        if (view.getLayout() != null && view.getLayout().canCall())
            smsSender.dialNumber(number);
    }

    @Override
    public void onTilt(String type, float x, float y, float z) {
        // play tilt motion effect in webview
        if (view != null && shakeSensor.isRunning()) {
            Logger.d("tilt detected x: " + x + " y: " + y + "z: " + z);
            view.onTilt(x, y, z);
        }
    }


    @Override
    public void setViewVisibility(String action, int visibility) {
        // Only the two info tags are handled; any other action string does nothing.
        switch (action) {

            case "tellalin_tag_trigger_info_button":
                view.getLayout().getImgBtnTriggerInfoPopUp().setVisibility(visibility);
                break;
            case "tellalin_tag_info_pop_up":
                // Showing the popup clears the trigger's color filter and hiding it dims the
                // trigger with a fixed color; any other visibility, such as INVISIBLE, returns
                // without touching the popup.
                if (visibility == View.VISIBLE) {
                    view.getLayout().getImgBtnTriggerInfoPopUp().setColorFilter(0);
                } else if (visibility == View.GONE) {
                    view.getLayout()
                            .getImgBtnTriggerInfoPopUp()
                            .setColorFilter(Color.parseColor("#50ffffff"));
                } else {
                    return;
                }
                view.getLayout().getTellalinInfoPopupView().setVisibility(visibility);
                break;
        }
    }


    @Override
    public void setShakeProperties(String eventName, String cfg) {
        try {
            // Config is applied only while the sensor runs, and any exception from the sensor is
            // logged instead of propagating.
            if (shakeSensor.isRunning()) {
                shakeSensor.setShakeConfig(cfg, eventName);
            }
        } catch (Exception e) {
            Logger.printStackTrace("setShakeProperties Failed", e);
        }
    }

    /**
     * Downloads the creative asynchronously and, on success, passes the response body to
     * initialize as the HTML; on failure the owner gets onError, which for the shown owners closes
     * the ad.
     */
    public void fetchRemote(String url, final String baseUrl, final AdActivityController ad) {
        com.tellalin.sdk.net.ContentFetcher info
                = new com.tellalin.sdk.net.ContentFetcher(context.getApplicationContext(), url, new com.tellalin.sdk.net.ContentFetcher.FetchListener<String>() {
            @Override
            public void onSuccess(String message) {
                initialize(message, baseUrl, ad);
            }

            @Override
            public void onFailure(String error) {
                Logger.i(error);
                if (callback != null) {
                    callback.onError();
                }
            }
        });
        info.execute();
    }

    @Override
    public void submitFeedback(String gender, String age, String reason) {
        try {
            // Closes only when the popup reports the feedback as submitted; any throwable,
            // including a missing layout or ad, is logged and the view stays open.
            if (view.getLayout().getTellalinInfoPopupView().submitFeedback(context, gender, age, reason, ad.getCampaign(), "0")) {
                if (mode == 2 && view.getLayout() != null) {
                    AnalyticsHub.getInstance().getTracker().track();
                }
                close(view.getLayout());
            }
        } catch (Throwable ex) {
            Logger.printStackTrace(ex);
        }

    }

    @Override
    public void onNetworkChanged() {
        // send back network status
        if (view != null) {
            // Pushes the current connection type to the creative each time the registered receiver
            // reports a change.
            String type = DeviceInfo.getConnectionType(context.getApplicationContext());
            view.setNetworkType(type);
        }
    }

    @Override
    public void onHeadingChanged(float level) {
        // Heading is forwarded only when a magnetometer exists and the sensor is running.
        if (view != null && shakeSensor.isMagnetometerAvailable(context.getApplicationContext()) && shakeSensor.isRunning())
            view.setHeading(level);

    }

    @Override
    public void onCollapsed(TellalinMRAIDViewLayout mraidView) {

        // Collapse is handled like hiding and only tells the owner onDismiss.
        onHidden(mraidView);
    }


    @Override
    public void createCalendarEvent(String url) {
        Logger.d("mraidNativeFeatureCreateCalendarEvent " + url);
        // Calendar events, pictures and SMS follow the same rule as calls: the layout must allow
        // the feature or the request is dropped.
        if (view.getLayout() != null && view.getLayout().canCreateCalendar())
            smsSender.addCalendarEvent(url);
    }


    @Override
    public void setTiltProperties(String rotInv, String tiltInv) {
        try {
            if (shakeSensor.isRunning()) {
                // Applies rotInv as the swipe interval while the sensor runs.
                shakeSensor.setSwipeInterval(rotInv);
            }
        } catch (Exception e) {
            Logger.printStackTrace("setTiltProperties Failed", e);
        }

    }

    /**
     * Stores the ad, loads the markup into the view host and wires native handlers; if close has
     * already dropped the view, it releases sensors and reports onError instead.
     */
    public void initialize(String html, final String baseUrl, final AdActivityController ad) {
        if (view != null) {
            this.ad = ad;
            view.setup(baseUrl, html, this, ad);
            smsSender = new IntentHandler(context);
            connectionReceiver = new ConnectionReceiver(this);
            try {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                // Listens for connectivity and Wi-Fi state changes so onNetworkChanged can update
                // the creative; a failed registration is only logged and the ad still shows.
                context.registerReceiver(connectionReceiver, intentFilter);
            } catch (Throwable ex) {
                Logger.e("Local Broadcast not available");
            }

        } else {
            releaseSensors();
            callback.onError();
        }

    }


    @Override
    public void close(TellalinMRAIDViewLayout mraidView) {

        Logger.d("mraidViewClose");
        // Sensors go first; for the shown owners, onError leads back to releaseSensors, where the
        // stopped sensor and null receiver are skipped.
        releaseSensors();
        // The view is dropped only once, so onError reaches the owner at most once per view even
        // if close runs again.
        if (view != null && callback != null) {
            view = null;
            callback.onError();
        }

        if (mode == 2 && mraidView != null) {
            AnalyticsHub.getInstance().getTracker().track();
        }

        // Detaches the web view and info popup from the layout passed in by the caller.
        if (mraidView != null) {
            mraidView.removeChildView(mraidView.getWebView());
            mraidView.removeChildView(mraidView.getTellalinInfoPopupView());
        }
    }


    @Override
    public void playVideo(String url) {
        Logger.d("mraidNativeFeaturePlayVideo " + url);
        smsSender.playVideo(url);

    }

    @Override
    public void setHeadingProperties(String rotInv, String headingInv) {
        try {
            if (shakeSensor.isRunning()) {
                // Applies rotInv as the rotation interval while the sensor runs.
                shakeSensor.setRotationInterval(rotInv);
            }
        } catch (Exception e) {
            Logger.printStackTrace("setHeadingProperties Failed", e);
        }
    }

    /**
     * Check Info Popup's visibility.
     *
     * @return true if visible otherwise false
     */
    @Override
    public boolean isInfoPopupVisible() {
        // A layout without a popup view counts as hidden.
        return view.getLayout().getTellalinInfoPopupView() != null && view.getLayout().getTellalinInfoPopupView().getVisibility() == View.VISIBLE;
    }

    public View getView() {
        // Returns the host's root view; the shown owners cast it to TellalinMRAIDViewLayout.
        return view.getRootView();
    }

    @Override
    public void onViewableChanged(TellalinMRAIDViewLayout mraidView) {
        // Any viewability change closes the view.
        close(mraidView);
    }


    @Override
    public void playAudio(String url) {
        // play audio on in-built player
        Logger.d("mraidNativeFeaturePlayAudio");
        smsSender.playAudio(url);
    }

    /**
     * provides functionality to send deep link from webview
     *
     * @param url     deeplink
     * @param payload custom data
     */
    void sendEvent(String url, String payload) {
        // Cards send their payload with the deep link, interstitials send null.
        smsSender.openDeepLink(url, payload);
    }

    public void pauseInfoPopup() {
        // Guards against close having cleared the view, since owners call this while they are
        // closing.
        if (view != null && view.getLayout() != null)
            view.getLayout().hideInfoPopup();
    }

    @Override
    public void onHidden(TellalinMRAIDViewLayout mraidView) {

        // Only forwards onDismiss, which both shown owners leave empty.
        Logger.d("mraidInterstitialShow");
        if (callback != null) {
            callback.onDismiss();
        }
    }


    @Override
    public void openBrowser(String action) {
        // open the message in browser
        Logger.d("mraidNativeFeatureOpenBrowser " + action);
        smsSender.openWebUrl(action);
    }

    public void releaseSensors() {
        // Each step is guarded, so calling this more than once, as close and the owners' close
        // paths do, is allowed.
        if (shakeSensor.isRunning()) {
            shakeSensor.stop();
        }
        // Location updates stop only if permission exists and DeviceInfo is still listening.
        if (DeviceInfo.hasLocationPermission(context.getApplicationContext()) && DeviceInfo.isKeepListening()) {
            DeviceInfo.stopLocationUpdates(context.getApplicationContext());
        }
        try {
            if (connectionReceiver != null) {
                context.unregisterReceiver(connectionReceiver);
            }
        } catch (Throwable ex) {
            Logger.e("Local Broadcast not available");
        } finally {
            // Cleared even when unregistering throws, so later calls skip it.
            connectionReceiver = null;
        }
    }


    @Override
    public void storePicture(String url) {
        // store picture in gallery
        Logger.d("mraidNativeFeatureStorePicture " + url);
        if (view.getLayout() != null && view.getLayout().canStorePicture())
            smsSender.savePictureInBackground(url);

    }


    @Override
    public void sendSms(String action) {
        Logger.d("mraidNativeFeatureSendSms " + action);
        if (view.getLayout() != null && view.getLayout().canSendSms()) {
            smsSender.sendSms(action);
        }

    }

    @Override
    public void sendMail(String uri) {
        Logger.d("mraidNativeFeatureSendMail " + uri);
        smsSender.sendEmail(uri);
    }

    @Override
    public void openIntent(String action) {
        Logger.d("mraidNativeFeatureOpenIntent " + action);
        // Intent requests go to the owner's onMessage, which sends them on as deep links.
        if (callback != null)
            callback.onMessage(action);
    }

    @Override
    public void shareToWhatsApp(String url) {
        smsSender.shareToWhatsApp(url);
    }

    @Override
    public void shareText(String text) {
        smsSender.shareGenericText(text);
    }

}
