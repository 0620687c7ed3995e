/*
 * Filters the notifications in a JSON array against this device and builds Notification objects
 * from those that pass. Checks run in order: platform, app version, country, then the minimum and
 * maximum whole days since app install. An empty field means no restriction for that check. A
 * failing check skips the entry, and malformed top-level JSON becomes a TellalinException.
 */
package com.tellalin.sdk.mediation;

import android.content.Context;

import com.tellalin.sdk.debugging.Logger;
import com.tellalin.sdk.exceptions.TellalinException;
import com.tellalin.sdk.notification.Notification;
import com.tellalin.sdk.utils.DeviceInfo;
import com.tellalin.sdk.utils.GeneralUtils;
import com.tellalin.sdk.utils.TellalinStorage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationParser
{
	public static List<Notification> parseNotifications(String str, Context mContext) throws TellalinException
	{
		List<Notification> listNotifications = new ArrayList<>();
		try
		{
			JSONArray notificationResponceArray = new JSONArray(str);
			long currentTime = System.currentTimeMillis();
			long appInstall = TellalinStorage.getStore(mContext).getAppInstallTime();
			long timeDiff = currentTime - appInstall;			// time difference between app installed and current application launch time
			// Integer division gives whole days since install before the float conversion; 36
			// hours is 129600000 ms, which gives 1.
			float days = timeDiff / (1000 * 60 * 60 * 24);
			for (int i = 0; i < notificationResponceArray.length(); i++)
			{
				JSONObject curNotification = notificationResponceArray.optJSONObject(i);
				if (curNotification != null)
				{
					boolean isValid = true;
					Notification notification = new Notification();
					String platform = curNotification.optString("platform");

					//check platform condition
					if (!"Android".equalsIgnoreCase(platform) && GeneralUtils.isNotEmpty(platform))
					{
						isValid = false;
						Logger.e("This notification is not for android platform !");
					}
					//check app version condition
					else
					{
						String appVersion = curNotification.optString("app_version");
						String currentAppVersion = DeviceInfo.getAppVersionName(mContext);
						if (!currentAppVersion.equalsIgnoreCase(appVersion) && GeneralUtils.isNotEmpty(appVersion))
						{
							isValid = false;
							Logger.e("This notification is not for this application version !");
						}
						//check country condition
						else
						{
							// showing this notification is according to our country or not
							JSONArray jaCountry = curNotification.optJSONArray("country");

							// With no country array the check is skipped. An empty array always
							// fails it, and an "Unknown" device country matches the first entry of
							// a non-empty array.
							if (jaCountry != null)
							{
								List<String> listCountry = new ArrayList<>();
								for (int j = 0; j < jaCountry.length(); j++)
								{
									if (DeviceInfo.getNetworkCountry(mContext).equalsIgnoreCase(jaCountry.optString(j)) || DeviceInfo.getNetworkCountry(mContext).equalsIgnoreCase("Unknown"))
									{
										listCountry.add(jaCountry.optString(j));
										break;
									}
								}
								// if notification is not for this country
								if (listCountry.size() == 0)
								{
									isValid = false;
									Logger.e("This notification is not for this country !");
								}
							}
							//check last seen condition
							if (isValid)
							{
								String lastSeenMin = curNotification.optString("last_seen_min_days");
								if (GeneralUtils.isNotEmpty(lastSeenMin))
								{
									Logger.e("days : " + days + " lastSeenMin: " + lastSeenMin);
									// A non-numeric day limit throws NumberFormatException, which
									// the JSONException catch does not handle, so it leaves this
									// method.
									if (days < Long.parseLong(lastSeenMin))
									{
										Logger.e("user has launched application before min range !");
										isValid = false;
									}
								}
							}
							//check max last seen condition
							if (isValid)
							{
								String lastSeenMax = curNotification.optString("last_seen_max_days");
								if (GeneralUtils.isNotEmpty(lastSeenMax))
								{
									Logger.e("days : " + days + " lastSeenMax: " + lastSeenMax);
									if (days > Long.parseLong(lastSeenMax))
									{
										Logger.e("user has launched application after max range !");
										isValid = false;
									}
								}
							}
						}
					}

					// if all condition are passed then setup and add notification to current notification list.
					if (isValid)
					{
						notification.setId(curNotification.optString("id"));
						notification.setAppId(curNotification.optString("app_id"));
						notification.setHeader(curNotification.optString("header"));
						notification.setBody(curNotification.optString("body"));
						notification.setImage(curNotification.optString("image"));
						notification.setCreatedTime(Long.toString(System.currentTimeMillis()));
						notification.setUserId(TellalinStorage.getStore(mContext).getUserId());
						notification.setRepeatBy(curNotification.optString("repeat_by"));
						notification.setFrequency(curNotification.optString("frequency"));
						notification.setDates(curNotification.optString("dates"));
						notification.setHour(curNotification.optString("hour"));
						notification.setDays(curNotification.optString("days"));
						String insertDateTime = curNotification.optString("insertdatetime");
						if (GeneralUtils.isNotEmpty(insertDateTime))
						{
							long insertDateTimeV;
							try
							{
								// A date string the Date constructor cannot parse falls back to
								// the current time instead of dropping the notification.
								insertDateTimeV = new Date(insertDateTime).getTime();
							} catch (IllegalArgumentException e)
							{
								Logger.printStackTrace(e);
								insertDateTimeV = System.currentTimeMillis();
							}
							notification.setInsertDateTime(Long.toString(insertDateTimeV));
						} else
						{
							notification.setInsertDateTime(Long.toString(System.currentTimeMillis()));
						}
						listNotifications.add(notification);
					}
				}
			}
		} catch (JSONException e)
		{
			Logger.printStackTrace(e);
			throw new TellalinException("Failed To Parse Notification Response !");
		}
		return listNotifications;
	}
}
