/*
 * Decides when the game starts whether to block it with an update prompt, and then shows that
 * prompt. enable stores the remote settings in the singleton. init, called later with the current
 * Activity, parses the versions and returns early if the installed version is not behind the store
 * version. Otherwise it checks the semicolon-separated lists of excluded versions, skip versions
 * and user ids, and builds the dialog when isForceUpdate holds. The dialog's buttons open the
 * store page, dismiss the dialog or finish the Activity, and every action reports an event to
 * AdsFunnel.
 */
package in.co.cc.nsdk.modules.forceupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.ad.nordedex_adfunnel.AdsFunnel;
import in.co.cc.nsdk.utils.NSDKMainUtils;

import java.util.HashMap;

public class ForceUpdateManager {
	
	/**
	 * Lazily created shared instance; methods read and write state through sInstance, so all
	 * settings and flags live on this one object.
	 */
	private static ForceUpdateManager sInstance = null;
	private Activity mActivity = null;
	
	
	private boolean enable				= false;
	private boolean debug				= false;
	/**
	 * True when init finds the installed version in excluded_versions; it suppresses the prompt
	 * unless the user id is listed.
	 */
	private boolean excludedVersion 	= false;
	/**
	 * True when the installed version is in skip_excluded_version; it turns the negative button
	 * from Skip into Exit, which closes the Activity.
	 */
	private boolean skipExcludedVersion = false;
	/**
	 * True when the current user id appears in device_ids; in isForceUpdate it forces the prompt
	 * even for an excluded version.
	 */
	private boolean enableDeviceId 		= false;
	
	
	private String play_store_version 		= null;
	private String excluded_versions 		= null;
	private String skip_excluded_version 	= null;
	private String device_ids				= null;
	private String title					= null;
	private String message					= null;
	
	/**
	 * Versions with every dot removed and parsed, such as "1.2.3" giving 123; they stay -1 until
	 * parsed and are compared only when one version string is null.
	 */
	private int iPlayStoreVersion 	= -1;
	private int iGameVersion 		= -1;
	private String gameVersion = null;

	
	private AlertDialog.Builder builder = null; 
	private AlertDialog dialog = null; 
	
	

	
	public static ForceUpdateManager getInstance() {
		if(sInstance == null) {
			sInstance = new ForceUpdateManager();
		}
		
		return sInstance;
	}
	
	
	// Semicolon separated values
	public void enable(boolean enable, boolean debug,String play_store_version,String excludedVersions,String skip_excluded_version,String device_ids,String title,String message) {
		// Only stores values; nothing is checked until init, which returns at once unless enable
		// was true, so this must be called first.
		this.enable 				= enable;
		this.debug 					= debug;
		this.play_store_version		= play_store_version;	
		this.excluded_versions 		= excludedVersions;
		this.skip_excluded_version 	= skip_excluded_version;

		this.device_ids 			= device_ids;
		this.title 					= title;
		this.message 				= message;
		
		NSDKMainUtils.printLog("e", "ForceUpdateManager :: enable:"+enable + " & debug:"+debug+" & play_store_version:"+play_store_version+" & excluded_versions:"+excludedVersions+" & device_ids:"+device_ids);
	}
	
	
	/**
	 * Runs the whole decision. Any exception from parsing, such as a version part that is not a
	 * number, is caught below, so no dialog appears.
	 */
	public void init(Activity activity) {
		
		if(!isEnabled()) {
			NSDKMainUtils.printLog("e", "ForceUpdateManager :: ForceUpdate not initialised");
			return;
		}

		this.mActivity 	= activity;
		sInstance.gameVersion = NAZARASDK.Util.getAppVersion();
		try{		
			if(sInstance.play_store_version != null) {
				
				// For example "1.10.2" becomes "1102" here; integer parsing of the result can
				// throw, which the catch below handles.
				String oStr = remove(sInstance.play_store_version, ".");
				
				NSDKMainUtils.printLog("e", "ForceUpdateManager :: Play Store Version:"+sInstance.play_store_version+" = "+oStr);
				
				sInstance.iPlayStoreVersion = Integer.parseInt(oStr.trim());
			}
			
			
			if(sInstance.gameVersion != null) {
				
				String oStr = remove(sInstance.gameVersion, ".");
				
				NSDKMainUtils.printLog("e", "ForceUpdateManager :: game Version:"+sInstance.gameVersion+" = "+oStr);
				
				sInstance.iGameVersion = Integer.parseInt(oStr.trim());
			}
			
			
			// When both strings exist the versions are compared part by part: "1.10" against "2.0"
			// gives -1, so the prompt goes ahead, while the joined integers 110 and 20 would
			// wrongly count as up to date. With no store version, iPlayStoreVersion keeps its
			// earlier value, -1 on first use, so a parsed game version returns here.
			if((sInstance.gameVersion != null && sInstance.play_store_version != null)
					? compareVersions(sInstance.gameVersion, sInstance.play_store_version) >= 0
					: iGameVersion >= iPlayStoreVersion) {
				return;
			}
			
			
			// Set Boolean for excluded_versions
			String localVersion = checkVersion(sInstance.excluded_versions);
			// checkVersion returns the list entry equal to the app version, or null; the flag is
			// set only on a match and is otherwise left as it was.
			if(localVersion != null) {
				sInstance.excludedVersion = ((localVersion.equals(sInstance.gameVersion))?true:false);
			}

			
			// Set Boolean for enable devices
			sInstance.setDeviceEnable(sInstance.device_ids);
			
			
			
			// Same list check as excluded_versions, but it only decides whether the negative
			// button reads Skip or Exit.
			String _skip = checkVersion(sInstance.skip_excluded_version);
			if(_skip != null) {
				sInstance.skipExcludedVersion = ((_skip.equals(sInstance.gameVersion))?true:false);
			}
			
			
			// Reached only when the installed version is behind; the version, exclusion and
			// user-id checks decide whether to show the dialog.
			if(isForceUpdate()) {
				sInstance.showConfirmation();
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Compares dotted versions part by part and returns -1, 0 or 1. Missing or blank parts count
	 * as 0, so "1.2" equals "1.2.0", and "1.9" against "1.10" is -1 because 9 < 10.
	 */
	private int compareVersions(String a, String b) {
		String[] x = a.trim().split("\\.");
		String[] y = b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = (i < x.length && !x[i].trim().isEmpty()) ? Integer.parseInt(x[i].trim()) : 0;
			int q = (i < y.length && !y[i].trim().isEmpty()) ? Integer.parseInt(y[i].trim()) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}
	
	
	/**
	 * Returns whole with every occurrence of str removed; a null whole or an empty str returns
	 * whole unchanged.
	 */
	private String remove(String whole, String str) {
		if (whole == null) {
			return whole;
		}
		
		if (str == null || str.isEmpty()){
			return whole;
		}
		while(whole.indexOf(str) != -1)
		{
			whole = whole.replace(str, "");
		}
		
		return whole;
	}
	
	
	/**
	 * Walks a semicolon list and sets enableDeviceId when an entry equals
	 * NAZARASDK.Util.getUserId(). For "a;b;c" with user "b", "a" fails, the rest becomes "b;c",
	 * and "b" matches.
	 */
	private void setDeviceEnable(String localVersions) {
		// Reset first, so a list without the current id, or a null or empty one, leaves the flag
		// false.
		sInstance.enableDeviceId = false;
		while(localVersions != null && !localVersions.isEmpty() && !localVersions.equals("")) {
				if(localVersions.indexOf(';') == -1) {
					if(NAZARASDK.Util.getUserId().equals(localVersions)) {
						sInstance.enableDeviceId = true;
						break;
					}
				}else {
					String deviceId = localVersions.substring(0, localVersions.indexOf(';'));
					if(NAZARASDK.Util.getUserId().equals(deviceId)) {
						sInstance.enableDeviceId = true;
						break;
					}
				}
			
				// A final entry with no trailing semicolon that did not match ends the search; a
				// trailing semicolon instead leaves "", which ends the loop.
				if(localVersions.indexOf(';') == -1) {
					sInstance.enableDeviceId = false;
					break;
				} else {
					localVersions = localVersions.substring(localVersions.indexOf(';') + 1);
				}
		}
		
		NSDKMainUtils.printLog("e", "ForceUpdateManager :: ===== setDeviceEnable localVersions:"+localVersions+" & enableDeviceId:"+sInstance.enableDeviceId);
	}
	
	
	/**
	 * Returns the entry of a semicolon list that equals the app version, or null. With "1.1;1.2;"
	 * and app version "1.2", "1.1" fails, the rest "1.2;" yields "1.2", and that is returned. A
	 * last entry without a semicolon is checked once before the loop breaks.
	 */
	private String checkVersion(String localKey) {
		while(localKey != null && !localKey.isEmpty()) {
			NSDKMainUtils.printLog("e", "ForceUpdateManager :: getVersionKey semiColon index:" + localKey.indexOf(';')+" localKey:"+localKey);
			if(localKey.indexOf(';') == -1) {
				if(NAZARASDK.Util.getAppVersion().equals(localKey)) {
					return localKey;
				}else {
					break;
				}
			}else {
				String key_version = localKey.substring(0, localKey.indexOf(';'));
				String version = key_version;
				
				NSDKMainUtils.printLog("e", "ForceUpdateManager :: getVersionKey key_version:" + key_version+" & version:" + version+" & Version:" + NAZARASDK.Util.getAppVersion());
				
				if(NAZARASDK.Util.getAppVersion().equals(version)) {
					return key_version;
				}
			}
	
			localKey = localKey.substring(localKey.indexOf(';') + 1);
		}
		
		return null;
	}
	
	
	
	public boolean isEnabled() {
		return sInstance.enable;
	}
	

	/**
	 * Prompt when enabled, the version strings differ and the version is not excluded, or whenever
	 * the user id is listed.
	 */
	public boolean isForceUpdate() {
			return (((sInstance.enable && !sInstance.gameVersion.equals(sInstance.play_store_version) 
					&& !sInstance.excludedVersion) || sInstance.enableDeviceId)?true:false);
	}
	
	
	// Update dialog and its events
	private void showConfirmation() {
		
		
		sInstance.builder = new AlertDialog.Builder(sInstance.mActivity);
		// Setting this to false and disabling outside taps below mean the back key and taps
		// outside cannot close the prompt; only the buttons can.
		sInstance.builder.setCancelable(false);

		// Buttons get null listeners here and real ones in onShow. Buttons set that way do not
		// dismiss the dialog on their own, so Update Now leaves the prompt open.
		sInstance.builder.setPositiveButton("Update Now", null);
		if(!sInstance.skipExcludedVersion) {
			sInstance.builder.setNegativeButton("Skip", null);
		}else {
			sInstance.builder.setNegativeButton("Exit", null);
		}
		
		sInstance.builder.setTitle(sInstance.title);	
		sInstance.builder.setMessage(sInstance.message);
		sInstance.dialog = sInstance.builder.create();
		sInstance.dialog.setCanceledOnTouchOutside(false);

		
		// getButton returns the buttons only after the dialog is shown, which is why the click
		// listeners are attached in this callback.
		sInstance.dialog.setOnShowListener(new DialogInterface.OnShowListener(){
			
			@Override
			public void onShow(DialogInterface dialog) {
				
				sInstance.dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View v) {
						
						// Opens the game's Play Store page with a forceupdate utm_source referrer,
						// then logs an UpdateClick event; the dialog stays up.
						sInstance.mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + NAZARASDK.Util.getGamePackage() + "&referrer=utm_source%3Dforceupdate")));
						

						HashMap<String, String> params = new HashMap<>();
						params.put("Action", "UpdateClick");
						AdsFunnel.getInstance().forceUpdateEvent(params);
					}
				});
				
				if(!sInstance.skipExcludedVersion) {
					sInstance.dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener(){
						
						@Override
						public void onClick(View v) {
							
							if(sInstance.dialog != null && sInstance.dialog.isShowing()) {
								sInstance.dialog.dismiss();
							}
							
							
							HashMap<String, String> params = new HashMap<>();
							params.put("Action", "Skip");
							AdsFunnel.getInstance().forceUpdateEvent(params);
						}
					});
					
				}
				else {
					sInstance.dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener(){
						
						@Override
						public void onClick(View v) {
							
							if(sInstance.dialog != null && sInstance.dialog.isShowing()) {
								sInstance.dialog.dismiss();
							}
							
							
							HashMap<String, String> params = new HashMap<>();
							params.put("Action", "Exit");
							AdsFunnel.getInstance().forceUpdateEvent(params);
							
							// Exit path: after dismissing and logging, the hosting Activity is
							// closed.
							sInstance.mActivity.finish();
						}
					});
				}
			}
		});
		
        // Show only on a live Activity and not twice; the Show event is logged only when the
        // dialog is actually displayed.
        if(!sInstance.mActivity.isFinishing() && !dialog.isShowing()) {
        	dialog.show();
			
			HashMap<String, String> params = new HashMap<>();
			params.put("Action", "Show");
			AdsFunnel.getInstance().forceUpdateEvent(params);
        }
	}

	
	
	public void onPause() {
	}

	/**
	 * Dismisses any dialog still held so it is not left attached to a destroyed Activity.
	 */
	public void onDestroy() {
		if(sInstance.dialog != null) {
		 	sInstance.dialog.dismiss();
		}
	}
	

}
