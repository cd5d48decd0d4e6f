/*
 * Stand-in for ch.boye.httpclientandroidlib.entity.mime.MultipartEntity (httpclientandroidlib,
 * served by no registry): a multipart/form-data request body. Apache httpmime's MultipartEntity
 * does the work: addPart(String, ContentBody), getContentType() (a Header; getValue() gives
 * "multipart/form-data; boundary=..."), getContentLength() (-1 when a part's length is unknown)
 * and writeTo(OutputStream), which a subclass may override to watch the bytes written.
 */
package ch.boye.httpclientandroidlib.entity.mime;

public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {

    public MultipartEntity() {
        super();
    }

    public MultipartEntity(HttpMultipartMode mode) {
        super(mode.toHttpMime());
    }
}
