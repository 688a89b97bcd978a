package fi.pelmeza.host;

import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import fi.pelmeza.UpsiApplication;

/**
 * The host's part of the start: Android creates the content providers that the manifest declares (the
 * FileProvider, and androidx.startup's InitializationProvider, which starts WorkManager) before
 * Application.onCreate. Robolectric creates none, so this application does it first, then runs the app's own
 * onCreate. Set as the application of every test in robolectric.properties.
 */
public class HostApplication extends UpsiApplication {

    @Override
    public void onCreate() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
            if (info.providers != null) {
                for (ProviderInfo providerInfo : info.providers) {
                    ContentProvider provider = (ContentProvider) Class.forName(providerInfo.name)
                            .getDeclaredConstructor().newInstance();
                    provider.attachInfo(this, providerInfo);
                }
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
