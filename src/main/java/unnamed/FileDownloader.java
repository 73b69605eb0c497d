/*
 * Fetches a url through HttpUtil and either returns the body as text or streams it to a file; any
 * failure becomes null, and try-with-resources closes the response.
 */
package unnamed;

import android.content.Context;

import java.io.File;

import okhttp3.Response;

public class FileDownloader {

    /**
     * The body of a successful GET as text, or null.
     */
    public static String download(Context context, String url) {
        try (Response response = HttpUtil.get(url)) {
            if (response != null && response.isSuccessful() && response.body() != null) {
                // Reads the whole body into memory as one string.
                return response.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also null for a non-success reply or a missing body.
        return null;
    }

    /**
     * Saves a successful GET as dir/fileName and returns its path, or null; a failed copy leaves no
     * file behind.
     */
    public static String download(String url, String dir, String fileName) {
        try (Response response = HttpUtil.get(url)) {
            if (response != null && response.isSuccessful() && response.body() != null) {
                // The folder is only created once the response has succeeded, so failed requests
                // leave no empty folders behind.
                new File(dir).mkdirs();
                File out = new File(dir, fileName);
                String path = FileUtil.copyStream(response.body().byteStream(), out);
                if (path == null) out.delete();
                return path;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
