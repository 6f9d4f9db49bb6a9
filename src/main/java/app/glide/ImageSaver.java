/*
 * Downloads an image over HTTP with OkHttp and writes its bytes to a new file named from the
 * current time in milliseconds and the given suffix. downloadToPictures queues the request, saves
 * into a folder under the shared Pictures directory and reports through ResultCallback.
 * downloadToCache blocks on the request, saves under the app's cache directory and returns the
 * file. Both pass the URL through NewsServerRedirect.map first, and both ask the media scanner to
 * index the written file.
 */
package app.glide;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import app.net.api.NewsServerRedirect;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.Okio;

public class ImageSaver {
    /**
     * Asynchronous. OkHttp runs the callback on its own worker thread, so code that touches views
     * must switch threads first. Every path reports exactly once: cancelled, isSuccessful() false,
     * any exception, and onFailure all give FALSE.
     */
    public void downloadToPictures(String imageUrl, final Context context, final String suffix, final ResultCallback callback) {
        Call call;
        // 传入的参数是外网图片的地址
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(10L, TimeUnit.SECONDS).build();

        // The URL is mapped by NewsServerRedirect.map before use; the client built just above has
        // a 10-second connect timeout and OkHttp's default read and write timeouts.
        Request request = new Request.Builder().url(NewsServerRedirect.map(imageUrl)).build();

        // 在callback(是一个回调接口)的两个方法中返回结果
        // enqueue是okhttp自带的，加入请求队列
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = null;
                try {
                    // A call cancelled before its response is read reports FALSE without touching
                    // the body or the disk.
                    if (call.isCanceled()) {
                        callback.onResult(Boolean.FALSE);
                        return;
                    }
                    if (response.isSuccessful()) {
                        body = response.body();
                        File saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                        File dir = new File(saveDir, "zjw");
                        // mkdirs returns false when the folder already exists; the result is
                        // ignored so an existing folder is reused.
                        dir.mkdirs();
                        // With suffix "jpg" and a clock reading of 12345 ms, the name is
                        // zjw_client12345.jpg.
                        String fileName = "zjw_client" + System.currentTimeMillis() + "." + suffix;
                        File imageFile = new File(dir, fileName);
                        if (!imageFile.exists()) {
                            // A failed createNewFile is only printed; opening the sink below then
                            // decides whether the write goes ahead, and a failure there reaches
                            // the outer catch.
                            try {
                                imageFile.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // writeAll drains the body stream to its end, and close flushes the buffer
                        // before the file is announced.
                        BufferedSink bufferedSink = Okio.buffer(Okio.sink(imageFile));
                        bufferedSink.writeAll(Okio.source(body.byteStream()));
                        bufferedSink.close();

                        Uri uri = Uri.fromFile(imageFile);
                        // ACTION_MEDIA_SCANNER_SCAN_FILE asks the media scanner to index the new
                        // file so gallery apps can list it.
                        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        context.sendBroadcast(scannerIntent);
                        // TRUE is reported only after the bytes are written and the scan is
                        // requested.
                        callback.onResult(Boolean.TRUE);
                    } else {
                        // A status outside 200 to 299, such as 404, reports FALSE and writes
                        // nothing.
                        callback.onResult(Boolean.FALSE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(Boolean.FALSE);
                } finally {
                    // The response is closed on every path, including cancel and failure.
                    response.close();
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Covers connection errors, timeouts and cancellation before a response arrives;
                // no file is created.
                callback.onResult(Boolean.FALSE);
            }
        });
    }

    /**
     * Blocks on call.execute(), so this must run off the main thread; Android rejects network
     * calls on the main thread. It returns the written file, or null on cancel, when isSuccessful()
     * is false, or on any exception.
     */
    public File downloadToCache(String imageUrl, final Context context, final String suffix) {
        // Uses the same client settings and URL mapping as downloadToPictures, but call.execute()
        // below waits for the response on the calling thread.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(10L, TimeUnit.SECONDS).build();
        Request request = new Request.Builder().url(NewsServerRedirect.map(imageUrl)).build();

        // 使用同步请求
        Call call = okHttpClient.newCall(request);
        Response response = null;
        try {
            response = call.execute();
            if (response.isSuccessful()) { // 请求是否成功
                if (call.isCanceled()) {
                    return null;
                }
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    // The cache directory is private to the app, unlike the Pictures folder, and
                    // Android may clear it when storage runs low.
                    File saveDir = context.getCacheDir(); // 使用应用的cache路径
                    File dir = new File(saveDir, "zjw");
                    dir.mkdirs();
                    String fileName = "zjw_client" + System.currentTimeMillis() + "." + suffix;
                    File imageFile = new File(dir, fileName);
                    if (!imageFile.exists()) {
                        try {
                            imageFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    BufferedSink bufferedSink = Okio.buffer(Okio.sink(imageFile));
                    bufferedSink.writeAll(Okio.source(body.byteStream()));
                    bufferedSink.close();

                    Uri uri = Uri.fromFile(imageFile);
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    return imageFile;
                }
                return null;
            }
        } catch (Exception e) {
            return null;
        } finally {
            // Errors from close are swallowed so that they cannot replace the return value chosen
            // in the try block.
            if (response != null) {
                try {
                    response.close();
                } catch (Exception e) {
                }
            }
        }
        return null;
    }
}
