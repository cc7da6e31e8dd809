/*
 * getBody builds the whole body in memory: each text part from getParams, then each file part from
 * getByteData, then the closing delimiter. Every part is fenced by mBoundary, which
 * getBodyContentType also announces, so the header and body always name the same boundary.
 * Subclasses supply fields and files by overriding those two methods. The response goes through
 * without parsing, with cache headers read from it, and the listener is called with it.
 */
package com.dorrafen.partner.etc;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * A Volley request whose body is multipart/form-data: one text part for each entry of getParams()
 * and one file part for each entry of getByteData(). The raw NetworkResponse goes to the listener.
 */
public class VolleyMultipartRequest extends Request<NetworkResponse> {

    /**
     * Fixed once per request, so the content type and every getBody call use the same value.
     */
    private final String mBoundary = "partner-" + System.currentTimeMillis();
    private final Response.Listener<NetworkResponse> mListener;

    public VolleyMultipartRequest(int method, String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
    }

    /**
     * A file part: the file name it is sent under and its bytes.
     */
    public static class DataPart {
        String fileName;
        byte[] content;

        public DataPart(String fileName, byte[] content) {
            this.fileName = fileName;
            this.content = content;
        }
    }

    /**
     * The file parts, by part name; none by default.
     */
    protected Map<String, DataPart> getByteData() throws AuthFailureError {
        // Null means no file parts; getBody skips the file loop on null.
        return null;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data;boundary=" + mBoundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        Map<String, String> params = getParams();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // For a field product_id=101 and boundary B this writes "--B", CRLF, the
                // disposition line naming product_id, a blank line, then "101" and CRLF.
                write(body, "--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n" + entry.getValue() + "\r\n");
            }
        }
        Map<String, DataPart> data = getByteData();
        if (data != null) {
            for (Map.Entry<String, DataPart> entry : data.entrySet()) {
                DataPart part = entry.getValue();
                // Every file part is declared octet-stream whatever its name; its bytes follow as
                // they are, with no encoding, and a CRLF ends the part.
                write(body, "--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + part.fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                body.write(part.content, 0, part.content.length);
                write(body, "\r\n");
            }
        }
        // The closing "--B--" line is written even when there are no parts at all.
        write(body, "--" + mBoundary + "--\r\n");
        return body.toByteArray();
    }

    private static void write(ByteArrayOutputStream body, String text) {
        // Headers and field values are encoded as UTF-8, so a non-ASCII character takes several
        // bytes.
        byte[] bytes = text.getBytes(Charset.forName("UTF-8"));
        body.write(bytes, 0, bytes.length);
    }

    @Override
    protected Response<NetworkResponse> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(NetworkResponse response) {
        // The listener must be non-null here, since it is called without a check.
        mListener.onResponse(response);
    }
}
