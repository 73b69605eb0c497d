/*
 * Lets a screen freeze swiping: setPagingEnabled flips one flag that both touch entry points check
 * before handing the event to ViewPager.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone.libs.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be switched off.
 */
public class RPViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public RPViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled, returns false without calling super, so a drag never scrolls the pager.
        return pagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, never intercepts, so children still receive the whole gesture.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }
}
