/*
 * Stand-in for ch.boye.httpclientandroidlib.entity.mime.content.StringBody (httpclientandroidlib,
 * served by no registry): a text/plain part, US-ASCII, as the library's StringBody(String). The
 * work is done by Apache httpmime's StringBody.
 */
package ch.boye.httpclientandroidlib.entity.mime.content;

import java.io.UnsupportedEncodingException;

public class StringBody extends org.apache.http.entity.mime.content.StringBody implements ContentBody {

    public StringBody(String text) throws UnsupportedEncodingException {
        super(text);
    }
}
