// Stand-in for Firebase JobDispatcher (a Google Play device service, not served): a job is a JobService
// class to start and a tag.
package com.firebase.jobdispatcher;

public class Job {
    static final String EXTRA_TAG = "com.firebase.jobdispatcher.TAG";
    final Class<? extends JobService> service;
    final String tag;

    private Job(Builder builder) {
        service = builder.service;
        tag = builder.tag;
    }

    public static class Builder {
        private Class<? extends JobService> service;
        private String tag;

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Job build() {
            // Nothing is checked here; the library's build throws when service or tag is missing.
            return new Job(this);
        }
    }
}
