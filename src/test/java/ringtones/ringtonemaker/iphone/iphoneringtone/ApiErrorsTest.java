/*
 * Checks failure paths against the AppTest server: an API method with no answer, a reply that is
 * not JSON, a 404 download, and an empty list on two screens.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone;

import android.view.View;

import org.junit.Test;

import java.io.File;

import ringtones.ringtonemaker.iphone.iphoneringtone.fragment.CategoryRingtoneFragment;
import unnamed.ApiResponse;
import unnamed.FileDownloader;
import unnamed.RingtoneApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/** What the app does with server errors: no list, no file, and the list screen says it found nothing. */
public class ApiErrorsTest extends AppTest {

    @Test
    public void anErrorStatusOrBrokenReplyGivesNoDataAndAMissingFileIsNotSaved() {
        // getMoreApps has no entry in answers, so the server replies with status 400 and msg "no
        // answer".
        ApiResponse<?> refused = RingtoneApi.getMoreApps(app);
        assertFalse(refused.isSuccess());
        assertEquals("no answer", refused.getMessage());
        answers.put("hotKeyword", "{broken");
        assertNull(RingtoneApi.getHotKeywords(app));

        File dir = app.getCacheDir();
        // The path is not under /ringtone/, so the server answers 404 and no file may be left on
        // disk.
        assertNull(FileDownloader.download("http://ringtones.example/upload/none.png", dir.getPath(), "none.png"));
        assertFalse(new File(dir, "none.png").exists());
    }

    @Test
    public void theNoResultTextShowsOnlyOnScreensThatAllowIt() {
        RingPhoneMainActivity main = startMain();
        // Without getRingtones the list call fails, so both screens below end up with no items.
        answers.remove("getRingtones");
        main.showMyList(8);
        idle();
        CategoryRingtoneFragment history = (CategoryRingtoneFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_DETAIL_HISTORY");
        assertEquals(0, list(history).getAdapter().getItemCount());
        // The history list keeps its no-result text hidden even when it is empty.
        assertEquals(View.GONE, history.getView().findViewById(R.id.tv_no_result).getVisibility());
        main.showMyCollections();
        idle();
        assertEquals(View.VISIBLE, main.getSupportFragmentManager().findFragmentByTag("TAG_FRAGMENT_MY_COLLECTION").getView()
                .findViewById(R.id.tv_no_result).getVisibility());
    }
}
