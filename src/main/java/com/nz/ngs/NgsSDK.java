/*
 * Offers a static front door to the NGS service: init stores the calling activity in a singleton,
 * reads the app id, secret, log flag and live-URL flag from the host app's string resources,
 * applies the two flags through NgsUtils and then initializes NgsManager. NgsModule's methods
 * mostly forward their arguments to NgsManager, print any exception and return nothing, so results
 * reach the caller only through the observer passed in. init must run first, because loginViaUI
 * relies on the stored activity. NgsMainUtils groups device-ID, device-support and app-signature
 * helpers that need no initialization.
 */
package com.nz.ngs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.nz.ngs.observers.NgsAllGameEventsObserver;
import com.nz.ngs.observers.NgsAppInfoListResponseObserver;
import com.nz.ngs.observers.NgsGameEventClaimByMobileNoObserver;
import com.nz.ngs.observers.NgsGameEventClaimObserver;
import com.nz.ngs.observers.NgsGenerateOtpResponseObserver;
import com.nz.ngs.observers.NgsInviteCodeObserver;
import com.nz.ngs.observers.NgsLoginUIObserver;
import com.nz.ngs.observers.NgsLoyaltyBackObserver;
import com.nz.ngs.observers.NgsLoyaltyEventDebitObserver;
import com.nz.ngs.observers.NgsModuleRegisterObserver;
import com.nz.ngs.observers.NgsPlayerInfoObserver;
import com.nz.ngs.observers.NgsPlayerWalletResponseObserver;
import com.nz.ngs.observers.NgsReferralDetailsObserver;
import com.nz.ngs.observers.NgsReferralEventClaimObserver;
import com.nz.ngs.observers.NgsReferralEventListObserver;
import com.nz.ngs.observers.NgsRegisterResponseObserver;
import com.nz.ngs.observers.NgsSendSMSResponseObserver;
import com.nz.ngs.ui.NGSLoginActivity;
import com.nz.ngs.ui.NgsLoyaltyWebActivity;
import com.nz.ngs.utils.AppSignatureHelper;
import com.nz.ngs.utils.NgsConstants;
import com.nz.ngs.utils.NgsUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/** Call the respective methods to access NGS Service
 * */
public class NgsSDK {

    /**
     * Single shared instance whose mActivity is the activity loginViaUI uses to run on the UI
     * thread and to start the login screen.
     */
    private static NgsSDK sInstance;
    private Activity mActivity;
    private static String ngsAppId;
    /**
     * Filled from the "ngs_app_secret" resource by initNgs and null until init has run.
     */
    public static String ngsAppSecret;
    private static String ngsShowLog;
    private static String ngsBaseUrl;

    //Initializes the NGSSDK
    public static void init(Activity activity) {
        try {
            // The instance is reused, so calling init again only swaps in the new activity and
            // rereads every resource.
            if (sInstance == null) sInstance = new NgsSDK();
            sInstance.mActivity = activity;
            NgsModule.initNgs(sInstance.mActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class NgsModule {

        private static void initNgs(Activity activity) {
            try {
                // Resources are looked up by name in the host app; if any lookup fails, the catch
                // skips everything below, including NgsManager initialization.
                ngsAppId = activity.getResources().getString(NgsUtils.getResId(activity, "ngs_app_id", "string"));
                ngsAppSecret = activity.getResources().getString(NgsUtils.getResId(activity, "ngs_app_secret", "string"));
                ngsShowLog = activity.getResources().getString(NgsUtils.getResId(activity, "ngs_show_log", "string"));
                ngsBaseUrl = activity.getResources().getString(NgsUtils.getResId(activity, "ngs_base_url", "string"));

                // Any value other than "true" in any letter case, for example "TRUE" versus
                // "false" or "yes", selects the non-live URL.
                if (ngsBaseUrl.equalsIgnoreCase("true")) {
                    NgsUtils.setNgsBaseUrlToLive(activity, true);
                } else {
                    NgsUtils.setNgsBaseUrlToLive(activity, false);
                }

                // Logging follows the same rule: only "true", ignoring case, switches NgsUtils
                // logging on.
                if (ngsShowLog.equalsIgnoreCase("true")) {
                    NgsUtils.showLog(true);
                } else {
                    NgsUtils.showLog(false);
                }

                NgsUtils.printLog("e", "appId :: " + ngsAppId);
                NgsUtils.printLog("e", "ngsAppSecret :: ****");
                NgsUtils.printLog("e", "showLog :: " + ngsShowLog);
                NgsUtils.printLog("e", "useAuthLiveUrl :: " + ngsBaseUrl);

                // Runs last and only after all four values were read successfully, so NgsManager
                // receives a non-null id and secret.
                NgsManager.getInstance().init(activity, ngsAppId, ngsAppSecret);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //Fetches the apps info.
        public static void getAppInfo(NgsAppInfoListResponseObserver appInfoObserver) {
            try {
                // This wrapper and each of its forwarding siblings below print any exception and
                // return normally, so a failed call shows up only in the stack trace and never
                // reaches the observer from here.
                NgsManager.getInstance().getAppInfo(appInfoObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //Registers the user through backend.
        public static void ngsRegister(HashMap<String, String> registerFields, NgsModuleRegisterObserver cbRegister) {
            try {
                NgsManager.getInstance().ngsPlayerRegister(registerFields, cbRegister);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //Starts the OTP login of the user.
        public static void otpLoginUser(HashMap<String, String> loginFields, NgsGenerateOtpResponseObserver callback, NgsSendSMSResponseObserver observer) {
            try {
                NgsManager.getInstance().ngsOtpUserLogin(loginFields, callback, observer);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //Verifies the OTP for the given session.
        public static void verifyOTPLogin(String session, String otp, NgsRegisterResponseObserver callback) {
            try {
                NgsManager.getInstance().ngsVerifyOtp(session, otp, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //This will return the profile info of the logged in player.
        public static void getPlayerInfo(NgsPlayerInfoObserver callback) {
            try {
                NgsManager.getInstance().ngsGetPlayerProfileInfo(callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //Fetches the current Wallet Balance of the logged in Player.
        public static void getPlayerWalletBalance(NgsPlayerWalletResponseObserver callback) {
            try {
                NgsManager.getInstance().ngsGetPlayerWalletBalance(callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //Fetches the list of all game events.
        public static void getAllGameEvents(NgsAllGameEventsObserver callback) {
            try {
                NgsManager.getInstance().ngsGetAllGameEvents(callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //Claims the given game event.
        public static void claimGameEvent(String loyaltyEventId, NgsGameEventClaimObserver callback) {
            try {
                NgsManager.getInstance().ngsClaimGameEvent(loyaltyEventId, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //Debits the given loyalty game event.
        public static void debitGameEvent(String loyaltyEventId, NgsLoyaltyEventDebitObserver callback) {
            try {
                NgsManager.getInstance().loyaltyDebitGameEvent(loyaltyEventId, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //Claims game event by mobile number.
        public static void claimGameEventByMobileNo(HashMap<String, String> loyaltyEventClaimFields, NgsGameEventClaimByMobileNoObserver callback) {
            try {
                NgsManager.getInstance().ngsClaimGameEventByMobileNo(loyaltyEventClaimFields, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //This will return the user invite code.
        public static void getInviteCode(String name, NgsInviteCodeObserver callback) {
            try {
                NgsManager.getInstance().getInviteCode(name, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //Returns a list of all referral events.
        public static void getReferralEventList(NgsReferralEventListObserver callback) {
            try {
                NgsManager.getInstance().getReferralEventList(callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //Claims the mentioned referral event.
        public static void claimReferralEvent(String refEventId, NgsReferralEventClaimObserver callback) {
            try {
                NgsManager.getInstance().claimReferralEvent(refEventId, callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //This will return the referral details of the logged in player.
        public static void getReferralDetails(NgsReferralDetailsObserver callback) {
            try {
                NgsManager.getInstance().getReferralDetails(callback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //Opens the NGS Loyalty web view.
        public static void showLoyalty(Activity context, NgsLoyaltyBackObserver backListener) {
            try {
                // The listener and caller activity go into static fields of NgsLoyaltyWebActivity
                // before the start, because an Intent cannot carry an observer object.
                NgsLoyaltyWebActivity.getInstance(backListener).bindBackListener(context, backListener);
                NgsLoyaltyWebActivity.mBackListener = backListener;
                NgsLoyaltyWebActivity.mActivity = context;
                Intent intent = new Intent(context, NgsLoyaltyWebActivity.class);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //To check whether user has already logged in to NGS before.
        public static boolean isUserLoggedIn(Activity context) {
            boolean isLoggedIn;
            // Logged in means only that a non-empty token is stored locally; the server is not
            // asked.
            String userToken = NgsConstants.getInstance(context).getNgsToken();
            isLoggedIn = userToken.length() > 0;
            return isLoggedIn;
        }

        //Shows a modal for login process.
        public static void loginViaUI(String smsHashKey, final NgsLoginUIObserver loginObserver) {
            try {
                // Uses the activity stored by init, so init must run first; otherwise sInstance is
                // null and the resulting exception is printed with nothing else happening.
                sInstance.mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The token is read when the Runnable runs on the UI thread, not when
                            // loginViaUI was called.
                            String userToken = NgsConstants.getInstance(sInstance.mActivity).getNgsToken();
                            boolean isLoggedIn = userToken.length() > 0;

                            if (!isLoggedIn) {
                                // The observer is bound before the activity starts so the login
                                // screen has a listener to report to.
                                NGSLoginActivity.getInstance().bindContestListener(loginObserver);
                                Intent intent = new Intent(sInstance.mActivity, NGSLoginActivity.class);
                                // Passed under the key "SmsHashKey"; the login activity must read
                                // this exact key.
                                intent.putExtra("SmsHashKey", smsHashKey);
                                sInstance.mActivity.startActivity(intent);

                            } else {
                                NgsUtils.printLog("e", "----- NgsSDK ::  Already logged in via OTP -------");
                                // With a stored token no screen is shown, and the observer is
                                // called at once with "Success" on the UI thread.
                                loginObserver.onResponse("Success");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Call the respective methods to access NGS Utility FrameWork
     * */
    public static class NgsMainUtils {

        //To generate device ID
        public static String getDeviceID(Activity activity) {
            // Delegates directly to NgsUtils, with no initialization needed.
            return NgsUtils.getDeviceId(activity);
        }

        //Static method to generate app Signature (hashkey)
        public static String generateAppSignature(Context context, String pkgName) {
            String finalSignature = "";
            AppSignatureHelper appSignature = AppSignatureHelper.getInstance(context);
            ArrayList<String> Signature = appSignature.getAppSignatures(pkgName);

            // Each pass overwrites finalSignature, so only the last signature is returned; with an
            // empty list the result stays "".
            for (int i = 0; i < Signature.size(); i++) {
                String sign = Signature.get(i);
                NgsUtils.printLog("e", "Signature - Before encoding :: " + i + " - " + sign);

                String encodeSign = encode(sign);
                finalSignature = encodeSign;

                NgsUtils.printLog("e", "Signature - After encoding :: " + i + " - " + finalSignature);
            }
            return finalSignature;
        }

        //To check if device is supported
        public static boolean isSupportedDevice(Activity activity) {
            return NgsUtils.isDeviceSupported(activity);
        }

        //To encode the data
        public static String encode(String data) {
            try {
                // Percent-encodes the text for URL use, for example "a+b/c=" becomes
                // "a%2Bb%2Fc%3D".
                return URLEncoder.encode(data, "UTF-8");
            } catch (Exception e) {
                // Every Java runtime supports UTF-8, so this branch handles other errors such as
                // null data and returns message text instead of throwing.
                return "Issue while encoding" + e.getMessage();
            }
        }

        //To check whether the device is supported
        public static boolean isAppDeviceSupported(Activity activity) {
            // Calls the same NgsUtils check as isSupportedDevice, so both always give the same
            // answer.
            return NgsUtils.isDeviceSupported(activity);
        }
    }
}
