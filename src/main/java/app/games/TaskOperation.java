/*
 * Operations that start themselves on an API client, returning a Task.
 */
package app.games;

import api.ApiClientBase;

import com.google.android.gms.tasks.Task;

public interface TaskOperation {
  Task execute(ApiClientBase apiClient);
}
