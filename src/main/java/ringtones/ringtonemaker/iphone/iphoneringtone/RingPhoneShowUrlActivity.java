/*
 * Opens a web page inside the app: the intent's KEY_HEADER extra becomes the title and
 * KEY_SHOW_URL is loaded into a WebView under a toolbar whose up arrow closes the screen.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Shows the web page at KEY_SHOW_URL, titled KEY_HEADER.
 */
public class RingPhoneShowUrlActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_url);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());
        setTitle(getIntent().getStringExtra("KEY_HEADER"));
        WebView webView = findViewById(R.id.web_view);
        // With a WebViewClient set, links followed on the page load in this same WebView rather
        // than being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("KEY_SHOW_URL"));
    }
}
