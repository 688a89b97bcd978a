// Stand-in for com.google.firebase.crashlytics.internal.metadata.UserMetadata (firebase-crashlytics):
// keeps the rollout assignments that the Remote Config rollouts subscriber hands over.
package com.google.firebase.crashlytics.internal.metadata;

import com.google.firebase.remoteconfig.interop.rollouts.RolloutAssignment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserMetadata {
  private List<RolloutAssignment> rolloutsState = Collections.emptyList();

  /** Replaces the kept assignments; returns false when they were already the same. */
  public synchronized boolean updateRolloutsState(List<RolloutAssignment> rolloutsState) {
    if (this.rolloutsState.equals(rolloutsState)) {
      return false;
    }
    this.rolloutsState = Collections.unmodifiableList(new ArrayList<>(rolloutsState));
    return true;
  }

  public synchronized List<RolloutAssignment> getRolloutsState() {
    return rolloutsState;
  }
}
