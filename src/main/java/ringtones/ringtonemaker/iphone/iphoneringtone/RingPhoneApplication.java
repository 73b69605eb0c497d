/*
 * Application subclass that, after the base multidex setup in super.onCreate, initializes
 * AppStorage with this application instance.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone;

import androidx.multidex.MultiDexApplication;

import unnamed.AppConstants;
import unnamed.AppStorage;

public class RingPhoneApplication extends MultiDexApplication implements AppConstants {

    @Override
    public void onCreate() {
        super.onCreate();
        AppStorage.init(this);
    }
}
