/*
 * An AppCompatImageView with nothing added, inflated from layouts through its two-argument
 * constructor.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone.libs.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A tappable icon.
 */
public class MaterialIconView extends AppCompatImageView {
    public MaterialIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
