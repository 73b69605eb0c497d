/*
 * Extends the standard AppBarLayout behavior for nested scrolls: after the normal handling, a
 * fling that has scroll left over is stopped, so it does not go on pushing against an app bar at
 * its end.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone.libs.behavior;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

/**
 * The app bar's behavior, with a list's fling stopped once the app bar can move no further, so the
 * bar does not jitter at its ends.
 */
public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dxConsumed,
                               int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // TYPE_NON_TOUCH is a fling, and unconsumed vertical distance means neither the bar nor
        // the list could take all of it.
        if (type == ViewCompat.TYPE_NON_TOUCH && dyUnconsumed != 0) {
            ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH);
        }
    }
}
