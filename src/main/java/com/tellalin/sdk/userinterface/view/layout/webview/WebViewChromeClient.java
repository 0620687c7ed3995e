/*
 * Handles the WebView's browser-side events for an ad. It logs JavaScript console output, lets
 * alert, confirm and prompt dialogs through only when the campaign allows JavaScript to open
 * windows, and answers geolocation, camera and microphone requests. When an Android permission is
 * missing, it asks for it only on API 23 and up, only if the campaign is null or permits asking,
 * and only if the context is an Activity. In that case it registers a listener on the controller,
 * and that listener completes the web request once a permission result is delivered. The campaign
 * comes either straight from the caller or from the controller.
 */
package com.tellalin.sdk.userinterface.view.layout.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.listeners.PermissionResultListener;
import com.tellalin.sdk.models.adcampaign.AdCampaign;
import com.tellalin.sdk.userinterface.ads.AdActivityController;
import com.tellalin.sdk.utils.GeneralUtils;

import java.util.ArrayList;
import java.util.List;

public class WebViewChromeClient extends WebChromeClient
{
	private final AdCampaign campaign;
	private final Context context;
	private final AdActivityController controller;

	public WebViewChromeClient(Context context,AdCampaign campaign, AdActivityController controller)
	{
		this.context = context;
		this.campaign = campaign;
		this.controller = controller;
	}
    /**
     * The campaign comes from the controller, so a null controller leaves campaign null. A null
     * campaign still allows permission prompts but blocks JavaScript dialogs.
     */
    public WebViewChromeClient(Context context, AdActivityController controller)
    {
        this.context = context;
        campaign =(null != controller) ? controller.getAdCampaign() : null;
        this.controller = controller;
    }
	/**
	 * A null campaign counts as not allowed, so alert, confirm and prompt are then all cancelled.
	 */
	private boolean canOpenWindows() {
		return null != campaign && campaign.canJSOpenWindowAuto();
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
		// Returning true marks a non-null message as handled. A null message or null text falls
		// through to false.
		if (consoleMessage != null && consoleMessage.message() != null) {
			Logger.d("FROM JS Console :: " + consoleMessage.message());
			// Messages containing Uncaught ReferenceError get only the first log line. Others are
			// logged again with their location, for example " at page.js:12", or just ":12" when
			// sourceId is null.
			if (!consoleMessage.message().contains("Uncaught ReferenceError")) {
				Logger.d("JS console " + consoleMessage.message()
						+ (null == consoleMessage.sourceId() ? "" : " at "
						+ consoleMessage.sourceId()) + ":"
						+ consoleMessage.lineNumber());
			}

			return true;
		}

		return false;
	}

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback)
    {
        try
        {
            // If fine location is already held, the origin is allowed at once, and the third
            // argument false means the choice is not retained.
            boolean isPermitted = GeneralUtils.checkPermission(context, Manifest.permission.ACCESS_FINE_LOCATION, false);
            if(!isPermitted){
                // Asking requires API 23 or later, a null or permitting campaign, and an Activity
                // context for requestPermissions. If any of these is missing, the origin is
                // denied.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (null == campaign || campaign.isShouldAskPermission()) &&
                        context instanceof Activity)
                {
                    if(controller != null){
                        controller.setPermissionResultListener(new PermissionResultListener() {

                            @Override
                            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                                // Only the first result counts. A grant allows the origin, while a
                                // denial or an empty result array denies it.
                                if (grantResults.length > 0	&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                    callback.invoke(origin, true, false);
                                } else {
                                    callback.invoke(origin, false, false);
                                }
                            }

                        });
                    }
                    ((Activity) context).requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1001);
                }
                else{
                    callback.invoke(origin, false, false);
                }
            }else
            {
                callback.invoke(origin, true, false);
            }
        }catch(Throwable th)
        {
            Logger.printStackTrace(th);
            // Any exception denies the origin, so the page still gets an answer.
            callback.invoke(origin, false, false);
        }
        super.onGeolocationPermissionsShowPrompt(origin, callback);
    }

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		Logger.d("JS alert" + message);
		if (canOpenWindows()) {
			return super.onJsAlert(view, url, message, result);
		} else {
			// Cancelling the result and returning true dismisses the dialog without showing it.
			result.cancel();
			return true;
		}
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		Logger.d("JS confirm " + message);
		if (canOpenWindows()) {
			return super.onJsConfirm(view, url, message, result);
		} else {
			result.cancel();
			return true;
		}
	}

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
		Logger.d("JS prompt " + message);
		if (canOpenWindows()) {
			return super.onJsPrompt(view, url, message, defaultValue, result);
		} else {
			result.cancel();
			return true;
		}
	}

    @Override
    public void onPermissionRequest(final PermissionRequest permissionRequest){
        try
        {
        	List<String> permissions = new ArrayList<>();
        	List<String> granted = new ArrayList<>();
			// PermissionRequest exists from API 21, and this check guards every call made on it.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				String[] resources = permissionRequest.getResources();
				// Video capture maps to CAMERA and audio capture to RECORD_AUDIO. A resource whose
				// permission is held goes to granted, and a missing permission is queued to be
				// asked for. Other resource types enter neither list.
				for(String resource:resources)
				{
					if(PermissionRequest.RESOURCE_VIDEO_CAPTURE.equalsIgnoreCase(resource))
					{
						if (GeneralUtils.checkPermission(context, Manifest.permission.CAMERA, false))
						{
							granted.add(resource);
						}else{
							permissions.add(Manifest.permission.CAMERA);
						}
					}
					if(PermissionRequest.RESOURCE_AUDIO_CAPTURE.equalsIgnoreCase(resource)){
						if (GeneralUtils.checkPermission(context, Manifest.permission.RECORD_AUDIO, false)){
							granted.add(resource);
						}else{
							permissions.add(Manifest.permission.RECORD_AUDIO);
						}
					}
				}
				// With nothing missing and at least one resource held, only the held resources are
				// granted. For example, a request for video plus another resource type, with
				// CAMERA held, grants video alone.
				if (permissions.isEmpty() && !granted.isEmpty())
				{
					permissionRequest.grant(granted.toArray(new String[granted.size()]));
					return;
				}

                if(resources.length > 0 && Build.VERSION.SDK_INT >=  Build.VERSION_CODES.M && (null == campaign || campaign.isShouldAskPermission()) &&
                        context instanceof Activity)
                {
                	if(controller != null)
                	{
                		controller.setPermissionResultListener(new PermissionResultListener() {

                            @Override
                            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                                // Only the first result counts. On a grant every requested
                                // resource is granted, and otherwise the whole request is denied.
                                if (grantResults.length > 0	&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                    permissionRequest.grant(permissionRequest.getResources());
                                } else {
                                    permissionRequest.deny();
                                }
                            }

                        });
                	}
                	
                	((Activity) context).requestPermissions(permissions.toArray(new String[permissions.size()]), 1002);
                }
            }
        }catch(Throwable th)
        {
            // On any exception the request goes to the default WebChromeClient handling.
            Logger.printStackTrace(th);
            super.onPermissionRequest(permissionRequest);
        }
    }
}
