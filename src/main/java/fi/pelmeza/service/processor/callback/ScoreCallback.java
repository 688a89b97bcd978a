/*
 * Callback that reports a result code for an uploaded score record.
 */
package fi.pelmeza.service.processor.callback;

import fi.pelmeza.data.objectbox.ScoreBox;

public interface ScoreCallback {
  void onScoreUploaded(int resultCode, ScoreBox scoreBox);
}
