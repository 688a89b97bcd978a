/*
 * register checks the metadata, wraps it in a RolloutsSubscriber, and hands a callback to the
 * Deferred. registerSubscriber runs inside that callback, so the subscription happens only once
 * the provider is delivered.
 */
package app.diagnostics;

import com.google.firebase.crashlytics.internal.metadata.UserMetadata;

import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import com.google.firebase.remoteconfig.interop.FirebaseRemoteConfigInterop;

/**
 * Subscribes a rollouts listener for the given user metadata once the Remote Config interop can be
 * obtained.
 */
public class RolloutsRegistrar {
  private final Deferred analyticsProvider;

  public RolloutsRegistrar(Deferred analyticsProvider) {
    this.analyticsProvider = analyticsProvider;
  }

  private static void registerSubscriber(RolloutsSubscriber subscriber, Provider provider) {
    FirebaseRemoteConfigInterop connector = (FirebaseRemoteConfigInterop) provider.get();
    connector.registerRolloutsStateSubscriber("firebase", subscriber);
    CrashlyticsLogger.getInstance().debug("Registering RemoteConfig Rollouts subscriber");
  }

  public void register(UserMetadata userMetadata) {
    // With null metadata, only a warning is logged and no subscriber is created.
    if (userMetadata == null) {
      CrashlyticsLogger.getInstance().warn(
            "Didn't successfully register with UserMetadata for rollouts listener");
      return;
    }

    final RolloutsSubscriber subscriber = new RolloutsSubscriber(userMetadata);
    // The subscriber is built now but attached only when the Deferred delivers its provider.
    this.analyticsProvider.whenAvailable(
        provider -> RolloutsRegistrar.registerSubscriber(subscriber, provider));
  }
}
