/*
 * Shows a RecyclerView list of AppItem entries, where placeholder items become native ad slots and
 * all other items show an app's name, description, icon and install button. getItemViewType
 * returns 1 for placeholders and the base type otherwise. onCreateViewHolder inflates the matching
 * row, and onBindViewHolder fills it. For ad slots the AdLoader and the loaded ad view are stored
 * on the AppItem, so each item starts one request and later binds reuse the stored view. Taps on
 * install go to the inherited detailListener.
 */
package ringtones.ringtonemaker.iphone.iphoneringtone.adapter;

import android.content.Context;
import android.text.TextUtils;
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

import java.util.ArrayList;

import ringtones.ringtonemaker.iphone.iphoneringtone.R;

import unnamed.AppConstants;
import unnamed.AppExecutors;
import unnamed.AppItem;
import unnamed.BaseListAdapter;
import unnamed.ImageLoader;

public class AppAdapter extends BaseListAdapter<AppItem> implements AppConstants {
    public static final String LOG_TAG = "AppAdapter";

    public AppAdapter(Context context, ArrayList<AppItem> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // items, context, inflater and detailListener come from BaseListAdapter, so this adapter
        // shares its list with the base class.
        final AppItem app = items.get(position);
        if (holder instanceof AppHolder) {
            final AppHolder appHolder = (AppHolder) holder;
            appHolder.mTvName.setText(app.getName());
            appHolder.mTvDes.setText(app.getDescription());

            String imgUrl = app.getImageUrl();
            // A null or empty URL sets the default drawable directly, which also replaces an icon
            // left over from the holder's earlier item.
            if (!TextUtils.isEmpty(imgUrl)) {
                ImageLoader.loadImage(context, appHolder.mIconApps, imgUrl, R.drawable.ic_rect_music_default);
            } else {
                appHolder.mIconApps.setImageResource(R.drawable.ic_rect_music_default);
            }

            // The listener is set again on every bind so it captures the item now at this
            // position, not the one the holder showed before.
            appHolder.mTvInstall.setOnClickListener(view -> onItemClicked(app, view));

        } else if (holder instanceof AdHolder) {
            final AdHolder adHolder = (AdHolder) holder;
            // A recycled ad holder may still contain another item's ad, so its container is
            // emptied before anything is attached.
            adHolder.adRoot.removeAllViews();
            // The loader is null only on this item's first bind, and setAdLoader below keeps
            // scrolling back from starting a second request.
            if (app.getAdLoader() == null) {
                final AdLoader.Builder builder = new AdLoader.Builder(context, "YOUR_AD_UNIT_ID");
                builder.forUnifiedNativeAd(bind(app, adHolder));

                VideoOptions videoOptions = new VideoOptions.Builder()
                        .setStartMuted(true)
                        .build();

                NativeAdOptions adOptions = new NativeAdOptions.Builder()
                        .setVideoOptions(videoOptions)
                        .build();

                builder.withNativeAdOptions(adOptions);

                AdLoader adLoader = builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failed load is only logged, and the item's ad view stays null, so the
                        // slot stays empty on every later bind.
                        Log.e("DCM", "=====>native ads banner error=" + errorCode);
                    }
                }).build();
                app.setAdLoader(adLoader);

                // The request runs off the calling thread, so on a first bind the try block below
                // usually finds no ad view yet. The listener from bind() attaches the ad when it
                // arrives.
                AppExecutors.getInstance().backgroundExecutor().execute(() -> requestAd(adLoader));
            }

            try {
                View adView = app.getAdView();
                if (adView != null) {
                    // An Android view can have only one parent, and addView throws if it already
                    // has one. If another holder still shows this ad, that holder's container is
                    // emptied first.
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeAllViews();
                    }
                }

                if (adView != null) {
                    adHolder.adRoot.addView(adView);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void onItemClicked(AppItem app, View v) {
        if (detailListener != null) {
            detailListener.onViewDetail(app);
        }
    }

    private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener bind(AppItem app, AppAdapter.AdHolder holder) {
        return ad -> {
            try {
                // The view is inflated with no parent because whichever holder displays the item
                // attaches it later. Storing it on the item lets later binds show it without a new
                // request.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(R.layout.item_native_unified, null);
                app.setAdView(adView);

                populateUnifiedNativeAdView(ad, adView);
                // The root is cleared first so only the newly loaded ad is displayed. A holder
                // recycled for another item meanwhile is left alone; the item's next bind shows it.
                if (showsItem(holder, app)) {
                    holder.adRoot.removeAllViews();
                    holder.adRoot.addView(adView);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        };
    }

    private static void requestAd(AdLoader adLoader) {
        // Each call builds a new request and loads it with the given loader.
        adLoader.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Only type 0 gets the app row. Any other value, including a different type returned by
        // the base class, gets the ad row.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_list_app, parent, false);
            holder = new AppHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_native_ads, parent, false);
            holder = new AdHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        AppItem ringtone = items.get(position);
        // For example, a placeholder at position 3 returns 1, and onCreateViewHolder then inflates
        // item_native_ads for it.
        if (ringtone.isPlaceholder()) {
            return 1;
        } else {
            return super.getItemViewType(position);
        }
    }

    public class AppHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_app_name)
        public TextView mTvName;
        @BindView(R.id.tv_des)
        public TextView mTvDes;
        @BindView(R.id.btn_install_now)
        public TextView mTvInstall;
        @BindView(R.id.img_apps)
        public ImageView mIconApps;
        @BindView(R.id.layout_root)
        public View mLayoutRoot;

        public AppHolder(View itemView) {
            super(itemView);
            // ButterKnife.bind fills the annotated fields through
            // AppAdapter$AppHolder_ViewBinding, which throws if the row lacks any of the ids.
            ButterKnife.bind(this, itemView);
        }
    }

    public class AdHolder extends RecyclerView.ViewHolder {
        public RelativeLayout adRoot;

        public AdHolder(View itemView) {
            super(itemView);
            // Only the ad container is looked up, since the ad view itself is swapped in and out
            // on each bind.
            adRoot = itemView.findViewById(R.id.layout_ad_root);
        }
    }
}
