/*
 * Shows Ringtone items in a RecyclerView, mixing ringtone rows with native ad rows for items
 * flagged as placeholders. getItemViewType picks the row kind and onCreateViewHolder inflates the
 * matching layout. onBindViewHolder fills ringtone rows from the shared PlaybackManager state, or
 * starts a one-time ad load for each placeholder item. Ads load on a background executor and
 * arrive in populateNativeAd, which caches the built view on the item so later binds reuse it. Row
 * taps go to detailListener; the other actions go to OnRingtoneClickListener or, for the active
 * ringtone, toggle playback through the activity.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.like.LikeButton;
import com.like.OnLikeListener;

import eu.gsottbauer.equalizerview.EqualizerView;

import java.util.ArrayList;

import ringtones.ringtonemaker.iphone.iphoneringtone.R;
import ringtones.ringtonemaker.iphone.iphoneringtone.RingPhoneFragmentActivity;
import ringtones.ringtonemaker.iphone.iphoneringtone.libs.view.MaterialIconView;
import ringtones.ringtonemaker.iphone.iphoneringtone.playservice.PlaybackManager;

import unnamed.AppConstants;
import unnamed.AppExecutors;
import unnamed.BaseListAdapter;
import unnamed.Ringtone;

public class IPRingtoneAdapter extends BaseListAdapter<Ringtone> implements AppConstants {
    public static final String TAG = "IPRingtoneAdapter";
    /**
     * Receives play, favourite and menu actions; each of those callbacks is skipped while this is
     * null.
     */
    private IPRingtoneAdapter.OnRingtoneClickListener listener;

    public IPRingtoneAdapter(Context context, ArrayList<Ringtone> items) {
        this(context, items, null);
    }

    public IPRingtoneAdapter(Context context, ArrayList<Ringtone> items, View header) {
        super(context, items, header);
    }

    /**
     * Example: with a header, position 3 checks items.get(2). Position 0 with a header, and any
     * item that is not a placeholder, falls through to the base class's type.
     */
    @Override
    public int getItemViewType(int position) {
        // View type 1 marks a native ad slot; positions shift by one when a header is set
        if (position > 0 && headerView != null) {
            if (items.get(position - 1).isPlaceholder()) {
                return 1;
            }
        } else if (headerView == null && items.get(position).isPlaceholder()) {
            return 1;
        }

        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder is built by the base class.
        if (viewType == TYPE_HEADER) return super.onCreateViewHolder(parent, viewType);
        RecyclerView.ViewHolder viewHolder;
        // Type 0 is a ringtone row; every other non-header type, including the ad type 1, gets an
        // ad holder.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_list_ringtone, parent, false);
            viewHolder = new RingtoneHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_native_ads, parent, false);
            viewHolder = new AdViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Ringtone item = items.get(position);
        if (holder instanceof RingtoneHolder) {
            RingtoneHolder ringtoneHolder = (RingtoneHolder) holder;

            ringtoneHolder.mTvName.setText(item.getName());
            // isCurrent is computed once here and captured by the play-icon lambda, so a tap acts
            // on the state at bind time. The row must be rebound after playback changes for its
            // icons and its tap behaviour to follow.
            final boolean isCurrent = PlaybackManager.getInstance().isCurrentSong(item.getId());
            if (isCurrent) {
                // A finished current ringtone shows the loading icon with the equalizer hidden.
                // Otherwise the equalizer shows and animates only while playing, with a pause icon
                // while playing and a play icon while paused.
                if (PlaybackManager.getInstance().isFinished()) {
                    ringtoneHolder.mIconPlay.setImageResource(R.drawable.ic_loading_white_60dp);
                    ringtoneHolder.mEqualizerView.setVisibility(View.GONE);
                } else {
                    boolean isPlaying = PlaybackManager.getInstance().isPlaying();
                    ringtoneHolder.mEqualizerView.setVisibility(View.VISIBLE);
                    if (isPlaying) {
                        ringtoneHolder.mEqualizerView.animateBars();
                    } else {
                        ringtoneHolder.mEqualizerView.stopBars();
                    }
                    ringtoneHolder.mIconPlay.setImageResource(isPlaying ? R.drawable.ic_pause_white_60dp : R.drawable.ic_play_white_60dp);
                }
            } else {
                ringtoneHolder.mIconPlay.setImageResource(R.drawable.ic_play_white_60dp);
                ringtoneHolder.mEqualizerView.setVisibility(View.GONE);
            }
            ringtoneHolder.mTvFileSize.setText(item.getSize());

            ringtoneHolder.mBtnFavorite.setLiked(item.isLiked());
            // A new listener replaces the old one on every bind, so a recycled row reports the
            // item it now shows.
            ringtoneHolder.mBtnFavorite.setOnLikeListener(new OnLikeListener() {
                @Override
                public void liked(LikeButton likeButton) {
                    if (listener != null) {
                        listener.onRingtoneFavorite(item, true);
                    }
                }

                @Override
                public void unLiked(LikeButton likeButton) {
                    if (listener != null) {
                        listener.onRingtoneFavorite(item, false);
                    }
                }
            });

            ringtoneHolder.mIconPlay.setOnClickListener((View v) -> onPlayClicked(isCurrent, item, v));

            ringtoneHolder.mIconMenu.setOnClickListener((View v) -> onMenuClicked(item, v));
            ringtoneHolder.mLayoutRoot.setOnClickListener((View v) -> onItemClicked(item, v));

        } else if (holder instanceof AdViewHolder) {
            final AdViewHolder adHolder = (AdViewHolder) holder;
            // Cleared first so that a recycled holder does not keep the ad view of the item it
            // showed before.
            adHolder.adRoot.removeAllViews();

            // The loader is created once per item and stored on it, so later binds of the same
            // item go straight to showing any cached ad view without requesting another ad.
            if (item.getAdLoader() == null) {
                AdLoader.Builder builder = new AdLoader.Builder(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                // When the ad arrives, populateNativeAd builds the view, caches it on the item and
                // adds it to this holder while the holder still shows the item.
                builder.forUnifiedNativeAd((UnifiedNativeAd unifiedNativeAd) -> populateNativeAd(item, adHolder, unifiedNativeAd));
                VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
                NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

                builder.withNativeAdOptions(adOptions);
                AdLoader adLoader = builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failed load is only logged. The item keeps its loader but gets no ad
                        // view, so the slot stays empty and this adapter does not request it
                        // again.
                        Log.e("DCM", "=====>native ads banner error=" + errorCode);
                    }
                })
                        .build();
                item.setAdLoader(adLoader);
                // The request is issued on the background executor; the result comes back through
                // the forUnifiedNativeAd callback set above.
                AppExecutors.getInstance().backgroundExecutor().execute(() -> loadAd(adLoader));
            }

            try {
                View vg = item.getAdView();
                // A view can have only one parent, so the cached ad view is detached from the
                // holder that showed it before; removeAllViews empties that old container
                // entirely.
                if (vg != null && vg.getParent() != null) {
                    ((ViewGroup) vg.getParent()).removeAllViews();
                }

                if (vg != null) {
                    adHolder.adRoot.addView(vg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Only a tap on the ringtone already loaded, with a live audio session, toggles play and pause
     * through the activity; any other tap asks the listener to start this ringtone. The context
     * must be a RingPhoneFragmentActivity for the cast to succeed.
     */
    private void onPlayClicked(boolean isCurrent, Ringtone item, View v) {
        if (isCurrent && PlaybackManager.getInstance().hasAudioSession()) {
            ((RingPhoneFragmentActivity) context).sendPlayerAction(".action.TOGGLE_PLAYBACK");
            return;
        }

        if (listener != null) {
            listener.onRingtonePlay(item);
        }
    }

    private void onMenuClicked(Ringtone item, View v) {
        if (listener != null) {
            listener.onRingtoneMenu(v, item);
        }
    }

    /**
     * Row taps go to detailListener from the base class, not to listener.
     */
    private void onItemClicked(Ringtone item, View v) {
        if (detailListener != null) {
            detailListener.onViewDetail(item);
        }
    }

    /**
     * The ad view is inflated with no parent so it can be cached on the item and attached to
     * whichever holder later shows that item. Any exception is printed and the holder is left as
     * it was.
     */
    private void populateNativeAd(Ringtone item,
                                  IPRingtoneAdapter.AdViewHolder holder,
                                  UnifiedNativeAd nativeAd) {
        try {
            UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater
                    .inflate(R.layout.item_native_unified, null);
            item.setAdView(adView);
            populateUnifiedNativeAdView(nativeAd, adView);
            // A holder recycled for another item meanwhile is left alone; the item's next bind
            // shows the cached view.
            if (showsItem(holder, item)) {
                holder.adRoot.removeAllViews();
                holder.adRoot.addView(adView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a request that names one test device and starts the load on the given loader.
     */
    private static void loadAd(AdLoader adLoader) {
        adLoader.loadAd(new AdRequest.Builder()
                .addTestDevice("6D174B119D85BED1493FAE244DBB6CCF").build());
    }

    public void setOnRingtoneClickListener(OnRingtoneClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the three row actions. onRingtoneFavorite gets true when the heart is liked
     * and false when it is unliked.
     */
    public interface OnRingtoneClickListener {
        void onRingtonePlay(Ringtone item);

        void onRingtoneFavorite(Ringtone item, boolean isFavorite);

        void onRingtoneMenu(View view, Ringtone item);
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout adRoot;

        public AdViewHolder(View view) {
            super(view);
            adRoot = view.findViewById(R.id.layout_ad_root);
        }
    }

    /**
     * The annotated fields are filled when the constructor calls ButterKnife.bind, which fails if
     * the row layout lacks any of their ids.
     */
    public class RingtoneHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_name)
        public TextView mTvName;

        @BindView(R.id.tv_file_size)
        public TextView mTvFileSize;

        @BindView(R.id.layout_root)
        public View mLayoutRoot;

        @BindView(R.id.layout_img)
        public View mLayoutImg;

        @BindView(R.id.btn_favourite)
        public LikeButton mBtnFavorite;

        @BindView(R.id.icon_menu)
        public MaterialIconView mIconMenu;

        @BindView(R.id.icon_play)
        public ImageView mIconPlay;

        @BindView(R.id.song_equalizer)
        public EqualizerView mEqualizerView;

        public RingtoneHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
