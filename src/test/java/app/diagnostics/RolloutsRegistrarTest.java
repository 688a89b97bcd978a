package app.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.google.firebase.crashlytics.internal.metadata.UserMetadata;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.remoteconfig.interop.FirebaseRemoteConfigInterop;
import com.google.firebase.remoteconfig.interop.rollouts.RolloutAssignment;
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsState;
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsStateSubscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RolloutsRegistrarTest {

  /** Remote Config side: keeps the subscribers by namespace. */
  private static final class Interop implements FirebaseRemoteConfigInterop {
    final Map<String, RolloutsStateSubscriber> subscribers = new HashMap<>();

    @Override
    public void registerRolloutsStateSubscriber(String namespace, RolloutsStateSubscriber subscriber) {
      subscribers.put(namespace, subscriber);
    }
  }

  /** A deferred dependency that becomes available when the test says so. */
  private static final class Later implements Deferred<FirebaseRemoteConfigInterop> {
    final List<DeferredHandler<FirebaseRemoteConfigInterop>> handlers = new ArrayList<>();

    @Override
    public void whenAvailable(DeferredHandler<FirebaseRemoteConfigInterop> handler) {
      handlers.add(handler);
    }

    void provide(final FirebaseRemoteConfigInterop interop) {
      for (DeferredHandler<FirebaseRemoteConfigInterop> h : handlers) {
        h.handle(new Provider<FirebaseRemoteConfigInterop>() {
          @Override
          public FirebaseRemoteConfigInterop get() {
            return interop;
          }
        });
      }
    }
  }

  @Test
  public void subscriberIsRegisteredWhenRemoteConfigArrivesAndKeepsRollouts() {
    Later later = new Later();
    UserMetadata metadata = new UserMetadata();
    new RolloutsRegistrar(later).register(metadata);

    Interop interop = new Interop();
    assertTrue(interop.subscribers.isEmpty());
    later.provide(interop);
    RolloutsStateSubscriber subscriber = interop.subscribers.get("firebase");

    RolloutAssignment assignment = RolloutAssignment.builder()
        .setRolloutId("rollout_1").setVariantId("v2").setParameterKey("new_scorecard")
        .setParameterValue("true").setTemplateVersion(12L).build();
    subscriber.onRolloutsStateChanged(RolloutsState.create(Collections.singleton(assignment)));

    assertEquals(Collections.singletonList(assignment), metadata.getRolloutsState());
  }

  @Test
  public void nullMetadataOnlyWarns() {
    Later later = new Later();
    new RolloutsRegistrar(later).register(null);
    assertTrue(later.handlers.isEmpty());
    List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseCrashlytics");
    assertEquals(1, logs.size());
    assertEquals(Log.WARN, logs.get(0).type);
  }
}
