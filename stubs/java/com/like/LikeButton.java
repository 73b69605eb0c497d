// Stand-in for the LikeButton library (no registry serves it): a round button that toggles its liked
// state on each tap and tells its OnLikeListener. Liked shows a filled red circle, not liked a grey ring.
package com.like;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

public class LikeButton extends View {
    private boolean liked;
    private OnLikeListener onLikeListener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(v -> toggle());
        setLiked(false);
    }

    private void toggle() {
        setLiked(!liked);
        if (onLikeListener != null) {
            if (liked) {
                onLikeListener.liked(this);
            } else {
                onLikeListener.unLiked(this);
            }
        }
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        if (liked) {
            shape.setColor(Color.rgb(229, 57, 53));
        } else {
            shape.setColor(Color.TRANSPARENT);
            shape.setStroke(4, Color.rgb(158, 158, 158));
        }
        setBackground(shape);
    }

    public boolean isLiked() {
        return liked;
    }

    public void setOnLikeListener(OnLikeListener onLikeListener) {
        this.onLikeListener = onLikeListener;
    }
}
