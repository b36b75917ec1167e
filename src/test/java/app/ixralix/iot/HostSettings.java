package app.ixralix.iot;

import android.content.ContentResolver;
import android.provider.Settings;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSettings;

/** The host's secure settings: a device has an ANDROID_ID, which Robolectric leaves unset. */
@Implements(Settings.Secure.class)
public class HostSettings extends ShadowSettings.ShadowSecure {
    @Implementation
    protected static String getString(ContentResolver resolver, String name) {
        return Settings.Secure.ANDROID_ID.equals(name) ? "5a1f0c9e7b3d2468" : ShadowSettings.ShadowSecure.getString(resolver, name);
    }
}
