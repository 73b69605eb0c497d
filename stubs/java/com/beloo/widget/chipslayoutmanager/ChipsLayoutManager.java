// Stand-in for the ChipsLayoutManager library (no registry serves it): lays chips out in wrapping rows
// by handing the work to the served flexbox library's FlexboxLayoutManager.
package com.beloo.widget.chipslayoutmanager;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.AlignSelf;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

public class ChipsLayoutManager extends FlexboxLayoutManager {
    public static final int HORIZONTAL = 1;
    /** Row strategies: 0 packs chips at the start, 1 spreads the spare space between them, 2 around them, 3 centres them. */
    private static final int[] ROW_STRATEGIES = {JustifyContent.FLEX_START, JustifyContent.SPACE_BETWEEN, JustifyContent.SPACE_AROUND, JustifyContent.CENTER};

    private int maxViewsInRow;
    private boolean scrollingEnabled = true;
    private IChildGravityResolver gravityResolver;

    private ChipsLayoutManager(Context context) {
        super(context, FlexDirection.ROW, FlexWrap.WRAP);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** Starts a new row after every maxViewsInRow chips and aligns each chip by its resolved gravity. */
    @Override
    public View getFlexItemAt(int index) {
        View view = super.getFlexItemAt(index);
        if (view != null) {
            LayoutParams params = (LayoutParams) view.getLayoutParams();
            params.setWrapBefore(maxViewsInRow > 0 && index > 0 && index % maxViewsInRow == 0);
            if (gravityResolver != null) {
                params.setAlignSelf(toAlign(gravityResolver.getItemGravity(index)));
            }
        }
        return view;
    }

    private static int toAlign(int gravity) {
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                return AlignItems.FLEX_START;
            case Gravity.BOTTOM:
                return AlignItems.FLEX_END;
            case Gravity.CENTER_VERTICAL:
                return AlignItems.CENTER;
            default:
                return AlignSelf.AUTO;
        }
    }

    @Override
    public boolean canScrollVertically() {
        return scrollingEnabled && super.canScrollVertically();
    }

    public static class Builder {
        private final ChipsLayoutManager manager;

        Builder(Context context) {
            manager = new ChipsLayoutManager(context);
        }

        public Builder setChildGravity(int gravity) {
            int align = toAlign(gravity);
            manager.setAlignItems(align == AlignSelf.AUTO ? AlignItems.FLEX_START : align);
            return this;
        }

        public Builder setScrollingEnabled(boolean enabled) {
            manager.scrollingEnabled = enabled;
            return this;
        }

        public Builder setMaxViewsInRow(int max) {
            manager.maxViewsInRow = max;
            return this;
        }

        public Builder setGravityResolver(IChildGravityResolver resolver) {
            manager.gravityResolver = resolver;
            return this;
        }

        public Builder setOrientation(int orientation) {
            manager.setFlexDirection(orientation == HORIZONTAL ? FlexDirection.ROW : FlexDirection.COLUMN);
            return this;
        }

        public Builder setRowStrategy(int strategy) {
            manager.setJustifyContent(ROW_STRATEGIES[Math.max(0, Math.min(strategy, ROW_STRATEGIES.length - 1))]);
            return this;
        }

        /** Flexbox spreads the last row like the others, so the strategy always reaches it. */
        public Builder withLastRow(boolean withLastRow) {
            // The argument is ignored here; in the library, false, its default, keeps the row
            // strategy off the last row.
            return this;
        }

        public ChipsLayoutManager build() {
            return manager;
        }
    }
}
