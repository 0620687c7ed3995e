/*
 * Extends WebView with a setup step and a teardown step for ad content. configure applies the
 * campaign's options for scrolling, zoom, automatic JavaScript windows and media gestures. It then
 * turns on JavaScript, DOM storage, caching, databases and geolocation, keeping their data under
 * the app cache directory, and starts cookie syncing on older releases. dispose undoes these
 * links: it clears history, detaches the clients, blanks the page, pauses the view and destroys it
 * on newer releases.
 */
package com.tellalin.sdk.userinterface.view.layout.webview;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.models.adcampaign.AdCampaign;

import java.io.Serializable;

public class TellalinWebView extends WebView implements Serializable
{
	private static final long serialVersionUID = 14L;

	public TellalinWebView(Context context) {
		super(context);
	}
	
	/**
	 * Clears the web view's state, detaches its clients and destroys it.
	 */
	@SuppressWarnings("deprecation")
	public void dispose() {
		clearHistory();

		// Remove links between the web view and other objects.
		setWebChromeClient(null);
		setWebViewClient(null);
		// CookieSyncManager is touched only below API 27, the same range in which configure starts
		// it (below O_MR1, which is 27).
		if (Build.VERSION.SDK_INT < 27) {
			CookieSyncManager.getInstance().stopSync();
		}

		// A blank page replaces the ad before the view is paused and its child views removed.
		loadUrl("about:blank");
		onPause();
		removeAllViews();
		destroyDrawingCache();
		if (Build.VERSION.SDK_INT < 27) {
			CookieSyncManager.getInstance().stopSync();
		}
		// destroy runs only above API 19. On 19 and below the view ends paused and emptied but not
		// destroyed.
		if (Build.VERSION.SDK_INT > 19)
		{
			TellalinWebView.this.destroy();
		}
	}

	public void configure(final Context context, AdCampaign adCampaign)
	{
		// A failure anywhere in this block is logged, and setup carries on with the settings that
		// follow.
		try
		{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
			{
				// Masking the app flags with FLAG_DEBUGGABLE leaves a nonzero value only for a
				// debuggable build, and only then is remote debugging of web contents enabled.
				int flag = context.getApplicationInfo().flags ;
				flag &= ApplicationInfo.FLAG_DEBUGGABLE;
				if((flag) != 0) {
					WebView.setWebContentsDebuggingEnabled(true);
				}
			}

			// A null campaign skips these options and leaves the WebView defaults for scrolling,
			// zoom, windows and media gestures.
			if(null != adCampaign)
			{

				this.setScrollContainer(adCampaign.isCanScroll());
				this.setVerticalScrollBarEnabled(adCampaign.isCanScroll());
				this.setHorizontalScrollBarEnabled(adCampaign.isCanScroll());

				this.getSettings().setBuiltInZoomControls(adCampaign.isEnableWebViewZoom());
				this.getSettings().setSupportZoom(adCampaign.isEnableWebViewZoom());
				this.getSettings().setJavaScriptCanOpenWindowsAutomatically(adCampaign.canJSOpenWindowAuto());

				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
					this.getSettings().setMediaPlaybackRequiresUserGesture(adCampaign.isMediaPlayNeedGesture());

			}

			// On-screen zoom buttons stay hidden even when the campaign enables built-in zoom.
			this.getSettings().setDisplayZoomControls(false);
		}catch(Throwable th)
		{
			Logger.printStackTrace(th);
		}

		setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		setFocusableInTouchMode(true);
		// The view takes focus on touch down and up. Returning false leaves normal touch handling
		// to the WebView.
		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int ev = event.getAction();
				if (ev == MotionEvent.ACTION_DOWN || ev == MotionEvent.ACTION_UP) {
					if (!v.hasFocus()) {
						v.requestFocus();
					}
				}
				return false;
			}
		});

		this.getSettings().setJavaScriptEnabled(true);
		this.getSettings().setDomStorageEnabled(true);
		this.getSettings().setSaveFormData(true);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			this.getSettings().setAllowContentAccess(true);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			this.getSettings().setAllowUniversalAccessFromFileURLs(false);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			this.getSettings().setAllowFileAccessFromFileURLs(false);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			this.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		
		this.setBackgroundColor(Color.TRANSPARENT);
		
		this.getSettings().setAppCacheEnabled(true);
		this.getSettings().setDatabaseEnabled(true);
		// Database, app cache and geolocation data all share the context's cache directory.
		this.getSettings().setDatabasePath(context.getCacheDir().getAbsolutePath());
		this.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		this.getSettings().setAppCachePath(context.getCacheDir().getAbsolutePath());
		this.getSettings().setGeolocationEnabled(true);
		this.getSettings().setGeolocationDatabasePath(context.getCacheDir().getAbsolutePath());

		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1)
		{
			CookieSyncManager.createInstance(context);
			CookieSyncManager.getInstance().startSync();
		}
	}
}
