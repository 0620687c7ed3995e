/*
 * Wraps a set of Volley string requests to the rewards server: finding active campaigns, checking
 * whether this device won, listing rewards, claiming prizes, posting scores and reading or writing
 * a player profile. Most request methods build a URL from RMUtils.baseUrl, attach the device-info
 * header and a 30 second, three-retry policy, and queue the request on a queue that each instance
 * creates on first use; results come back through the observer passed in. The activity, game id,
 * campaign flag, cached campaign body, winner campaign id and campaign dates are static, so every
 * instance sees what the latest constructor or callback wrote. Both constructors start a campaign
 * fetch at once, and submitWinnerDetails depends on a successful winner check having stored a
 * campaign id first.
 */
package com.nordedex.rewardsmodule;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Constructing an instance has a network side effect, because both constructors queue a campaign
 * request before returning. The only per-instance state is the device id, the request queue and
 * the last parsed remaining period; everything else is held in static fields shared by all
 * instances.
 */
public class RewardsInitFetch{
	// LogCat tag
	private static final String TAG = "RewardsInitFetch";

	/**
	 * Static, so the activity from the most recent constructor is used by every instance, both for
	 * connectivity checks and for building any request queue that does not exist yet.
	 */
	private static Activity mActivity;
	/**
	 * Written only by the campaign-fetch callbacks and the offline branch of the listener variant.
	 * It stays false until a fetch finishes, so reading it right after construction gives false or
	 * the result of an earlier fetch.
	 */
	private static boolean isCampaignsAvailable = false;
	/**
	 * Holds the raw body of the last fetch that returned at least one campaign. A later fetch that
	 * finds none sets the flag false but leaves this text in place, so check
	 * isCampaignsAvailable() before using it.
	 */
	private static String strCampaignsResponse = "";
	
	/**
	 * Set by each constructor and read by every request builder. With several instances, the game
	 * id from the last constructor applies to all of them, including instances built earlier.
	 */
	private static String gameId = "";
	/**
	 * Forms the middle part of the device-info header and is sent as GCMId in prize claims. The
	 * POST header builders replace a null or the literal text "null" with an empty string, and
	 * because the field is static that replacement also affects later GET requests.
	 */
	private static String gcmId = "";
	/**
	 * Per instance, read once from RMUtils.getDeviceID during construction. It appears in URL
	 * paths and query strings, in form fields (including IMEI) and in the header.
	 */
	private String deviceId="";
	
	/**
	 * Filled by checkUserIsWinner from the winner response. submitWinnerDetails sends it as
	 * CampaignId, so that claim has to follow a winner check that reported success; until then it
	 * holds an empty string.
	 */
	private static String mWinnerCampaignID = "";

	/**
	 * Created on first use by getRequestQueue, so each instance keeps its own queue.
	 */
	private RequestQueue mRequestQueue;
	
	/**
	 * Filled by the scan in checkIfUserIsWinner from campaigns whose frequency is Daily or Weekly.
	 * Only the weekly pair is passed to observers, trimmed to the text before the first space. All
	 * four are null until a matching campaign has been seen.
	 */
	private static String strDailyStartDate, strDailyEndDate, strWeeklyStartDate, strWeeklyEndDate;
	/**
	 * Starts at 0 and holds the last parsed remaining period, clamped so it never goes below zero.
	 * It is passed to every failure callback of the winner flow.
	 */
	private long timeRemaining = 0;

	/**
	 * Sets mActivity and the static game id before the fetch, because the fetch reads both. This
	 * variant has no callback: the result only updates the static flag and the cached body.
	 */
	public RewardsInitFetch(Activity mContext,String game_id) {
		mActivity = mContext;
		// Depends on mActivity being assigned on the line above.
		this.deviceId = RMUtils.getDeviceID(mActivity);
		gameId = game_id;
		getActiveRewardsCampaigns(game_id);
	}

	/**
	 * Same setup as the other constructor, but the campaign result is forwarded to mListener when
	 * the request finishes. When offline it is forwarded immediately, before the constructor
	 * returns. When no campaign is found the listener receives false and null.
	 */
	public RewardsInitFetch(Activity mContext, String game_id, final CampaignAvailabilityObserver mListener) {
		mActivity = mContext;
		this.deviceId = RMUtils.getDeviceID(mActivity);
		gameId = game_id;
		// The wrapper only forwards both arguments. The outer listener is captured and called
		// later, so it must be non-null by the time the response arrives.
		getActiveRewardsCampaigns(game_id, new CampaignAvailabilityObserver() {
			@Override
			public void onCampaignAvailable(boolean isCampaignsAvailable, String reponse) {
				mListener.onCampaignAvailable(isCampaignsAvailable, reponse);
			}
		});
	}
		
	/**
	 * Works in two steps. First it fetches the active campaigns to refresh the stored dates and
	 * remaining period; then, whatever the list held, it asks the server whether this device won.
	 * onSuccess means the winner check reported a win. onFailure carries the weekly dates and
	 * remaining period, or empty dates when offline or when the first request fails or cannot be
	 * parsed.
	 */
	public void checkIfUserIsWinner(final CheckIfWinnerObserver mListener) {
		// When offline nothing is queued, and the listener gets onFailure immediately with empty
		// dates and the current remaining period.
		if(RMUtils.isConnectingToInternet(mActivity)){
			// Uses the same endpoint as the constructors' fetch, but here the response is scanned
			// for dates rather than cached, and the static campaign flag is left untouched.
			String url = RMUtils.baseUrl + "activecampaign/" + gameId;
			RMUtils.printLog("v", url);
			StringRequest req = new StringRequest(Request.Method.GET, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							RMUtils.printLog("e", response);
							try {
								JSONObject jObj = new JSONObject(response);
								// getString throws if Success is missing; the catch below then
								// reports onFailure with empty dates and skips the winner check.
								String isSuccess = jObj.getString("Success");
								if(isSuccess.equalsIgnoreCase("true")){
									JSONArray dataArr = jObj.getJSONArray("Data");
									int dataCnt = dataArr.length();
									RMUtils.printLog("v", "Campaigns Array length :: "+dataCnt);
									// A non-empty list is scanned for dates first. The winner
									// check runs after the loop in every branch, so its failure
									// callback reports whatever dates this scan stored.
									if(dataCnt>0){
										// Entries are handled in order and each match overwrites
										// the fields. With two weekly campaigns, the dates of the
										// later entry are kept, and timeRemaining comes from the
										// last entry whose remainingPeriod is non-empty.
										for (int i = 0; i < dataCnt; i++) {
											JSONObject dataObj = dataArr.getJSONObject(i);
											String strFrequency = dataObj.getString("frequency");
											
											// getString throws when the key is absent. An empty
											// string skips the parse and keeps the earlier value
											// of timeRemaining.
											String strReaminingPeriod = dataObj.getString("remainingPeriod");
											if(strReaminingPeriod.length()>0){
												// Long.valueOf throws on text such as "12.5", which
												// goes to the catch and ends the flow with
												// onFailure. For example, "3600" stores 3600, while
												// "-20" is stored and then clamped to 0 by the next
												// check.
												timeRemaining = Long.valueOf(strReaminingPeriod);
												if(timeRemaining<0){
													timeRemaining = 0;
												}
											}
											
											// org.json returns a JSON null as the text "null", so
											// that value is excluded along with an empty
											// frequency. The match ignores case, so "daily" and
											// "DAILY" both select the first branch; any other
											// frequency leaves all four date fields as they were.
											if(strFrequency!=null && !strFrequency.equalsIgnoreCase("null") && strFrequency.length()>0){
												if(strFrequency.equalsIgnoreCase("Daily")){
													// Daily dates are stored exactly as received,
													// without the first-token trimming applied to weekly
													// dates.
													strDailyStartDate = dataObj.getString("validfrom");
													strDailyEndDate = dataObj.getString("validto");
													RMUtils.printLog("e", "Daily - Start Date :: "+strDailyStartDate);
													RMUtils.printLog("e", "Daily - End date :: "+strDailyEndDate);
												}else if(strFrequency.equalsIgnoreCase("Weekly")){
													strWeeklyStartDate = dataObj.getString("validfrom");
													strWeeklyEndDate = dataObj.getString("validto");
													
													// split(" ") followed by index 0 keeps only the text
													// before the first space, so a value "A B" becomes
													// "A". A value with no space is kept whole.
													String tempStartDate1[] = strWeeklyStartDate.split(" ");
													String tempEndDate1[] = strWeeklyEndDate.split(" ");
													
													strWeeklyStartDate = tempStartDate1[0];
													strWeeklyEndDate = tempEndDate1[0];
													RMUtils.printLog("e", "Weekly - Start Date :: "+strWeeklyStartDate);
													RMUtils.printLog("e", "Weekly - End date :: "+strWeeklyEndDate);
												}
											}
										}
										
										//Call winner details api
										checkUserIsWinner(gameId, new CheckIfWinnerObserver() {
											@Override
											public void onSuccess() {
												RMUtils.printLog("e", "User is the Winner");
												mListener.onSuccess();
											}
											@Override
											public void onFailure(String startDate, String endDate, long timeReamaining) {
												RMUtils.printLog("e", "No Winners");
												mListener.onFailure(startDate, endDate, timeReamaining);
											}
										});
									}else{
										// An empty list skips the date scan but still runs the
										// winner check. Its failure callback then reports whatever
										// weekly dates earlier calls left in the static fields, or
										// null if none were ever stored.
										RMUtils.printLog("e", "No Campaigns availbale - 1");
										//Call winner details api
										checkUserIsWinner(gameId, new CheckIfWinnerObserver() {
											@Override
											public void onSuccess() {
												RMUtils.printLog("e", "User is the Winner 111111");
												mListener.onSuccess();
											}
											@Override
											public void onFailure(String startDate, String endDate, long timeReamaining) {
												RMUtils.printLog("e", "No Winners");
												mListener.onFailure(startDate, endDate, timeReamaining);
											}
										});
									}
								}else{
									// Any Success value other than "true" (in any case) is handled
									// like an empty list: no dates are scanned, but the winner
									// check still runs.
									RMUtils.printLog("e", "No Campaigns availbale - 2");
									//Call winner details api
									checkUserIsWinner(gameId, new CheckIfWinnerObserver() {
										@Override
										public void onSuccess() {
											RMUtils.printLog("e", "User is the Winner 111111");
											mListener.onSuccess();
										}
										@Override
										public void onFailure(String startDate, String endDate, long timeReamaining) {
											RMUtils.printLog("e", "No Winners");
											mListener.onFailure(startDate, endDate, timeReamaining);
										}
									});
								}
							}catch(Exception e){
								// Reached on a parse error, a missing key or a bad number. On this
								// path the winner check is never queued and the listener gets
								// empty dates.
								e.printStackTrace();
								mListener.onFailure("", "", timeRemaining);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							RMUtils.printLog("e", "Error: " + error.getMessage());
							// In Volley, NoConnectionError is a subclass of NetworkError, so it is
							// tested here first to get the timeout message instead of the
							// NetworkError one.
							if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
								RMUtils.printLog("e", "Network timeout. Try again");
						    } else if (error instanceof AuthFailureError) {
						    	RMUtils.printLog("e", "AuthFailureError. Try again");
						    } else if (error instanceof ServerError) {
						    	RMUtils.printLog("e", "ServerError. Try again");
						    } else if (error instanceof NetworkError) {
						    	RMUtils.printLog("e", "NetworkError. Try again");
						    } else if (error instanceof ParseError) {
						    	RMUtils.printLog("e", "ParseError. Try again");
						    }
							mListener.onFailure("", "", timeRemaining);
						}
					}){
				// Volley calls this when it performs the request, so the header uses the gcmId
				// value at send time. The format is deviceId||gcmId| ; for device id "d1" and
				// gcmId "g7" the value is "d1||g7|".
				@Override
		    	public Map<String, String> getHeaders() throws AuthFailureError {
		    		RMUtils.printLog("e", "Headers: "+deviceId+"||"+gcmId+"|");
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("Nordedex-X-Device-Info", deviceId+"||"+gcmId+"|");
					return params;
		    	}
		    };
		    // 30 second initial timeout with up to three retries. With Volley's default backoff
		    // multiplier of 1, each retry doubles the timeout: 30, 60, 120, then 240 seconds,
		    // which is about seven and a half minutes before the error listener runs.
		    req.setRetryPolicy(new DefaultRetryPolicy(30000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			// Uses the same tag as the constructors' campaign fetch.
			addToRequestQueue(req, "json_obj_req_get_active_reward_campaigns");
		}else{
			mListener.onFailure("", "", timeRemaining);
			RMUtils.printLog("e", "No Campaigns availbale - 3");
		}
	}
	
	/**
	 * Asks iscampaignwinner/<game id>/<device id>. A Success of "false" (any case) means not a
	 * winner. Any other value, including a missing key, counts as a win and is expected to carry a
	 * Data array. On a win, the campaign id from the last Data entry is stored for
	 * submitWinnerDetails before onSuccess is called.
	 */
	private void checkUserIsWinner(String game_id, final CheckIfWinnerObserver mListener) {
		// Needs no connectivity check of its own, because it is only reached from the response of
		// checkIfUserIsWinner.
		String url = RMUtils.baseUrl + "iscampaignwinner/" + game_id + "/" + deviceId;
		RMUtils.printLog("v", url);
		StringRequest req = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						RMUtils.printLog("e", response);
						try {
							JSONObject jObj = new JSONObject(response);
							// optString returns "" instead of throwing, so only an explicit false
							// takes the not-winner branch.
							String is_success = jObj.optString("Success");
							String strMsg = jObj.optString("Message");
							
							if(is_success.equalsIgnoreCase("false")){
								RMUtils.printLog("v", "Message ::"+strMsg);
								RMUtils.printLog("e", "......User is not winner.....");
								// Reports the weekly dates stored by the scan in
								// checkIfUserIsWinner, already trimmed to their first token,
								// together with the current remaining period.
								mListener.onFailure(strWeeklyStartDate, strWeeklyEndDate, timeRemaining);
							}else{
								RMUtils.printLog("e", "......User is winner.....0000000");
								// getJSONArray throws if Data is absent, which sends control to
								// the catch below.
								JSONArray dataArr = jObj.getJSONArray("Data");
								int dataCnt = dataArr.length();
								if(dataCnt>0){
									for (int i = 0; i < dataCnt; i++) {
										JSONObject dataObj = dataArr.getJSONObject(i);
										// Each entry overwrites the id, so with several winning
										// campaigns only the id of the last one is kept. An entry
										// without campaignid stores an empty string.
										mWinnerCampaignID = dataObj.optString("campaignid");
									}
								}
								// Called even when Data is empty; mWinnerCampaignID then keeps
								// whatever value it had before.
								mListener.onSuccess();
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						RMUtils.printLog("e", "Error: " + error.getMessage());
						if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
							RMUtils.printLog("e", "Network timeout. Try again");
					    } else if (error instanceof AuthFailureError) {
					    	RMUtils.printLog("e", "AuthFailureError. Try again");
					    } else if (error instanceof ServerError) {
					    	RMUtils.printLog("e", "ServerError. Try again");
					    } else if (error instanceof NetworkError) {
					    	RMUtils.printLog("e", "NetworkError. Try again");
					    } else if (error instanceof ParseError) {
					    	RMUtils.printLog("e", "ParseError. Try again");
					    }
						// A request failure goes to the same onFailure as a not-winner answer,
						// with the stored weekly dates and the remaining period.
						mListener.onFailure(strWeeklyStartDate, strWeeklyEndDate, timeRemaining);
					}
				}){
			@Override
	    	public Map<String, String> getHeaders() throws AuthFailureError {
	    		RMUtils.printLog("e", "Headers: "+deviceId+"||"+gcmId+"|");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Nordedex-X-Device-Info", deviceId+"||"+gcmId+"|");
				return params;
	    	}
	    };
	    req.setRetryPolicy(new DefaultRetryPolicy(30000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Uses the same tag as isUserWinner, which queries the same path pattern.
		addToRequestQueue(req, "json_obj_req_get_check_user_is_winner");
	}
	
	/**
	 * POSTs a claim to claimprize using the campaign id from the last successful winner check,
	 * with empty name, mobile and email and a Type of Reward. onWinnerDetailsSubmitted(true) is
	 * called only when Success is exactly "true"; any other value and any request error give
	 * false.
	 */
	public void submitWinnerDetails(final CheckWinnerDetailsSubmitted mListener) {
		// No connectivity check is made, so offline calls fail through the retry policy and the
		// error listener instead of failing immediately.
		String url = RMUtils.baseUrl + "claimprize";
		RMUtils.printLog("v", "SubmitWinnerDetails Url:: "+url);
		StringRequest strReq = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						RMUtils.printLog("e", "Winner details response :: " + response);
						try {
							JSONObject jObj = new JSONObject(response);
							String isSuccess = jObj.getString("Success");
							String strMsg = jObj.getString("Message");
							RMUtils.printLog("v", "isSuccess ::" + isSuccess);
							// Uses equals, not equalsIgnoreCase, so "True" counts as a failure
							// here, unlike in the campaign and winner parsing.
							if (isSuccess.equals("true")) {
								RMUtils.printLog("v", "Message ::" + strMsg);
								mListener.onWinnerDetailsSubmitted(true);
							} else {
								mListener.onWinnerDetailsSubmitted(false);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						RMUtils.printLog("e", "Error: " + error.getMessage());
						if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
							RMUtils.printLog("e", "Network timeout. Try again");
					    } else if (error instanceof AuthFailureError) {
					    	RMUtils.printLog("e", "AuthFailureError. Try again");
					    } else if (error instanceof ServerError) {
					    	RMUtils.printLog("e", "ServerError. Try again");
					    } else if (error instanceof NetworkError) {
					    	RMUtils.printLog("e", "NetworkError. Try again");
					    } else if (error instanceof ParseError) {
					    	RMUtils.printLog("e", "ParseError. Try again");
					    }
						mListener.onWinnerDetailsSubmitted(false);
					}
				}) {
			// Volley sends this map as the form-encoded POST body. It is read when the request is
			// sent, so it uses mWinnerCampaignID and gcmId as they are at that moment, not when
			// this method was called.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("CampaignId", mWinnerCampaignID);
				params.put("DeviceId", deviceId);
				params.put("GameId", gameId);
				params.put("GCMId", gcmId);
				// IMEI carries the same device id as DeviceId.
				params.put("IMEI", deviceId);
				params.put("Name", "");
				params.put("MobileNo", "");
				params.put("EmailId", "");
				params.put("Type", "Reward");
				RMUtils.printLog("e", ".....Params submitting....submitWinnerDetails()");
				RMUtils.printLog("e", "GameId::" + gameId);
				RMUtils.printLog("e", "CampaignId::" + mWinnerCampaignID);
				RMUtils.printLog("e", "DeviceId::" + deviceId);
				return params;
			}
			// Rewrites the shared static gcmId, so after any POST the GET requests of every
			// instance also see an empty string instead of null or "null".
			@Override
	    	public Map<String, String> getHeaders() throws AuthFailureError {
				if(gcmId==null || gcmId.equalsIgnoreCase("null")){
					gcmId = "";
				}
		    	RMUtils.printLog("e", "Headers: "+deviceId+"||"+gcmId+"|");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Nordedex-X-Device-Info", deviceId+"||"+gcmId+"|");
				return params;
		    }
		};
		strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		addToRequestQueue(strReq, "json_obj_req_get_submit_winner_details");
    }
	
	/**
	 * Fetches activecampaign/<game id>. A non-empty Data array sets the static flag, caches the
	 * whole body and passes it to the listener with true. Every other outcome sets the flag false
	 * and calls the listener with false and null: a Success other than "true" in any case, an
	 * empty list, a parse error, a request error, or being offline.
	 */
	private void getActiveRewardsCampaigns(String game_id, final CampaignAvailabilityObserver mListener) {
		if(RMUtils.isConnectingToInternet(mActivity)){
			String url = RMUtils.baseUrl + "activecampaign/" + game_id;
			RMUtils.printLog("v", url);
			StringRequest req = new StringRequest(Request.Method.GET, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							RMUtils.printLog("e", response);
							try {
								JSONObject jObj = new JSONObject(response);
								String isSuccess = jObj.getString("Success");
								if(isSuccess.equalsIgnoreCase("true")){
									JSONArray dataArr = jObj.getJSONArray("Data");
									int dataCnt = dataArr.length();
									RMUtils.printLog("v", "Campaigns Array length :: "+dataCnt);
									if(dataCnt>0){
										isCampaignsAvailable = true;
										// The whole body is cached, not just the Data array, so
										// readers of getCampaignsResponse must parse the
										// Success/Data wrapper themselves.
										strCampaignsResponse = response;
										mListener.onCampaignAvailable(true, strCampaignsResponse);
									}else{
										isCampaignsAvailable = false;
										mListener.onCampaignAvailable(false, null);
									}
								}else{
									isCampaignsAvailable = false;
									mListener.onCampaignAvailable(false, null);
								}
							}catch(Exception e){
								isCampaignsAvailable = false;
								mListener.onCampaignAvailable(false, null);
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							RMUtils.printLog("e", "Error: " + error.getMessage());
							if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
								RMUtils.printLog("e", "Network timeout. Try again");
						    } else if (error instanceof AuthFailureError) {
						    	RMUtils.printLog("e", "AuthFailureError. Try again");
						    } else if (error instanceof ServerError) {
						    	RMUtils.printLog("e", "ServerError. Try again");
						    } else if (error instanceof NetworkError) {
						    	RMUtils.printLog("e", "NetworkError. Try again");
						    } else if (error instanceof ParseError) {
						    	RMUtils.printLog("e", "ParseError. Try again");
						    }
							RMUtils.printLog("e", " ********* NO INTERNET CONNECTIVITY ********** 11111");
							isCampaignsAvailable = false;
							mListener.onCampaignAvailable(false, null);
						}
					}){
				@Override
		    	public Map<String, String> getHeaders() throws AuthFailureError {
		    		RMUtils.printLog("e", "Headers: "+deviceId+"||"+gcmId+"|");
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("Nordedex-X-Device-Info", deviceId+"||"+gcmId+"|");
					return params;
		    	}
		    };
		    req.setRetryPolicy(new DefaultRetryPolicy(30000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			addToRequestQueue(req, "json_obj_req_get_active_reward_campaigns");
		}else{
			// Offline is reported synchronously, inside the constructor. Online results arrive
			// later through Volley's response delivery, which by default runs on the main thread.
			isCampaignsAvailable = false;
			mListener.onCampaignAvailable(false, null);
		}
	}
	
	/**
	 * Same request without a callback; it only updates the static flag and the cached body. When
	 * offline nothing is queued and the flag keeps its earlier value.
	 */
	private void getActiveRewardsCampaigns(String game_id) {
		if(RMUtils.isConnectingToInternet(mActivity)){
			String url = RMUtils.baseUrl + "activecampaign/" + game_id;
			RMUtils.printLog("v", url);
			StringRequest req = new StringRequest(Request.Method.GET, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							RMUtils.printLog("e", response);
							try {
								JSONObject jObj = new JSONObject(response);
								String isSuccess = jObj.getString("Success");
								if(isSuccess.equalsIgnoreCase("true")){
									JSONArray dataArr = jObj.getJSONArray("Data");
									int dataCnt = dataArr.length();
									RMUtils.printLog("v", "Campaigns Array length :: "+dataCnt);
									if(dataCnt>0){
										isCampaignsAvailable = true;
										strCampaignsResponse = response;
									}else{
										isCampaignsAvailable = false;
									}
								}else{
									isCampaignsAvailable = false;
								}
							}catch(Exception e){
								isCampaignsAvailable = false;
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							isCampaignsAvailable = false;
							RMUtils.printLog("e", "Error: " + error.getMessage());
							if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
								RMUtils.printLog("e", "Network timeout. Try again");
						    } else if (error instanceof AuthFailureError) {
						    	RMUtils.printLog("e", "AuthFailureError. Try again");
						    } else if (error instanceof ServerError) {
						    	RMUtils.printLog("e", "ServerError. Try again");
						    } else if (error instanceof NetworkError) {
						    	RMUtils.printLog("e", "NetworkError. Try again");
						    } else if (error instanceof ParseError) {
						    	RMUtils.printLog("e", "ParseError. Try again");
						    }
							RMUtils.printLog("e", " ********* NO INTERNET CONNECTIVITY ********** 11111");
						}
					}){
				@Override
		    	public Map<String, String> getHeaders() throws AuthFailureError {
		    		RMUtils.printLog("e", "Headers: "+deviceId+"||"+gcmId+"|");
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("Nordedex-X-Device-Info", deviceId+"||"+gcmId+"|");
					return params;
		    	}
		    };
		    req.setRetryPolicy(new DefaultRetryPolicy(30000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			addToRequestQueue(req, "json_obj_req_get_active_reward_campaigns");
		}
	}
	
	/**
	 * Returns the result of the most recent completed fetch from any instance; false before any
	 * fetch has finished.
	 */
	public static boolean isCampaignsAvailable(){
		return isCampaignsAvailable;
	}
	
	/**
	 * Returns the raw body of the last fetch that found campaigns. It is empty until then and is
	 * not cleared by a later empty result.
	 */
	public static String getCampaignsResponse(){
		return strCampaignsResponse;
	}
	
	/**
	 * Queries iscampaignwinner/<mCampId>/<device id> and passes the raw body to the listener
	 * without parsing it. Unlike checkUserIsWinner, it stores no campaign id, so it does not
	 * prepare submitWinnerDetails. Request errors give onFailure with a fixed message.
	 */
	public void isUserWinner(String mCampId, final IsWinnerObserver mListener) {
		String url = RMUtils.baseUrl + "iscampaignwinner/" + mCampId + "/" + deviceId;
		RMUtils.printLog("v", url);
		StringRequest req = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						RMUtils.printLog("e", response);
						try {
							// The try only catches exceptions thrown by the listener itself, since
							// nothing else in this block parses or throws.
							mListener.onSuccess(response);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						RMUtils.printLog("e", "Error: " + error.getMessage());
						if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
							RMUtils.printLog("e", "Network timeout. Try again");
					    } else if (error instanceof AuthFailureError) {
					    	RMUtils.printLog("e", "AuthFailureError. Try again");
					    } else if (error instanceof ServerError) {
					    	RMUtils.printLog("e", "ServerError. Try again");
					    } else if (error instanceof NetworkError) {
					    	RMUtils.printLog("e", "NetworkError. Try again");
					    } else if (error instanceof ParseError) {
					    	RMUtils.printLog("e", "ParseError. Try again");
					    }
						mListener.onFailure("Try again later");
					}
				}){
			@Override
	    	public Map<String, String> getHeaders() throws AuthFailureError {
	    		RMUtils.printLog("e", "Headers: "+deviceId+"||"+gcmId+"|");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Nordedex-X-Device-Info", deviceId+"||"+gcmId+"|");
				return params;
	    	}
	    };
	    req.setRetryPolicy(new DefaultRetryPolicy(30000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		addToRequestQueue(req, "json_obj_req_get_check_user_is_winner");
	}
	
	/**
	 * POSTs campaign, gift and level to levelbase-winner with this instance's device id and the
	 * shared game id, and passes the raw body to onSuccess. Interpreting it is left to the
	 * listener; request errors give onFailure with a fixed message.
	 */
	public void checkIfUserIsLevelBaseWinner(final String camp_id, final String gift_id, final String strLevel, final LevelBaseWinnerObserver mListener) {
		String url = RMUtils.baseUrl + "levelbase-winner";
		RMUtils.printLog("v", "SubmitLevelBaseWinner Url:: "+url);
		StringRequest strReq = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						RMUtils.printLog("e", "Winner details response :: " + response);
						try {
							mListener.onSuccess(response);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						RMUtils.printLog("e", "Error: " + error.getMessage());
						if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
							RMUtils.printLog("e", "Network timeout. Try again");
					    } else if (error instanceof AuthFailureError) {
					    	RMUtils.printLog("e", "AuthFailureError. Try again");
					    } else if (error instanceof ServerError) {
					    	RMUtils.printLog("e", "ServerError. Try again");
					    } else if (error instanceof NetworkError) {
					    	RMUtils.printLog("e", "NetworkError. Try again");
					    } else if (error instanceof ParseError) {
					    	RMUtils.printLog("e", "ParseError. Try again");
					    }
						mListener.onFailure("Try again later");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// The parameters are captured final values, read only when Volley builds the body.
				params.put("campaign_id", camp_id);
				params.put("device_id", deviceId);
				params.put("game_id", gameId);
				params.put("gift_id", gift_id);
				params.put("level", strLevel);
				return params;
			}
			@Override
	    	public Map<String, String> getHeaders() throws AuthFailureError {
				if(gcmId==null || gcmId.equalsIgnoreCase("null")){
					gcmId = "";
				}
		    	RMUtils.printLog("e", "Headers: "+deviceId+"||"+gcmId+"|");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Nordedex-X-Device-Info", deviceId+"||"+gcmId+"|");
				return params;
		    }
		};
		strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		addToRequestQueue(strReq, "json_obj_req_get_submit_level_base_winners");
    }
	
	/**
	 * Same flow as the level-based check, but posted to eventbase-winner with its own field names.
	 */
	public void checkIfUserIsEventBaseWinner(final String camp_id, final String gift_id, final String strLevel, final EventBaseWinnerObserver mListener) {
		String url = RMUtils.baseUrl + "eventbase-winner";
		RMUtils.printLog("v", "SubmitLevelBaseWinner Url:: "+url);
		StringRequest strReq = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						RMUtils.printLog("e", "Winner details response :: " + response);
						try {
							mListener.onSuccess(response);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						RMUtils.printLog("e", "Error: " + error.getMessage());
						if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
							RMUtils.printLog("e", "Network timeout. Try again");
					    } else if (error instanceof AuthFailureError) {
					    	RMUtils.printLog("e", "AuthFailureError. Try again");
					    } else if (error instanceof ServerError) {
					    	RMUtils.printLog("e", "ServerError. Try again");
					    } else if (error instanceof NetworkError) {
					    	RMUtils.printLog("e", "NetworkError. Try again");
					    } else if (error instanceof ParseError) {
					    	RMUtils.printLog("e", "ParseError. Try again");
					    }
						mListener.onFailure("Try again later");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("campaign_id", camp_id);
				params.put("device_id", deviceId);
				params.put("game_id", gameId);
				params.put("gift_id", gift_id);
				// strLevel fills both difficulty_level and event_name, so these two fields always
				// carry the same value.
				params.put("difficulty_level", strLevel);
				params.put("event_name", strLevel);
				return params;
			}
			@Override
	    	public Map<String, String> getHeaders() throws AuthFailureError {
				if(gcmId==null || gcmId.equalsIgnoreCase("null")){
					gcmId = "";
				}
		    	RMUtils.printLog("e", "Headers: "+deviceId+"||"+gcmId+"|");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Nordedex-X-Device-Info", deviceId+"||"+gcmId+"|");
				return params;
		    }
		};
		strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		addToRequestQueue(strReq, "json_obj_req_get_submit_event_base_winners");
    }
	
	/**
	 * GETs leaderboard-reward with g=<game id> and c=<camp_id> in the query string. camp_id is
	 * appended without URL encoding, so it must contain only characters that are valid in a query.
	 * For camp_id "12" the URL ends in &c=12; the raw body goes to onSuccess.
	 */
	public void getLeaderboardRewards(String camp_id, final LeaderboardRewardsObserver mListener) {
		String url = RMUtils.baseUrl + "leaderboard-reward?g="+gameId+"&c="+camp_id;
		RMUtils.printLog("v", url);
		StringRequest req = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						RMUtils.printLog("e", response);
						try {
							mListener.onSuccess(response);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						RMUtils.printLog("e", "Error: " + error.getMessage());
						if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
							RMUtils.printLog("e", "Network timeout. Try again");
					    } else if (error instanceof AuthFailureError) {
					    	RMUtils.printLog("e", "AuthFailureError. Try again");
					    } else if (error instanceof ServerError) {
					    	RMUtils.printLog("e", "ServerError. Try again");
					    } else if (error instanceof NetworkError) {
					    	RMUtils.printLog("e", "NetworkError. Try again");
					    } else if (error instanceof ParseError) {
					    	RMUtils.printLog("e", "ParseError. Try again");
					    }
						mListener.onFailure("Try again later");
					}
				}){
			@Override
	    	public Map<String, String> getHeaders() throws AuthFailureError {
	    		RMUtils.printLog("e", "Headers: "+deviceId+"||"+gcmId+"|");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Nordedex-X-Device-Info", deviceId+"||"+gcmId+"|");
				return params;
	    	}
	    };
	    req.setRetryPolicy(new DefaultRetryPolicy(30000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		addToRequestQueue(req, "json_obj_req_get_leaderboard_rewards");
	}
	
	/**
	 * Same request shape and callbacks as getLeaderboardRewards, against the levelbase-reward
	 * endpoint.
	 */
	public void getLevelBaseRewards(String camp_id, final LevelBaseRewardsObserver mListener) {
		String url = RMUtils.baseUrl + "levelbase-reward?g="+gameId+"&c="+camp_id;
		RMUtils.printLog("v", url);
		StringRequest req = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						RMUtils.printLog("e", response);
						try {
							mListener.onSuccess(response);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						RMUtils.printLog("e", "Error: " + error.getMessage());
						if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
							RMUtils.printLog("e", "Network timeout. Try again");
					    } else if (error instanceof AuthFailureError) {
					    	RMUtils.printLog("e", "AuthFailureError. Try again");
					    } else if (error instanceof ServerError) {
					    	RMUtils.printLog("e", "ServerError. Try again");
					    } else if (error instanceof NetworkError) {
					    	RMUtils.printLog("e", "NetworkError. Try again");
					    } else if (error instanceof ParseError) {
					    	RMUtils.printLog("e", "ParseError. Try again");
					    }
						mListener.onFailure("Try again later");
					}
				}){
			@Override
	    	public Map<String, String> getHeaders() throws AuthFailureError {
	    		RMUtils.printLog("e", "Headers: "+deviceId+"||"+gcmId+"|");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Nordedex-X-Device-Info", deviceId+"||"+gcmId+"|");
				return params;
	    	}
	    };
	    req.setRetryPolicy(new DefaultRetryPolicy(30000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		addToRequestQueue(req, "json_obj_req_get_level_base_rewards");
	}
	
	/**
	 * Same request shape and callbacks as getLeaderboardRewards, against the eventbase-reward
	 * endpoint.
	 */
	public void getEventBaseRewards(String camp_id, final EventBaseRewardsObserver mListener) {
		String url = RMUtils.baseUrl + "eventbase-reward?g="+gameId+"&c="+camp_id;
		RMUtils.printLog("v", url);
		StringRequest req = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						RMUtils.printLog("e", response);
						try {
							mListener.onSuccess(response);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						RMUtils.printLog("e", "Error: " + error.getMessage());
						if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
							RMUtils.printLog("e", "Network timeout. Try again");
					    } else if (error instanceof AuthFailureError) {
					    	RMUtils.printLog("e", "AuthFailureError. Try again");
					    } else if (error instanceof ServerError) {
					    	RMUtils.printLog("e", "ServerError. Try again");
					    } else if (error instanceof NetworkError) {
					    	RMUtils.printLog("e", "NetworkError. Try again");
					    } else if (error instanceof ParseError) {
					    	RMUtils.printLog("e", "ParseError. Try again");
					    }
						mListener.onFailure("Try again later");
					}
				}){
			@Override
	    	public Map<String, String> getHeaders() throws AuthFailureError {
	    		RMUtils.printLog("e", "Headers: "+deviceId+"||"+gcmId+"|");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Nordedex-X-Device-Info", deviceId+"||"+gcmId+"|");
				return params;
	    	}
	    };
	    req.setRetryPolicy(new DefaultRetryPolicy(30000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		addToRequestQueue(req, "json_obj_req_get_event_base_rewards");
	}
	
	/**
	 * Sends a full claim to claimprize using the campaign id, type and contact details supplied by
	 * the caller, not the stored winner id. Result handling matches submitWinnerDetails: true only
	 * when Success is exactly "true".
	 */
	public void submitWinnerRewardsDetails(final String camp_id, final String type, final String strName, final String strEmail, final String strMobile, final CheckWinnerDetailsSubmitted mListener) {
		String url = RMUtils.baseUrl + "claimprize";
		RMUtils.printLog("v", "SubmitWinnerDetails Url:: "+url);
		StringRequest strReq = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						RMUtils.printLog("e", "Winner details response :: " + response);
						try {
							JSONObject jObj = new JSONObject(response);
							String isSuccess = jObj.getString("Success");
							String strMsg = jObj.getString("Message");
							RMUtils.printLog("v", "isSuccess ::" + isSuccess);
							if (isSuccess.equals("true")) {
								RMUtils.printLog("v", "Message ::" + strMsg);
								mListener.onWinnerDetailsSubmitted(true);
							} else {
								mListener.onWinnerDetailsSubmitted(false);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						RMUtils.printLog("e", "Error: " + error.getMessage());
						if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
							RMUtils.printLog("e", "Network timeout. Try again");
					    } else if (error instanceof AuthFailureError) {
					    	RMUtils.printLog("e", "AuthFailureError. Try again");
					    } else if (error instanceof ServerError) {
					    	RMUtils.printLog("e", "ServerError. Try again");
					    } else if (error instanceof NetworkError) {
					    	RMUtils.printLog("e", "NetworkError. Try again");
					    } else if (error instanceof ParseError) {
					    	RMUtils.printLog("e", "ParseError. Try again");
					    }
						mListener.onWinnerDetailsSubmitted(false);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("CampaignId", camp_id);
				params.put("DeviceId", deviceId);
				params.put("GameId", gameId);
				params.put("GCMId", gcmId);
				params.put("IMEI", deviceId);
				params.put("Name", strName);
				params.put("MobileNo", strMobile);
				params.put("EmailId", strEmail);
				params.put("Type", type);
				RMUtils.printLog("e", ".....Params submitting....submitWinnerRewardsDetails()");
				RMUtils.printLog("e", "GameId::" + gameId);
				RMUtils.printLog("e", "CampaignId::" + camp_id);
				RMUtils.printLog("e", "DeviceId::" + deviceId);
				RMUtils.printLog("e", "Name::" + strName);
				RMUtils.printLog("e", "MobileNo::" + strMobile);
				RMUtils.printLog("e", "EmailId::" + strEmail);
				return params;
			}
			@Override
	    	public Map<String, String> getHeaders() throws AuthFailureError {
				if(gcmId==null || gcmId.equalsIgnoreCase("null")){
					gcmId = "";
				}
		    	RMUtils.printLog("e", "Headers: "+deviceId+"||"+gcmId+"|");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Nordedex-X-Device-Info", deviceId+"||"+gcmId+"|");
				return params;
		    }
		};
		strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Uses the same tag as submitWinnerDetails, so the two kinds of claim are grouped together
		// in the queue.
		addToRequestQueue(strReq, "json_obj_req_get_submit_winner_details");
    }
	
	/**
	 * Delegates with a null custom id, so the body leaves custom_id out.
	 */
	public void submitScore(final String gameName, final String score, final String user_id, final String tag, final ScorePostObserver mListener) {
		submitScore(gameName, score, user_id, tag, null, mListener);
	}

	/**
	 * POSTs a score to postscore. A Success of exactly "true" calls onSuccess; any other value
	 * passes the server's Message to onFailure, and a request error passes a fixed text. The score
	 * and ids are sent as the caller's strings, unchanged.
	 */
	public void submitScore(final String gameName, final String score, final String user_id, final String tag, final String customId, final ScorePostObserver mListener) {
		String url = RMUtils.baseUrl + "postscore";
		RMUtils.printLog("v", "ScorePost Url:: "+url);
		StringRequest strReq = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						RMUtils.printLog("e", "Score Post details response :: " + response);
						try {
							JSONObject jObj = new JSONObject(response);
							// getString throws if either Success or Message is missing, and the
							// catch below then calls neither callback.
							String isSuccess = jObj.getString("Success");
							String strMsg = jObj.getString("Message");
							RMUtils.printLog("v", "isSuccess ::" + isSuccess);
							RMUtils.printLog("v", "Message ::" + strMsg);
							if (isSuccess.equals("true")) {
								mListener.onSuccess();
							} else {
								mListener.onFailure(strMsg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						RMUtils.printLog("e", "Error: " + error.getMessage());
						if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
							RMUtils.printLog("e", "Network timeout. Try again");
					    } else if (error instanceof AuthFailureError) {
					    	RMUtils.printLog("e", "AuthFailureError. Try again");
					    } else if (error instanceof ServerError) {
					    	RMUtils.printLog("e", "ServerError. Try again");
					    } else if (error instanceof NetworkError) {
					    	RMUtils.printLog("e", "NetworkError. Try again");
					    } else if (error instanceof ParseError) {
					    	RMUtils.printLog("e", "ParseError. Try again");
					    }
						mListener.onFailure("Try again later");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("device_id", deviceId);
				params.put("game_id", gameId);
				params.put("game_name", gameName);
				params.put("score", score);
				params.put("user_id", user_id);
				params.put("tag", tag);
				// When customId is null, custom_id is omitted from the body rather than sent as an
				// empty value.
				if (customId != null) {
					params.put("custom_id", customId);
				}
				RMUtils.printLog("e", ".....Params submitting....submitScore()");
				RMUtils.printLog("e", "GameId::" + gameId);
				RMUtils.printLog("e", "Game Name::" + gameName);
				RMUtils.printLog("e", "Score::" + score);
				RMUtils.printLog("e", "User Name::" + user_id);
				RMUtils.printLog("e", "Tag::" + tag);
				return params;
			}
			@Override
	    	public Map<String, String> getHeaders() throws AuthFailureError {
				if(gcmId==null || gcmId.equalsIgnoreCase("null")){
					gcmId = "";
				}
		    	RMUtils.printLog("e", "Headers: "+deviceId+"||"+gcmId+"|");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Nordedex-X-Device-Info", deviceId+"||"+gcmId+"|");
				return params;
		    }
		};
		strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		addToRequestQueue(strReq, "json_obj_req_get_score_post");
    }

	/**
	 * GETs playerprofile with the device id and game id in the query string. When Success is
	 * "true" in any case, it reads name, mobilenumber and emailid and passes them to onSuccess.
	 * Any other Success value and any request error call onFailure().
	 */
	public void getPlayerProfile(final GetPlayerProfileObserver mListener) {
		String url = RMUtils.baseUrl + "playerprofile?device_id="+deviceId+"&game_id="+gameId;
		RMUtils.printLog("v", url);
		StringRequest req = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						RMUtils.printLog("e", response);
						try {
							JSONObject jObj = new JSONObject(response);
							String isSuccess = jObj.getString("Success");
							RMUtils.printLog("e", "isSuccess :: "+isSuccess);
							if(isSuccess.equalsIgnoreCase("true")){
								// This endpoint puts its fields under a lower-case "data" object,
								// unlike the "Data" arrays of the campaign endpoints. Each
								// getString throws if its key is missing, which reaches the catch
								// with no callback.
								JSONObject dataObj = jObj.getJSONObject("data");
								String strName = dataObj.getString("name");
								String strMobileNo = dataObj.getString("mobilenumber");
								String strEmailId = dataObj.getString("emailid");
								RMUtils.printLog("e", "name:"+strName+" && mobileNo:"+strMobileNo+" && emailId:"+strEmailId);
								mListener.onSuccess(strName, strMobileNo, strEmailId);
							}else{
								mListener.onFailure();
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						RMUtils.printLog("e", "Error: " + error.getMessage());
						if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
							RMUtils.printLog("e", "Network timeout. Try again");
					    } else if (error instanceof AuthFailureError) {
					    	RMUtils.printLog("e", "AuthFailureError. Try again");
					    } else if (error instanceof ServerError) {
					    	RMUtils.printLog("e", "ServerError. Try again");
					    } else if (error instanceof NetworkError) {
					    	RMUtils.printLog("e", "NetworkError. Try again");
					    } else if (error instanceof ParseError) {
					    	RMUtils.printLog("e", "ParseError. Try again");
					    }
						mListener.onFailure();
					}
				}){
			@Override
	    	public Map<String, String> getHeaders() throws AuthFailureError {
	    		RMUtils.printLog("e", "Headers: "+deviceId+"||"+gcmId+"|");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Nordedex-X-Device-Info", deviceId+"||"+gcmId+"|");
				return params;
	    	}
	    };
	    req.setRetryPolicy(new DefaultRetryPolicy(30000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		addToRequestQueue(req, "json_obj_req_get_player_profile");
	}
	
	/**
	 * POSTs name, email and mobile for this device and game to the same playerprofile path that
	 * getPlayerProfile reads with GET. It reports true only when Success equals "true" exactly,
	 * and false on any other value or a request error.
	 */
	public void addPlayerProfileDetails(final String strName, final String strEmail, final String strMobile, final AddPlayerProfileDetailsObserver mListener) {
		String url = RMUtils.baseUrl + "playerprofile";
		RMUtils.printLog("v", "AddPlayerProfileDetails Url:: "+url);
		StringRequest strReq = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						RMUtils.printLog("e", "Player Profile details response :: " + response);
						try {
							JSONObject jObj = new JSONObject(response);
							String isSuccess = jObj.getString("Success");
							RMUtils.printLog("v", "isSuccess ::" + isSuccess);
							if (isSuccess.equals("true")) {
								mListener.onPlayerDetailsSubmitted(true);
							} else {
								mListener.onPlayerDetailsSubmitted(false);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						RMUtils.printLog("e", "Error: " + error.getMessage());
						if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
							RMUtils.printLog("e", "Network timeout. Try again");
					    } else if (error instanceof AuthFailureError) {
					    	RMUtils.printLog("e", "AuthFailureError. Try again");
					    } else if (error instanceof ServerError) {
					    	RMUtils.printLog("e", "ServerError. Try again");
					    } else if (error instanceof NetworkError) {
					    	RMUtils.printLog("e", "NetworkError. Try again");
					    } else if (error instanceof ParseError) {
					    	RMUtils.printLog("e", "ParseError. Try again");
					    }
						mListener.onPlayerDetailsSubmitted(false);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("device_id", deviceId);
				params.put("game_id", gameId);
				params.put("name", strName);
				params.put("email_id", strEmail);
				params.put("mobile_number", strMobile);
				RMUtils.printLog("e", ".....Params submitting....addPlayerProfileDetails()");
				RMUtils.printLog("e", "GameId::" + gameId);
				RMUtils.printLog("e", "Name::" + strName);
				RMUtils.printLog("e", "MobileNo::" + strMobile);
				RMUtils.printLog("e", "Email::" + strEmail);
				RMUtils.printLog("e", "DeviceId::" + deviceId);
				return params;
			}
			@Override
	    	public Map<String, String> getHeaders() throws AuthFailureError {
				if(gcmId==null || gcmId.equalsIgnoreCase("null")){
					gcmId = "";
				}
		    	RMUtils.printLog("e", "Headers: "+deviceId+"||"+gcmId+"|");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Nordedex-X-Device-Info", deviceId+"||"+gcmId+"|");
				return params;
		    }
		};
		strReq.setRetryPolicy(new DefaultRetryPolicy(30000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// This tag is not used by any other request in this class.
		addToRequestQueue(strReq, "json_obj_req_add_player_profile_details");
    }
	
	
	/**
	 * Volley uses tags to cancel groups of requests with the queue's cancelAll. A null or empty
	 * tag falls back to TAG, and adding the request creates the queue if needed.
	 */
	private <T> void addToRequestQueue(Request<T> req, String tag) {
		// set the default tag if tag is empty
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue().add(req);
	}
	/**
	 * Creates the queue lazily, so nothing is built until the first request. It uses the static
	 * activity as context, so an instance gets its queue from whichever activity was most recently
	 * passed to a constructor when it first sends a request.
	 */
	private RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(mActivity);
		}
		return mRequestQueue;
	}
	
	
	/**
	 * Sends the same playerprofile GET as getPlayerProfile but only logs the body or the error;
	 * there is no observer and no return value.
	 */
	public void getFyberResponse(){
		String url = RMUtils.baseUrl + "playerprofile?device_id="+deviceId+"&game_id="+gameId;
		RMUtils.printLog("v", url);
		StringRequest req = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						RMUtils.printLog("e", response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						RMUtils.printLog("e", "Error: " + error.getMessage());
						if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
							RMUtils.printLog("e", "Network timeout. Try again");
					    } else if (error instanceof AuthFailureError) {
					    	RMUtils.printLog("e", "AuthFailureError. Try again");
					    } else if (error instanceof ServerError) {
					    	RMUtils.printLog("e", "ServerError. Try again");
					    } else if (error instanceof NetworkError) {
					    	RMUtils.printLog("e", "NetworkError. Try again");
					    } else if (error instanceof ParseError) {
					    	RMUtils.printLog("e", "ParseError. Try again");
					    }
					}
				}){
			@Override
	    	public Map<String, String> getHeaders() throws AuthFailureError {
	    		RMUtils.printLog("e", "Headers: "+deviceId+"||"+gcmId+"|");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Nordedex-X-Device-Info", deviceId+"||"+gcmId+"|");
				return params;
	    	}
	    };
	    req.setRetryPolicy(new DefaultRetryPolicy(30000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Uses the same tag as getPlayerProfile, which calls the same URL.
		addToRequestQueue(req, "json_obj_req_get_player_profile");
	}

	/************** Upcoming events ********/
	
	public void getUpcomingCampaigns(final UpcomingCampaignsObserver mListener) {
		// Fetches upcomingcampaign/<game id> and branches on the Status string. "200" passes the
		// raw body to onResponse; "400" and request errors pass the fixed text "Try again later"
		// through that same callback, so the listener tells them apart by content. Any other
		// Status leaves the listener uncalled, and so does a body without Status, which throws
		// into the catch.
		String url = RMUtils.baseUrl + "upcomingcampaign/"+gameId;
		RMUtils.printLog("v", url);
		StringRequest req = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						RMUtils.printLog("e", response);
						try {
							JSONObject jObj = new JSONObject(response);
							String strStatus = jObj.getString("Status");
							if(strStatus.equalsIgnoreCase("200")){
								mListener.onResponse(response);
							}else if(strStatus.equalsIgnoreCase("400")){
								mListener.onResponse("Try again later");
							}
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						RMUtils.printLog("e", "Error: " + error.getMessage());
						if ((error instanceof TimeoutError) || (error instanceof NoConnectionError)) {
							RMUtils.printLog("e", "Network timeout. Try again");
					    } else if (error instanceof AuthFailureError) {
					    	RMUtils.printLog("e", "AuthFailureError. Try again");
					    } else if (error instanceof ServerError) {
					    	RMUtils.printLog("e", "ServerError. Try again");
					    } else if (error instanceof NetworkError) {
					    	RMUtils.printLog("e", "NetworkError. Try again");
					    } else if (error instanceof ParseError) {
					    	RMUtils.printLog("e", "ParseError. Try again");
					    }
						mListener.onResponse("Try again later");
					}
				}){
			@Override
	    	public Map<String, String> getHeaders() throws AuthFailureError {
	    		RMUtils.printLog("e", "Headers: "+deviceId+"||"+gcmId+"|");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Nordedex-X-Device-Info", deviceId+"||"+gcmId+"|");
				return params;
	    	}
	    };
	    req.setRetryPolicy(new DefaultRetryPolicy(30000, 3, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Uses the same tag as getLevelBaseRewards, so cancelling that tag on this instance's
		// queue would cancel both kinds of request.
		addToRequestQueue(req, "json_obj_req_get_level_base_rewards");
	}
}
