package app.diagnostics;

/**
 * Report models for the session's process details, nested as the report reads them:
 * Session.Event.AppInfo.ProcessInfo.
 */
public final class ProcessInfoModels {

  private ProcessInfoModels() {
  }

  public static final class Session {
    private Session() {
    }

    public static final class Event {
      private Event() {
      }

      public static final class AppInfo {
        private AppInfo() {
        }

        /** One running process: name, pid, importance and whether it is the app's default one. */
        public static final class ProcessInfo {
          private final String processName;
          private final int pid;
          private final int importance;
          private final boolean defaultProcess;

          private ProcessInfo(String processName, int pid, int importance, boolean defaultProcess) {
            this.processName = processName;
            this.pid = pid;
            this.importance = importance;
            this.defaultProcess = defaultProcess;
          }

          public static Builder builder() {
            return new Builder();
          }

          public String getProcessName() {
            return processName;
          }

          public int getPid() {
            return pid;
          }

          public int getImportance() {
            return importance;
          }

          public boolean isDefaultProcess() {
            return defaultProcess;
          }

          public static final class Builder {
            private String processName;
            private int pid;
            private int importance;
            private boolean defaultProcess;

            public Builder setProcessName(String processName) {
              this.processName = processName;
              return this;
            }

            public Builder setPid(int pid) {
              this.pid = pid;
              return this;
            }

            public Builder setImportance(int importance) {
              this.importance = importance;
              return this;
            }

            public Builder setDefaultProcess(boolean defaultProcess) {
              this.defaultProcess = defaultProcess;
              return this;
            }

            public ProcessInfo build() {
              return new ProcessInfo(processName, pid, importance, defaultProcess);
            }
          }
        }
      }
    }
  }
}
