/*
 * Stand-in for ch.boye.httpclientandroidlib.entity.mime.content.ContentBody (httpclientandroidlib,
 * served by no registry): the body of one multipart part. It is Apache httpmime's ContentBody, so
 * the stand-in MultipartEntity hands parts straight to httpmime.
 */
package ch.boye.httpclientandroidlib.entity.mime.content;

public interface ContentBody extends org.apache.http.entity.mime.content.ContentBody {
}
