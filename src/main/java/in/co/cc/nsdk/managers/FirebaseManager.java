/*
 * Signs the device into Firebase anonymously, sets up Firebase Analytics, and reports the device's
 * FCM token to Analytics as an event. All working state sits in static fields behind a lazily
 * created singleton, so the init methods, the sign-in callback and the getters all see the same
 * values. This state is the context, the FirebaseAuth and FirebaseAnalytics handles, the signed-in
 * user id and the latest FCM token. setCurrentFCMToken has to run before sign-in completes,
 * because the callback compares that in-memory token with the one persisted in the default
 * SharedPreferences. The callback then decides whether to log a first-launch or update event, and
 * a persisted flag keeps an unchanged token from being reported more than once.
 */
package in.co.cc.nsdk.managers;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.fcm.FCMTokenObserver;
import in.co.cc.nsdk.network.observers.AskPermissionObserver;
import in.co.cc.nsdk.utils.NLog;

public class FirebaseManager {
    private static final String TAG = FirebaseManager.class.getSimpleName();
    private static FirebaseManager authInstance;
    private static Context mContext;
    private static FirebaseAuth mAuth;
    /**
     * Doubles as a signed-in marker: once it holds a uid, fbAnonymousSignIn no longer starts a new
     * anonymous sign-in.
     */
    public static String firebaseUserId;
    private static FirebaseAuth.AuthStateListener mAuthListener;
    public static FirebaseAnalytics mFirebaseAnalytics;

    private static FCMTokenObserver mFCMListener;
    /**
     * Instance field on the singleton, set by initFireBaseAuth and put into every FCM token event
     * as app_name; it stays null until that call.
     */
    private String appName = null;
    private Activity gameActivity;
    private AskPermissionObserver externalObserver;

    /**
     * Creates the instance on first call. Most state is static, so the instance itself only
     * carries appName and the other instance fields.
     */
    public static FirebaseManager getInstance() {
        if (authInstance == null) {
            authInstance = new FirebaseManager();
        }
        return authInstance;
    }

    /**
     * In-memory token supplied through setCurrentFCMToken. It is not persisted here, so it starts
     * as null in each new process.
     */
    private static String currentRefreshToken = null;
    /**
     * Keys in the default SharedPreferences file, which is a different file from the named one
     * SPManager uses.
     */
    private static final String FCM_TOKEN_PREFS_PLAYON = "FCM_TOKEN_PREFS_PLAYON";
    private static final String FCM_TOKEN_BOOLEAN_PREFS_PLAYON = "FCM_TOKEN_BOOLEAN_PREFS_PLAYON";

    /**
     * Only records the context; no Firebase objects are created here.
     */
    public static void init( final Context context ) {
        mContext = context;
    }

    public void initFirebasePush( final FCMTokenObserver context ) {
        mFCMListener = context;
    }

    /**
     * Analytics is created once; later calls only replace mContext.
     */
    public void initFireBaseAnalytics( final Context context ) {
        mContext = context;

        if(mFirebaseAnalytics == null){
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            setFirebaseAnalyticsInstance(mFirebaseAnalytics);
        }
    }

    /**
     * appName is written through getInstance(), so it lands on the singleton whichever instance
     * receives the call. The listener is created once and reused, so removeAuthStateListener
     * removes the same object that addAuthStateListener added.
     */
    public void initFireBaseAuth( final Context context, String appName ) {
        mContext = context;
        getInstance().appName = appName;

        if (mAuth == null) {
            NLog.e("FirebaseManager :: Firebase Name " + FirebaseApp.getInstance().getName());
            mAuth = FirebaseAuth.getInstance(FirebaseApp.getInstance());
        }

        if (mAuthListener == null) {
            mAuthListener = new FirebaseAuth.AuthStateListener() {
                @Override
                public void onAuthStateChanged( @NonNull FirebaseAuth firebaseAuth ) {
                }
            };

        }
    }

    public void fbAnonymousSignIn(  ) {
        // NAZARASDK.mActivity must be non-null here. The checks below fill in auth, context and
        // analytics the same way the init methods do, so sign-in works even if those were never
        // called.
        FirebaseApp.initializeApp(NAZARASDK.mActivity.getApplicationContext());

        if ( getInstance().mAuth == null ) {
            NLog.e("FirebaseManager :: Firebase Name " + FirebaseApp.getInstance().getName());
            getInstance().mAuth = FirebaseAuth.getInstance(FirebaseApp.getInstance());
        }
        // mContext, mAuth and mFirebaseAnalytics are static, so reaching them through
        // getInstance() reads and writes the same shared fields.
        if ( getInstance().mContext == null) {
            getInstance().mContext = NAZARASDK.mActivity.getApplicationContext();
        }

        if(getInstance().mFirebaseAnalytics == null){
            getInstance().mFirebaseAnalytics = FirebaseAnalytics.getInstance(getInstance().mContext );
            getInstance().setFirebaseAnalyticsInstance(getInstance().mFirebaseAnalytics);
        }

        // Sign-in starts only while no user id is known, so later calls in the same process do
        // nothing after a success.
        if ( mAuth != null && firebaseUserId == null ) {
            mAuth.signInAnonymously()
                    .addOnCompleteListener( NAZARASDK.mActivity, new OnCompleteListener<AuthResult>() {

                        @Override
                        public void onComplete( @NonNull Task<AuthResult> task ) {
                            if (task.isSuccessful()) {
                                FirebaseUser user = mAuth.getCurrentUser();
                                if (user != null) {
                                    NLog.e("FirebaseManager :: ********************************************** Entering onAuthStateChanged() ********************************************** ");

                                    NLog.e("FirebaseManager :: onAuthStateChanged:signed_in:" + user.getUid());
                                    // The uid is persisted through SPManager and set as the
                                    // Analytics user id, alongside the SDK's device id as a user
                                    // property.
                                    firebaseUserId = user.getUid();
                                    SPManager.getInstance(getInstance().mContext).setFirebaseAuthId(firebaseUserId);
                                    mFirebaseAnalytics.setUserId(firebaseUserId);
                                    mFirebaseAnalytics.setUserProperty("device_id", NAZARASDK.Util.getUserId());
                                    // This reads the last persisted token, which is an empty
                                    // string when nothing was saved. currentRefreshToken is the
                                    // in-memory token from setCurrentFCMToken.
                                    String refreshedToken = getFirebaseInstanceId(getInstance().mContext);
                                    NLog.e("FirebaseManager :: $$$$$$$$$$$$$$$$$$$$$$ Refreshed token: " + refreshedToken);
                                    currentRefreshToken = getCurrentFCMToken();
                                    NLog.e("FirebaseManager :: $$$$$$$$$$$$$$$$$$$$$$ Current token: " + currentRefreshToken);
                                    // A null in-memory token means setCurrentFCMToken has not run
                                    // yet; then nothing is saved or sent.
                                    if (refreshedToken != null && currentRefreshToken != null) {

                                        // Compared ignoring case. Example: saved "" and current
                                        // "abc" differ, so "abc" is persisted and reported. The
                                        // next launch then finds them equal and falls to the
                                        // sent-flag check.
                                        if (!refreshedToken.equalsIgnoreCase(currentRefreshToken)) {
                                            NLog.e("FirebaseManager :: Token has changed... again sent the updated token to Firebase Analytics");

                                            setFirebaseInstanceId(getInstance().mContext, currentRefreshToken);
                                            sendFCMTokenEvent(currentRefreshToken, appName);
                                        } else {
                                            NLog.e("FirebaseManager :: Token is not yet changed ");

                                            // The flag is committed before the event is logged, so
                                            // an unchanged token is reported at most once across
                                            // launches.
                                            if (!isFirebaseTokenSent(getInstance().mContext)) {
                                                NLog.e("FirebaseManager :: Saving FCM token to true as sent to server ");
                                                //send fcm token to server for the first time
                                                saveBooleanFirebaseToken(getInstance().mContext, true);
                                                NLog.e("FirebaseManager :: Sending FCM token to server for First time");
                                                sendFCMTokenEvent(currentRefreshToken, appName);
                                            } else {
                                                NLog.e("FirebaseManager :: FCM token already sent to server ");
                                            }
                                        }

                                    } else {
                                        NLog.e("FirebaseManager :: ............Refreshed token not called yet........... ");
                                    }
                                } else {
                                    // User is signed out
                                    NLog.e("FirebaseManager :: $$$$$$$$$$$$$$$$$$$$$$$$$$  onAuthStateChanged:signed_out  $$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");

                                }
                            }
                        }
                    });
        }
    }

    /**
     * Returns the observer stored by initFirebasePush, or null if that was never called.
     */
    public static FCMTokenObserver getmFCMListener() {
        return mFCMListener;
    }

    public FirebaseAuth getFirebaseAuthInstance() {
        return mAuth;
    }

    /**
     * Does nothing until initFireBaseAuth has created both the auth handle and the listener.
     */
    public void addAuthStateListener() {
        if (mAuth != null && mAuthListener != null) {
            mAuth.addAuthStateListener(mAuthListener);
        }
    }

    public void removeAuthStateListener() {
        if (mAuth != null && mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }

    private void setFirebaseUserId(String user) {
        firebaseUserId = user;
    }

    public String getFirebaseUserId() {
        return firebaseUserId;
    }

    private void setFirebaseAnalyticsInstance( FirebaseAnalytics firebaseAnalytics ) {
        mFirebaseAnalytics = firebaseAnalytics;
    }

    public FirebaseAnalytics getFirebaseAnalyticsInstance() {
        return mFirebaseAnalytics;
    }

    /**
     * commit() writes synchronously, so the sign-in callback blocks on disk for this write.
     */
    public static void setFirebaseInstanceId( Context context, String fcmInstanceId ) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(FCM_TOKEN_PREFS_PLAYON, fcmInstanceId);
        editor.commit();
    }

    /**
     * Defaults to an empty string rather than null, so a first run always reaches the token
     * comparison once an in-memory token exists.
     */
    public static String getFirebaseInstanceId( Context context ) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String refreshTokenSavedInSP = preferences.getString(FCM_TOKEN_PREFS_PLAYON, "");
        return refreshTokenSavedInSP;
    }

    private static void saveBooleanFirebaseToken( Context context, boolean isTokenSentToServer) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(FCM_TOKEN_BOOLEAN_PREFS_PLAYON, isTokenSentToServer);
        editor.commit();
    }

    private static boolean isFirebaseTokenSent(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isTokenSentToServer = preferences.getBoolean(FCM_TOKEN_BOOLEAN_PREFS_PLAYON, false);
        return isTokenSentToServer;
    }

    public void setCurrentFCMToken(String currentToken) {
        currentRefreshToken = currentToken;
    }

    private static String getCurrentFCMToken() {
        return currentRefreshToken;
    }

    /**
     * Needs a non-null token and an initialised mFirebaseAnalytics, and it reads SPManager through
     * the static mContext. The token goes into two parameters, presumably to fit an Analytics
     * parameter length limit.
     */
    private void sendFCMTokenEvent( String refreshedToken, String appName ) {

        //Token is split into two halves for the event parameters

        String val1 = refreshedToken.substring(0, refreshedToken.length()/2 );
        // Integer division puts any extra character in the second half. Example: a token of length
        // 7 gives val1 = first 3 characters and val2 = last 4.
        String val2 = refreshedToken.substring( refreshedToken.length()/2 );
        NLog.e("FirebaseManager :: token.length() : " + refreshedToken.length() + "  &&  val1 : " + val1+ "  &&  val2 : " + val2);

        NLog.e("FirebaseManager :: val1.length() : "+ val1.length() + " && val2.length() : " + val2.length());

        Bundle params = new Bundle();
        params.putString("app_name", appName);
        params.putString("platform", "android");
        params.putString("fcm_token_first", val1);
        params.putString("fcm_token_second", val2);
        NLog.e("FirebaseManager :: ************* USER_ID ********************* " + firebaseUserId);
        mFirebaseAnalytics.setUserId(firebaseUserId);
        mFirebaseAnalytics.setUserProperty("device_id", NAZARASDK.Util.getUserId());
        // The flag is set elsewhere and cleared here, so First_Launch_Event_Fcm_token is logged
        // only once after it is set. Every later send logs Update_Fcm_token.
        boolean isCreateApiCalled = SPManager.getInstance(mContext).isApiCreateUserCall();
        NLog.e("FirebaseManager :: Inside sendFCMTokenEvent() :: isCreateApiCalled: " + isCreateApiCalled);
        if (isCreateApiCalled) {
            System.out.println("--------------------------- Sending FCM token FIRST TIME -------------------------------------");
            SPManager.getInstance(mContext).setApiCreateUserCall(false);
            mFirebaseAnalytics.logEvent("First_Launch_Event_Fcm_token", params);
        } else {
            System.out.println("--------------------------- Sending UPDATED FCM token ----------------------------------------");
            mFirebaseAnalytics.logEvent("Update_Fcm_token", params);
        }
    }

    /**
     * mFirebaseAnalytics must already exist, created by initFireBaseAnalytics or
     * fbAnonymousSignIn, before events can be logged.
     */
    public void logFirebaseEvent( String event_name, Bundle params ) {

        mFirebaseAnalytics.logEvent(event_name, params);
    }
}
