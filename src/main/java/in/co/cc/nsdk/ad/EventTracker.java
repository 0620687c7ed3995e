/*
 * Turns ad lifecycle events into a string parameter map, reports it to an analytics funnel,
 * notifies the app's listeners and writes a log line. Callers pass a media type (0 interstitial, 1
 * video), a numeric event code and the network object. logEvent fills one static map,
 * getActionString names the event, and sendListener hands the same map to the interstitial or
 * video callback before calling the mediation manager's incrementSpotIndex. setListener has to run
 * first, because sendListener calls the stored callbacks without null checks. All calls share one
 * static map, so each call replaces the previous contents.
 */
package in.co.cc.nsdk.ad;

import android.os.Build;

import com.flurry.android.FlurryAgent;

import in.co.cc.nsdk.ad.AdsNetworkCommon.enum_interstitial_actions;
import in.co.cc.nsdk.ad.AdsNetworkCommon.enum_video_actions;
import in.co.cc.nsdk.ad.mediation.InterstitialCallback;
import in.co.cc.nsdk.ad.mediation.MediationManager;
import in.co.cc.nsdk.ad.mediation.VideoCallback;
import in.co.cc.nsdk.ad.nordedex_adfunnel.AdsFunnel;
import in.co.cc.nsdk.utils.GeneralUtil;

import java.util.HashMap;

public class EventTracker {
	/**
	 * Reused by every logEvent call: it is cleared at the start and then filled, and this same
	 * instance reaches both the funnel and the listeners.
	 */
	private static HashMap hashParams = new HashMap();
	private static InterstitialCallback interstitialCallback;
	private static VideoCallback videoCallback;
	
	
	/**
	 * Stores both listeners in static fields. sendListener dereferences them, so any dispatched
	 * event whose listener is still null throws a NullPointerException.
	 */
	public static void setListener(VideoCallback videoCallback,InterstitialCallback interstitialCallback){
		EventTracker.videoCallback = videoCallback;
		EventTracker.interstitialCallback = interstitialCallback;
	}

	/**
	 * Overload that passes no error text, so no error_msg entry is added and the log line gets an
	 * empty suffix.
	 */
	public static void logEvent(final int mediaType, final String name, final int event_type, final AdsNetworkCommon AdsNetwork){

		logEvent(mediaType, name, event_type, AdsNetwork,null);
	}
	
	

	/**
	 * Builds the map in this order: network and action, then media-specific keys, session id, the
	 * optional record_audio and error_msg. It then reports, dispatches and logs. A mediaType other
	 * than 0 or 1 gets no ad_type or timing keys but still goes through reporting and dispatch.
	 */
	public static void logEvent(final int mediaType, final String source, final int event_type, final AdsNetworkCommon AdsNetwork, final String flags){
		hashParams.clear();
		hashParams.put("ad_network", source);
		hashParams.put("action", getActionString(mediaType, event_type));
		//for Interstitial
		if(mediaType == 0){
			hashParams.put("ad_type", "interstitial");
			// Skipped for init (-1). The timing array is indexed by the ordinal of the enum
			// constant that valueOf finds for the action string. For example, event 7 gives
			// opened, so the array has to follow that enum's declaration order.
			if(event_type!=-1 && AdsNetwork.action_time_interstitial!=null)
			{
				String period=AdsNetwork.action_time_interstitial[enum_interstitial_actions.valueOf(getActionString(mediaType, event_type)).ordinal()].toString();
				hashParams.put("action_time", period);
			}
			hashParams.put("sopt_index_interstitial", ""+MediationManager.getInstance().spotIndexInterstitial);
			hashParams.put("Priorities",""+AdsNetwork.interstitial_live_priority);
			// Seconds since the manager's interstitial start time, truncated by integer division:
			// 2500 ms elapsed gives "2".
			hashParams.put("start_to_action_time", String.valueOf((System.currentTimeMillis()-MediationManager.getInstance().interstitialStartTime)/1000));
			// Only the show event (5) records whether the interstitial slot is being shown as a
			// video.
			if(event_type==5){
				if(AdsNetwork.showAsVideo)
					hashParams.put("show_as", "video");
				else
					hashParams.put("show_as", "interstitial");
			}
		}
		//for Video
		else if(mediaType == 1){
			hashParams.put("ad_type", "video");
			if(event_type!=-1 && AdsNetwork.action_time_video!=null)
			{
				String period = AdsNetwork.action_time_video[enum_video_actions.valueOf(getActionString(mediaType, event_type)).ordinal()].toString();
				hashParams.put("action_time", period);
			}
			hashParams.put("sopt_index_video", ""+MediationManager.getInstance().spotIndexVideo);
			hashParams.put("Priorities",""+AdsNetwork.video_live_priority);
			// Same truncated-seconds calculation as for interstitials, but measured from the video
			// start time.
			hashParams.put("start_to_action_time", String.valueOf((System.currentTimeMillis()-MediationManager.getInstance().videoStartTime)/1000));
		}
		
		//Flurry session id
		hashParams.put("session_id", FlurryAgent.getSessionId());
		
		// Applies only to sources whose name contains zaprads. Below API 23 Android grants
		// permissions at install, so recording is reported as granted; from API 23 on, the runtime
		// state is queried.
		if(source.contains("zaprads")){
			if(Build.VERSION.SDK_INT<23)
				hashParams.put("record_audio", "true");
			else
				hashParams.put("record_audio", GeneralUtil.isRecordAudioGranted()+"");
		}
		
		//setting Exception/Error to hashParam
		if(flags!=null && !flags.isEmpty())
			hashParams.put("error_msg", flags);
		
		// The funnel is fed before the listeners run, and both receive the same map object.
		logEvent(hashParams);
		sendListener(mediaType, event_type, hashParams);
		// The show event also logs how the ad is shown: tag, media type, action, then video or
		// interstitial, then any flags.
		if(event_type==5){
			AdsNetwork.MyLog(AdsNetwork.TAG
							+": "+(mediaType==0?"interstitial":"video")
							+" "+getActionString(mediaType, event_type)+" "+(AdsNetwork.showAsVideo?"video":"interstitial")+" "+(flags!=null?flags:""));
		}else{
			AdsNetwork.MyLog(AdsNetwork.TAG
							+": "+(mediaType==0?"interstitial":"video")
							+" "+getActionString(mediaType, event_type)+" "+(flags!=null?flags:""));
		}
	}

	public static void logEvent(HashMap<String, String> eventParams){
		AdsFunnel.getInstance().TDLogEvent(eventParams);
	}

	/**
	 * Maps a media type and event code to an action name. The codes are shared between the two
	 * media, except 5, which exists only for interstitial, and 4 and 10, which exist only for
	 * video. Any unmatched pair, such as (1, 5) or a mediaType of 2, yields UNKNOWN_ACTION.
	 */
	public static String getActionString(int mediaType, int event_type) {
		if(mediaType == 0){
			switch (event_type) {
			case -1:
				return enum_interstitial_actions.init.toString();
			case 0:
				return enum_interstitial_actions.requested.toString();
			case 5:
				return enum_interstitial_actions.show_interstitial.toString();
			case 2:
				return enum_interstitial_actions.loaded.toString();
			case 15:
				return enum_interstitial_actions.already_loaded.toString();
			case 13:
				return enum_interstitial_actions.fill.toString();
			case 1:
				return enum_interstitial_actions.request_timeout.toString();
			case 11:
				return enum_interstitial_actions.gratify.toString();
			case 7:
				return enum_interstitial_actions.opened.toString();
			case 12:
				return enum_interstitial_actions.clicked.toString();
			case 9:
				return enum_interstitial_actions.closed.toString();
			case 3:
				return enum_interstitial_actions.fail_to_load.toString();
			case 8:
				return enum_interstitial_actions.fail_to_render.toString();
			case 14:
				return enum_interstitial_actions.exit.toString();
			case 16:
				return enum_interstitial_actions.blocked.toString();
			}
		}else if(mediaType == 1){
			switch (event_type) {
			case -1:
				return enum_video_actions.init.toString();
			case 0:
				return enum_video_actions.requested.toString();
			case 2:
				return enum_video_actions.loaded.toString();
			case 4:
				return enum_video_actions.show_video.toString();
			case 10:
				return enum_video_actions.completed.toString();
			case 13:
				return enum_video_actions.fill.toString();
			case 1:
				return enum_video_actions.request_timeout.toString();
			case 11:
				return enum_video_actions.gratify.toString();
			case 7:
				return enum_video_actions.started.toString();
			case 12:
				return enum_video_actions.clicked.toString();
			case 9:
				return enum_video_actions.closed.toString();
			case 3:
				return enum_video_actions.fail_to_load.toString();
			case 8:
				return enum_video_actions.fail_to_render.toString();
			case 14:
				return enum_video_actions.exit.toString();
			case 15:
				return enum_video_actions.already_loaded.toString();
			case 16:
				return enum_video_actions.blocked.toString();
			}
		}
		return "UNKNOWN_ACTION";
	}

	//mediaTypeEnum {Interstitial=0 ; Video=1 ; }
	public static void sendListener(final int mediaType, final int event_type, HashMap<String, String> hashParams2) {
		//for Interstitial
		if(mediaType == 0){
			// Codes 1, 13, 14, 15 and 16 notify no listener. Load failures (3) and show failures
			// (8) both go to onErrorReceived.
			switch (event_type) {
			case 0:
				//requested
				interstitialCallback.onAdRequestSend(hashParams2);
				break;
			case 2:
				//loaded
				interstitialCallback.onAdLoaded(hashParams2);
				break;
			case 5:
				//started play
				interstitialCallback.onShowAd(hashParams2);
				break;
			case 12:
				//clicked
				interstitialCallback.onAdClicked(hashParams2);
				break;
			case 7:
				//opened
				interstitialCallback.onAdOpened(hashParams2);
				break;
			case 9:
				//closed
				interstitialCallback.onClosed(hashParams2);
				break;
			case 3:
				//load failed 
				interstitialCallback.onErrorReceived(hashParams2);
				break;
			case 8:
				//show fail 
				interstitialCallback.onErrorReceived(hashParams2);
				break;
			case 1:
				//time out 
				break;
			case 14:
				//exit 
				break;
			case 11:
				//Gratified
				videoCallback.onAdFinished(hashParams2);
				break;
			case 15:
				//Already Loaded
				break;
			case 13:
				//Filled
				break;
			}
		}else if(mediaType == 1){
			// Video code 7 goes to onAdStarted and code 2 to onDownloadCompleted. The timeout,
			// fill, exit, already-loaded and blocked codes notify no listener.
			switch (event_type) {
			case 0:
				//requested
				videoCallback.onAdRequestSend(hashParams2);
				break;
			case 2:
				//loaded
				videoCallback.onDownloadCompleted(hashParams2);
				break;
			case 4:
				//started play
				videoCallback.onShowVideo(hashParams2);
				break;
			case 10:
				//completed
				videoCallback.onAdCompleted(hashParams2);
				break;
			case 11:
				//Gratified 
				videoCallback.onAdFinished(hashParams2);
				break;
			case 7:
				//opened
				videoCallback.onAdStarted(hashParams2);
				break;
			case 9:
				//closed
				videoCallback.onClosed(hashParams2);
				break;
			case 3:
				//load failed  
				videoCallback.onErrorReceived(hashParams2);
				break;
			case 8:
				//show fail 
				videoCallback.onErrorReceived(hashParams2);
				break;
			case 1:
				//time out 
				break;
			case 14:
				//exit 
				break;
			case 15:
				//Already Loaded
				break;
			case 13:
				//Filled
				break;
			}
		}
		// Runs after dispatch for every media type and event code, whether matched or not.
		MediationManager.getInstance().incrementSpotIndex(mediaType, event_type);
	}
}
