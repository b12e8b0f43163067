/*
 * Reports two parts of the device state through system services, which it looks up from the stored
 * context on every call: whether the screen is on and whether the keyguard is showing.
 */
package ch.garsavel.timely.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DeviceActivityManager {

    private Context context;

    @Inject
    public DeviceActivityManager(Context context) {
        this.context = context;
    }

    public boolean isScreenOn() {
        PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return power.isScreenOn();
    }

    /**
     * True while the keyguard is showing.
     */
    public boolean isLocked() {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguard.inKeyguardRestrictedInputMode();
    }

}
