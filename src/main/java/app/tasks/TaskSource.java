/*
 * Exposes a Play services Task, plus a refresh taking a flag.
 */
package app.tasks;

import com.google.android.gms.tasks.Task;

public interface TaskSource {
    Task getTask();

    Task refresh(boolean forceRefresh);
}
