/*
 * Blocking HTTP GET helpers built on OkHttp. One variant adds headers carrying the app's package
 * name and the SHA-1 of its signing certificate. Each call builds a new client with 10-second
 * connect and write timeouts and a 25-second read timeout, then runs the request on the calling
 * thread, so on Android it cannot be the main thread. I/O failures are printed and become a null
 * response, and a returned Response must be closed by the caller.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import com.google.common.io.BaseEncoding;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtil {

    public static OkHttpClient createHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(25, TimeUnit.SECONDS)
                .build();
    }

    public static Response get(String url) {
        try {
            OkHttpClient httpClient = createHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .build();
            // execute returns any HTTP status, errors included, as a Response. Only I/O failures
            // reach the catch and give null.
            return httpClient.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Response getWithCertHeaders(Context context, String url) {
        try {
            // The hash is recomputed on every call, and it is null when the signature cannot be
            // read.
            String sha1 = getSignatureSha1(context);
            Log.e("DCM", "====>SHA=" + sha1);
            OkHttpClient httpClient = createHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("X-Android-Package", context.getPackageName())
                    .addHeader("X-Android-Cert", sha1)
                    .build();
            return httpClient.newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getSignatureSha1(Context context) {
        try {
            // Only the first signature is hashed. A missing package, an empty signature list or
            // any lookup error gives null.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (packageInfo != null && packageInfo.signatures != null
                    && packageInfo.signatures.length != 0 && packageInfo.signatures[0] != null) {
                return toSha1Hex(packageInfo.signatures[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String toSha1Hex(Signature signature) {
        byte[] cert = signature.toByteArray();
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // The digest covers the whole certificate bytes, giving 20 bytes encoded as 40
            // lowercase hex characters.
            byte[] publicKey = md.digest(cert);
            return BaseEncoding.base16().lowerCase().encode(publicKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
