/*
 * Loads a picture from a url on the background pool, decodes it to a Bitmap, and posts it back to
 * the main thread.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import okhttp3.Response;

public class ImageLoader {

    /**
     * Shows the placeholder at once, then the fetched picture, unless the view was given another
     * url in the meantime.
     */
    public static void loadImage(Context context, ImageView view, String url, int placeholderRes) {
        view.setImageResource(placeholderRes);
        // The tag records the latest url; a recycled view asked for another picture gets a new
        // tag, so the older result is dropped.
        view.setTag(url);
        AppExecutors.getInstance().backgroundExecutor().execute(() -> {
            Bitmap bitmap = null;
            try (Response response = HttpUtil.get(url)) {
                if (response != null && response.isSuccessful() && response.body() != null) {
                    bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Bitmap result = bitmap;
            // A failed fetch or decode posts nothing, so the placeholder stays.
            if (result != null) {
                AppExecutors.getInstance().mainThreadExecutor().execute(() -> {
                    if (url.equals(view.getTag())) view.setImageBitmap(result);
                });
            }
        });
    }
}
