/*
 * Lazily created singleton that wraps an install-tracking agent library. init sets up the agent
 * with the API value and app key, flushes it, and turns debug mode on only when debugEnable is
 * exactly "true"; debugEnable must not be null. installTracking passes a received install
 * broadcast straight to the library's receiver.
 */
package in.co.cc.nsdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.talvonix.android.InstallReceiver;
import com.talvonix.android.PAgent;

import in.co.cc.nsdk.utils.NLog;

public class TalvoNixManager {


    private static TalvoNixManager sInstance = null;

    public static TalvoNixManager getInstance() {
        if (sInstance == null) {
            sInstance = new TalvoNixManager();
        }
        return sInstance;
    }

    public void init(Application application, String talvoNixAPI, String talvoNixAppKey, String debugEnable) {
        PAgent.init(application, talvoNixAPI, talvoNixAppKey);
        NLog.e("Pepper :: talvonix_appKey "+talvoNixAPI);
        PAgent.flush();

        if (debugEnable.equals("true")) {
            PAgent.setDebugEnabled(true);
        } else {
            PAgent.setDebugEnabled(false);
        }
    }

    public void installTracking(Context context, Intent intent){
        InstallReceiver installReceiver = new InstallReceiver();
        installReceiver.onReceive(context, intent);
    }

}
