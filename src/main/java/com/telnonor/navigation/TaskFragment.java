/*
 * A retained fragment that runs a background task: it counts through 100 steps of 100 ms each,
 * about ten seconds in all. The task reports start, progress, cancel and finish to the host
 * activity's TaskListener. setRetainInstance keeps the fragment and its task alive when the
 * activity is recreated. The listener is set on attach and cleared on detach, and each callback
 * checks for null, so events that arrive while no activity is attached are dropped.
 */
package com.telnonor.navigation;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;

public class TaskFragment extends Fragment {

    interface TaskListener {
        void onTaskStarted();
        void onTaskProgress(int progress);
        void onTaskCancelled();
        void onTaskFinished();
    }

    private WorkTask task;
    private TaskListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A host that does not implement TaskListener makes this cast throw ClassCastException.
        listener = (TaskListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining keeps onCreate from running again on recreation, so the task is not restarted.
        setRetainInstance(true);

        task = new WorkTask();
        task.execute();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    private class WorkTask extends AsyncTask<Void, Integer, Void> {

        @Override
        protected void onPreExecute() {
            if (listener != null) {
                listener.onTaskStarted();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (listener != null) {
                listener.onTaskProgress(values[0]);
            }
        }

        @Override
        protected void onCancelled() {
            if (listener != null) {
                listener.onTaskCancelled();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Cancellation is checked before each step; progress values run from 0 to 99.
            for (int i = 0; !isCancelled() && i < 100; i++) {
                SystemClock.sleep(100);

                // AsyncTask delivers each value to onProgressUpdate on the UI thread.
                publishProgress(i);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (listener != null) {
                listener.onTaskFinished();
            }
        }
    }
}
