// Stand-in for the LikeButton library (no registry serves it): a round button that toggles its liked
// state on each tap and tells its OnLikeListener. Liked shows "Liked" on a red disc, not liked "Like" on a grey one.
package com.like;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

public class LikeButton extends View {
    private boolean liked;
    private OnLikeListener onLikeListener;
    private final Paint word = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(v -> toggle());
        word.setColor(Color.WHITE);
        word.setTypeface(Typeface.DEFAULT_BOLD);
        word.setTextAlign(Paint.Align.CENTER);
        setLiked(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        word.setTextSize(getWidth() / 3f);
        // Draws a word, where the library's button draws a heart or star icon and animates each
        // change, which this one never does.
        canvas.drawText(liked ? "Liked" : "Like", getWidth() / 2f, (getHeight() - word.ascent() - word.descent()) / 2f, word);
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
        shape.setColor(liked ? Color.rgb(229, 57, 53) : Color.rgb(117, 117, 117));
        setBackground(shape);
    }

    public boolean isLiked() {
        return liked;
    }

    public void setOnLikeListener(OnLikeListener onLikeListener) {
        this.onLikeListener = onLikeListener;
    }
}
