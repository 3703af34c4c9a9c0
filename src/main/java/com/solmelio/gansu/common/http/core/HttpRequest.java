/*
 * Sends calls to the portal over HttpURLConnection and turns the answers into CommonResponse
 * subtypes with Gson. The constructor fixes the target url once. request and requestWithParts
 * build a body and hand it to send, which opens the connection through open, writes the body,
 * reads it through read and parses it. requestString and requestStatus skip Gson and return the
 * raw text or a status number instead. Every path treats a non-2xx code as failure. The only
 * shared state is the final url and the static Gson and boundary.
 */
package com.solmelio.gansu.common.http.core;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.solmelio.gansu.common.base.CommonResponse;
import com.solmelio.gansu.common.http.core.param.FormPart;
import com.solmelio.gansu.common.http.core.param.RequestMethod;
import com.solmelio.gansu.common.http.progress.ProgressManager;
import com.solmelio.gansu.common.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Map;

/**
 * One call to the portal. A url that starts with http is used as it is, any other follows the base
 * URL. A failed call is logged and gives a response with _success false, never null.
 */
public class HttpRequest {

    /**
     * Gson instances are thread-safe, so one static instance serves every request.
     */
    private static final Gson GSON = new Gson();
    /**
     * This value, with its two leading dashes, is the delimiter line that starts each part. The
     * Content-Type header gets it without them, so the boundary parameter is gansu-form-boundary.
     */
    private static final String BOUNDARY = "--gansu-form-boundary";

    private final String url;

    public HttpRequest(String url, HttpConfig config) {
        this.url = url.startsWith("http") ? url : config.getBaseUrl() + url;
    }

    public FormPart createPart(String name, Object value) {
        return new FormPart(name, value);
    }

    /** GET sends the params as a query, POST as a url-encoded form. */
    public <T extends CommonResponse> T request(Class<T> type, RequestMethod method, Map<String, String> params) {
        // Pairs are joined with & in the map's iteration order, and both sides are URL-encoded, so
        // a space becomes a plus: key code with value a b gives code=a+b.
        StringBuilder form = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> field : params.entrySet()) {
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(field.getKey(), UTF_8))
                        .append('=').append(URLEncoder.encode(field.getValue(), UTF_8));
            }
        }
        // Any method other than GET is sent as a POST form. An empty form leaves the url bare
        // instead of ending it with a lone question mark.
        if (method == RequestMethod.GET) {
            return send(type, form.length() == 0 ? url : url + "?" + form, null, null);
        }
        // A non-null body is what makes send choose POST, even when the form is empty; in that
        // case a zero-length body is posted.
        return send(type, url, "application/x-www-form-urlencoded", form.toString().getBytes(UTF_8));
    }

    /** The body text of url + path, or null on failure. */
    public String requestString(String path, RequestMethod method) {
        // Unlike request, a failure here comes back as null rather than an empty response, and
        // only IOException is caught.
        try {
            return read(open(url + path, method));
        } catch (IOException e) {
            LogUtils.log("HttpRequest " + url + path + " " + e);
            return null;
        }
    }

    /** One multipart POST: the params as text fields, each File part as a file field. */
    public <T extends CommonResponse> T requestWithParts(Class<T> type, RequestMethod method, Map<String, String> params,
                                                         FormPart... parts) {
        // The whole body is built in memory before any connection opens. params must not be null
        // here, since entrySet is called on it directly.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(body, false, UTF_8);
        try {
            for (Map.Entry<String, String> field : params.entrySet()) {
                // Each text field is a delimiter line, a Content-Disposition header, a blank line,
                // the raw value and CRLF. Values are not URL-encoded.
                out.print(BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + field.getKey() + "\"\r\n\r\n"
                        + field.getValue() + "\r\n");
            }
            for (FormPart part : parts) {
                // Only parts whose value is a File add a field; any other part is skipped, and its
                // value never reaches the server.
                if (part.getValue() instanceof File) {
                    File file = (File) part.getValue();
                    out.print(BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + part.getName()
                            + "\"; filename=\"" + file.getName() + "\"\r\n\r\n");
                    // The file bytes are copied in unchanged, and the part carries no Content-Type
                    // of its own; a read error jumps to the catch below.
                    Files.copy(file.toPath(), out);
                    out.print("\r\n");
                }
            }
        } catch (IOException e) {
            // An unreadable file returns the empty failure response before any connection opens.
            return failed(type, e);
        }
        // The closing delimiter adds two dashes after the boundary and must come after every
        // field.
        out.print(BOUNDARY + "--\r\n");
        // send posts these bytes because the body is non-null.
        return send(type, url, "multipart/form-data; boundary=" + BOUNDARY.substring(2), body.toByteArray());
    }

    /**
     * Saves url + path into the part "file", telling the part "callback" as bytes arrive. Returns 0
     * when all is saved, else the HTTP code or -1, and leaves no file.
     */
    public int requestStatus(String path, RequestMethod method, FormPart... parts) {
        File file = null;
        ProgressManager.Download.Listener listener = null;
        // Parts are picked by name, and a later part with the same name wins. A value of the wrong
        // type throws ClassCastException.
        for (FormPart part : parts) {
            if ("file".equals(part.getName())) {
                file = (File) part.getValue();
            } else if ("callback".equals(part.getName())) {
                listener = (ProgressManager.Download.Listener) part.getValue();
            }
        }
        try {
            // Here the caller's method sets the verb: GET and DOWNLOAD give GET.
            HttpURLConnection connection = open(url + path, method);
            int code = connection.getResponseCode();
            // A non-2xx code returns before the file is opened, so nothing is created on disk. For
            // example, 404 gives 404/100 = 4 and is returned as 404. A response code of -1 also
            // lands here.
            if (code / 100 != 2) {
                return code;
            }
            // The length is -1 when the server sends none, and that -1 reaches the listener as the
            // total.
            long total = connection.getContentLengthLong();
            long done = 0;
            // Both streams close before the final progress call, so when done is reported the file
            // is complete on disk.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (listener != null) {
                        // This is called after each chunk with the running count and done false; a
                        // 3-byte body read at once gives one call with 3 and 3.
                        listener.onProgress(done, total, false);
                    }
                }
            }
            if (listener != null) {
                // It is sent once after the loop with done true and the last counts, for example
                // 3/3 true; an empty body gets only this call, with 0.
                listener.onProgress(done, total, true);
            }
            // Success is 0, HTTP codes are at least 100 and other failures give -1, so the three
            // outcomes never collide.
            return 0;
        } catch (IOException e) {
            LogUtils.log("HttpRequest " + url + path + " " + e);
            // A partly written file is removed, so a failed download leaves nothing behind.
            file.delete();
            return -1;
        }
    }

    private <T extends CommonResponse> T send(Class<T> type, String target, String contentType, byte[] body) {
        try {
            // The verb follows the body, not the caller's method: a null body means GET and any
            // body means POST.
            HttpURLConnection connection = open(target, body == null ? RequestMethod.GET : RequestMethod.POST);
            if (body != null) {
                // setDoOutput must come before getOutputStream, and the body is written before
                // read asks for the response code.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            T result = GSON.fromJson(read(connection), type);
            // Gson returns null for an empty answer; turning that into a failure means callers
            // never get null. For example, an empty 200 body gives _success false.
            if (result == null) {
                throw new IOException("empty answer");
            }
            // This overwrites any _success value from the JSON, so only a parsed, non-null answer
            // counts as success.
            result.set_success(true);
            return result;
        } catch (IOException | RuntimeException e) {
            return failed(type, e);
        }
    }

    private <T extends CommonResponse> T failed(Class<T> type, Exception e) {
        LogUtils.log("HttpRequest " + url + " " + e);
        // Parsing {} gives a fresh instance with default field values and _success false.
        return GSON.fromJson("{}", type);
    }

    private static HttpURLConnection open(String target, RequestMethod method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        // Only GET and DOWNLOAD map to GET; POST, POSTFILE and a null method all become POST.
        connection.setRequestMethod(method == RequestMethod.GET || method == RequestMethod.DOWNLOAD ? "GET" : "POST");
        return connection;
    }

    private static String read(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        // Any code outside 200 to 299 becomes an IOException that carries the code, such as HTTP
        // 500, so an error body is never parsed.
        if (code / 100 != 2) {
            throw new IOException("HTTP " + code);
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }
}
