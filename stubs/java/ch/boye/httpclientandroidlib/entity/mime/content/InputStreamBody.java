/*
 * Stand-in for ch.boye.httpclientandroidlib.entity.mime.content.InputStreamBody
 * (httpclientandroidlib, served by no registry): an application/octet-stream file part read from
 * a stream. The work is done by Apache httpmime's InputStreamBody.
 */
package ch.boye.httpclientandroidlib.entity.mime.content;

import java.io.InputStream;

public class InputStreamBody extends org.apache.http.entity.mime.content.InputStreamBody implements ContentBody {

    public InputStreamBody(InputStream in, String filename) {
        super(in, filename);
    }
}
