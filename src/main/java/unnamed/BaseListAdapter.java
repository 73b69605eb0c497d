/*
 * Base RecyclerView adapter that shifts positions by one when a header view is set: the count
 * includes the header, position 0 gets TYPE_HEADER, and the payload bind forwards only item
 * indexes to the subclass's two-argument bind. Subclasses create their own item holders and fall
 * back to this onCreateViewHolder for the header.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

import ringtones.ringtonemaker.iphone.iphoneringtone.R;

/**
 * A list adapter with an optional header row above the items. The subclasses bind item rows by
 * their index in items: the header position is kept out of their binds.
 */
public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * -1, distinct from the 0 this class reports for every item row.
     */
    public static final int TYPE_HEADER = -1;
    protected ArrayList<T> items;
    protected Context context;
    protected LayoutInflater inflater;
    protected View headerView;
    protected OnItemClickListener<T> detailListener;

    public BaseListAdapter(Context context, ArrayList<T> items) {
        this(context, items, null);
    }

    public BaseListAdapter(Context context, ArrayList<T> items, View headerView) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount can rely on items.
        this.items = items != null ? items : new ArrayList<>();
        this.headerView = headerView;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size() + (headerView != null ? 1 : 0);
    }

    /** The item index of an adapter position, -1 for the header. */
    public int getDataPosition(int position) {
        // With a header, position 3 is item 2 and position 0 gives -1; without one, the two are
        // equal.
        return headerView != null ? position - 1 : position;
    }

    /** True while the holder is still bound to this item, not recycled for another. */
    protected boolean showsItem(RecyclerView.ViewHolder holder, T item) {
        // getAdapterPosition gives NO_POSITION (-1) while the holder is unbound or pending, which
        // maps below 0 and yields false; the item comparison is by identity.
        int position = getDataPosition(holder.getAdapterPosition());
        return position >= 0 && items.get(position) == item;
    }

    @Override
    public int getItemViewType(int position) {
        return getDataPosition(position) < 0 ? TYPE_HEADER : 0;
    }

    /** The header row; subclasses create the item rows. */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns the header holder for any viewType, so a subclass must handle its own types
        // before calling this.
        return createHeaderHolder();
    }

    protected RecyclerView.ViewHolder createHeaderHolder() {
        // A view can have only one parent, so the header is detached from an earlier RecyclerView
        // before it is reused.
        if (headerView.getParent() != null) {
            ((ViewGroup) headerView.getParent()).removeView(headerView);
        }
        // Replaces the header's layout params with the full-width, wrap-height RecyclerView kind.
        headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(headerView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Payloads are dropped and the header is never bound, so header content must be set on the
        // view directly.
        int dataPosition = getDataPosition(position);
        if (dataPosition >= 0) {
            onBindViewHolder(holder, dataPosition);
        }
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        detailListener = listener;
    }

    /** Shows the ad's headline, body and call to action in the ad view. */
    public void populateUnifiedNativeAdView(UnifiedNativeAd ad, UnifiedNativeAdView adView) {
        TextView headline = adView.findViewById(R.id.ad_headline);
        TextView body = adView.findViewById(R.id.ad_body);
        Button action = adView.findViewById(R.id.ad_call_to_action);
        headline.setText(ad.getHeadline());
        body.setText(ad.getBody());
        action.setText(ad.getCallToAction());
        // Registering the asset views lets the ad view track them, and setNativeAd comes last,
        // after all of them are set.
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setCallToActionView(action);
        adView.setNativeAd(ad);
    }

    public interface OnItemClickListener<T> {
        void onViewDetail(T item);
    }
}
