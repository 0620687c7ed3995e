package in.co.cc.nsdk.fcm.payload;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ids of the SDK's notifications, one for each push shown.
 */
public class NotificationId {
    private static final AtomicInteger counter = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 100000) * 100);

    public static int getID() {
        return counter.incrementAndGet();
    }
}
