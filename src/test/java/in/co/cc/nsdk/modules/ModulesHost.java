package in.co.cc.nsdk.modules;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import in.co.cc.nsdk.NAZARASDK;
import in.co.cc.nsdk.SdkProcess;
import in.co.cc.nsdk.exitads.ExitAdsDFPManager;
import in.co.cc.nsdk.modules.crosspromotion.CrossPromoManager;
import in.co.cc.nsdk.modules.firebase.ab_remote.FirebaseRemoteConfigManager;
import in.co.cc.nsdk.modules.firebase.fpm.FPMManager;
import in.co.cc.nsdk.modules.firebase.referral.ReferralManager;
import in.co.cc.nsdk.modules.forceupdate.ForceUpdateManager;
import in.co.cc.nsdk.modules.inapp_message.InAppMessageManager;
import in.co.cc.nsdk.modules.rateus.RateUsManager;
import in.co.cc.nsdk.modules.spot_check.SpotCheckManager;
import in.co.cc.nsdk.utils.SPManager;

import static org.robolectric.Shadows.shadowOf;

/** The game's side of the module tests: a device, the game's version and its game_config, then NAZARASDK's start. */
public final class ModulesHost {

    public static final String DEVICE_ID = "0123456789abcdef";
    public static final String VERSION = "1.1";

    private ModulesHost() {
    }

    /** A new launch of the game with the modules of this "config" object (single quotes allowed) published on Remote Config. */
    public static Activity start(String config) {
        return start(config, new Intent(Intent.ACTION_MAIN), DEVICE_ID);
    }

    /** A launch on a device with this id, opened by this Intent. */
    public static Activity start(String config, Intent launch, String deviceId) {
        end();
        forget(FirebaseApp.class);
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = VERSION;
        FirebaseApp.initializeApp(app);
        FirebaseRemoteConfig.getInstance().setServerValue("game_config", "{'config':{'firebase':{'enable':false}," + config.substring(1) + "}");
        Activity game = Robolectric.buildActivity(Activity.class, launch).setup().get();
        SdkProcess.start(app);
        NAZARASDK.init(game);
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }


    /** The game's process ends: the modules' singletons are forgotten, the next launch starts them empty. */
    public static void end() {
        forget(FirebaseRemoteConfig.class, FirebaseRemoteConfigManager.class,
                SPManager.class, ExitAdsDFPManager.class, CrossPromoManager.class, ReferralManager.class, ForceUpdateManager.class,
                RateUsManager.class, InAppMessageManager.class, SpotCheckManager.class, FPMManager.class);
    }

    private static void forget(Class<?>... singletons) {
        try {
            for (Class<?> c : singletons) {
                for (Field f : c.getDeclaredFields()) {
                    if (Modifier.isStatic(f.getModifiers()) && f.getType() == c) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
