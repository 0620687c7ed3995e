/*
 * Declares the callbacks an MRAID view layout raises to its host, none of which are implemented
 * here. Methods that take a TellalinMRAIDViewLayout pass the layout the event concerns.
 * Sensor-style methods pass raw float readings or a Location, and the rest hand over a URL, number
 * or text string for the host to act on. Only onResize and isInfoPopupVisible return a value: a
 * boolean the caller can act on.
 */
package com.tellalin.nexagemraid;

import android.location.Location;
import android.view.View;

import com.tellalin.sdk.userinterface.view.layout.TellalinMRAIDViewLayout;

/**
 * Interface for a listener for events related to MRAID.
 *
 */
public interface MraidListener {

    public void openCamera();

    public void onShake(float value);

    public void onLocationUpdate(Location location);

    public void onViewClicked(View view);

    public void onLoaded(TellalinMRAIDViewLayout mraidView);

    public void onExpandedWithUrl(TellalinMRAIDViewLayout expandedView, String url);

    public void callTel(String number);

    public void onTilt(String type, float x, float y, float z);

    public void setViewVisibility(String action, int visibility);

    public void setShakeProperties(String eventName, String cfg);

    public void submitFeedback(String gender, String age, String reason);

    /**
     * Width, height and the x and y offsets arrive as plain ints, and this interface states no
     * unit for them.
     */
    public boolean onResize(TellalinMRAIDViewLayout layout, int width, int height, int offsetX, int offsetY);

    public void onNetworkChanged();

    public void onHeadingChanged(float heading);

    public void onCollapsed(TellalinMRAIDViewLayout layout);

    public void createCalendarEvent(String url);

    public void setTiltProperties(String rotInv, String tiltInv);

    public boolean isInfoPopupVisible();

    public void close(TellalinMRAIDViewLayout layout);

    public void playVideo(String url);

    public void setHeadingProperties(String rotInv, String headingInv);

    public void onViewableChanged(TellalinMRAIDViewLayout layout);

    public void playAudio(String url);

    public void onHidden(TellalinMRAIDViewLayout layout);

    public void openBrowser(String url);

    public void storePicture(String url);

    public void sendSms(String action);

    public void sendMail(String uri);

    public void openIntent(String action);

    public void shareToWhatsApp(String url);

    public void shareText(String text);

}
