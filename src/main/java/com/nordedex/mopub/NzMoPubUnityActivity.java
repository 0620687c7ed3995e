/*
 * Unity player activity that brackets each start and stop with a Flurry session and passes
 * lifecycle, activity-result and permission-result events on to NSDKMoPub and its MoPubMediation
 * object. Flurry is initialized in onCreate from the key that NSDKApplication loaded, and is
 * skipped with a log line when that key is null.
 */
package com.nordedex.mopub;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import com.flurry.android.FlurryAgent;
import com.nordedex.mopub.utils.NSDKUtils;
import com.unity3d.player.UnityPlayerActivity;

// This class is the basic implementation of UnityPlayerActivity,
// starting Flurry sessions and forwarding lifecycle events to MoPub mediation.
public class NzMoPubUnityActivity extends UnityPlayerActivity {

    /**
     * Not marked as an override, but it has the signature of Activity.onCreate, so it replaces it
     * and must keep calling super first.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        if (NSDKApplication.flurryAppKey != null) {
            NSDKUtils.log("e", "NSDKApplication.flurryAppKey :: " + NSDKApplication.flurryAppKey);
            FlurryAgent.init(this, NSDKApplication.flurryAppKey);
        } else {
            NSDKUtils.log("e", "NSDKApplication.flurryAppKey is null");
        }
    }

    @Override
    protected void onStart() {
        // The active-session check keeps a repeated start from opening another session; any
        // exception here is printed and does not stop super.onStart.
        try {
            if (!FlurryAgent.isSessionActive()) {
                FlurryAgent.onStartSession(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The session is ended only if one is active, after the superclass has stopped, and
        // MoPubMediation is notified last.
        try {
            if (FlurryAgent.isSessionActive()) {
                FlurryAgent.onEndSession(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        NSDKMoPub.MoPubMediation.onStop(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NSDKMoPub.MoPubMediation.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NSDKMoPub.MoPubMediation.onResume(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        NSDKMoPub.MoPubMediation.onBackPressed(this);
    }

    @Override
    protected void onDestroy() {
        // Unlike the other forwards, this one runs before the superclass call.
        NSDKMoPub.MoPubMediation.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        NSDKUtils.log("v", "NordedexUnityActivity onActivityResult requestCode " + requestCode + " resultCode " + resultCode);
        // NSDKMoPub sees the result before the superclass does.
        NSDKMoPub.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        NSDKUtils.log("v", "NordedexUnityActivity onRequestPermissionsResult requestCode " + requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Here the superclass handles the result first, then NSDKMoPub receives it along with this
        // activity.
        NSDKMoPub.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    protected void onNewIntent(Intent intent) {
        // call "setIntent(intent);" to make the intent avaiable when calling getIntent()
        super.onNewIntent(intent);
    }

    public void onConfigurationChanged(Configuration configuration) {
        // calling the super method for unity to handle this call (could be camera rotation)
        super.onConfigurationChanged(configuration);
    }
}
