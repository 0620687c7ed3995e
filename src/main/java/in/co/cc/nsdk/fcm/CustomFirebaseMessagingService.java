package in.co.cc.nsdk.fcm;

import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.fcm.inapp.InAppManager;
import in.co.cc.nsdk.managers.FirebaseManager;
import in.co.cc.nsdk.utils.NLog;

import java.util.Map;

import org.json.JSONObject;

public class CustomFirebaseMessagingService extends FirebaseMessagingService {

	private static final String TAG = "MyFirebaseMsgService";

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {

		NLog.e(TAG + " :: From: " + remoteMessage.getFrom());

		if (remoteMessage.getData().size() > 0) {
			NLog.e(TAG + " :: Message data payload: " + remoteMessage.getData());
			Map<String, String> temp = remoteMessage.getData();
			// The event is sent before routing, so it is recorded whether the message becomes an
			// in-app campaign or a push.
			sendReceivePushEvent(temp);
			// The triggerOn key marks an in-app campaign, which is shown using this service as
			// context instead of being handled as a push.
			if (temp.containsKey("triggerOn")) {
				InAppManager.getInstance().showInAppCampaign(this, temp);
			} else {
				NAZARASDK.FirebaseNSDK.sendFCMPush(temp);
			}
		}else {
			NLog.e(TAG + " :: ****************** Data payload is null ***************");
		}

	}

	@Override public void onDeletedMessages() {

		// Called when FCM has dropped pending messages for this device; here it is only logged.
		super.onDeletedMessages();

		NLog.e(TAG + " :: ****** Inside onDeletedMessages() ************");

	}

	private void sendReceivePushEvent(Map<String, String> temp) {

		try {
			
			String tempMsgId;
			String tempAppId;
			String tempCampaignId;
			String tempCampaignName;
			String tempVariantId;
			String tempVariantName;
			String tempAppName;
			String tempDisplayWhen;
			String tempTopic;
            String tempType;

			tempAppId = "";
			tempAppName = "";
			tempCampaignId = "";
			tempCampaignName = "";
			tempVariantId = "";
			tempVariantName = "";
			tempDisplayWhen = "";
			tempTopic = "";
            tempType = "";

			// Wrapping the map as JSON lets has and getString test and read keys; every value is
			// already a string.
			JSONObject tempObject = new JSONObject(temp);
			// messageId is required: getString throws JSONException when it is absent, and the
			// catch below then skips the whole event.
			tempMsgId = tempObject.getString("messageId");
			if (tempObject.has("campaignId")) {
				tempCampaignId = tempObject.getString("campaignId");
			}
			if (tempObject.has("campaignName")) {
				tempCampaignName = tempObject.getString("campaignName");
			}
			if (tempObject.has("appId")) {
				tempAppId = tempObject.getString("appId");
			}
			if (tempObject.has("appName")) {
				tempAppName = tempObject.getString("appName");
			}
			if (tempObject.has("displayWhen")) {
				tempDisplayWhen = tempObject.getString("displayWhen");
			}
			if (tempObject.has("topic")) {
				tempTopic = tempObject.getString("topic");
			}
            if (tempObject.has("type")) {
                tempType = tempObject.getString("type");
            }
			if (tempObject.has("variantId")) {
				tempVariantId = tempObject.getString("variantId");
			}
			if (tempObject.has("variantName")) {
				tempVariantName = tempObject.getString("variantName");
			}
			// The variant fields are put in the bundle but not logged here.
			NLog.e("tempMsgId :: " + tempMsgId +
					"  &&  campaignId:" + tempCampaignId + "  &&  campaignName:" + tempCampaignName +
					"  &&    &&  appId:" + tempAppId + "  &&    &&  displayWhen:" + tempDisplayWhen + "  &&    &&  topic:" + tempTopic + "  &&    &&  Type:" + tempType);

			Bundle param = new Bundle();
			param.putString("nz_msg_id", tempMsgId);
			param.putString("date", NAZARASDK.Util.getCurrentDate());
			param.putString("campaign_id", tempCampaignId);
			param.putString("campaign_name", tempCampaignName);
			param.putString("variant_id", tempVariantId);
			param.putString("variant_name", tempVariantName);
			param.putString("app_id", tempAppId);
			param.putString("app_name", tempAppName);
			param.putString("topic", tempTopic);
			param.putString("campaign_type", tempType);
			param.putString("display_when", tempDisplayWhen);
			// Event time is epoch milliseconds as a string, sent next to the formatted date.
			param.putString("event_time", "" + System.currentTimeMillis());
			// The user id and device_id are set again on every received push, so each event is
			// tied to the current ids.
			if (FirebaseManager.mFirebaseAnalytics != null) {
				NLog.e("---------- mFirebaseAnalytics is not  null -------- nz_notification_receive");
				String cdbFirebaseUserid = NAZARASDK.FirebaseNSDK.getFirebaseUserId();
				FirebaseManager.mFirebaseAnalytics.setUserId(cdbFirebaseUserid);
				FirebaseManager.mFirebaseAnalytics.setUserProperty("device_id", NAZARASDK.Util.getUserId());
				NLog.e("^^^^^^^^^^^^^^^^^ Firebase UserID : " + cdbFirebaseUserid + " -------- device_id : " + NAZARASDK.Util.getUserId());
			} else {
				NLog.e("---------- mFirebaseAnalytics is null -------- nz_notification_receive");
				// Creates the shared analytics instance when none exists yet; the lines after this
				// rely on it being non-null.
				NAZARASDK.FirebaseNSDK.initFirebaseAnalytics();
				String cdbFirebaseUserid = NAZARASDK.FirebaseNSDK.getFirebaseUserId();
				FirebaseManager.mFirebaseAnalytics.setUserId(cdbFirebaseUserid);
				FirebaseManager.mFirebaseAnalytics.setUserProperty("device_id", NAZARASDK.Util.getUserId());
				NLog.e("^^^^^^^^^^^^^^^^^ Firebase UserID : " + cdbFirebaseUserid + " -------- device_id : " + NAZARASDK.Util.getUserId());
			}
			NAZARASDK.FirebaseNSDK.logFirebaseEvent("nz_notification_receive", param);
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}
	
}
