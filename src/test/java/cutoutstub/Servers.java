package cutoutstub;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Starts the stand-ins of the app's server and of the segmentation service once per JVM and points
 * the app's settings at them.
 */
public final class Servers {
    public static final AppServer APP;
    public static final BaiduServer BAIDU;

    static {
        try {
            APP = AppServer.start(0);
            BAIDU = BaiduServer.start(0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("cutout.api", APP.baseUrl());
        System.setProperty("baidu.api", BAIDU.baseUrl());
        System.setProperty("baidu.key", "local-key");
        System.setProperty("baidu.secret", "local-secret");
    }

    private Servers() {
    }

    public static void up() {
    }

    /** Makes the phone's user a VIP until the given time (ms); the server itself never does, as no order is paid. */
    public static void setVip(String phone, long until) {
        synchronized (APP) {
            APP.vipUntil.put(phone, until);
        }
    }
}
