/*
 * Stand-in for ch.boye.httpclientandroidlib.entity.mime.HttpMultipartMode (httpclientandroidlib,
 * served by no registry): how the multipart headers are written. Each maps to Apache httpmime's
 * mode of the same name.
 */
package ch.boye.httpclientandroidlib.entity.mime;

public enum HttpMultipartMode {
    STRICT,
    BROWSER_COMPATIBLE,
    RFC6532;

    org.apache.http.entity.mime.HttpMultipartMode toHttpMime() {
        return org.apache.http.entity.mime.HttpMultipartMode.valueOf(name());
    }
}
