/*
 * Seeds storage with one liked ringtone in lists 7 and 8, a keyword in list 17 and a 2048-byte
 * file in the cache directory. It then opens the settings screen and taps its six rows in a set
 * order. After each tap it checks which of that data is gone, or which page the next started
 * activity is handed in its KEY_SHOW_URL extra.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.AppStorage;
import unnamed.NamedItem;
import unnamed.Ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: the settings screen clears history, favorites, the cache and the app's defaults, and shows the legal pages. */
public class SettingsTest extends AppTest {

    @Test
    public void settingsClearTheStoredDataAndOpenTheLegalPages() throws Exception {
        AppStorage storage = AppStorage.getInstance();
        Ringtone liked = ringtone(1);
        liked.setLiked(true);
        storage.saveList(7, new ArrayList<>(Arrays.asList(liked)));
        // The same liked ringtone also goes into list 8. Once row 1 has emptied list 7, the test
        // can see that the entry left in list 8 is no longer liked.
        storage.saveList(8, new ArrayList<>(Arrays.asList(liked)));
        storage.addKeyword(17, new NamedItem(1, "pop", ""));
        File cached = new File(storage.getCacheDir(), "1.ir20");
        // 2048 zero bytes make the expected cache row text below read 2 KB, as 2048 / 1024 = 2.
        Files.write(cached.toPath(), new byte[2048]);

        RingPhoneSettingsActivity settings = start(RingPhoneSettingsActivity.class, new Intent(app, RingPhoneSettingsActivity.class));
        assertEquals("Version 1.0", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());
        ViewGroup rows = settings.findViewById(R.id.layout_settings);
        assertEquals(6, rows.getChildCount());
        assertEquals("Cache size: 2 KB", ((TextView) rows.getChildAt(2).findViewById(R.id.tv_setting_info)).getText().toString());

        click(rows.getChildAt(1));
        assertEquals(0, storage.getList(7).size());
        assertFalse(storage.<Ringtone>getList(8).get(0).isLiked());
        // Row 0 is tapped after row 1 because the liked check above needs list 8 still filled; row
        // 0 then empties list 8 and the keyword list 17.
        click(rows.getChildAt(0));
        assertEquals(0, storage.getList(8).size());
        assertEquals(0, storage.getList(17).size());
        click(rows.getChildAt(2));
        assertFalse(cached.exists());
        click(rows.getChildAt(3));
        assertEquals(settings.getString(R.string.info_delete_success), ((TextView) settings.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());

        click(rows.getChildAt(4));
        assertEquals("http://app-legal.example/privacypolicy.html", shadowOf(app).getNextStartedActivity().getStringExtra("KEY_SHOW_URL"));
        click(rows.getChildAt(5));
        assertEquals("http://app-legal.example/tos.html", shadowOf(app).getNextStartedActivity().getStringExtra("KEY_SHOW_URL"));
    }
}
