package co.landatec.apps.lib.http.asynchronousHttp;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the cache.
 */
public class General {

    /**
     * The external cache directory when there is one, else the internal one; the same order in
     * which CacheManager looks for its files.
     */
    public static File getBestCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir;
    }

    /**
     * Renames src to dst, or copies and deletes it when a rename is not possible (e.g. between
     * storages).
     */
    public static void moveFile(File src, File dst) throws IOException {
        if (src.renameTo(dst)) {
            return;
        }
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        if (!src.delete()) {
            throw new IOException("Could not delete " + src);
        }
    }
}
