/*
 * Receives the jobs that the messaging service schedules and does no work. Both callbacks return
 * false, so each job ends at once and is never retried.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone.firebasemsg;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class FBJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
