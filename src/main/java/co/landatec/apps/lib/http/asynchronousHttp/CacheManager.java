package co.landatec.apps.lib.http.asynchronousHttp;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide cache of text entries kept as files named "<id>.cm_cache_data" in the external or
 * internal cache directory, with each entry recorded by CacheDbManager.
 */
public class CacheManager{
    private final Context context;
    private final CacheDbManager dbManager;
    private static CacheManager singleton;
    private static final AtomicBoolean isAlreadyInitialized = new AtomicBoolean(false);

    private static final String ext = ".cm_cache_data";
    private static final String tempExt = ".rm_cache_data_tmp";

    private final UniqueSynchronizedQueue<Long> fileDeletionQueue = new UniqueSynchronizedQueue<>();

    private CacheManager(final Context context) {
        super();

        // A second construction throws even if the singleton reference were lost, so only one
        // instance ever exists per process.
        if(!isAlreadyInitialized.compareAndSet(false, true))
            throw new RuntimeException("Attempt to initialize the cache twice");

        this.context = context;

        // get db manager
        dbManager = new CacheDbManager(context);
    }

    public static synchronized CacheManager getInstance(final Context context) {
        if(singleton == null) {
            // Keeps the application context so the singleton holds no Activity.
            singleton = new CacheManager(context.getApplicationContext());
        }

        return singleton;
    }

    /**
     * Returns the id for names like "42.cm_cache_data". It returns null for other extensions, for
     * extra dots such as "a.42.cm_cache_data" (three parts), or for a non-numeric prefix.
     */
    private Long isCacheFile(String entry) {
        if(entry.endsWith(ext)) {
            // check if valid representation of number
            String[] split = entry.split("\\.");
            if(split.length != 2)
                return null;

            try {
                return Long.parseLong(split[0]);
            } catch (Exception ignored) {

            }
        }

        return null;
    }


    /**
     * Ids found in both directories collapse into one set entry.
     */
    private void getCacheFileList(File dir, HashSet<Long> currentFiles) {
        // get names of files in cache folder
        String[] entries = dir.list();

        // for each file, determine if id exists, and if so add it to HashSet
        for(String s : entries){
            Long fileId = isCacheFile(s);
            if(fileId != null)
                currentFiles.add(fileId);
        }
    }

    private static void pruneTemp(File dir) {
        // get names of files in cache folder
        String[] entries = dir.list();

        // if extension is of type temp file, delete it
        for(String s : entries){
            // Deletes every temp file, so call this only when no WritableCacheFile is still being
            // written.
            if(s.endsWith(tempExt)) {
                File f = new File(dir, s);
                f.delete();
            }
        }
    }

    public void pruneTemp() {
        File externalDir = context.getExternalCacheDir();
        File internalDir = context.getCacheDir();

        if(externalDir != null)
            pruneTemp(externalDir);

        if(internalDir != null)
            pruneTemp(internalDir);
    }

    public synchronized void pruneCache() {
        try {
            // Collects the ids of the cache files present in external and internal storage and
            // queues for deletion the entries the db reports as prunable.

            final int max = 128; // initial capacity of the id set

            // 3 days * 24 h * 3600 s * 1000 ms = 259200000.
            long max_old = 259200000L; // three days in ms

            HashSet<Long> currentFiles = new HashSet<>(max);

            // get files in external cache directory
            File extCacheDir = context.getExternalCacheDir();
            File intCacheDir = context.getCacheDir();
            if (extCacheDir != null)
                getCacheFileList(extCacheDir, currentFiles);

            // get files in internal cache directory
            if (intCacheDir != null) {
                getCacheFileList(intCacheDir, currentFiles);
            }

            // Only queues the ids the db reports as prunable; actual deletion happens in
            // processDeletionQueue.
            LinkedList<Long> files_to_delete = dbManager.getFilesToPrune(currentFiles, max_old);
            for (long x : files_to_delete)
                fileDeletionQueue.enqueue(x);
            processDeletionQueue();
        } catch (Throwable t) {
            // Pruning is best effort, so any failure is only logged.
            Log.d("bug", t.toString());
        }
    }

    private void processDeletionQueue() {

        // At most two files are removed per call, which bounds the work done each time.
        final int times = 2;

        for(int i = 0; i < times; i++) {
            Long fileId = fileDeletionQueue.dequeue();
            if(fileId == null)
                return;

            File f = this.getExistingCacheFile(fileId);
            if(f != null) {
                boolean worked = f.delete();
                // Falls back to deletion when the VM exits if the file can't be removed now.
                if(!worked)
                    f.deleteOnExit();
            }
        }
    }

    /**
     * External storage is checked first, so an id present in both places resolves to the external
     * file. Returns null if neither exists.
     */
    private File getExistingCacheFile(final long id) {
        // check for file in external storage
        final File extCacheDir = context.getExternalCacheDir();
        if(extCacheDir != null) {
            File f = new File(extCacheDir, id + ext);
            if (f.exists()) {
                return f;
            }
        }

        // check in internal storage
        File intCacheDir = context.getCacheDir();
        File f = new File(intCacheDir, id + ext);
        if(f.exists())
            return f;

        // otherwise, return null
        return null;
    }

    /**
     * Refers to a finished entry; instances are created only after the move and setEntryDone
     * succeed.
     */
    public class ReadableCacheFile {
        private final long id;

        private ReadableCacheFile(long id) {
            this.id = id;
        }

        public InputStream getInputStream() throws IOException {
            return getCacheFileInputStream(this.id);
        }

        @Override
        public String toString() {
            return String.format("[ReadableCacheFile : id %d]", this.id);
        }
    }


    // Writes into a temporary file; closing the output stream registers the entry in the db
    // and moves the file into the cache.
    public class WritableCacheFile {
        private final NotifyOutputStream os;

        private long cacheFileId = -1;

        private ReadableCacheFile readableCacheFile = null;

        /**
         * A random UUID name keeps concurrent writers from sharing a temp file. No db entry exists
         * until the stream is closed.
         */
        private WritableCacheFile(final String url, final String user) throws IOException {
            // create the temporary file and prepare an output stream
            File tmpFile = new File(General.getBestCacheDir(context), UUID.randomUUID().toString() + tempExt);
            FileOutputStream fos = new FileOutputStream(tmpFile);

            // enable buffered output for decent performance
            OutputStream compressedOs = new BufferedOutputStream(fos, 8192);

            NotifyOutputStream.Listener listener = new NotifyOutputStream.Listener() {
                @Override
                public void onClose() throws IOException {
                    // create new entry in db
                    cacheFileId = dbManager.newEntry(url, user);

                    // this is the path that the file will later reside at
                    File dstFile = new File(General.getBestCacheDir(context), cacheFileId + ext);

                    // move the temporary file to the cache entries
                    General.moveFile(tmpFile, dstFile);

                    // mark cache entries db entry as done, only done if no exception thrown in moveFile
                    dbManager.setEntryDone(cacheFileId);

                    readableCacheFile = new ReadableCacheFile(cacheFileId);
                }
            };

            this.os = new NotifyOutputStream(compressedOs, listener);
        }


        // obtain the stream to write data into
        public NotifyOutputStream getOutputStream() {
            return this.os;
        }


        // returns a stable readable object referencing this file
        public ReadableCacheFile getReadableCacheFile() {
            // Closing the stream is what creates the readable file, so call this only after all
            // data is written. A close failure becomes a RuntimeException.
            if(this.readableCacheFile == null) {
                try {
                    this.os.flush();
                    this.os.close();
                } catch(IOException e) {
                    // cacheFileId is still -1 here if the failure came before newEntry.
                    Log.e("RR DEBUG getReadableCacheFile", "Error closing " + Long.toString(this.cacheFileId));
                    throw new RuntimeException(e);
                }
            }

            return this.readableCacheFile;
        }
    }


    public WritableCacheFile openNewCacheFile(final String url, final String user) throws IOException {
        return new WritableCacheFile(url, user);
    }

    private InputStream getCacheFileInputStream(final long fileId) throws IOException {
        File f = getExistingCacheFile(fileId);
        if(f == null)
            throw new IOException("Cache file not found: " + fileId);
        FileInputStream fis = new FileInputStream(f);
        final int buffer_size = 8192;
        return new BufferedInputStream(fis, buffer_size);
    }

    /**
     * Returns null when reading fails with an IOException.
     */
    public String getExistingCacheResult(long id) {
        String text = null;
        InputStream in = null;
        try {
            in = this.getCacheFileInputStream(id);
            text = this.inputStream2String(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }

        return text;
    }

    private String inputStream2String(InputStream in)
            throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1;) {
            out.write(b, 0, n);
        }
        return out.toString("UTF-8");
    }

    /**
     * Returns true only when the content was written and closing moved it into the cache.
     */
    public boolean writeToCache(String url, String user, String content) {
        OutputStream cacheOs;

        boolean done = false;

        try {
            final InputStream is = new ByteArrayInputStream(content.getBytes("UTF-8"));

            // open new writable cache file and get output stream
            final WritableCacheFile cacheFile = this.openNewCacheFile(url, user);
            cacheOs = cacheFile.getOutputStream();

            // copy the content into the cache file
            int nRead;
            byte[] data = new byte[8 * 1024];
            // Empty content skips the loop and still produces an empty cache entry.
            while((nRead = is.read(data)) > 0) {
                cacheOs.write(data, 0, nRead);
            }

            cacheOs.flush();

            // closing the stream moves the temporary file into the cache directory
            cacheOs.close();
            done = true;
            processDeletionQueue();
        }
        catch (UnsupportedEncodingException e) {
            Log.e("error", "UnsupportedEncodingException e" + e.getStackTrace());

        } catch (IOException e) {
            Log.e("error", "Cache io error" + e.getStackTrace());
        }

        return done;
    }
}
