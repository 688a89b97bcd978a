package app.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class ProcessInspectorTest {

  private static ActivityManager.RunningAppProcessInfo process(String name, int pid, int uid, int importance) {
    ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(name, pid, null);
    info.uid = uid;
    info.importance = importance;
    return info;
  }

  @Test
  public void listsOwnUidProcessesAndMarksTheDefaultOne() {
    Application app = RuntimeEnvironment.getApplication();
    int uid = app.getApplicationInfo().uid;
    String main = app.getApplicationInfo().processName;
    ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    Shadows.shadowOf(manager).setProcesses(Arrays.asList(
        process(main, Process.myPid(), uid, 100),
        process(main + ":sync", 4242, uid, 300),
        process("other.app", 5151, uid + 1, 100)));

    List list = ProcessInspector.INSTANCE.getRunningProcesses(app);
    assertEquals(2, list.size());
    ProcessInfoModels.Session.Event.AppInfo.ProcessInfo first =
        (ProcessInfoModels.Session.Event.AppInfo.ProcessInfo) list.get(0);
    ProcessInfoModels.Session.Event.AppInfo.ProcessInfo second =
        (ProcessInfoModels.Session.Event.AppInfo.ProcessInfo) list.get(1);
    assertEquals(main, first.getProcessName());
    assertTrue(first.isDefaultProcess());
    assertEquals(100, first.getImportance());
    assertEquals(4242, second.getPid());
    assertFalse(second.isDefaultProcess());

    ProcessInfoModels.Session.Event.AppInfo.ProcessInfo current = ProcessInspector.INSTANCE.getCurrentProcess(app);
    assertEquals(Process.myPid(), current.getPid());
    assertTrue(current.isDefaultProcess());
  }

  @Test
  public void unlistedCurrentProcessIsBuiltFromItsOwnName() {
    Application app = RuntimeEnvironment.getApplication();
    ShadowProcess.setProcessName("fi.scores:worker");
    ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    Shadows.shadowOf(manager).setProcesses(Arrays.asList(
        process("elsewhere", Process.myPid() + 1, app.getApplicationInfo().uid, 100)));

    ProcessInfoModels.Session.Event.AppInfo.ProcessInfo current = ProcessInspector.INSTANCE.getCurrentProcess(app);
    assertEquals(Process.myPid(), current.getPid());
    assertEquals(0, current.getImportance());
    assertFalse(current.isDefaultProcess());
    assertEquals("fi.scores:worker", current.getProcessName());
  }

  @Test
  public void createProcessInfoKeepsNumbersAndClearsDefault() {
    ProcessInfoModels.Session.Event.AppInfo.ProcessInfo info =
        ProcessInspector.INSTANCE.createProcessInfo("p", 12, 200);
    assertEquals("p", info.getProcessName());
    assertEquals(12, info.getPid());
    assertEquals(200, info.getImportance());
    assertFalse(info.isDefaultProcess());
  }
}
