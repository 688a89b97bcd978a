package fi.pelmeza.host;

import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import fi.pelmeza.UpsiApplication;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * The host's part of the start: Android creates the content providers that the manifest declares (the
 * FileProvider, and androidx.startup's InitializationProvider, which starts WorkManager) before
 * Application.onCreate. Robolectric creates none, so this application does it first, then runs the app's own
 * onCreate. Set as the application of every test in robolectric.properties.
 */
public class HostApplication extends UpsiApplication {

    /**
     * The app's process-wide singletons. A new process starts without them; Robolectric keeps them from the
     * previous test (with its application and preferences), so each start clears them first.
     */
    private static final String[] SINGLETONS = {"app.prefs.UserSession", "app.prefs.SettingsPrefs",
            "app.prefs.FlavorProperties", "app.state.ActiveThreadState", "api.ApiClientProvider2", "api.AuthHandler",
            "fi.pelmeza.data.CourseRecordDataCache", "fi.pelmeza.data.MemoryBasedShoppingCartData",
            "fi.pelmeza.data.MemoryBasedScoreDistribution", "fi.pelmeza.data.MemoryBasedStoreData",
            "fi.pelmeza.data.MemoryBasedFriendsData", "fi.pelmeza.data.MemoryBasedStatisticsData",
            "fi.pelmeza.data.MemoryBasedWeatherData", "fi.pelmeza.data.MemoryBasedWishlistData"};

    private static void clearSingletons() throws ReflectiveOperationException {
        for (String name : SINGLETONS) {
            clearStatic(Class.forName(name), "instance");
        }
        for (String field : new String[]{"sessionClient", "defaultClient", "weatherClient"}) {
            clearStatic(Class.forName("api.ApiClientProvider"), field);
        }
        java.lang.reflect.Field dialogShowing = Class.forName("app.dialog.ErrorDialogs").getDeclaredField("dialogShowing");
        dialogShowing.setAccessible(true);
        dialogShowing.setBoolean(null, false);
        // FileProvider keeps the roots (the previous test's files directories) it resolved for its authority.
        java.lang.reflect.Field fileRoots = Class.forName("androidx.core.content.FileProvider").getDeclaredField("sCache");
        fileRoots.setAccessible(true);
        ((java.util.Map<?, ?>) fileRoots.get(null)).clear();
        // androidx.startup remembers WorkManager as initialized, and WorkManager keeps the previous application.
        clearStatic(Class.forName("androidx.startup.AppInitializer"), "sInstance");
        clearStatic(Class.forName("androidx.work.impl.WorkManagerImpl"), "sDelegatedInstance");
        clearStatic(Class.forName("androidx.work.impl.WorkManagerImpl"), "sDefaultInstance");
    }

    private static void clearStatic(Class<?> type, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    @Override
    public void onCreate() {
        try {
            clearSingletons();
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
        // The device is online: its default network is validated, which WorkManager's CONNECTED constraint needs.
        ConnectivityManager connectivity = getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        Shadows.shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        Shadows.shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        Shadows.shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        super.onCreate();
    }
}
