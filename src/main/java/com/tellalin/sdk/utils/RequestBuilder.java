/*
 * Turns URL templates into finished request strings by replacing bracketed tokens such as
 * [SDK_APP_ID] with device, user, consent and session values, most of them passed through
 * urlEncode. The event-specific fill methods and buildPlayerHtmlTokens substitute their own tokens
 * first and then hand the string to fillRequestTokens. fillRequestTokens fills the shared tokens
 * and finally calls fillMacros for the bracketed ad macros. buildRequestQuery instead assembles a
 * full query string from scratch. Each builder path reads the GDPR-restricted flag from AdManager
 * and, when it is set, sends empty values for most device and personal fields.
 */
package com.tellalin.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.location.Location;

import com.tellalin.sdk.AdConfig;
import com.tellalin.sdk.AdManager;
import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.enums.IAPStoreType;
import com.tellalin.sdk.mediation.CampaignParser;
import com.tellalin.sdk.models.FeedbackData;
import com.tellalin.sdk.models.InAppPurchaseDetail;
import com.tellalin.sdk.models.RewardDetail;
import com.tellalin.sdk.models.Store;
import com.tellalin.sdk.notification.NotificationDetail;
import com.tellalin.sdk.notification.TellalinNotificationEvents;
import com.tellalin.sdk.session.SessionManager;
import com.tellalin.vast.VastParser2;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class RequestBuilder
{
	// Returns 0 when the ad activity shows in landscape, 6 otherwise
	private static int resolveOrientation(Context context, AdConfig config)
	{
		// A non-zero outStreamVideoType on the config overrides any orientation lookup and is
		// returned unchanged as the placement value.
		if (config.outStreamVideoType.getValue() != 0)
			return config.outStreamVideoType.getValue();

		try
		{
			// Only Activity and Application contexts are inspected; any other kind of Context
			// falls to the else branch and yields 0.
			if (context instanceof Activity || context instanceof Application)
			{
				// Reads the screenOrientation declared for the ad activity from the package
				// manager; if that activity is not declared, the lookup throws, the catch logs it
				// and the method returns 0.
				int orientation = context.getPackageManager().getActivityInfo(new ComponentName(context, "com.tellalin.sdk.TellalinAdActivity"), 0).screenOrientation;
				// Any of the four landscape-family constants gives 0, while portrait, unspecified,
				// sensor and every other value not listed below give 6.
				if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ||
						orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE)
					return 0;
				else if (orientation == ActivityInfo.SCREEN_ORIENTATION_USER || orientation == ActivityInfo.SCREEN_ORIENTATION_NOSENSOR ||
						orientation == ActivityInfo.SCREEN_ORIENTATION_LOCKED)
				{
					// For user, nosensor and locked modes the declared value does not fix a side,
					// so the device's current configuration decides: landscape gives 0, anything
					// else gives 6.
					if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
						return 0;
					else
						return 6;
				}
				else
					return 6;
			} else
				return 0;
		}
		catch (Throwable e)
		{
			Logger.printStackTrace(e);
		}
		// Reached only after an exception, so failures also report 0.
		return 0;
	}

	/**
	 * Formats the current time in the device's default zone with milliseconds and a UTC offset;
	 * returns "" only if both patterns fail.
	 */
	public static String currentTimestamp()
	{
		try
		{
			// XXX writes the offset with a colon, such as +05:30, and writes Z for a zero offset;
			// a runtime that rejects the X letter throws here and the fallback below runs.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.ENGLISH);
			sdf.setTimeZone(TimeZone.getDefault());
			return sdf.format(new Date());
		}
		catch (Throwable t)
		{
			Logger.e("Could not replace time in proper format");
			try
			{
				// The fallback letter Z writes the offset without a colon, such as +0530, so
				// callers may receive either form.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);
				sdf.setTimeZone(TimeZone.getDefault());
				return sdf.format(new Date());
			} catch (Throwable tt)
			{
				Logger.e("Could not replace time in proper format");
			}
		}
		return "";
	}

	/**
	 * Turns a millisecond count into HH:MM:SS.mmm; zero or negative input returns "".
	 */
	public static String formatDuration(long time)
	{
		if (time > 0)
		{
			try
			{
				// Each field subtracts the larger units already counted: 3723004 ms gives 1 hour,
				// 62-60=2 minutes, 3723-3720=3 seconds and 3723004-3723000=4 ms, printed as
				// 01:02:03.004. Hours are not capped, so 100 or more hours print three or more
				// digits.
				return String.format(Locale.ENGLISH, "%02d:%02d:%02d.%03d",
						TimeUnit.MILLISECONDS.toHours(time),
						TimeUnit.MILLISECONDS.toMinutes(time) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(time)),
						TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time)),
						TimeUnit.MILLISECONDS.toMillis(time) - TimeUnit.SECONDS.toMillis(TimeUnit.MILLISECONDS.toSeconds(time)));
			}
			catch (Throwable e)
			{
				Logger.printStackTrace(e);
			}
		}
		return "";
	}

	/**
	 * Fills the tokens shared by every request template and then runs fillMacros. The other fill
	 * methods call this last, so their own tokens are already replaced by the time it runs. Each
	 * String.replace substitutes every occurrence of a token, and tokens absent from the template
	 * are left alone.
	 */
	public static String fillRequestTokens(final Context context, final String value)
	{
		// Read once, so every field filled in this call follows the same consent state.
		final boolean gdprRestricted = AdManager.getInstance().getDataAccessConsent().isGDPRRestricted();

		// The same timestamp string feeds both the hash and [SDK_TIMESTAMP], so the two always
		// agree within one call.
		String timeStampValue = Long.toString(DeviceInfo.getCurrentTimeMillis());
		String tellalinId = DeviceInfo.getTellalinStorageValue(context);

		String hashKey;
		String md5_token = "";
		try
		{
			// The token is the MD5 of device id, timestamp and SDK security key joined with no
			// separator; if hashing throws, md5_token stays "" and an empty [SDK_TOKEN] is sent.
			hashKey = tellalinId + timeStampValue + AdManager.getInstance().getSecurityKey();
			md5_token = HashUtils.md5(hashKey);
			Logger.d("md5_token id " + md5_token);
		}
		catch (Exception e)
		{
			Logger.printStackTrace(e);
		}

		// Values go through urlEncode, which turns a null into "", so a missing value still
		// removes the token text.
		String ret = value.replace("[SDK_TIMESTAMP]", urlEncode(timeStampValue));
		ret = ret.replace("[SDK_APP_ID]", urlEncode(AdManager.getInstance().getApplicationId()));
		ret = ret.replace("[SDK_UD_ID]", urlEncode(tellalinId));
		ret = ret.replace("[SDK_TOKEN]", urlEncode(md5_token));

		int connectionType = DeviceInfo.getNetworkType(context).equalsIgnoreCase("Wifi") ? 1 : 0;

		//Device specific data
		ret = ret.replace("[SDK_RESOLUTION]", gdprRestricted ? "" : urlEncode(DeviceInfo.getScreenResolution()));
		// Cached offer ids are filled even when GDPR-restricted.
		ret = ret.replace("[SDK_CACHED_OFFER_IDS]", urlEncode(CampaignPrefetcher.getCachedOfferIds(context)));
		// The Android ID here and the MAC address below are always sent empty, whatever the
		// consent state.
		ret = ret.replace("[SDK_ANDROID_ID]", "");
		ret = ret.replace("[SDK_CONNECTION_TYPE]", gdprRestricted ? "" : urlEncode(DeviceInfo.getNetworkType(context)));

		//User specific data
		ret = ret.replace("[SDK_OPT_USER_ID]", gdprRestricted ? "" : urlEncode(TellalinStorage.getStore(context).getThirdPartyUserId()));
		// The page is fixed at 1.
		ret = ret.replace("[SDK_PAGE]", "1");
		ret = ret.replace("[SDK_MAC_ADDRESS]", "");
		ret = ret.replace("[SDK_MOBILE_NO]", gdprRestricted ? "" : urlEncode(AdManager.getInstance().getUserDetails().getMobileNumber()));
		ret = ret.replace("[SDK_EMAIL_ADDRESS]", gdprRestricted ? "" : urlEncode(AdManager.getInstance().getUserDetails().getEmailAddress()));
		ret = ret.replace("[SDK_SCREEN_DENSITY_X]", gdprRestricted ? "" : urlEncode(DeviceInfo.getXdpi(context)));
		ret = ret.replace("[SDK_SCREEN_DENSITY_Y]", gdprRestricted ? "" : urlEncode(DeviceInfo.getYdpi(context)));
		ret = ret.replace("[SDK_SCREEN_DENSITY_CATEGORY]", gdprRestricted ? "" : urlEncode(DeviceInfo.getDensityBucket(context)));
		ret = ret.replace("[SDK_MATURITY_RATING]", gdprRestricted ? "" : urlEncode(AdManager.getInstance().getUserDetails().getMaturityRating()));

		// Asset value, publisher meta and source tokens are always cleared to empty strings.
		ret = ret.replace("[SDK_ASSET_VALUE]", "");
		ret = ret.replace("[SDK_PUB_META]", "");
		ret = ret.replace("[SDK_SOURCE]", "");
		ret = ret.replace("[SDK_NAME]", gdprRestricted ? "" : urlEncode(AdManager.getInstance().getUserDetails().getName()));
		ret = ret.replace("[SDK_AGE]", gdprRestricted ? "" : urlEncode(AdManager.getInstance().getUserDetails().getAge()));
		ret = ret.replace("[SDK_SEX]", gdprRestricted ? "" : urlEncode(AdManager.getInstance().getUserDetails().getSex()));
		ret = ret.replace("[SDK_LOCATION]", gdprRestricted ? "" : urlEncode(AdManager.getInstance().getUserDetails().getLocation()));
		ret = ret.replace("[SDK_MARITAL_STATUS]", gdprRestricted ? "" : urlEncode(AdManager.getInstance().getUserDetails().getMaritalStatus()));
		ret = ret.replace("[SDK_BIRTHDAY]", gdprRestricted ? "" : urlEncode(AdManager.getInstance().getUserDetails().getBirthday()));
		ret = ret.replace("[SDK_FACEBOOK_ID]", gdprRestricted ? "" : urlEncode(AdManager.getInstance().getUserDetails().getFacebookId()));
		ret = ret.replace("[SDK_TWITTER_HANDLE]", gdprRestricted ? "" : urlEncode(AdManager.getInstance().getUserDetails().getTwitterHandle()));
		ret = ret.replace("[SDK_EDUCATION]", gdprRestricted ? "" : urlEncode(AdManager.getInstance().getUserDetails().getEducationInformation()));
		ret = ret.replace("[SDK_NATIONALITY]", gdprRestricted ? "" : urlEncode(AdManager.getInstance().getUserDetails().getNationality()));

		// Without an active session the token becomes empty rather than staying in the URL.
		UUID sessionId = SessionManager.getSessionId();
		ret = ret.replace("[SDK_SESSION_ID]", urlEncode(sessionId != null ? sessionId.toString() : ""));
		ret = ret.replace("[SDK_ENCODED_PUB_PARAMS]", urlEncode(AdManager.getInstance().getCallbackExtraParams()));
		
		// Both consent flags are sent as the literal true or false in every state, including when
		// restricted.
		ret = ret.replace("[SDK_GDPR_APPLICABLE]", urlEncode(Boolean.toString(AdManager.getInstance().getDataAccessConsent().isGDPRApplicable())));
		ret = ret.replace("[SDK_GDPR_CONSENT]", urlEncode(Boolean.toString(AdManager.getInstance().getDataAccessConsent().isGDPRConsentAvailable())));

		// When restricted, device and app parameters that the template already carries as plain
		// key=value pairs rather than tokens are emptied too.
		if (gdprRestricted)
		{
			ret = ret.replaceFirst("\\bos_version=.*?(&|$)", "os_version=&");
			ret = ret.replaceFirst("\\bapp_version=.*?(&|$)", "app_version=&");
			ret = ret.replaceFirst("\\bapp_bundle_name=.*?(&|$)", "app_bundle_name=&");
			ret = ret.replaceFirst("\\badvertisingID=.*?(&|$)", "advertisingID=&");
			ret = ret.replaceFirst("\\blimitedTracking=.*?(&|$)", "limitedTracking=&");
			ret = ret.replaceFirst("\\bdevice_type=.*?(&|$)", "device_type=&");
			ret = ret.replaceFirst("\\bcarrier_name=.*?(&|$)", "carrier_name=&");
			ret = ret.replaceFirst("\\bdevice_model=.*?(&|$)", "device_model=&");
			ret = ret.replaceFirst("\\blanguage=.*?(&|$)", "language=&");
			ret = ret.replaceFirst("\\bip=.*?(&|$)", "ip=&");
			ret = ret.replaceFirst("\\bappName=.*?(&|$)", "appName=&");
			ret = ret.replaceFirst("\\bua=.*?(&|$)", "ua=&");
			ret = ret.replaceFirst("\\bapp_storeurl=.*?(&|$)", "app_storeurl=&");
		}

		// Passing null skips the VAST-only macros, and [CLIENTUA] gets the fixed SDK player
		// string.
		ret = fillMacros(ret, context, null);
		return ret;
	}

	/**
	 * Fills ad-request tokens from the AdConfig and then delegates to fillRequestTokens for the
	 * shared ones.
	 */
	public static String fillAdConfigTokens(final Context context, final String value, final AdConfig config)
	{
		final boolean gdprRestricted = AdManager.getInstance().getDataAccessConsent().isGDPRRestricted();

		// Writes the default back into the caller's config, so later uses of the same AdConfig see
		// defaultTellalinAdScreen.
		if (!StringUtils.isNotEmpty(config.screenName))
			config.screenName = "defaultTellalinAdScreen";

		String ret = value.replace("[SDK_SCREEN]", urlEncode(config.screenName));
		// The restricted flag wins first; otherwise a width of 0 means the device width,
		// URL-encoded, and any other value is sent as plain digits, so sWidth 320 gives 320.
		ret = ret.replace("[SDK_SCREEN_WIDTH]", gdprRestricted ? "" : (config.sWidth == 0) ? urlEncode(DeviceInfo.getScreenWidth(context)) : "" + config.sWidth);
		ret = ret.replace("[SDK_SCREEN_HEIGHT]", gdprRestricted ? "" : (config.sHeight == 0) ? urlEncode(DeviceInfo.getScreenHeight(context)) : "" + config.sHeight);
		// Rewarded maps to 1, otherwise 0, and pre-roll is fixed at 1.
		ret = ret.replace("[SDK_INCENT]", urlEncode(config.isRewarded ? "1" : "0"));
		ret = ret.replace("[SDK_PRE_ROLL]", urlEncode("1"));
		ret = ret.replace("[SDK_IGA_TYPE]", urlEncode(config.igaType + ""));

		String lat = "", lng = "", address = "";
		// The location is not even read when restricted, so lat, lon and address go out empty; a
		// null last-known location also leaves all three empty.
		if (!gdprRestricted)
		{
			Location location = DeviceInfo.getLastKnownLocation(context);
			if (location != null)
			{
				lat = String.valueOf(location.getLatitude());
				lng = String.valueOf(location.getLongitude());
				address = DeviceInfo.getLocationAddressJson(context, location);
			}
		}
		ret = ret.replace("[SDK_LAT]", urlEncode(lat));
		ret = ret.replace("[SDK_LON]", urlEncode(lng));
		ret = ret.replace("[SDK_ADDRESS]", urlEncode(address));
		// Battery level and 360 support are sent regardless of consent.
		ret = ret.replace("[SDK_BATTERY_LEVEL]", urlEncode(DeviceInfo.getBatteryLevel(context)));
		// The int from resolveOrientation, such as 0 or 6, is sent as decimal text.
		ret = ret.replace("[SDK_VIDEO_PLACEMENT_TYPE]", urlEncode(Integer.toString(resolveOrientation(context, config))));
		ret = ret.replace("[SDK_360_SUPPORTED]", urlEncode(Boolean.toString(CampaignParser.isVr360Available())));
		ret = fillRequestTokens(context, ret);
		return ret;
	}

	/**
	 * Text fields that are null or empty become "" instead of being encoded.
	 */
	public static String fillPurchaseTokens(final Context context, final String value, final InAppPurchaseDetail purchaseDetail)
	{
		String ret = value.replace("[SDK_PRODUCT_ID]", StringUtils.isNotEmpty(purchaseDetail.getProductId()) ? urlEncode(purchaseDetail.getProductId()) : "");
		// The price is an int written as plain digits without encoding.
		ret = ret.replace("[SDK_PRODUCT_PRICE]", Integer.toString(purchaseDetail.getPrice()));
		ret = ret.replace("[SDK_CURRENCY_CODE]", StringUtils.isNotEmpty(purchaseDetail.getCurrencyCode()) ? urlEncode(purchaseDetail.getCurrencyCode()) : "");
		ret = ret.replace("[SDK_PRODUCT_TITLE]", StringUtils.isNotEmpty(purchaseDetail.getTitle()) ? urlEncode(purchaseDetail.getTitle()) : "");
		ret = ret.replace("[SDK_PRODUCT_DESC]", StringUtils.isNotEmpty(purchaseDetail.getDescription()) ? urlEncode(purchaseDetail.getDescription()) : "");

		IAPStoreType purchaseStore = purchaseDetail.getPurchaseStore();
		// A missing store falls back to NONE so getValue is never called on null.
		if (purchaseStore == null)
			purchaseStore = IAPStoreType.NONE;

		ret = ret.replace("[SDK_PRODUCT_STORE]", Integer.toString(purchaseStore.getValue()));
		ret = ret.replace("[SDK_PRODUCT_DATA]", StringUtils.isNotEmpty(purchaseDetail.getPurchaseData()) ? urlEncode(purchaseDetail.getPurchaseData()) : "");
		ret = ret.replace("[SDK_PRODUCT_SIGNATURE]", StringUtils.isNotEmpty(purchaseDetail.getPurchaseSignature()) ? urlEncode(purchaseDetail.getPurchaseSignature()) : "");

		ret = fillRequestTokens(context, ret);
		return ret;
	}

	/**
	 * Double.toString always writes a decimal point, so an amount of 5 is sent as 5.0.
	 */
	public static String fillVirtualCurrencyTokens(final Context context, final String value, final RewardDetail rewardDetail)
	{
		String ret = value.replace("[SDK_VC]", urlEncode(Double.toString(rewardDetail.getAmount())));
		// The network id goes through urlEncode, so a null one gives "".
		ret = ret.replace("[SDK_NETWORK_ID]", urlEncode(rewardDetail.getNetworkId()));

		ret = fillRequestTokens(context, ret);
		return ret;
	}

	/**
	 * [SDK_SEX] and [SDK_AGE] are replaced from the feedback data before fillRequestTokens runs,
	 * so the feedback values or "" fill those tokens and the user-details values never reach them;
	 * these two are filled even when GDPR-restricted.
	 */
	public static String fillOfferEventTokens(final Context context, final String value, FeedbackData feedbackData)
	{
		String ret = value.replace("[SDK_SEX]", StringUtils.isNotEmpty(feedbackData.getSex()) ? urlEncode(feedbackData.getSex()) : "");
		ret = ret.replace("[SDK_AGE]", StringUtils.isNotEmpty(feedbackData.getAge()) ? urlEncode(feedbackData.getAge()) : "");
		ret = ret.replace("[SDK_OFFER_ID]", StringUtils.isNotEmpty(feedbackData.getOfferId()) ? urlEncode(feedbackData.getOfferId()) : "");
		ret = ret.replace("[SDK_REASON]", StringUtils.isNotEmpty(feedbackData.getReason()) ? urlEncode(feedbackData.getReason()) : "");
		ret = ret.replace("[SDK_WATCH_TIME]", StringUtils.isNotEmpty(feedbackData.getWatchTime()) ? urlEncode(feedbackData.getWatchTime()) : "");

		ret = fillRequestTokens(context, ret);
		return ret;
	}

	public static String fillNotificationTokens(final Context context, final String value, NotificationDetail notificationDetail)
	{
		// Notification and track ids go in verbatim, without urlEncode, so they reach the string
		// exactly as returned.
		String ret = value.replace("[SDK_ID_NOTIFICATION]", StringUtils.isNotEmpty(notificationDetail.getNotificationId()) ? notificationDetail.getNotificationId() : "");
		// The OS id token is always emptied.
		ret = ret.replace("[SDK_OS_ID]", "");
		ret = ret.replace("[SDK_TRACK_ID]", StringUtils.isNotEmpty(notificationDetail.getTrackId()) ? notificationDetail.getTrackId() : "");

		TellalinNotificationEvents notificationEvent = notificationDetail.getEvent();
		// A null event falls back to NOTIFICATION_NONE before its numeric value is written.
		if (notificationEvent == null)
			notificationEvent = TellalinNotificationEvents.NOTIFICATION_NONE;

		ret = ret.replace("[SDK_EVENT]", Integer.toString(notificationEvent.getValue()));

		ret = fillRequestTokens(context, ret);
		return ret;
	}

	/**
	 * Empty or null stat text clears [SDK_STAT]; everything else is left to fillRequestTokens.
	 */
	public static String fillStatTokens(final Context context, final String value, String statString)
	{
		String ret = value.replace("[SDK_STAT]", StringUtils.isNotEmpty(statString) ? urlEncode(statString) : "");
		ret = fillRequestTokens(context, ret);
		return ret;
	}

	public static String fillSessionTimeTokens(final Context context, final String value, String statString, float time)
	{
		String ret = value.replace("[SDK_STAT]", StringUtils.isNotEmpty(statString) ? urlEncode(statString) : "");
		// time + "" uses float formatting, so 3f becomes 3.0 and 12.5f becomes 12.5.
		ret = ret.replace("[SDK_SESSION_TIME]", urlEncode(time + ""));
		ret = fillRequestTokens(context, ret);
		return ret;
	}

	public static String fillUrlTokens(final Context context, final String value, String actionType, String offerId)
	{
		// The action type fills [SDK_URL]; each empty or null argument clears its token.
		String ret = value.replace("[SDK_URL]", StringUtils.isNotEmpty(actionType) ? urlEncode(actionType) : "");
		ret = ret.replace("[SDK_OFFER_ID]", StringUtils.isNotEmpty(offerId) ? urlEncode(offerId) : "");
		ret = fillRequestTokens(context, ret);
		return ret;
	}

	public static String fillNetworkEventTokens(final Context context, final String value, JSONArray eventArray)
	{
		// The whole JSON array is serialized and encoded as one value, so [1,2] becomes
		// %5B1%2C2%5D.
		String ret = value.replace("[SDK_NETWORK_EVENT_COUNT]", urlEncode(eventArray.toString()));
		Logger.d("Checking array data " + eventArray.toString() + " after encoding " + urlEncode(eventArray.toString()));

		ret = fillRequestTokens(context, ret);
		return ret;
	}

	/**
	 * Trims, then encodes as UTF-8 form data, so spaces become + and & becomes %26. A null value
	 * throws inside the try and, like any encoding failure, is logged and turned into "".
	 */
	public static String urlEncode(String value)
	{
		try
		{
			return URLEncoder.encode(value.trim(), "UTF-8");
		}
		catch (Exception e)
		{
			Logger.printStackTrace("Could not add  to request with value ", e);
		}
		return "";
	}

	/**
	 * Replaces bracketed ad macros; vastParser supplies the VAST-specific values and may be null,
	 * in which case the macros that need it stay in the string, apart from [CLIENTUA], which then
	 * gets a fixed value. Each contains check avoids computing a value, such as a location lookup,
	 * for a macro the template does not use.
	 */
	public static String fillMacros(String temp, Context context, VastParser2 vastParser)
	{
		final boolean gdprRestricted = AdManager.getInstance().getDataAccessConsent().isGDPRRestricted();

		if (temp.contains("[BLOCKEDADCATEGORIES]"))
			temp = temp.replace("[BLOCKEDADCATEGORIES]", HttpRequests.urlEncode(Store.getInstance(context).getBlockedCategoryCodes()));
		if (vastParser != null)
		{
			// Transaction id and ad serving id below both come from trackId.
			if (temp.contains("[TRANSACTIONID]"))
				temp = temp.replace("[TRANSACTIONID]", HttpRequests.urlEncode(vastParser.trackId));
		}

		if (temp.contains("[TIMESTAMP]"))
			temp = temp.replace("[TIMESTAMP]", HttpRequests.urlEncode(RequestBuilder.currentTimestamp()));
		if (temp.contains("[PLAYERSIZE]"))
			temp = temp.replace("[PLAYERSIZE]", HttpRequests.urlEncode(DeviceInfo.getScreenWidth(context) + "," + DeviceInfo.getScreenHeight(context)));
		// A random integer from 0 to 99999998, different on each call.
		if (temp.contains("[CACHEBUSTING]"))
			temp = temp.replace("[CACHEBUSTING]", Long.toString((long) (Math.random() * 99999999.0)));
		if (temp.contains("[ADTYPE]"))
			temp = temp.replace("[ADTYPE]", "Video");
		// The advertising id is inserted without encoding and regardless of the restricted flag.
		if (temp.contains("[IFA]"))
			temp = temp.replace("[IFA]", TellalinStorage.getStore(context).getAdId());
		if (temp.contains("[IFATYPE]"))
			temp = temp.replace("[IFATYPE]", "aaid");
		// Only when no parser is given; with a parser, [CLIENTUA] is filled from
		// vastParser.clientUa further down, so this check must stay guarded by the null test.
		if (vastParser == null && temp.contains("[CLIENTUA]"))
			temp = temp.replace("[CLIENTUA]", HttpRequests.urlEncode("TellalinAndroidPlayer/7.5.1 TellalinVastPlugin/7.5.1"));
		if (temp.contains("[SERVERSIDE]"))
			temp = temp.replace("[SERVERSIDE]", "0");
		if (temp.contains("[DEVICEUA]"))
			temp = temp.replace("[DEVICEUA]", HttpRequests.urlEncode(System.getProperty("http.agent")));

		if (vastParser != null)
		{
			// Built from the parser's device OS and model joined by a single space.
			if (temp.contains("[UNIVERSALADID]"))
				temp = temp.replace("[UNIVERSALADID]", HttpRequests.urlEncode(vastParser.deviceOs + " " + vastParser.deviceModel));
			if (temp.contains("[SERVERUA]"))
				temp = temp.replace("[SERVERUA]", HttpRequests.urlEncode(vastParser.serverUa));
			if (temp.contains("[DEVICEIP]"))
				temp = temp.replace("[DEVICEIP]", HttpRequests.urlEncode(vastParser.deviceIp));
			if (temp.contains("[ADSERVINGID]"))
				temp = temp.replace("[ADSERVINGID]", HttpRequests.urlEncode(vastParser.trackId));
			if (temp.contains("[OMIDPARTNER]"))
				temp = temp.replace("[OMIDPARTNER]", HttpRequests.urlEncode(vastParser.omidPartner));
			if (temp.contains("[PLAYERCAPABILITIES]"))
				temp = temp.replace("[PLAYERCAPABILITIES]", HttpRequests.urlEncode(vastParser.playerCapability));
			if (temp.contains("[INVENTORYSTATE]"))
				temp = temp.replace("[INVENTORYSTATE]", HttpRequests.urlEncode(vastParser.inventoryState));
			if (temp.contains("[GDPRCONSENT]"))
				temp = temp.replace("[GDPRCONSENT]", HttpRequests.urlEncode(vastParser.gdprConsent));
			if (temp.contains("[VASTVERSIONS]"))
				temp = temp.replace("[VASTVERSIONS]", HttpRequests.urlEncode(vastParser.vastVersions));
			if (temp.contains("[APIFRAMEWORKS]"))
				temp = temp.replace("[APIFRAMEWORKS]", HttpRequests.urlEncode(vastParser.apiFrameworks));
			if (temp.contains("[VERIFICATIONVENDORS]"))
				temp = temp.replace("[VERIFICATIONVENDORS]", HttpRequests.urlEncode(vastParser.verificationVendors));
			if (temp.contains("[CLIENTUA]"))
				temp = temp.replace("[CLIENTUA]", HttpRequests.urlEncode(vastParser.clientUa));
			if (temp.contains("[EXTENSIONS]"))
				temp = temp.replace("[EXTENSIONS]", HttpRequests.urlEncode(vastParser.supportedExtension));
			if (temp.contains("[MEDIAMIME]"))
				temp = temp.replace("[MEDIAMIME]", HttpRequests.urlEncode(vastParser.mimeType));
			if (temp.contains("[CLICKTYPE]"))
				temp = temp.replace("[CLICKTYPE]", HttpRequests.urlEncode(vastParser.clickType));
			
			StringBuilder regulatons = new StringBuilder();
			// COPPA is added first when the parser's flag is set, so it always precedes GDPR.
			if (vastParser.coppaEnabled)
				regulatons.append("COPPA");
			if (temp.contains("[REGULATIONS]"))
			{
				// Both applying gives COPPA,GDPR, only GDPR gives GDPR and neither gives an empty
				// value. Without a parser this block is skipped and [REGULATIONS] stays in the
				// string.
				if (AdManager.getInstance().getDataAccessConsent().isGDPRApplicable())
				{
					if (regulatons.length() > 0)
						regulatons.append(",");
					regulatons.append("GDPR");
				}
				temp = temp.replace("[REGULATIONS]", HttpRequests.urlEncode(regulatons.toString()));
			}
		}

		// When restricted the macro is left untouched rather than emptied.
		if (temp.contains("[LATLONG]") && !gdprRestricted)
		{
			StringBuilder latLong = new StringBuilder();
			Location location = DeviceInfo.getLastKnownLocation(context);
			String lat = "", lng = "";
			if (location != null)
			{
				lat = String.valueOf(location.getLatitude());
				lng = String.valueOf(location.getLongitude());
			}
			latLong.append(lat);
			// The comma is added only when a latitude was written, so a null location yields ""
			// and lat 12.5 with lng 77.6 yields 12.5,77.6.
			if (latLong.length() > 0)
				latLong.append(",");
			latLong.append(lng);
			temp = temp.replace("[LATLONG]", HttpRequests.urlEncode(latLong.toString()));
		}
		// The app bundle is filled even when restricted.
		if (temp.contains("[APPBUNDLE]"))
			temp = temp.replace("[APPBUNDLE]", HttpRequests.urlEncode(DeviceInfo.getAppPackageName(context)));
		if (temp.contains("[LIMITADTRACKING]"))
			temp = temp.replace("[LIMITADTRACKING]", gdprRestricted ? "" : Boolean.toString(TellalinStorage.getStore(context).isTracked()));

		return temp;
	}

	public static String buildPlayerHtmlTokens(final Context context, final String value)
	{
		// The OS id token is emptied before the shared tokens are filled.
		String ret = value.replace("[SDK_OS_ID]", "");
		ret = fillRequestTokens(context, ret);
		return ret;
	}

	public static String fillCategoryTokens(final Context context, final String value, String categories)
	{
		// Empty or null categories clear the token instead of being encoded.
		String ret = value.replace("[SDK_CATEGORIES]", StringUtils.isNotEmpty(categories) ? urlEncode(categories) : "");
		ret = fillRequestTokens(context, ret);
		return ret;
	}

	/**
	 * Builds the base query as key=value pairs with appendEncodedParam instead of token
	 * replacement, hashing with the caller-supplied securityIdKey rather than the key held by
	 * AdManager.
	 */
	public static String buildRequestQuery(Context context, String appId, String securityIdKey)
	{
		final boolean gdprRestricted = AdManager.getInstance().getDataAccessConsent().isGDPRRestricted();

		// An invalid config returns "" before any device or user data is read.
		if (!StringUtils.isConfigValid())
		{
			Logger.i("failed to prepare request string, invalid tellalin-config!");
			return "";
		}

		// The same timestamp string goes into both the hash and the timestamp parameter.
		String timeStampValue = Long.toString(DeviceInfo.getCurrentTimeMillis());
		String tellalinId = DeviceInfo.getTellalinStorageValue(context);

		String hashKey;
		String md5_token = "";
		try
		{
			hashKey = tellalinId + timeStampValue + securityIdKey;
			md5_token = HashUtils.md5(hashKey);
			Logger.d("md5_token id " + md5_token);
		}
		catch (Exception e)
		{
			Logger.printStackTrace(e);
		}
		StringBuilder queryBuilder = new StringBuilder();
		// Only this first key has no leading &, so it must stay first for the query to start with
		// a key rather than a separator.
		HttpRequests.appendEncodedParam(queryBuilder, "token=", md5_token);
		HttpRequests.appendEncodedParam(queryBuilder, "&timestamp=", timeStampValue);
		HttpRequests.appendEncodedParam(queryBuilder, "&udid=", tellalinId);
		HttpRequests.appendEncodedParam(queryBuilder, "&appId=", appId);
		HttpRequests.appendEncodedParam(queryBuilder, "&os_version=", gdprRestricted ? "" : DeviceInfo.getOsVersion());
		HttpRequests.appendEncodedParam(queryBuilder, "&app_version=", gdprRestricted ? "" : DeviceInfo.getAppVersionName(context));
		// device_id, androidID and mac_address are always present with empty values.
		HttpRequests.appendEncodedParam(queryBuilder, "&device_id=", "");
		HttpRequests.appendEncodedParam(queryBuilder, "&app_bundle_name=", gdprRestricted ? "" : DeviceInfo.getAppPackageName(context));
		// The SDK version is a fixed string, matching the version written into the player agent in
		// fillMacros.
		HttpRequests.appendEncodedParam(queryBuilder, "&sdk_version=", "7.5.1");
		HttpRequests.appendEncodedParam(queryBuilder, "&advertisingID=", gdprRestricted ? "" : TellalinStorage.getStore(context).getAdId());
		HttpRequests.appendEncodedParam(queryBuilder, "&limitedTracking=", gdprRestricted ? "" : Boolean.toString(TellalinStorage.getStore(context).isTracked()));
		HttpRequests.appendEncodedParam(queryBuilder, "&androidID=", "");
		HttpRequests.appendEncodedParam(queryBuilder, "&mac_address=", "");
		HttpRequests.appendEncodedParam(queryBuilder, "&device_type=", gdprRestricted ? "" : DeviceInfo.getDeviceType(context));
		HttpRequests.appendEncodedParam(queryBuilder, "&mobile_no=", gdprRestricted ? "" : AdManager.getInstance().getUserDetails().getMobileNumber());
		HttpRequests.appendEncodedParam(queryBuilder, "&email_address=", gdprRestricted ? "" : AdManager.getInstance().getUserDetails().getEmailAddress());
		HttpRequests.appendEncodedParam(queryBuilder, "&connection_type=", gdprRestricted ? "" : DeviceInfo.getNetworkType(context));
		HttpRequests.appendEncodedParam(queryBuilder, "&screen_density_x=", gdprRestricted ? "" : DeviceInfo.getXdpi(context));
		HttpRequests.appendEncodedParam(queryBuilder, "&screen_density_y=", gdprRestricted ? "" : DeviceInfo.getYdpi(context));
		HttpRequests.appendEncodedParam(queryBuilder, "&sheight=", gdprRestricted ? "" : DeviceInfo.getScreenHeight(context));
		HttpRequests.appendEncodedParam(queryBuilder, "&swidth=", gdprRestricted ? "" : DeviceInfo.getScreenWidth(context));
		HttpRequests.appendEncodedParam(queryBuilder, "&carrier_name=", gdprRestricted ? "" : DeviceInfo.getNetworkOperatorName(context));
		HttpRequests.appendEncodedParam(queryBuilder, "&screen_density_category=", gdprRestricted ? "" : DeviceInfo.getDensityBucket(context));
		HttpRequests.appendEncodedParam(queryBuilder, "&device_model=", gdprRestricted ? "" : DeviceInfo.getDeviceName());
		HttpRequests.appendEncodedParam(queryBuilder, "&language=", gdprRestricted ? "" : DeviceInfo.getLanguage());
		
		HttpRequests.appendEncodedParam(queryBuilder, "&maturity_rating=", gdprRestricted ? "" : AdManager.getInstance().getUserDetails().getMaturityRating());
		HttpRequests.appendEncodedParam(queryBuilder, "&opt_userid=", gdprRestricted ? "" : TellalinStorage.getStore(context).getThirdPartyUserId());
		HttpRequests.appendEncodedParam(queryBuilder, "&name=", gdprRestricted ? "" : AdManager.getInstance().getUserDetails().getName());
		HttpRequests.appendEncodedParam(queryBuilder, "&age=", gdprRestricted ? "" : AdManager.getInstance().getUserDetails().getAge());
		HttpRequests.appendEncodedParam(queryBuilder, "&sex=", gdprRestricted ? "" : AdManager.getInstance().getUserDetails().getSex());
		HttpRequests.appendEncodedParam(queryBuilder, "&location=", gdprRestricted ? "" : AdManager.getInstance().getUserDetails().getLocation());
		HttpRequests.appendEncodedParam(queryBuilder, "&marital_status=", gdprRestricted ? "" : AdManager.getInstance().getUserDetails().getMaritalStatus());
		HttpRequests.appendEncodedParam(queryBuilder, "&birthday=", gdprRestricted ? "" : AdManager.getInstance().getUserDetails().getBirthday());
		HttpRequests.appendEncodedParam(queryBuilder, "&facebook_id=", gdprRestricted ? "" : AdManager.getInstance().getUserDetails().getFacebookId());
		HttpRequests.appendEncodedParam(queryBuilder, "&twitter_handle=", gdprRestricted ? "" : AdManager.getInstance().getUserDetails().getTwitterHandle());
		HttpRequests.appendEncodedParam(queryBuilder, "&education=", gdprRestricted ? "" : AdManager.getInstance().getUserDetails().getEducationInformation());
		HttpRequests.appendEncodedParam(queryBuilder, "&nationality=", gdprRestricted ? "" : AdManager.getInstance().getUserDetails().getNationality());

		String lat = "", lng = "", address = "";
		// Location is read only when not restricted; a null location leaves lat, long and address
		// empty, though all three keys are still appended.
		if (!gdprRestricted)
		{
			Location location = DeviceInfo.getLastKnownLocation(context);
			if (location != null)
			{
				lat = String.valueOf(location.getLatitude());
				lng = String.valueOf(location.getLongitude());
				address = DeviceInfo.getLocationAddressJson(context, location);
			}
		}
		HttpRequests.appendEncodedParam(queryBuilder, "&lat=", lat);
		HttpRequests.appendEncodedParam(queryBuilder, "&long=", lng);
		HttpRequests.appendEncodedParam(queryBuilder, "&address=", address);

		UUID sessionId = SessionManager.getSessionId();
		// Unlike fillRequestTokens, a missing session drops the sessionId key entirely.
		if (sessionId != null)
			HttpRequests.appendEncodedParam(queryBuilder, "&sessionId=", sessionId.toString());

		// Concatenation turns the booleans into true or false, and both keys are sent in every
		// consent state.
		HttpRequests.appendEncodedParam(queryBuilder, "&gdpr_applicable=", "" + AdManager.getInstance().getDataAccessConsent().isGDPRApplicable());
		HttpRequests.appendEncodedParam(queryBuilder, "&gdpr_consent=", "" + AdManager.getInstance().getDataAccessConsent().isGDPRConsentAvailable());

		return queryBuilder.toString();
	}
}
