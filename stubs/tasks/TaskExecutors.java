// Stand-in for Play services' TaskExecutors.
package tasks;

import executors.MainThreadExecutor;

public final class TaskExecutors {
    public static final MainThreadExecutor MAIN_THREAD = new MainThreadExecutor();

    private TaskExecutors() {
    }
}
