/*
 * File helpers for writing a UTF-8 text file, copying a stream into a file, deleting a file tree
 * and checking the running Android API level. Failures are printed rather than thrown, so callers
 * see them only as a null result or a missing file.
 */
package unnamed;

import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okio.BufferedSink;
import okio.Okio;

public class FileUtil {
    private static final String TAG = "FileUtil";

    public static void writeText(String path, String fileName, String contents) {
        // Any null argument only prints a stack trace and writes nothing.
        if (path == null || fileName == null || contents == null)
            new Exception(TAG + ": Some content can not null").printStackTrace();
        else {
            File dir = new File(path);
            // Missing parent directories are created first so the sink can open the file; an
            // existing file is overwritten.
            if (!dir.exists()) dir.mkdirs();
            // try-with-resources flushes and closes the sink even when the write throws.
            try (BufferedSink sink = Okio.buffer(Okio.sink(new File(path, fileName)))) {
                sink.writeUtf8(contents);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the absolute path of outFile on success and null on any error. Both streams are
     * closed in every case, including the input stream the caller passed in.
     */
    public static String copyStream(InputStream in, File outFile) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];
            int len;
            // read returns -1 at end of stream, which ends the loop; each chunk of up to 1024
            // bytes is written exactly as read.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return outFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (out != null)
                    out.close();
                in.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Each of these helpers compares the device API level against one fixed platform version.
     */
    public static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isAtLeastKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isAtLeastOreo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isAtLeastLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static void deleteRecursively(File fileOrDirectory) {
        try {
            if (fileOrDirectory != null && fileOrDirectory.exists()) {
                // Children are removed first because File.delete fails on a non-empty directory.
                if (fileOrDirectory.isDirectory()) {
                    File[] files = fileOrDirectory.listFiles();
                    if (files != null && files.length > 0) {
                        for (File child : files)
                            deleteRecursively(child);
                    }
                }
                fileOrDirectory.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
