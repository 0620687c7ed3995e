package in.co.cc.nsdk;

import android.app.Application;

import java.lang.reflect.Field;

/** Each test is a new process of the game: the SDK forgets the last test's app, and starts on this one as the Application does. */
public final class SdkProcess {

    private SdkProcess() {
    }

    public static void start(Application app) {
        try {
            Field instance = NAZARASDK.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        NAZARASDK.initContext(app);
    }
}
