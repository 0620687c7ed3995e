/*
 * Turns the mediation server's JSON into AdNetworkInfo entries, builds AdNetwork instances from
 * them and registers the tracker endpoints found in the same response. parseMediationResponse
 * stores settings, parses the ordered network list and passes the "trackers" block to
 * processTrackers, which hands each entry to sendTracker. createNetworks then maps each info to a
 * live network through createNetwork, using reflection for class-based integrations.
 */
package com.tellalin.sdk.mediation;

import android.content.Context;

import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.EventTracker;
import com.tellalin.sdk.adnetworks.AdNetwork;
import com.tellalin.sdk.adnetworks.AdNetworkInfo;
import com.tellalin.sdk.adnetworks.FormAdNetwork;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.enums.ErrorCode;
import com.tellalin.sdk.exceptions.TellalinException;
import com.tellalin.sdk.models.TrackerRequest;
import com.tellalin.sdk.net.RequestMethodType;
import com.tellalin.sdk.utils.GeneralUtils;
import com.tellalin.sdk.utils.TellalinStorage;
import com.tellalin.sdk.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MediationHelper {

	/**
	 * Server-to-server entries become a FormAdNetwork initialised with the given context. Other
	 * entries are built from a class name, taken first from the custom data "className" key and
	 * otherwise from the info. Any failure, or an empty class name, yields null.
	 */
	static AdNetwork createNetwork(Context context, AdNetworkInfo networkInfo) {
		Logger.i("creating new network!");
		if ("S2S".equals(networkInfo.getIntegrationType())) {
			AdNetwork s2sAdNetwork = new FormAdNetwork();
			s2sAdNetwork.initNetwork(context, networkInfo);
			return s2sAdNetwork;
		}
		try {
			String className = "";
			if (networkInfo.getCustomData() != null && networkInfo.getCustomData().containsKey("className")) {
				String customData1 = networkInfo.getCustomData().get("className");
				className = customData1;
			}
			if (!GeneralUtils.isNotEmpty(className)) {
				className = networkInfo.getClassName();
			}
			if (GeneralUtils.isNotEmpty(className)) {
				AdNetwork adNetwork = (AdNetwork) (Class.forName(className).newInstance());
				// Initialises with the assigned activity if present, otherwise with the
				// application context. With neither, the instance is returned uninitialised; the
				// context argument is not used on this path.
				if (AdManager.getInstance().getAssignedActivity() != null) {
					adNetwork.initNetwork(AdManager.getInstance().getAssignedActivity(), networkInfo);
				} else if (AdManager.getInstance().getApplicationContext() != null) {
					adNetwork.initNetwork(AdManager.getInstance().getApplicationContext(), networkInfo);
				} else {
					return adNetwork;
				}
				return adNetwork;
			}
		} catch (Throwable e) {
			Logger.printStackTrace("Could not instantiate class", e);
		}
		return null;
	}
	
	/**
	 * An empty response yields an empty list without an exception. A non-JSON "others" field, a
	 * status other than "1" or a missing "Networks" array throws TellalinException.
	 */
	public static List<AdNetworkInfo> parseMediationResponse(Context context, String response)
			throws Exception {
		List<AdNetworkInfo> networks = new ArrayList<AdNetworkInfo>();
		Logger.i("Network response is " + response);
		if (GeneralUtils.isNotEmpty(response)) {
			JSONObject jsonData = new JSONObject(response);
			String status = jsonData.optString("status");
			String message = jsonData.optString("message");
			String others = jsonData.optString("others");
			AdNetworkInfo adNetworkInfo;
			// Settings are stored before the status is checked, so a failed response still updates
			// them.
			CampaignParser.storeSettings(context, jsonData, false);
			JSONObject othersJson;
			try {
				othersJson = new JSONObject(others);
			} catch (Exception ex) {
				Logger.printStackTrace("Invalid Network Response." + message
						+ " details " + others, ex);
				throw new TellalinException(
						ErrorCode.ERROR_INVALID_DATA.toString() + message);
			}
			if ("1".equalsIgnoreCase(status)) {
				JSONArray arrNetworks = othersJson.optJSONArray("Networks");
				if (arrNetworks != null) {
					int totalNetwork = arrNetworks.length();
					for (int i = 0; i < totalNetwork; i++) {
						try {
							JSONObject tempNetwork = arrNetworks.optJSONObject(i);
							if (tempNetwork != null) {
								JSONObject currentNetworkObj = null;
								// Each array element is an object whose first key is the network
								// name and whose value holds that network's fields.
								String networkName = tempNetwork.keys().next();
								Logger.d("Network name " + networkName);
								currentNetworkObj = tempNetwork.optJSONObject(networkName);
								String className = currentNetworkObj.optString("className").trim();
								String integrationType = currentNetworkObj.optString("integration_type").trim();
								String networkId = currentNetworkObj.optString("id").trim();
								String customData = currentNetworkObj.optString("custom_data").trim();
								// A missing or non-numeric adFormat throws here, and the catch
								// below drops only this entry.
								int adFormat = Integer.parseInt(currentNetworkObj.optString("adFormat").trim());
								String cachingTimeOut = currentNetworkObj.optString("timeout", "").trim();
								
								adNetworkInfo = new AdNetworkInfo(networkName, className, integrationType, networkId, customData);
								adNetworkInfo.setAdFormat(adFormat);
								int networkType = currentNetworkObj.optInt("network_type", 2);
								adNetworkInfo.setNetworkType(networkType);
								// The entry is already in the list, so an exception in the steps
								// below leaves it in the result with only the fields set so far.
								networks.add(adNetworkInfo);
								if (GeneralUtils.isNotEmpty(cachingTimeOut))
									adNetworkInfo.setCachingTimeOut(Long.parseLong(cachingTimeOut) * 1000);
								adNetworkInfo.setIsIncent(currentNetworkObj.optInt("incent", 0));
								adNetworkInfo.setIsNonIncent(currentNetworkObj.optInt("non_incent", 0));
								if (integrationType.equalsIgnoreCase("S2S")) {
									// For S2S entries this optInt read, with a default of 0,
									// replaces the format set above.
									adNetworkInfo.setAdFormat(currentNetworkObj.optInt("adFormat", 0));
									adNetworkInfo.setResponseFormat(currentNetworkObj.optInt("responseFormat", 0));
									adNetworkInfo.setRequestUrl(currentNetworkObj.optString("requestUrl", "").trim());
								}
							} else {
								Logger.i("No Network At Priority" + i);
							}
						} catch (Exception ex) {
							Logger.printStackTrace("Discarding network at " + i, ex);
						}
					}
				} else {
					Logger.i("No Network In Mediation Response");
					throw new TellalinException(
							ErrorCode.ERROR_NO_ADNETWORK.toString());
				}
				// Trackers are registered only on a successful status, after the network list is
				// parsed.
				String trackers = jsonData.optString("trackers").trim();
				if (StringUtils.isNotEmpty(trackers)) {
					processTrackers(trackers, context);
				}
			} else {
				throw new TellalinException("Network Request Failed"
						+ message);
			}
		}
		return networks;
	}
	
	/**
	 * Keeps list order and drops every entry that createNetwork could not build.
	 */
	public static List<AdNetwork> createNetworks(Context context,
												 List<AdNetworkInfo> adNetworksInfo) {
		List<AdNetwork> adNetworks = new ArrayList<AdNetwork>();
		AdNetwork adNetwork;
		for (int networkIndex = 0; networkIndex < adNetworksInfo.size(); networkIndex++) {
			adNetwork = createNetwork(context,
					adNetworksInfo.get(networkIndex));
			if (adNetwork != null) {
				adNetworks.add(adNetwork);
			}
		}
		return adNetworks;
	}
	
	/**
	 * Copies every top-level key with its value as a string; a malformed or empty string gives an
	 * empty map.
	 */
	public static Map<String, String> parseCustomData(String customData) {
		Map<String, String> mapCustomData = new HashMap<String, String>();
		if (GeneralUtils.isNotEmpty(customData)) {
			try {
				JSONObject customDataJson = new JSONObject(customData);
				String key;
				Iterator<?> iterator = customDataJson.keys();
				while (iterator.hasNext()) {
					key = iterator.next().toString();
					mapCustomData.put(key, customDataJson.optString(key, ""));
				}
			} catch (Exception e) {
				Logger.printStackTrace(e);
			}
		}
		return mapCustomData;
	}
	
	/**
	 * Reads each known tracker block and passes it to sendTracker, which ignores absent blocks. It
	 * also stores the apps-list refresh rate, which is 0 when that block or its key is missing.
	 */
	private static void processTrackers(String strTrackers, Context context) {
		try {
			JSONObject trackers = new JSONObject(strTrackers);
			JSONObject sessionTracker = trackers
							.optJSONObject("session_tracker");
			JSONObject igaEventTrackers = trackers
							.optJSONObject("iga_tracker");
			JSONObject networkEventTracker = trackers
							.optJSONObject("network_event_tracker");
			JSONObject failedTracker = trackers.optJSONObject("failed_tracker");
			JSONObject iapTracker = trackers.optJSONObject("iap_tracker");
			JSONObject submitFeedback = trackers
							.optJSONObject("submit_feedback");
			JSONObject getNotification = trackers
							.optJSONObject("get_notification");
			JSONObject notificationEventTracker = trackers.optJSONObject("notification_event_tracker");
			JSONObject appInstallTracker = trackers.optJSONObject("app_install_tracker");
			JSONObject gratificationTracker = trackers.optJSONObject("gratification_tracker");
			JSONObject getCategories = trackers.optJSONObject("get_categories");
			JSONObject postCategoriesCount = trackers.optJSONObject("post_categories_count");
			JSONObject getAppsList = trackers.optJSONObject("get_apps_list");

			sendTracker("session_tracker", sessionTracker, context);
			sendTracker("iga_tracker", igaEventTrackers, context);
			sendTracker("network_event_tracker", networkEventTracker, context);
			sendTracker("failed_tracker", failedTracker, context);
			sendTracker("iap_tracker", iapTracker, context);
			sendTracker("submit_feedback", submitFeedback, context);
			sendTracker("get_notification", getNotification, context);
			sendTracker("notification_event_tracker", notificationEventTracker, context);
			sendTracker("app_install_tracker", appInstallTracker, context);
			sendTracker("gratification_tracker", gratificationTracker, context);
			sendTracker("get_categories", getCategories, context);
			sendTracker("post_categories_count", postCategoriesCount, context);
			sendTracker("get_apps_list", getAppsList, context);
			if(getAppsList != null){
				int refreshRate = getAppsList.optInt("refresh_rate_in_days");
				TellalinStorage.getStore(context).setAppsListRefreshRate(refreshRate);
			}else {
				TellalinStorage.getStore(context).setAppsListRefreshRate(0);
			}
		} catch (Exception e) {
			Logger.printStackTrace("Could not parse API list", e);
		}
	}

	/**
	 * A block needs both "type" and "url" to be used. Any type other than POST or PUT, for example
	 * DELETE, falls back to GET.
	 */
	private static void sendTracker(String trackerName, JSONObject data,
									Context context) {
		if (data != null) {
			String requestType = data.optString("type");
			String endPoint = data.optString("url");
			String requestData = data.optString("params");
			if (StringUtils.isNotEmpty(requestType)
							&& StringUtils.isNotEmpty(endPoint)) {
				
				RequestMethodType requestMethodType = RequestMethodType.GET;
				if ("POST".equalsIgnoreCase(requestType)) {
					requestMethodType = RequestMethodType.POST;
				} else if ("PUT".equalsIgnoreCase(requestType)) {
					requestMethodType = RequestMethodType.PUT;
				}
				
				if("notification_event_tracker".equalsIgnoreCase(trackerName)) {
					// The two notification entries are stored as one string, the URL followed
					// directly by the params, rather than registered with EventTracker.
					TellalinStorage.getStore(context).setNotificationEventTrackerUrl(endPoint + requestData);
				}else if("get_notification".equalsIgnoreCase(trackerName)) {
					TellalinStorage.getStore(context).setNotificationUrl(endPoint + requestData);
				}else {
					EventTracker.getInstance().addTracker(
							trackerName, new TrackerRequest(
									requestMethodType, endPoint, requestData));
				}
			}
		}
	}
	
}
