// Stand-in for Firebase JobDispatcher (a Google Play device service, not served): what a started job is told.
package com.firebase.jobdispatcher;

public class JobParameters {
    private final String tag;

    public JobParameters(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
