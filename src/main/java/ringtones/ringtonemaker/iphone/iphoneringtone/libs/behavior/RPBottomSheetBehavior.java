/*
 * Extends BottomSheetBehavior with a swipeEnabled switch: while it is off, the sheet neither
 * intercepts nor handles touches, so the user cannot drag it, while code can still change its
 * state.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone.libs.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * The player sheet's behavior, whose swiping can be switched off.
 */
public class RPBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    private boolean swipeEnabled = true;

    public RPBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        // The && skips the parent when swiping is off, so the parent sees no touch events at all
        // and starts no drag.
        return swipeEnabled && super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        return swipeEnabled && super.onTouchEvent(parent, child, event);
    }
}
