/*
 * Stand-in for xUtils 2's RequestParams: named body values, each a String, a File or a stream.
 * With only Strings the body is a UTF-8 form (or the GET query); with a File or stream it is
 * multipart/form-data.
 */
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private static final String BOUNDARY = "----RequestParamsBoundary7d9c1f";

    private final List<String> names = new ArrayList<String>();
    private final List<Object> values = new ArrayList<Object>();

    public void addBodyParameter(String name, String value) {
        names.add(name);
        values.add(value);
    }

    public void addBodyParameter(String name, File file) {
        names.add(name);
        values.add(file);
    }

    /**
     * The length argument is ignored in this stub, so the part is sent by reading the stream to
     * its end; xUtils instead passes the length on to its stream body part.
     */
    public void addBodyParameter(String name, InputStream stream, long length, String fileName, String mimeType) {
        names.add(name);
        values.add(new StreamPart(stream, fileName, mimeType));
    }

    private boolean isMultipart() {
        for (Object value : values) {
            if (value instanceof File || value instanceof StreamPart) {
                return true;
            }
        }
        return false;
    }

    /** The String values as name=value pairs, URL-encoded in UTF-8. */
    String toQuery() {
        StringBuilder query = new StringBuilder();
        try {
            for (int i = 0; i < names.size(); i++) {
                Object value = values.get(i);
                if (value == null || value instanceof String) {
                    query.append(query.length() > 0 ? "&" : "").append(URLEncoder.encode(names.get(i), "UTF-8"))
                            .append('=').append(value == null ? "" : URLEncoder.encode((String) value, "UTF-8"));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return query.toString();
    }

    String contentType() {
        return isMultipart() ? "multipart/form-data; boundary=" + BOUNDARY
                : "application/x-www-form-urlencoded; charset=UTF-8";
    }

    void writeBody(OutputStream out) throws IOException {
        if (!isMultipart()) {
            out.write(toQuery().getBytes(StandardCharsets.UTF_8));
            return;
        }
        for (int i = 0; i < names.size(); i++) {
            Object value = values.get(i);
            StringBuilder head = new StringBuilder("--").append(BOUNDARY)
                    .append("\r\nContent-Disposition: form-data; name=\"").append(names.get(i)).append('"');
            InputStream in = null;
            if (value instanceof File) {
                head.append("; filename=\"").append(((File) value).getName())
                        .append("\"\r\nContent-Type: application/octet-stream");
                in = new FileInputStream((File) value);
            } else if (value instanceof StreamPart) {
                StreamPart part = (StreamPart) value;
                head.append("; filename=\"").append(part.fileName).append("\"\r\nContent-Type: ").append(part.mimeType);
                in = part.stream;
            }
            out.write(head.append("\r\n\r\n").toString().getBytes(StandardCharsets.UTF_8));
            if (in != null) {
                try {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            } else if (value != null) {
                out.write(((String) value).getBytes(StandardCharsets.UTF_8));
            }
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(toQuery());
        for (int i = 0; i < names.size(); i++) {
            Object value = values.get(i);
            if (value instanceof File || value instanceof StreamPart) {
                String fileName = value instanceof File ? ((File) value).getName() : ((StreamPart) value).fileName;
                text.append(text.length() > 0 ? "&" : "").append(names.get(i)).append("=<").append(fileName).append('>');
            }
        }
        return text.toString();
    }

    private static class StreamPart {
        final InputStream stream;
        final String fileName;
        final String mimeType;

        StreamPart(InputStream stream, String fileName, String mimeType) {
            this.stream = stream;
            this.fileName = fileName;
            this.mimeType = mimeType;
        }
    }
}
