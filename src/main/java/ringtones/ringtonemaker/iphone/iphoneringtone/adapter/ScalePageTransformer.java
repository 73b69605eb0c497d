/*
 * Shrinks and fades ViewPager pages that sit away from the centre, so neighbouring pages show
 * smaller and dimmer beside the current one. transformPage receives position in page widths from
 * the centre: 0 is centred, and -1 and 1 are one page to the left or right.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone.adapter;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ScalePageTransformer implements ViewPager.PageTransformer {
    private static float scale = 1.0f;

    public ScalePageTransformer(boolean isSmallView) {
        if (isSmallView) {
            scale = 0.9f;
        } else {
            scale = 1;
        }
    }

    @Override
    public void transformPage(View page, float position) {
        final int pageWidth = page.getWidth();
        final float pageHeight = page.getHeight();
        // Width and height offsets of a page shrunk to scale, used to pull pages more than one
        // step away toward the centre.
        final float heightOffset = pageHeight * (1 - scale) / 2;
        final float widthOffset = pageWidth * (1 - scale) / 2;
        page.setScaleX(scale);
        page.setScaleY(scale);

        if (position < -1) {
            page.setAlpha(0.7f);
            //left one
            page.setTranslationX(widthOffset - (heightOffset / 2));
        } else if (position <= 1) {
            // Example with scale 0.9: position 0.5 gives scaleFactor max(0.9, 0.5) = 0.9 and alpha
            // 0.7, position 0.05 gives 0.95 and alpha 0.85, and position 0 gives 1 with full
            // opacity. With scale 1 the factor is always 1.
            float scaleFactor = Math.max(scale, 1 - Math.abs(position));
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            // Left-hand pages shift right and right-hand pages shift left, closing part of the gap
            // their shrinking opens.
            if (position < 0) {
                page.setTranslationX(horzMargin - (vertMargin / 2));
            } else {
                page.setTranslationX(-horzMargin + (vertMargin / 2));
            }

            // Scale the page down (between scale and 1)
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);

            // Fade the page relative to its size; unscaled pages stay opaque.
            page.setAlpha(scale < 1 ? 0.7f + 0.3f * (scaleFactor - scale) / (1 - scale) : 1f);

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            page.setAlpha(0.7f);
            //right one
            page.setTranslationX(-widthOffset + heightOffset / 2);
        }
    }
}
