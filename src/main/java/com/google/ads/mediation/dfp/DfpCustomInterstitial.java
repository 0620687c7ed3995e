/*
 * Mediates an interstitial through the Mobile Ads custom-event interface by loading a native
 * custom template ad and showing its main image in a full-screen dialog. requestInterstitialAd
 * parses a JSON server parameter and builds an AdLoader wired to the listener from setAdsListener.
 * loadDFP then requests the ad, targeted at the listed packages that are not installed on the
 * device. The loaded template is kept in loaded_ad, so showInterstitial must only follow a
 * successful load. Each lifecycle step goes to the mediation listener and through logEvent, which
 * reads and updates static counters and the spot name shared in NSDKAdMob.AdMobMediation.
 */
package com.google.ads.mediation.dfp;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.nordedex.admobnsdk.NSDKAdMob;
import com.nordedex.admobnsdk.utils.NSDKGeneralUtil;
import com.nordedex.admobnsdk.utils.NSDKUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class DfpCustomInterstitial implements CustomEventInterstitial {

	/**
	 * Rebuilt on every request; loaded_ad is filled by the template callback and read later by
	 * showDFP_CP and its click handler.
	 */
	private AdLoader adLoader = null;
	private NativeCustomTemplateAd loaded_ad = null;
	/**
	 * Holds the ';'-separated package list from the server parameter, which getAdTagToShow splits.
	 */
	private String  gamePackages = null;
	private Context mContext;
	/**
	 * The same object as mContext, cast at request time, so the request context must be an
	 * Activity or the cast throws ClassCastException before any listener callback.
	 */
	private Activity mActivity;
	private CustomEventInterstitialListener mInterstitialListener;
	private AdListener adListener;

	/**
	 * request_time is set on "requested", state_action_time is milliseconds since then,
	 * ad_start_time is set when the dialog shows, and ad_time is the display length in seconds,
	 * reset after each event.
	 */
	long state_action_time = 0;
	long request_time = 0;
	private String action_time = null;
	long ad_start_time = 0;
	long ad_time = 0;
	HashMap<String, String> eventParams = new HashMap<String, String>();    // Parameters for funnel event logging

	@Override
	public void onDestroy() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}  


	@Override
	public void requestInterstitialAd(Context context, CustomEventInterstitialListener listener, String serverParameter, MediationAdRequest mediationAdRequest, Bundle customEventExtras) {
	
		// Counted up on every request and reported as admob_priority in each event; the loaded
		// network is cleared so a name from an earlier load does not survive this one.
		NSDKAdMob.AdMobMediation.admob_calling_priority_interstitial++;
		NSDKAdMob.AdMobMediation.loaded_network_interstitial = null;

		mContext =context;
		mActivity=(Activity)context;
		mInterstitialListener = listener;
		NSDKUtils.log("e", "DfpCustomInterstitial :: serverParameter "+serverParameter);
		// The checks below call contains on the raw string, so a null serverParameter throws
		// NullPointerException here.
		if (extrasAreValid(serverParameter)) {
			try{
				if (!TextUtils.isEmpty(serverParameter)) {
					// A JSONException from malformed input is caught at the end of this block and
					// only printed, with no failure callback to the listener.
					JSONObject serverParam = new JSONObject(serverParameter);
					String applicationID = serverParam.optString("applicationID", "").trim();
					String adUnitID = serverParam.optString("adUnitID", "").trim();
					gamePackages = serverParam.optString("gamePackages", "").trim();

					// Must run before the builder, because withAdListener reads the adListener
					// field when the chain is built.
					setAdsListener();

					adLoader = new AdLoader.Builder(mContext, adUnitID)
							.withAdListener(adListener)
							.forCustomTemplateAd(applicationID, new NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener() {
								@Override
								public void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad) {
									loaded_ad = ad;
									String caption = loaded_ad.getText("Caption").toString();
								}
							}, new NativeCustomTemplateAd.OnCustomClickListener() {
								@Override
								public void onCustomClick(NativeCustomTemplateAd ad, String s) {
									if (ad != null) {
										// The clicklink asset is optional: when it is present and
										// non-empty it is opened, otherwise the store details page
										// for the Caption text used as a package id.
										String Clicklink = ad.getText("clicklink") != null ? ad.getText("clicklink").toString() : null;
										String appsName = ad.getText("Caption").toString();
										try {
											NSDKUtils.log("e","DfpCustomInterstitial :: clicklink-"+ Clicklink + " & appPackageName-" + appsName + " & s-" + s);
											if (Clicklink != null && Clicklink.length() > 0) {
												mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Clicklink)));
											} else {
												mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appsName)));
											}
										} catch (ActivityNotFoundException e) {
											// If no activity can handle the click link, the store
											// page is tried once more; a second failure is only
											// printed.
											if (appsName != null && appsName.length() > 0) {
												try {
													mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appsName)));
												} catch (ActivityNotFoundException e2) {
													e2.printStackTrace();
												}
											}
										}
										// The click is reported after the navigation attempt,
										// whether or not an activity was started.
										if (mInterstitialListener != null) {
											logEvent("clicked",null);
											mInterstitialListener.onAdClicked();
										}
									}
								}
							}).build();
					loadDFP(); // calls the DFP
				}
			}catch(Exception e){e.printStackTrace();}
		}
		else
		{
			NSDKUtils.log("e","DfpCustomInterstitial :: ERROR :: Could not parse server parameters");
			if (mInterstitialListener != null) {
				mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
			}
		}
	}

	// Receives DFP ad listener callbacks
	private void setAdsListener()
	{
		adListener = new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {

				// Any SDK error code is passed to the mediation listener as ERROR_CODE_NO_FILL;
				// the original code survives only in the logged message.
				NSDKUtils.log("e","DFP Interstitial onAdFailedToLoad "+ errorCode);
				NSDKAdMob.AdMobMediation.loaded_network_interstitial=null;
				if (mInterstitialListener != null) {
					logEvent("fail to load","DFP Interstitial onAdFailedToLoad "+ errorCode);
					mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
				}
				super.onAdFailedToLoad(errorCode);

			}

			@Override
			public void onAdLeftApplication() {
				NSDKUtils.log("e","DFP Interstitial onAdLeftApplication");
				logEvent("game_exit",null);
				if (mInterstitialListener != null) {
					mInterstitialListener.onAdLeftApplication();
				}
				super.onAdLeftApplication();
			}

			@Override
			public void onAdOpened() {
				NSDKUtils.log("e","DFP Interstitial onAdOpened");
				if (mInterstitialListener != null) {
					logEvent("started",null);
					mInterstitialListener.onAdOpened();
				}
				super.onAdOpened();
			}

			@Override
			public void onAdClosed() {
				NSDKUtils.log("e","DFP Interstitial onAdClosed");
				if (mInterstitialListener != null) {
					logEvent("closed",null);
					mInterstitialListener.onAdClosed();
				}
				super.onAdClosed();
			}

			@Override
			public void onAdLoaded() {
				// "dfp_cp" marks this network as holding the loaded interstitial; it is cleared on
				// load failure and at the start of every request.
				NSDKAdMob.AdMobMediation.loaded_network_interstitial="dfp_cp";
				NSDKUtils.log("e","DFP Interstitial onAdLoaded");
				if (mInterstitialListener != null) {
					logEvent("loaded",null);
					mInterstitialListener.onAdLoaded();
				}
				super.onAdLoaded();
			}

		};
	}


	@Override
	public void showInterstitial() {
		// showDFP_CP creates views, so it is posted to the UI thread; runOnUiThread runs it at
		// once when already on that thread.
		mActivity.runOnUiThread(new Runnable(){
			public void run(){
				showDFP_CP();
			}
		});

	}

	// Server Parameter
	private boolean extrasAreValid(String serverParameter) {
		// A plain substring test on the raw text, not on JSON keys, so any string containing all
		// three words passes and parsing decides the rest.
		return serverParameter.contains("applicationID") && serverParameter.contains("adUnitID") && serverParameter.contains("gamePackages");
	}
	// Calls the DFP
	private void loadDFP() {
		List<String> appPackages = getAdTagToShow();
		// When every listed package is installed, or the list is empty, the request fails with no
		// fill and the loader is never called.
		if(appPackages.size() <= 0){
			NSDKUtils.log("e","DfpCustomInterstitial :: ERROR :: No packages found");
			if (mInterstitialListener != null) {
				mInterstitialListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
			}
			return;
		}
		NSDKUtils.log("e","DfpCustomInterstitial :: Requesting... "+appPackages);

		logEvent("requested",null);
		// All remaining packages go out as the values of a single custom targeting key.
		adLoader.loadAd(new PublisherAdRequest.Builder().addCustomTargeting("app_android_package", appPackages).build());
	}

	// Splits the ';'-separated package list, keeping packages not installed on the device
	private List<String> getAdTagToShow() {
		String appPackages;
		List<String> list=new ArrayList<String>();
		appPackages = gamePackages;
		int i =0;  // increment for packages list
		// Each pass takes the text before the first ';' and drops it. For example, "com.x;com.y"
		// with com.x installed skips com.x, continues with "com.y", adds it, and stops with
		// ["com.y"]. A trailing ';' leaves an empty string that ends the loop.
		while(appPackages != null && !appPackages.isEmpty()){
			if (appPackages.indexOf(';') != -1) {
				if (!appInstalledOrNot(appPackages.substring(0, appPackages.indexOf(';')))) {
					String str=appPackages.substring(0, appPackages.indexOf(';'));
					// Names longer than 40 characters are cut to their first 40 before being
					// added.
					if (str.length() > 40) {
						list.add(str.substring(0, 40));
					} else {
						list.add(str);
					}
					// i counts only added entries, so list.get(i) is the name just added.
					NSDKUtils.log("e", "DfpCustomInterstitial :: appPackages == "+list.get(i));
					++i;
				}
				appPackages = (appPackages.substring(appPackages.indexOf(';') + 1));
			} else {
				if (!appInstalledOrNot(appPackages))
				{
					if(appPackages.length() > 40) {
						NSDKUtils.log("e", "DfpCustomInterstitial :: appPackages = " + appPackages.substring(0,40));
						list.add(appPackages.substring(0, 40));
					}
					else {
						NSDKUtils.log("e", "DfpCustomInterstitial :: appPackages = " + appPackages);
						list.add(appPackages);
					}
				}
				break;
			}
		}
		return list;
	}

	// Check PackageManager for validating Present apps in User's device
	private boolean appInstalledOrNot(String uri) {
		// getPackageInfo throws NameNotFoundException for a package that is not installed; true
		// means installed, which getAdTagToShow excludes.
		PackageManager pm = mContext.getPackageManager();
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	// Show custom template ad in a full-screen dialog
	private void showDFP_CP()
	{
		NSDKUtils.log("e","DfpCustomInterstitial :: showDFP_CP :: Rendering");
		final Dialog MyDialog = new Dialog(mActivity);
		MyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		MyDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The layout and view ids are resolved by name at runtime, so the layout must provide
		// mainImage and button_close.
		MyDialog.setContentView(NSDKGeneralUtil.getResId(mActivity,"dfp_custom_template_ad","layout"));
		MyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		MyDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		float deviceWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
		float deviceHeight = mActivity.getResources().getDisplayMetrics().heightPixels;
		// Sizes the dialog window to the full display width and height in pixels.
		MyDialog.getWindow().setLayout((int)deviceWidth, (int)deviceHeight);
		ImageView mainImage=(ImageView)MyDialog.findViewById(NSDKGeneralUtil.getResId(mActivity,"mainImage","id"));
		// Needs loaded_ad set and a MainImage asset; the impression below is recorded when the
		// dialog is built, before it is shown.
		mainImage.setImageDrawable(loaded_ad.getImage("MainImage").getDrawable());
		NSDKUtils.log("e","DfpCustomInterstitial :: "+loaded_ad.getAvailableAssetNames().toString());
		loaded_ad.recordImpression();

		mainImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Hands the click to the ad SDK under the MainImage asset name before reporting it
				// to the listener and closing the dialog.
				loaded_ad.performClick("MainImage");
				if (mInterstitialListener != null) {
					logEvent("clicked",null);
					mInterstitialListener.onAdClicked();
				}
				MyDialog.cancel();
				MyDialog.dismiss();
			}
		});
		ImageView btnClose=(ImageView)MyDialog.findViewById(NSDKGeneralUtil.getResId(mActivity,"button_close","id"));

		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NSDKUtils.log("e", "DfpInterstitial :: Close button clicked");
				MyDialog.cancel();
				MyDialog.dismiss();
			}
		});
		// Outside touches no longer close the dialog; the back key still cancels it, which also
		// ends in onDismiss.
		MyDialog.setCanceledOnTouchOutside(false);

		// The image click, the close button and the back key all end here, so "closed" is logged
		// and onAdClosed is called from this one place.
		MyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				NSDKUtils.log("e", "DfpInterstitial :: onDismiss CanceledOnTouchOutside");
				if (mInterstitialListener != null) {
					logEvent("closed",null);
					mInterstitialListener.onAdClosed();
				}
				MyDialog.cancel();
				MyDialog.dismiss();
			}
		});

		// If the activity is finishing, the dialog is not shown and no close is ever reported;
		// ad_start_time is set just before show so ad_time measures display time.
		if(!mActivity.isFinishing()){
			NSDKUtils.log("e","DfpInterstitial :: showDFP_CP isFinishing");
			ad_start_time = System.currentTimeMillis();
			MyDialog.show();
		}
	}

	// Ad Network logs
	// Actions include: requested, fail to load, loaded, started, game_exit, closed, clicked
	private void logEvent(String action,String  errorMsg)
	{
		// Cleared so keys such as error_msg or ad_time from the previous event do not carry over.
		if(eventParams.size() > 0)
			eventParams.clear();

		eventParams.put("ad_network", "dfp_cp");
		eventParams.put("ad_type", "interstitial");
		eventParams.put("action", action);

		action_time=null;
		// "requested" reports whole seconds since admob_init_time, e.g. 12,500 ms after init gives
		// "12"; every other action reports whole seconds since the request.
		if(action.equalsIgnoreCase("requested")){
			request_time = System.currentTimeMillis();
			action_time = "" + ((request_time - NSDKAdMob.AdMobMediation.admob_init_time) / 1000);
		}
		else
		{
			state_action_time = System.currentTimeMillis() - request_time;
			action_time = "" + (state_action_time / 1000);
		}

		if(action_time != null && !action_time.isEmpty())
			eventParams.put("action_time", action_time);

		if(action.equalsIgnoreCase("show_interstitial"))
			ad_start_time = System.currentTimeMillis();

		if(action.equalsIgnoreCase("closed"))
		{
			// Integer division truncates, e.g. a close 7,900 ms after showing gives ad_time 7.
			ad_time = (System.currentTimeMillis() - ad_start_time) / 1000;
			eventParams.put("ad_time", ad_time+"");
		}

		if(errorMsg != null && !errorMsg.isEmpty())
			eventParams.put("error_msg", errorMsg);

		eventParams.put("admob_priority", "" +NSDKAdMob.AdMobMediation.admob_calling_priority_interstitial);

		// Load-phase actions report the current spot_index; display-phase actions report
		// spot_index minus one plus the spot name, and "closed" clears the shared spot name.
		if(action.equalsIgnoreCase("initialize") ||action.equalsIgnoreCase("fail to initialize") ||action.equalsIgnoreCase("requested")||action.equalsIgnoreCase("loaded") || action.equalsIgnoreCase("fail to load"))
		{
			eventParams.put("spot_index", "" +NSDKAdMob.AdMobMediation.spot_index_interstitial);
			NSDKUtils.log("e", "NETWORK_TAG - dfp_cp, ad_type: interstitial, action: "+action+", aTime: "+action_time+", eMsg: "+errorMsg+" sIndex: "+ NSDKAdMob.AdMobMediation.spot_index_interstitial+" adTime: "+ad_time);
		}
		else
		{
			eventParams.put("spot_name", NSDKAdMob.AdMobMediation.SPOT_NAME);
			eventParams.put("spot_index", "" +(NSDKAdMob.AdMobMediation.spot_index_interstitial - 1));
			NSDKUtils.log("e", "NETWORK_TAG - dfp_cp ad_type: interstitial action: "+action + " aTime: "+action_time+", eMsg: "+errorMsg+", sIndex: "+ (NSDKAdMob.AdMobMediation.spot_index_interstitial - 1)+", adTime: "+ad_time);
			if(action.equalsIgnoreCase("closed") || action.equalsIgnoreCase("gratify"))
				NSDKAdMob.AdMobMediation.SPOT_NAME=null;
		}

		// A snapshot is handed to the background thread so that the next call clearing eventParams
		// cannot change what gets logged.
		final HashMap<String, String> eventParamsCopy = new HashMap<String, String>(eventParams);
		new Thread() {
			@Override
			public void run() {
				NSDKAdMob.logFunnelEvent(eventParamsCopy);
			}
		}.start();

		// Reset so that only a "closed" event shows a non-zero adTime in the log line.
		ad_time = 0;
	}
}
