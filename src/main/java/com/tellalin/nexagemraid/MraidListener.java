package com.tellalin.nexagemraid;

import android.location.Location;
import android.view.View;

import com.tellalin.sdk.userinterface.view.layout.TellalinMRAIDViewLayout;

/**
 * Interface for a listener for events related to MRAID.
 *
 */
public interface MraidListener {

    public void onReady();

    public void onAudioVolume(float volume);

    public void onLocationUpdate(Location location);

    public void addContentView(View view);

    public void onExpanded(TellalinMRAIDViewLayout expandedView);

    public void onExpandedWithUrl(TellalinMRAIDViewLayout expandedView, String url);

    public void onOpenUrl(String url);

    public void playSound(String soundUrl, float startTime, float endTime, float volume);

    public void onCustomEvent(String type, int position);

    public void onAlertEvent(String eventName, String message);

    public void onCreateCalendarEvent(String time, String description, String location);

    public boolean onResize(TellalinMRAIDViewLayout layout, int width, int height, int offsetX, int offsetY);

    public void onClose();

    public void setBrightness(float brightness);

    public void onCollapsed(TellalinMRAIDViewLayout layout);

    public void onPlayVideo(String url);

    public void onStoreProduct(String url, String type);

    public boolean isVisible();

    public void onResizeStart(TellalinMRAIDViewLayout layout);

    public void onStorePicture(String url);

    public void onPlayAudio(String url, String type);

    public void onViewableChanged(TellalinMRAIDViewLayout layout);

    public void onOpenBrowser(String url);

    public void onHidden(TellalinMRAIDViewLayout layout);

    public void onSetOrientation(String orientationAttributes);

    public void onSetExpandProps(String expandProps);

    public void onSetResizeProps(String resizeProps);

    public void onSetCloseProps(String closeProps);

    public void onUseCustomClose(String useCustomClose);

    public void onCreateCalendar(String calendar);

    public void onShowDialog(String dialog);

}
