/*
 * Process-wide cache of a DeviceModel that is stored as JSON in preferences. When the singleton is
 * first constructed, it gathers Build fields and the os.version property into a fresh model and
 * writes only that model to preferences. getsInstance then loads mDeviceModel back from the stored
 * JSON. Getters reload lazily through getDevice if the cache is null, and setters change the
 * cached model and save the whole model again.
 */
package in.co.cc.nsdk.managers;

import android.content.Context;
import android.os.Build;

import in.co.cc.nsdk.model.DeviceModel;
import in.co.cc.nsdk.utils.NLog;
import in.co.cc.nsdk.utils.PreferenceUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class DeviceManager {
	private static DeviceManager mInstance;
	/**
	 * Stays null when the constructor gets a null context, in which case saveDeviceDetails is
	 * skipped.
	 */
	private Context mContext;
	/**
	 * Null until getDevice or getValidDevice restores it; only getValidDevice falls back to an
	 * empty model.
	 */
	private DeviceModel mDeviceModel;

	/**
	 * Restores the cache only while it is empty. It may return null when nothing is stored or
	 * parsing fails, so callers null-check the result.
	 */
	public DeviceModel getDevice() {
		try {
			if (mDeviceModel == null) {
				String jsonDeviceModel = PreferenceUtils.getDevice(mContext);
				if (jsonDeviceModel != null) {
					mDeviceModel = new DeviceModel(new JSONObject(jsonDeviceModel));
				}
			}
		} catch (Throwable t) {
			NLog.e("Unable to restore device");
		}
		return mDeviceModel;
	}

	/**
	 * Replaces the cache without saving to preferences, unlike updateDevice.
	 */
	public void setDevice(DeviceModel deviceModel) {
		mDeviceModel = deviceModel;
	}

	public DeviceModel getmDeviceModel() {
		return mDeviceModel;
	}

	public DeviceManager(Context context) {
		super();
		if (context == null) {
			NLog.e("Context is null");
			return;
		}
		this.mContext = context.getApplicationContext();
		// Rewrites the stored device JSON whenever the singleton is first built. Values set
		// earlier through setIMEI or setAdvertisingId are overwritten by this fresh model.
		saveDeviceDetails();
	}

	public static synchronized DeviceManager getsInstance(Context context) {
		if (mInstance == null) {
			mInstance = new DeviceManager(context);
		}
		// Guarantees a non-null cache, which updatePlatform, updatePlatformVersion,
		// clearAdditionalParam and updateAdditionalParams depend on because they dereference
		// mDeviceModel directly.
		mInstance.getValidDevice();
		return mInstance;
	}

	/**
	 * Same restore as getDevice, but it substitutes an empty DeviceModel so it never returns null.
	 */
	private DeviceModel getValidDevice() {
		try {
			if (mDeviceModel == null) {
				String jsonDeviceModel = PreferenceUtils.getDevice(mContext);
				if (jsonDeviceModel != null) {
					mDeviceModel = new DeviceModel(new JSONObject(jsonDeviceModel));
				}
			}
		} catch (Throwable t) {
			NLog.e("Unable to restore device");
		}
		if (mDeviceModel == null) {
			mDeviceModel = new DeviceModel();
		}
		return mDeviceModel;
	}

	public void updateDevice(DeviceModel deviceModel) {
		if (deviceModel == null) {
			return;
		}
		mDeviceModel = deviceModel;
		PreferenceUtils.updateDevice(mContext, mDeviceModel.toJsonString());
	}

	public void updatePlatform(String platform) {
		mDeviceModel.platform = platform;
		PreferenceUtils.updateDevice(mContext, mDeviceModel.toJsonString());
	}

	public void updatePlatformVersion(String version) {
		mDeviceModel.platformVersion = version;
		PreferenceUtils.updateDevice(mContext, mDeviceModel.toJsonString());
	}

	public void clearAdditionalParam() {
		mDeviceModel.additionalAttributes = null;
		PreferenceUtils.updateDevice(mContext, mDeviceModel.toJsonString());
	}

	public void updateAdditionalParams(HashMap<String, String> userMap) {
		mDeviceModel.setAdditionalAttributesFromHashMap(userMap);
		PreferenceUtils.updateDevice(mContext, mDeviceModel.toJsonString());
	}

	public void saveDeviceDetails() {

		DeviceModel deviceModel = new DeviceModel();
		String appOs = String.valueOf(android.os.Build.VERSION.RELEASE);
		String deviceName = android.os.Build.MODEL;
		String deviceMaker = android.os.Build.MANUFACTURER;
		String osVersion = System.getProperty("os.version") + "(" + android.os.Build.VERSION.INCREMENTAL + ")";
		deviceModel.platform = "android";
		deviceModel.platformVersion = appOs;
		deviceModel.model = deviceName;
		deviceModel.manufacturer = deviceMaker;
		deviceModel.os = osVersion;
		// imei and imsi start empty and change only through setIMEI and setIMSI.
		deviceModel.imei = "";
		deviceModel.imsi = "";
		HashMap<String, String> deviceAdditionParam = new HashMap<String, String>();
		deviceAdditionParam.put("brand", Build.BRAND);
		deviceAdditionParam.put("device", Build.DEVICE);
		deviceAdditionParam.put("board", Build.BOARD);
		deviceAdditionParam.put("os", System.getProperty("os.version"));
		deviceAdditionParam.put("bootloader", Build.BOOTLOADER);
		deviceAdditionParam.put("display", Build.DISPLAY);
		deviceAdditionParam.put("fingerprint", Build.FINGERPRINT);
		deviceAdditionParam.put("hardware", Build.HARDWARE);
		deviceAdditionParam.put("id", Build.ID);
		deviceAdditionParam.put("serial", Build.SERIAL);
		deviceAdditionParam.put("product", Build.PRODUCT);
		deviceAdditionParam.put("host", Build.HOST);

		// Both values are fixed at 0, so mcc and mnc are stored as "0".
		int mccMnc[] = { 0, 0 };
		try {
			deviceModel.mcc = String.valueOf(mccMnc[0]);
			deviceModel.mnc = String.valueOf(mccMnc[1]);
		} catch (Throwable t) {
			t.printStackTrace();
			NLog.e("Unable to put mcc mnc");
		}
		deviceModel.setAdditionalAttributesFromHashMap(deviceAdditionParam);
		// Only saves to preferences and leaves mDeviceModel unset; getsInstance then loads the
		// model from this JSON.
		PreferenceUtils.updateDevice(mContext, deviceModel.toJsonString());
	}

	public String getModel() {
		mDeviceModel = getDevice();
		return mDeviceModel != null ? mDeviceModel.model : null;
	}
	
	public String getManufacturer(){
		mDeviceModel = getDevice();
		return mDeviceModel != null ? mDeviceModel.manufacturer : null;
	}
	
	public String getOs(){
		mDeviceModel = getDevice();
		return mDeviceModel != null ? mDeviceModel.os : null;
	}
	
	public String getMcc(){
		mDeviceModel = getDevice();
		return mDeviceModel != null ? mDeviceModel.mcc : null;
	}
	
	public String getMnc(){
		mDeviceModel = getDevice();
		return mDeviceModel != null ? mDeviceModel.mnc : null;
	}
	
	public String getMsisdn(){
		mDeviceModel = getDevice();
		return mDeviceModel != null ? mDeviceModel.msisdn : null;
	}
	
	public String getCreatedOnTime(){
		mDeviceModel = getDevice();
		return mDeviceModel != null ? mDeviceModel.createdOn : null;
	}
	
	public String getUpdatedOnTime(){
		mDeviceModel = getDevice();
		return mDeviceModel != null ? mDeviceModel.updatedOn : null;
	}
	
	/**
	 * Each setter restores through getDevice, does nothing when no model is available, and
	 * otherwise saves the whole model.
	 */
	public void setAdvertisingId(String adId){
		mDeviceModel = getDevice();
		if  (mDeviceModel != null) {
			mDeviceModel.advertisingId = adId;
			PreferenceUtils.updateDevice(mContext, mDeviceModel.toJsonString());
		}	
	}
	
	public String getIMEI(){ 
		mDeviceModel = getDevice();
		return mDeviceModel != null ? mDeviceModel.imei : null;
	}
	
	public String getIMSI(){
		mDeviceModel = getDevice();
		return mDeviceModel != null ? mDeviceModel.imsi : null;
	}
	
	public String getAdvertisingId(){
		mDeviceModel = getDevice();
		return mDeviceModel != null ? mDeviceModel.advertisingId : null;
	}
	
	public void setIMEI(String imei){
		mDeviceModel = getDevice();
		if  (mDeviceModel != null) {
			mDeviceModel.imei = imei;
			PreferenceUtils.updateDevice(mContext, mDeviceModel.toJsonString());
		}	
	}
	
	public void setIMSI(String imsi){
		mDeviceModel = getDevice();
		if  (mDeviceModel != null) {
			mDeviceModel.imsi = imsi;
			PreferenceUtils.updateDevice(mContext, mDeviceModel.toJsonString());
		}	
	}
	
	/**
	 * Returns the model's own JSONObject. Changes to it alter the cache but are saved only when
	 * another update writes the model.
	 */
	public JSONObject getAdditionalAttributes(){
		mDeviceModel = getDevice();
		return mDeviceModel != null ? mDeviceModel.additionalAttributes : null;
	}
}
