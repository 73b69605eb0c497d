/*
 * Storage helpers that give the free space on the file system holding a path, check it against a
 * needed byte count, format a byte count for display and add up the size of a directory tree.
 * Errors are printed and become 0 or null instead of exceptions.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("ObsoleteSdkInt")
public class StorageUtil {

    @SuppressWarnings("deprecation")
    public static long getAvailableSpace(String path) {
        // A null path or any StatFs failure gives 0.
        if (path == null) return 0;
        try {
            StatFs stat = new StatFs(path);
            long availableBlocks;
            long blockSize;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                availableBlocks = stat.getAvailableBlocksLong();
                blockSize = stat.getBlockSizeLong();
                return availableBlocks * blockSize;
            } else {
                // The older int getters are widened into long variables before multiplying, so the
                // product cannot overflow an int.
                availableBlocks = stat.getAvailableBlocks();
                blockSize = stat.getBlockSize();
                return availableBlocks * blockSize;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static boolean hasEnoughSpace(String path, long need) {
        // Because unreadable space counts as 0, any positive need then fails, while a need of 0 or
        // less always passes.
        return getAvailableSpace(path) >= need;
    }

    public static String formatSize(long sizeInBytes) {
        String formatSize = null;
        try {
            // Sizes of 0 or less give null. From 1 MiB up, MB is shown with up to two decimals in
            // the default locale's format, so 1572864 gives "1.5 MB". From 1 KiB up, whole KB are
            // shown with the fraction dropped, so 1536 gives "1 KB". Smaller sizes show bytes, so
            // 500 gives "500 B".
            if (sizeInBytes > 0) {
                long dSize = sizeInBytes / (1024 * 1024);
                if (dSize > 0) {
                    formatSize = new DecimalFormat("#.##").format(sizeInBytes / (1024.0f * 1024.0f)) + " MB";
                } else {
                    dSize = sizeInBytes / 1024;
                    if (dSize > 0) {
                        formatSize = dSize + " KB";
                    } else {
                        formatSize = sizeInBytes + " B";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatSize;
    }

    public static long getDirSize(String dirPath) {
        long size = 0;
        try {
            if (!TextUtils.isEmpty(dirPath)) {
                File dir = new File(dirPath);
                if (dir.exists()) {
                    if (dir.isDirectory()) {
                        // Walks the tree breadth-first with a queue instead of recursion. Each
                        // child's length is added, directories included, whose reported length
                        // depends on the file system, and subdirectories are queued for their own
                        // children.
                        List<File> files = new LinkedList<>();
                        files.add(dir);
                        while (!files.isEmpty()) {
                            File each = files.remove(0);
                            if (each.exists()) {
                                File[] children = each.listFiles();
                                if (children != null && children.length != 0) {
                                    for (File child : children) {
                                        size += child.length();
                                        if (child.isDirectory()) {
                                            files.add(child);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // A plain file yields its own length; an empty or missing path yields 0.
                        size = dir.length();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }
}
