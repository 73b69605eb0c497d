// Stand-in for Firebase JobDispatcher's Google Play driver (a device service, not served): it runs a job
// at once by starting its JobService on this device.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

public class GooglePlayDriver {
    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context;
    }

    void schedule(Job job) {
        // The library's driver schedules through Google Play services instead.
        context.startService(new Intent(context, job.service).putExtra(Job.EXTRA_TAG, job.tag));
    }
}
