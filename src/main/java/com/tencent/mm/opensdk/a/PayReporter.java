/*
 * Collects event objects in a bounded in-memory queue and posts them as a URL-encoded JSON array
 * to a fixed HTTPS reporting endpoint. Callers hand lists to a(). With async false the events are
 * appended to the shared pending list, which is capped at 200 with the oldest dropped. With async
 * true a copy is handed to a two-thread pool. flushPending and sendNow both feed sendBatch, which
 * builds the JSON, wraps it in a form body and posts it. Failures while building and posting are
 * logged or swallowed rather than thrown, and nothing is retried.
 */
package com.tencent.mm.opensdk.a;

import com.tencent.mm.opensdk.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PayReporter implements a {
    /**
     * Shared between a() and flushPending; both of those accesses lock on the list itself.
     */
    final List<f> pending = new ArrayList<>();
    /**
     * Two worker threads run the tasks submitted by a() and flush(); the thread factory is built
     * from this reporter.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2, new c(this));

    // Sends all queued events and empties the queue
    static void flushPending(PayReporter reporter) {
        List<f> batch;
        synchronized (reporter.pending) {
            if (reporter.pending.isEmpty()) {
                return;
            }
            // Copies and clears under the lock, then sends outside it, so a slow post never blocks
            // callers adding to the queue. Events leave the queue before sending, so a failed post
            // does not bring them back.
            batch = new ArrayList<>(reporter.pending);
            reporter.pending.clear();
        }
        sendBatch(batch);
    }

    /**
     * Posts the given list directly and leaves the pending queue untouched.
     */
    static void sendNow(List<f> list) {
        sendBatch(list);
    }

    // Reads the stream to its end and closes it
    private static void drain(InputStream inputStream) {
        if (inputStream == null) {
            return;
        }

        try {
            byte[] buffer = new byte[512];
            while (inputStream.read(buffer) != -1) {
                continue;
            }
        } catch (Throwable throwable) {
            try {
                inputStream.close();
            } catch (Throwable throwable2) {
            }

            return;
        }

        try {
            inputStream.close();
        } catch (Throwable throwable3) {
        }
    }

    /**
     * Stops silently when no event serializes or the body can't be encoded; the boolean from post
     * is discarded.
     */
    private static void sendBatch(List<f> list) {
        String eventsJson = buildEventsJson(list);
        if (eventsJson == null) {
            return;
        }
        String body = buildBody(eventsJson);
        if (body == null) {
            return;
        }

        post(body);
    }

    private static String buildBody(String s2) {
        String result = null;
        try {
            // Both values are URL-encoded so JSON punctuation can't break the form fields, e.g.
            // [{"k":1}] becomes %5B%7B%22k%22%3A1%7D%5D.
            result = "keyid=" + URLEncoder.encode("YOUR_REPORT_KEY_ID", "UTF-8") + "&events=" + URLEncoder.encode(s2, "UTF-8");
        } catch (Throwable throwable) {
            Log.w("MicroMsg.SDK.PayReport", "buildBody fail: " + throwable.getMessage());
        }

        return result;
    }

    private static String buildEventsJson(List<f> list) {
        String latest = null;

        try {
            JSONArray jsonArray = new JSONArray();

            // Null elements and null per-element objects are skipped. If none remain, null is
            // returned so an empty array is never posted. An exception also leaves the result
            // null.
            for (int i = 0; i < list.size(); i++) {
                f f = list.get(i);
                if (f != null) {
                    JSONObject jsonObject = f.b();
                    if (jsonObject != null) {
                        jsonArray.put(jsonObject);
                    }
                }
            }

            if (jsonArray.length() == 0) {
                return null;
            }

            latest = jsonArray.toString();
        } catch (Throwable throwable) {
            Log.w("MicroMsg.SDK.PayReport", "buildEventsJson fail: " + throwable.getMessage());
        }

        return latest;
    }

    private static boolean post(String body) {
        HttpURLConnection connection = null;
        OutputStream outputStream = null;

        try {
            // Opens a POST with 5-second connect and read timeouts and a form-encoded body.
            connection = (HttpURLConnection) new URL("https://log.wechatpay.cn/mmpayendpointreport/opensdkreport").openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(1000 * 5);
            connection.setReadTimeout(1000 * 5);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            byte[] bytes = body.getBytes("UTF-8");
            // Content-Length is taken from the exact byte array written below.
            connection.setRequestProperty("Content-Length", String.valueOf(bytes.length));

            outputStream = connection.getOutputStream();
            outputStream.write(bytes);
            outputStream.flush();

            final int code = connection.getResponseCode();
            // Any 2xx status counts as success. The body or error stream is read and discarded
            // either way, and only a non-2xx code is logged.
            boolean ok = code >= 200 && code < 300;

            if (ok) {
                drain(connection.getInputStream());
            } else {
                drain(connection.getErrorStream());
                Log.w("MicroMsg.SDK.PayReport", "report http code=".concat(String.valueOf(code)));
            }
            return ok;
        } catch (IOException ioex) {
            Log.w("MicroMsg.SDK.PayReport", "report io ex: " + ioex.getMessage());
            return false;
        } catch (Throwable throwable) {
            Log.w("MicroMsg.SDK.PayReport", "report ex: " + throwable.getMessage());
            return false;
        } finally {
            // The stream and connection are released on every path, including the returns inside
            // the catch blocks.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable throwable1) {
                }
            }
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Throwable throwable2) {
                }
            }
        }
    }

    @Override
    public final void a(List<f> list, boolean async) {
        // Null or empty lists are ignored.
        if (list == null || list.isEmpty()) {
            return;
        }

        try {
            if (async) {
                // The copy keeps the queued task independent of later changes the caller makes to
                // its own list.
                List<f> copy = new ArrayList<>(list);
                executor.execute(new d(this, copy));
                return;
            }

            synchronized (pending) {
                pending.addAll(list);
                // Keeps only the newest 200; with 190 pending and 20 added, the 10 oldest are
                // removed from the front.
                while (pending.size() > 200) {
                    pending.remove(0);
                }
            }
        } catch (Throwable throwable) {
            // A rejected submission or any other failure drops these events with a log line
            // instead of throwing.
            Log.w("MicroMsg.SDK.PayReport", "report drop: " + throwable.getMessage());
        }
    }

    @Override
    public final void flush() {
        try {
            // Queues a task on the pool and returns at once; a rejected task is only logged.
            executor.execute(new e(this));
        } catch (Throwable throwable) {
            Log.w("MicroMsg.SDK.PayReport", "flush drop: " + throwable.getMessage());
        }
    }
}
