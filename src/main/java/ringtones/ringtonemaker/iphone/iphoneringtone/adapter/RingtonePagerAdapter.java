/*
 * Supplies ViewPager pages, one per Ringtone, each showing a gradient tile, the file size, the
 * download state and a rating with a text label. instantiateItem builds the page view and adds it,
 * destroyItem removes it, and isViewFromObject uses the view itself as the page key. Download and
 * review taps are forwarded to an OnPageActionListener. Because getItemPosition always reports
 * POSITION_NONE, every notifyDataSetChanged, including the one in setRingtones, rebuilds all the
 * pages in view.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import ringtones.ringtonemaker.iphone.iphoneringtone.R;
import ringtones.ringtonemaker.iphone.iphoneringtone.RingPhoneFragmentActivity;

import unnamed.AppConstants;
import unnamed.Ringtone;

public class RingtonePagerAdapter extends PagerAdapter implements AppConstants {
    public static final String TAG = "RingtonePagerAdapter";
    /**
     * Side of the square tile in pixels; a value of zero or less keeps the layout's own size.
     */
    private final int imageSize;
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Ringtone> ringtones;
    private OnPageActionListener listener;
    /**
     * Rating labels indexed by rate minus one, loaded once from a string array resource.
     */
    private CharSequence[] statusLabels;

    public RingtonePagerAdapter(Context context, ArrayList<Ringtone> ringtones, int imageSize) {
        this.context = context;
        this.ringtones = ringtones;
        inflater = LayoutInflater.from(context);
        this.imageSize = imageSize;
        statusLabels = context.getResources().getStringArray(R.array.arrays_status_ringtone);
    }

    @Override
    public int getCount() {
        return ringtones != null ? ringtones.size() : 0;
    }

    /**
     * The previous list object is emptied before the swap, so passing that same object back in
     * leaves the pager with no pages.
     */
    public void setRingtones(ArrayList<Ringtone> items) {
        if (ringtones != null) {
            ringtones.clear();
            ringtones = null;
        }
        ringtones = items;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View view = inflater.inflate(R.layout.item_playing_ringtone, container, false);
        // The page is attached to the container here because ViewPager expects instantiateItem to
        // add it.
        container.addView(view);

        RelativeLayout ringtoneWrapper = view.findViewById(R.id.layout_one_ringtone);
        if (imageSize > 0) {
            RelativeLayout.LayoutParams imgLayoutParams = (RelativeLayout.LayoutParams) ringtoneWrapper.getLayoutParams();
            imgLayoutParams.width = imgLayoutParams.height = imageSize;
            ringtoneWrapper.setLayoutParams(imgLayoutParams);
        }
        MaterialRatingBar ratingBar = view.findViewById(R.id.ringtone_rate_ratingBar);
        ratingBar.setIsIndicator(true);
        LinearLayout layoutAddReview = view.findViewById(R.id.layout_add_review);
        TextView tvSizeInfo = view.findViewById(R.id.tv_ringtone_file_size);
        TextView tvStatus = view.findViewById(R.id.tv_status_rate);
        ImageView btnDownload = view.findViewById(R.id.btn_download);

        final Ringtone item = ringtones.get(position);
        // The gradient is created once from the ringtone name and cached on the item, so rebuilt
        // pages reuse the same drawable. The context must be a RingPhoneFragmentActivity.
        GradientDrawable gradientDrawable = item.getBackground();
        if (gradientDrawable == null) {
            gradientDrawable = ((RingPhoneFragmentActivity) context).createGradientDrawable(item.getName());
            item.setBackground(gradientDrawable);
        }
        if (gradientDrawable != null) {
            ringtoneWrapper.setBackground(gradientDrawable);
        }
        tvSizeInfo.setText(item.getSize());
        boolean isDownloaded = item.isStored();
        btnDownload.setImageResource(isDownloaded ? R.drawable.ic_download_check_36dp : R.drawable.ic_download_white_36dp);
        // isDownloaded is captured when the page is built. A download that finishes later changes
        // the icon and the tap behaviour only after the page is rebuilt.
        btnDownload.setOnClickListener((View v) -> onDownloadClicked(isDownloaded, item, v));
        int rate = item.getRates();
        tvStatus.setVisibility(rate <= 0 ? View.GONE : View.VISIBLE);
        ratingBar.setRating(rate);
        // Example: rate 3 shows statusLabels[2]. A rate above the array length throws, which is
        // caught and leaves the layout's own label text. A rate of 0 or less hides the label, and
        // the bar is still set to that value.
        if (rate > 0) {
            try {
                tvStatus.setText(statusLabels[rate - 1]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        layoutAddReview.setOnClickListener((View v) -> onReviewClicked(item, v));
        return view;
    }

    private void onDownloadClicked(boolean isDownloaded, Ringtone item, View v) {
        // Taps on an already stored ringtone are ignored.
        if (!isDownloaded && listener != null) {
            listener.onDownloadRequested(item);
        }
    }

    private void onReviewClicked(Ringtone item, View v) {
        if (listener != null) {
            listener.onReviewRequested(item);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // The object is the view returned by instantiateItem, so it is removed directly; any
            // failure is only printed.
            container.removeView((View) object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(OnPageActionListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view != null && view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public interface OnPageActionListener {
        void onReviewRequested(Ringtone item);

        void onDownloadRequested(Ringtone item);
    }
}
