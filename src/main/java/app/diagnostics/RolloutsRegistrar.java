package app.diagnostics;

import metadata.UserMetadata;

import providers.DeferredProvider;
import providers.Provider;

import analytics.AnalyticsConnector;

/**
 * Subscribes a rollouts listener for the given user metadata once the analytics connector can be
 * obtained.
 */
public class RolloutsRegistrar {
  private final DeferredProvider analyticsProvider;

  public RolloutsRegistrar(DeferredProvider analyticsProvider) {
    this.analyticsProvider = analyticsProvider;
  }

  private static void registerSubscriber(RolloutsSubscriber subscriber, Provider provider) {
    AnalyticsConnector connector = (AnalyticsConnector) provider.get();
    connector.subscribe("firebase", subscriber);
    CrashlyticsLogger.getInstance().debug("Registering RemoteConfig Rollouts subscriber");
  }

  public void register(UserMetadata userMetadata) {
    // Null metadata only logs a warning; no subscriber is created.
    if (userMetadata == null) {
      CrashlyticsLogger.getInstance().warn(
            "Didn't successfully register with UserMetadata for rollouts listener");
      return;
    }

    final RolloutsSubscriber subscriber = new RolloutsSubscriber(userMetadata);
    // Subscription happens in the availability callback, not during this call.
    this.analyticsProvider.whenAvailable(
        provider -> RolloutsRegistrar.registerSubscriber(subscriber, provider));
  }
}
