package com.a.a;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the video cache proxy of an obfuscated library. a(url) gives the cached file's path
 * when the cache holds it; else it caches the url in the background and gives the url itself, to
 * be played from the network this time.
 */
public class f {

    private final File dir;
    private final long maxBytes;
    private final FileNameGenerator generator;
    private final OkHttpClient client = new OkHttpClient();
    /** Names of the files being cached, so that a url is fetched once at a time. */
    private final Set<String> caching = new HashSet<>();

    private f(File dir, long maxBytes, FileNameGenerator generator) {
        this.dir = dir;
        this.maxBytes = maxBytes;
        this.generator = generator;
    }

    public String a(String url) {
        final File file = new File(dir, generator.generate(url));
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        synchronized (caching) {
            if (!caching.add(file.getName())) {
                return url;
            }
        }
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w("VideoCache", "caching failed: " + e);
                done(file);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                dir.mkdirs();
                File part = new File(dir, file.getName() + ".download");
                try {
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    }
                    if (response.isSuccessful() && part.renameTo(file)) {
                        trim();
                    }
                } finally {
                    // Gone already when it was renamed; else a failed or partial download.
                    part.delete();
                    done(file);
                }
            }
        });
        return url;
    }

    private void done(File file) {
        synchronized (caching) {
            caching.remove(file.getName());
        }
    }

    /** Deletes the oldest files until the folder holds at most maxBytes. */
    private synchronized void trim() {
        File[] files = dir.listFiles();
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        Arrays.sort(files, (x, y) -> Long.compare(x.lastModified(), y.lastModified()));
        for (int i = 0; total > maxBytes && i < files.length; i++) {
            total -= files[i].length();
            files[i].delete();
        }
    }

    /** The builder. */
    public static class a_2 {

        private final Context ctx;
        private long maxBytes;
        private FileNameGenerator generator;

        public a_2(Context ctx) {
            this.ctx = ctx.getApplicationContext();
        }

        public a_2 a(long maxBytes) {
            this.maxBytes = maxBytes;
            return this;
        }

        public a_2 a(FileNameGenerator generator) {
            this.generator = generator;
            return this;
        }

        public f a() {
            return new f(new File(ctx.getCacheDir(), "video-cache"), maxBytes, generator);
        }
    }
}
