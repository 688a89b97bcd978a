package app.diagnostics;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CrashlyticsLoggerTest {

  private static List<String> logged(String tag) {
    List<String> lines = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
      lines.add(item.type + ":" + item.msg);
    }
    return lines;
  }

  @Test
  public void infoAndAboveAreLoggedByDefault() {
    CrashlyticsLogger logger = new CrashlyticsLogger("ScoresLog");
    logger.verbose("v");
    logger.debug("d");
    logger.info("i");
    logger.warn("w", new RuntimeException("x"));
    logger.error("e");
    List<String> expected = new ArrayList<>();
    expected.add(Log.INFO + ":i");
    expected.add(Log.WARN + ":w");
    expected.add(Log.ERROR + ":e");
    assertEquals(expected, logged("ScoresLog"));
  }

  @Test
  public void debugPassesWhenThePlatformEnablesItForTheTag() {
    ShadowLog.setLoggable("ScoresDebug", Log.DEBUG);
    CrashlyticsLogger logger = new CrashlyticsLogger("ScoresDebug");
    logger.verbose("v");
    logger.debug("d");
    List<String> expected = new ArrayList<>();
    expected.add(Log.DEBUG + ":d");
    assertEquals(expected, logged("ScoresDebug"));
  }
}
