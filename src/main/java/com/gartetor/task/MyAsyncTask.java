package com.gartetor.task;

import android.os.AsyncTask;

/**
 * Base of the app's background tasks: doInBackground runs off the main thread, the other steps on
 * it.
 */
public abstract class MyAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
