/*
 * Keeps a local cache of play time estimates per layout and group size, each stamped with the time
 * it was saved. saveEstimatesAsync writes a fetched batch in one transaction, upserting rows on
 * layout id and group size. The find methods return only rows saved within the last five days.
 * isEstimateRequired uses the newest save time to tell whether a fresh fetch is needed.
 */
package app.course;

import app.common.DateUtils;

import android.content.Context;

import fi.pelmeza.UpsiApplication;
import fi.pelmeza.data.dash.CoursePlayTimeEstimate;
import fi.pelmeza.data.dash.CoursePlayTimeEstimateModel;
import fi.pelmeza.data.objectbox.PlayTimeEstimateBox;
import fi.pelmeza.data.objectbox.PlayTimeEstimateBox_;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.exception.UniqueViolationException;
import io.objectbox.query.QueryBuilder;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PlayTimeEstimateRepository {

  private final BoxStore boxStore;
  private final Box<PlayTimeEstimateBox> estimateBox;

  public PlayTimeEstimateRepository(Context context) {
    UpsiApplication application = (UpsiApplication) context.getApplicationContext();
    boxStore = application.getBoxStore();
    if (boxStore == null) {
      throw new RuntimeException("BoxStore null exception - PlayTimeEstimateBox");
    }

    estimateBox = boxStore.boxFor(PlayTimeEstimateBox.class);
  }

  private void saveEstimates(List<CoursePlayTimeEstimateModel> estimates) {
    PlayTimeEstimateBox estimateBox;
    for (CoursePlayTimeEstimateModel estimateModel : estimates) {
      // A model without estimates still gets a row holding just the layout id and save time, so
      // the layout's newest save time is updated. A new row is put each time without looking for
      // an existing one, and a unique violation is ignored.
      if (estimateModel.getEstimates() == null || estimateModel.getEstimates().size() == 0) {
        estimateBox = new PlayTimeEstimateBox();
        estimateBox.setLayout_id(estimateModel.getLayout_id());
        estimateBox.setSaved(new Date());
        try {
          boxStore.boxFor(PlayTimeEstimateBox.class).put(estimateBox);
        } catch (UniqueViolationException err) {
        }
      } else {
        // Each estimate updates the existing row for its layout and group size when there is one,
        // refreshing its save time, value and variation.
        for (CoursePlayTimeEstimate estimate : estimateModel.getEstimates()) {
          // Existing row for the layout and group size regardless of its age
          estimateBox = this.estimateBox
                  .query()
                  .equal(PlayTimeEstimateBox_.layout_id, estimateModel.getLayout_id())
                  .and()
                  .equal(PlayTimeEstimateBox_.group_size, estimate.getGroup_size())
                  .build()
                  .findUnique();
          if (estimateBox == null) {
            estimateBox = new PlayTimeEstimateBox();
            estimateBox.setLayout_id(estimateModel.getLayout_id());
            estimateBox.setGroup_size(estimate.getGroup_size());
          }

          estimateBox.setSaved(new Date());
          estimateBox.setValue(estimate.getValue());
          estimateBox.setVariation(estimate.getVariation());
          try {
            boxStore.boxFor(PlayTimeEstimateBox.class).put(estimateBox);
          } catch (UniqueViolationException err) {
          }
        }
      }
    }
  }

  /**
   * The cutoff is five calendar days before now, e.g. 12:00 on the 10th gives 12:00 on the 5th,
   * and only rows saved after it count. A group-size-2 row is preferred; otherwise the method
   * returns any recent row of the layout, in no defined order, or null.
   */
  public PlayTimeEstimateBox findRecent(long id) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(new Date());

    // Estimates saved within the last five days
    calendar.add(Calendar.DAY_OF_YEAR, -5);

    Date last_time = calendar.getTime();

    // Group size 2 first
    QueryBuilder<PlayTimeEstimateBox> timeEstimateBoxQueryBuilder = estimateBox
            .query()
            .equal(PlayTimeEstimateBox_.layout_id, id)
            .and()
            .equal(PlayTimeEstimateBox_.group_size, 2L)
            .and()
            .greater(PlayTimeEstimateBox_.saved, last_time);

    PlayTimeEstimateBox localRow = timeEstimateBoxQueryBuilder
            .build()
            .findUnique();

    if (localRow != null) {
      return localRow;
    }

    // Otherwise any group size of the layout within the same period
    return estimateBox
            .query()
            .equal(PlayTimeEstimateBox_.layout_id, id)
            .greater(PlayTimeEstimateBox_.saved, last_time)
            .build()
            .findFirst();
  }

  /**
   * Uses the same five-day cutoff but for one exact group size; returns null when no recent row
   * exists.
   */
  public PlayTimeEstimateBox findRecentByGroupSize(long layout_id, int group_size) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(new Date());

    // Estimates saved within the last five days
    calendar.add(Calendar.DAY_OF_YEAR, -5);

    Date last_time = calendar.getTime();

    QueryBuilder<PlayTimeEstimateBox> timeEstimateBoxQueryBuilder = estimateBox
            .query()
            .equal(PlayTimeEstimateBox_.layout_id, layout_id)
            .and()
            .equal(PlayTimeEstimateBox_.group_size, group_size)
            .and()
            .greater(PlayTimeEstimateBox_.saved, last_time);
    return timeEstimateBoxQueryBuilder.build().findUnique();
  }

  public void saveEstimatesAsync(List<CoursePlayTimeEstimateModel> estimates) {
    Runnable syncRunnable = () -> saveEstimates(estimates);

    // runInTx runs on the calling thread and returns once the transaction has committed, so this
    // call blocks until all writes are done.
    boxStore.runInTx(syncRunnable);
    boxStore.closeThreadResources();
  }

  public boolean isEstimateRequired(long layout_id) {
    // Only the newest row counts. With no row at all an estimate is needed; otherwise the answer
    // is DateUtils.isBeforeDaysFromNow on its save time with a -5 day offset.
    QueryBuilder<PlayTimeEstimateBox> timeEstimateBoxQueryBuilder = estimateBox.query().equal(PlayTimeEstimateBox_.layout_id, layout_id).orderDesc(PlayTimeEstimateBox_.saved);
    PlayTimeEstimateBox local = timeEstimateBoxQueryBuilder.build().findFirst();
    if (local != null) {
      boolean value = DateUtils.isBeforeDaysFromNow(local.getSaved(), -5);
      return value;
    } else {
      return true;
    }
  }
}
