/*
 * Stand-in for io.fabric.sdk.android.Kit of the Fabric SDK (the library is not served by the
 * registry). A kit is a component that Fabric.with(...) sets up with the application context.
 */
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit<Result> {

    Context context;

    /** Called by Fabric.with once for each kit, on the calling thread. */
    void injectParameters(Context context) {
        this.context = context;
    }

    /** Return false to skip doInBackground. */
    protected boolean onPreExecute() {
        return true;
    }

    protected abstract Result doInBackground();

    public abstract String getIdentifier();

    public abstract String getVersion();

    public Context getContext() {
        return context;
    }
}
