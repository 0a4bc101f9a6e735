package com.amazon.android.tv.tenfoot.utils;

import android.content.Context;
import android.os.AsyncTask;

//An AsyncTask that hands each stage of its work to a callBackTask, so the same
//task class can be reused with different callbacks.
public class f2fAsyncTask <Params, Progress, Result> extends AsyncTask<Params, Progress, Result>{
    callBackTask mTask = null;
    Context context = null;

    /**
     * Callbacks driven by f2fAsyncTask. onPreUpdate is called repeatedly in the
     * background until it returns null; each non-null value is published to onUpdate.
     * @param <Params> type of the task input
     * @param <Progress> type of the progress values
     * @param <Result> type of the task result
     */
    public interface callBackTask<Params, Progress, Result>{
        public void onBegin();
        public Result onGetResult();
        public Progress onPreUpdate(Params update);
        public void onUpdate(Progress done);
        public void onFinish(Result results);
    }

    /**
     * The callback is a raw type, so the casts below are unchecked. A null callback skips every
     * stage and yields a null result.
     */
    public f2fAsyncTask(Context c, callBackTask task){
        super();
        context = c;
        mTask = task;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if(mTask!=null) {
            mTask.onBegin();
        }
    }

    @Override
    protected Result doInBackground(Params... params) {
        while(mTask!=null){
            // Every pass gets the same params[0], so execute needs at least one argument. The loop
            // ends only when onPreUpdate returns null.
            Progress progress = (Progress) mTask.onPreUpdate(params[0]);
            if(progress!=null){
                publishProgress(progress);
            }
            else{
                break;
            }
        }

        if(mTask!=null){
            // Runs on the background thread, after the update loop ends.
            return (Result)mTask.onGetResult();
        }
        else
            return null;
    }

    @Override
    protected void onProgressUpdate(Progress... values) {
        super.onProgressUpdate(values);
        // Forwards only the first value; doInBackground publishes one per call.
        if(mTask!=null)
            mTask.onUpdate(values[0]);
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        if(mTask!=null)
            mTask.onFinish(result);
    }
}
