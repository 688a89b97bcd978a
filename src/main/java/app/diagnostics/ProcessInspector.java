/*
 * Builds ProcessInfo records that describe this app's processes. getRunningProcesses asks
 * ActivityManager for running processes, keeps the ones with the app's uid, and marks as default
 * the one named like the app's configured process. getCurrentProcess looks in that list for the
 * calling pid. If the pid is absent, it builds a record from the platform's own process name, with
 * importance 0 and defaultProcess false. The class holds no state, and a bitmask helper lets
 * callers replace chosen arguments with 0 or false.
 */
package app.diagnostics;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

public final class ProcessInspector {
  public static final ProcessInspector INSTANCE = new ProcessInspector();

  private ProcessInspector() {
  }

  // Uses 0 / false for the arguments whose bits are set in flags
  public static ProcessInfoModels.Session.Event.AppInfo.ProcessInfo buildProcessInfo$default(
      ProcessInspector inspector, String processName, int pid, int importance, boolean flag, int flags,
      Object unused) {
    // Bit 2 zeroes pid, bit 4 zeroes importance and bit 8 forces defaultProcess to false.
    // processName is always passed through and the last argument is ignored. For example, flags 12
    // keep the pid but give importance 0 and defaultProcess false.
    return inspector.buildProcessInfo(
          processName, (flags & 2) != 0 ? 0 : pid,
          (flags & 4) != 0 ? 0 : importance, (flags & 8) == 0 && flag);
  }

  private final String currentProcessName() {
    // Process.myProcessName exists only from API 33, so earlier releases call the static
    // Application.getProcessName instead.
    String str = Build.VERSION.SDK_INT >= 33
        ? Process.myProcessName()
        : Application.getProcessName();
    // A null name becomes an empty string, so callers never receive null.
    if (str == null) {
      str = "";
    }
    return str;
  }

  public final ProcessInfoModels.Session.Event.AppInfo.ProcessInfo createProcessInfo(String processName, int pid,
                                                                    int importance) {
    // Flags 8 force defaultProcess to false, while pid and importance pass through unchanged.
    return buildProcessInfo$default(this, processName, pid, importance, false, 8, null);
  }

  public final ProcessInfoModels.Session.Event.AppInfo.ProcessInfo buildProcessInfo(String processName, int pid,
                                                                   int importance,
                                                                   boolean defaultProcess) {
    return ProcessInfoModels.Session.Event.AppInfo.ProcessInfo.builder()
            .setProcessName(processName)
            .setPid(pid)
            .setImportance(importance)
            .setDefaultProcess(defaultProcess)
            .build();
  }

  public final List getRunningProcesses(Context context) {
    // The uid picks out the processes that belong to this app. The configured process name picks
    // out its main process.
    int uid = context.getApplicationInfo().uid;
    String processName = context.getApplicationInfo().processName;
    Object service = context.getSystemService("activity");
    ActivityManager manager =
        service instanceof ActivityManager ? (ActivityManager) service : null;
    List<ActivityManager.RunningAppProcessInfo> runningProcesses =
        manager != null ? manager.getRunningAppProcesses() : null;
    // A missing ActivityManager and a null list both end up as an empty list, so the result is
    // then empty rather than an error.
    if (runningProcesses == null) {
      runningProcesses = CollectionsKt.emptyList();
    }

    // Null entries are dropped before the uid test, which reads each entry's fields.
    Iterable processes = (Iterable) CollectionsKt.filterNotNull((Iterable) runningProcesses);
    ArrayList sameUidProcesses = new ArrayList<>();

    for (Object element : processes) {
      if (((ActivityManager.RunningAppProcessInfo) element).uid == uid) {
        sameUidProcesses.add(element);
      }
    }

    // The capacity is a size hint only. The list holds one record per process that matched the
    // uid.
    ArrayList result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sameUidProcesses, 10));
    for (Object element : sameUidProcesses) {
      ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) element;
      result.add(ProcessInfoModels.Session.Event.AppInfo.ProcessInfo.builder()
          .setProcessName(info.processName)
          .setPid(info.pid)
          .setImportance(info.importance)
          .setDefaultProcess(Intrinsics.areEqual(info.processName, processName)).build());
    }
    return result;
  }

  public final ProcessInfoModels.Session.Event.AppInfo.ProcessInfo getCurrentProcess(Context context) {
    int pid = Process.myPid();
    // The first record whose pid equals the caller's wins, and the search stops there.
    Iterator iterator = getRunningProcesses(context).iterator();

    Object found;
    while (true) {
      if (!iterator.hasNext()) {
        found = null;
        break;
      }
      Object element = iterator.next();
      if (((ProcessInfoModels.Session.Event.AppInfo.ProcessInfo) element).getPid() == pid) {
        found = element;
        break;
      }
    }

    ProcessInfoModels.Session.Event.AppInfo.ProcessInfo processInfo =
        (ProcessInfoModels.Session.Event.AppInfo.ProcessInfo) found;
    // Flags 12 keep the pid and force importance 0 and defaultProcess false.
    return processInfo != null
            ? processInfo
            : buildProcessInfo$default(this, this.currentProcessName(), pid, 0,
                  false, 12, null);
  }
}
