/*
 * A ProgressBar that is always indeterminate, set once in its constructor.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone.libs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * An indeterminate round progress.
 */
public class CircularProgressBar extends ProgressBar {
    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
