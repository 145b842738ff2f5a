// Stand-in for Play services' RemoteCall: runs a call and completes its task.
package taskcall;

import tasks.Task;

public interface CallRunner {
    void run(Task task);
}
