/*
 * Stores the fairways of a course layout in ObjectBox. syncFairways maps server fairway models
 * onto local boxes and keeps local ids stable across syncs. It also attaches newly seen fairways
 * to the layout's relation list.
 */
package app.course;

import android.content.Context;

import app.prefs.UserSession;

import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.dash.DashCourseLayout;
import fi.pelmeza.data.dash.DashFairway;
import fi.pelmeza.data.objectbox.FairwayBox;
import fi.pelmeza.data.objectbox.NewCourseLayoutBox;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.util.ArrayList;
import java.util.List;

public class FairwayRepository {

  private Context context;
  private UserSession session;
  private Box fairwayBox;
  private BoxStore boxStore;

  public FairwayRepository(Context ct){
    context = ct;
    session = UserSession.getInstance(context);
    boxStore = ((UpsiApplication) ct.getApplicationContext()).getBoxStore();
    if (boxStore==null) throw new RuntimeException("BoxStore null");
    fairwayBox = boxStore.boxFor(FairwayBox.class);
  }

  public FairwayBox getFairway(long id) {
    return (FairwayBox)fairwayBox.get(id);
  }

  /**
   * Removes the fairways of all layouts, not just those of one layout.
   */
  public void clearFairways() {
    boxStore.boxFor(FairwayBox.class).removeAll();
  }

  // Reuses local ids of fairways already linked to the layout
  public void syncFairways(NewCourseLayoutBox clb, DashCourseLayout layout){
    // Example: the layout has fairways A and B, and the box already links A with local id 7. A is
    // written back under id 7 as an update, while B is inserted and then appended to the layout.
    List<FairwayBox> fairwayBoxes = new ArrayList<>();
    List<FairwayBox> unlinkedBoxes = new ArrayList<>();
    for (DashFairway m:layout.getFairways()) {
      FairwayBox fairwayBox = new FairwayBox(m);
      boolean linked = false;
      for (FairwayBox fairway:clb.getFairwayBoxes()) {
        // Fairways are matched on the server id (GId) against the dash model's id.
        if (fairway.getGId().equals(m.getId())) {
          fairwayBox.setId(fairway.getId());
          linked = true;
          break;
        }
      }
      fairwayBoxes.add(fairwayBox);
      if (!linked) unlinkedBoxes.add(fairwayBox);
    }
    // A put with an unset id inserts a row and assigns a new id. A put with a reused id overwrites
    // the existing row.
    fairwayBox.put(fairwayBoxes);
    // Only fairways not already linked are appended to the layout's list.
    clb.fairwayBoxes.addAll(unlinkedBoxes);
  }

}
