package app.diagnostics;

import com.google.firebase.crashlytics.internal.metadata.UserMetadata;
import com.google.firebase.remoteconfig.interop.rollouts.RolloutAssignment;
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsState;
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsStateSubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the Remote Config rollouts state and keeps it in the crash reports' user metadata, so
 * a report tells which rollout variants were active.
 */
public class RolloutsSubscriber implements RolloutsStateSubscriber {
  private final UserMetadata userMetadata;

  public RolloutsSubscriber(UserMetadata userMetadata) {
    this.userMetadata = userMetadata;
  }

  @Override
  public void onRolloutsStateChanged(RolloutsState rolloutsState) {
    List<RolloutAssignment> assignments = new ArrayList<>(rolloutsState.getRolloutAssignments());
    userMetadata.updateRolloutsState(assignments);
    CrashlyticsLogger.getInstance().debug("Updated Crashlytics Rollout State");
  }
}
