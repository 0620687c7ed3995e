/*
 * Decides whether to show a rate-the-app dialog and shows it. Settings arrive through enable. Then
 * init records the activity, flags the running app version as excluded if it is in a semicolon
 * list, and flags this device if its user id is in another list. showRateUs asks isRateUs, which
 * combines those flags with session counts read from SPManager, and builds the dialog only when
 * the answer is yes. The dialog's two buttons write the markers that getSessionEnabled reads back
 * later. Most methods read and write the static sInstance rather than this, so the object must
 * come from getInstance.
 */
package in.co.cc.nsdk.modules.rateus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.ad.nordedex_adfunnel.AdsFunnel;
import in.co.cc.nsdk.utils.NSDKMainUtils;
import in.co.cc.nsdk.utils.SPManager;

import java.util.HashMap;

@SuppressWarnings("deprecation")
public class RateUsManager {

	private String TAG = "RateUsManager";
	/**
	 * Created on the first getInstance call; the methods below reach shared state through it.
	 */
	private static RateUsManager sInstance = null;

	private boolean enable = false;
	private boolean debug = false;
	/**
	 * True when the running app version is in excluded_versions; set by init, and it blocks
	 * session-based showing.
	 */
	private boolean excludedVersion = false;
	/**
	 * True when this device's user id is in device_ids; on its own it makes isRateUs true.
	 */
	private boolean enableDeviceId = false;
	private String excluded_versions = null;
	private String device_ids = null;
	private String title = null;
	private String message = null;
	private String icon_name = null;
	private String bg_img = null;
	private String gameVersion = null;

	private Activity mActivity = null;
	private AlertDialog dialog = null;

	/**
	 * Session thresholds stay -1 until enable supplies them.
	 */
	private int first_launch_session = -1;
	private int later_session = -1;
	private int no_thanks_session = -1;

	public static RateUsManager getInstance() {
		if (sInstance == null) {
			sInstance = new RateUsManager();
		}
		return sInstance;
	}

	/**
	 * Only stores the settings; no parsing happens until init. init must come after this, since it
	 * returns early while enable is false.
	 */
	public void enable(boolean enable, boolean debug, String excluded_versions, String device_ids, String title,
			String message, String icon_name, String bg_img, int first_launch_session, int later_session,
			int no_thanks_session) {
		this.enable = enable;
		this.debug = debug;
		this.excluded_versions = excluded_versions;
		this.device_ids = device_ids;
		this.title = title;
		this.message = message;
		this.icon_name = icon_name;
		this.bg_img = bg_img;
		this.first_launch_session = first_launch_session;
		this.later_session = later_session;
		this.no_thanks_session = no_thanks_session;
		MyLog("enable " + enable + " " + debug + " " + excluded_versions + " " + device_ids);
	}

	public void init(Activity activity) {
		// When disabled, nothing is recorded, so enableDeviceId stays false and isRateUs answers
		// false.
		if (!isEnabled()) {
			MyLog("RateUs not initialised");
			return;
		}

		this.mActivity = activity;
		sInstance.gameVersion = NAZARASDK.Util.getAppVersion();
		// Example: excluded_versions "1.0;1.2" with app version "1.2" returns "1.2", so
		// excludedVersion becomes true; no match returns null and leaves the flag as it was.
		String version = checkVersion(sInstance.excluded_versions);
		if (version != null) {
			sInstance.excludedVersion = version.equals(sInstance.gameVersion);
		}
		setDeviceEnable(sInstance.device_ids);
	}

	public void showRateUs() {
		// isRateUs runs outside the try, so only failures while building or showing the dialog are
		// caught and printed.
		if (isRateUs()) {
			try {
				sInstance.showConfirmation();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			MyLog("RateUs not initialised ----222222222");
		}
	}

	public void onPause() {

	}

	public void onDestroy() {
		// dialog is set only after showConfirmation has run, hence the null check.
		if (sInstance.dialog != null) {
			sInstance.dialog.dismiss();
		}
	}

	private String remove(String mStr, String delStr) {
		if (mStr == null) {
			return mStr;
		}
		if (delStr != null && !delStr.isEmpty()) {
			while (mStr.indexOf(delStr) != -1) {
				mStr = mStr.replace(delStr, "");
			}
		}
		return mStr;
	}

	/**
	 * Scans a semicolon-separated id list and sets enableDeviceId when any entry equals the user
	 * id. Example: "a;b;c" for user "b": "a" fails, the rest "b;c" yields "b", which matches. A
	 * trailing semicolon leaves an empty rest, and the scan ends with the flag false.
	 */
	private void setDeviceEnable(String localVersions) {
		// Reset first, so a repeat init with a new list drops an earlier match.
		sInstance.enableDeviceId = false;
		while (true) {
			if (localVersions == null || localVersions.isEmpty() || localVersions.equals("")) {
				break;
			}
			if (localVersions.indexOf(';') == -1) {
				if (NAZARASDK.Util.getUserId().equals(localVersions)) {
					sInstance.enableDeviceId = true;
				} else {
					sInstance.enableDeviceId = false;
				}
				break;
			}
			String id = localVersions.substring(0, localVersions.indexOf(';'));
			if (NAZARASDK.Util.getUserId().equals(id)) {
				sInstance.enableDeviceId = true;
				break;
			}
			if (localVersions.indexOf(';') == -1) {
				sInstance.enableDeviceId = false;
				break;
			}
			localVersions = localVersions.substring(localVersions.indexOf(';') + 1);
		}
		MyLog("===== setDeviceEnable localVersions " + localVersions + " enableDeviceId "
				+ sInstance.enableDeviceId);
	}

	/**
	 * Walks the semicolon list the same way and returns the entry equal to the app version, or
	 * null when none matches or the list is null or empty.
	 */
	private String checkVersion(String localVersions) {
		while (true) {
			if (localVersions == null || localVersions.isEmpty()) {
				break;
			}
			MyLog("getVersionKey semiColon index " + localVersions.indexOf(';') + " localKey " + localVersions);
			if (localVersions.indexOf(';') == -1) {
				if (NAZARASDK.Util.getAppVersion().equals(localVersions)) {
					return localVersions;
				} else {
					return null;
				}
			}
			String key_version = localVersions.substring(0, localVersions.indexOf(';'));

			String version = key_version;
			MyLog("getVersionKey key_version " + key_version + " version " + version + " Version "
					+ NAZARASDK.Util.getAppVersion());
			if (NAZARASDK.Util.getAppVersion().equals(version)) {
				return version;
			}
			localVersions = localVersions.substring(localVersions.indexOf(';') + 1);
		}
		return null;
	}

	public boolean isEnabled() {
		return sInstance.enable;
	}

	public boolean isRateUs() {
		// A listed device shows the dialog regardless of version exclusion and session rules;
		// getSessionEnabled is consulted only when enabled and not excluded.
		return ((sInstance.enable && !sInstance.excludedVersion) && getSessionEnabled()) || sInstance.enableDeviceId;
	}

	/**
	 * Needs mActivity from init for SPManager; reads the markers written by the dialog buttons.
	 */
	private boolean getSessionEnabled() {
		int currentSession = NAZARASDK.Util.getLifeTimeSessionNumber();
		String version = SPManager.getInstance(sInstance.mActivity).getRateNoThanks();
		// A stored version equal to the current one means Rate was tapped on this version; a new
		// app version lifts that block.
		if (version != null && !version.isEmpty()) {
			if (version.equals(NAZARASDK.Util.getAppVersion())) {
				return false;
			}
		}
		String la_session = SPManager.getInstance(sInstance.mActivity).getRateLater();
		if (la_session != null && !la_session.isEmpty()) {
			int lastSession = -1;
			try {
				lastSession = Integer.parseInt(la_session);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Example: later_session 3 and Later tapped at session 10 gives true at 13, 16 and 19.
			// later_session must be nonzero, because the modulus divides by it. A stored value
			// that fails to parse stays -1 and falls through to the first-launch rule.
			if (lastSession > 0) {
				return currentSession > lastSession && (currentSession - lastSession) % sInstance.later_session == 0;
			}
		}
		// With no Later marker, every session from first_launch_session on qualifies; with 5,
		// sessions 5, 6 and so on show.
		return currentSession >= sInstance.first_launch_session;
	}

	private void MyLog(String sMsg) {
		// Prints only when the shared instance has debug set.
		if (sInstance != null && sInstance.debug) {
			NSDKMainUtils.printLog("e", TAG + " :: " + sMsg);
		}
	}

	/**
	 * Builds a fresh dialog from the layout named rate_us_custom_dialog on each call and replaces
	 * the stored one.
	 */
	private void showConfirmation() {
		AlertDialog.Builder builder = new AlertDialog.Builder(sInstance.mActivity);
		final View view = LayoutInflater.from(sInstance.mActivity).inflate(
				NSDKMainUtils.getResId(sInstance.mActivity, "rate_us_custom_dialog", "layout"), null);
		builder.setView(view);
		sInstance.dialog = builder.create();
		sInstance.dialog.getWindow().setLayout(300, 300);
		sInstance.dialog.setCanceledOnTouchOutside(false);
		// Buttons are looked up and wired once the dialog is shown, by resource names resolved at
		// runtime.
		sInstance.dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {

				ImageButton rate_btn = (ImageButton) view
						.findViewById(NSDKMainUtils.getResId(sInstance.mActivity, "rate_us_btn", "id"));
				rate_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (sInstance.dialog != null && sInstance.dialog.isShowing()) {
							sInstance.dialog.dismiss();
						}
						
						// Opens the store app page first; FLAG_ACTIVITY_NO_HISTORY keeps it off
						// the back stack, and the other two flags launch it as a separate task
						// entry.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id=" + NAZARASDK.Util.getGamePackage()
								+ "&referrer=utm_source%3Drateus"));
						intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
								| Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
						try {
							sInstance.mActivity.startActivity(intent);
						} catch (android.content.ActivityNotFoundException anfe) {
							sInstance.mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("http://play.google.com/store/apps/details?id="
											+ NAZARASDK.Util.getGamePackage() + "&referrer=utm_source%3Drateus")));
						}
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("Action", "rate_now");
						AdsFunnel.getInstance().rateusEvent(map);
						// Saving the current version makes getSessionEnabled return false until
						// the app version changes.
						SPManager.getInstance(sInstance.mActivity).setRateNoThanks(""+NAZARASDK.Util.getAppVersion());
					}
				});

				ImageButton no_thanks_btn = (ImageButton) view
						.findViewById(NSDKMainUtils.getResId(sInstance.mActivity, "remind_me_later_btn", "id"));
				no_thanks_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (sInstance.dialog != null && sInstance.dialog.isShowing()) {
							sInstance.dialog.dismiss();
						}
						
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("Action", "rateus_Later");
						AdsFunnel.getInstance().rateusEvent(map);
						// Saving the current session number starts the later_session count in
						// getSessionEnabled.
						SPManager.getInstance(sInstance.mActivity).setRateLater(""+NAZARASDK.Util.getLifeTimeSessionNumber());
					}
				});
			}
		});
		// Skips showing on a finishing activity; the show event is sent only when the dialog
		// actually appears.
		if (!sInstance.mActivity.isFinishing() && !sInstance.dialog.isShowing()) {
			sInstance.dialog.show();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("Action", "show");
			AdsFunnel.getInstance().rateusEvent(map);
		}
	}
}
