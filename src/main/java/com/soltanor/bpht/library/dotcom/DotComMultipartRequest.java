package com.soltanor.bpht.library.dotcom;

import ch.boye.httpclientandroidlib.entity.mime.MultipartEntity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.soltanor.bpht.library.utils.Log;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * A DotCom POST whose body is a multipart entity that subclasses fill with their parts. The
 * ticket is the user's token.
 */
public abstract class DotComMultipartRequest extends Request<String> {

    private static final String TAG = DotComMultipartRequest.class.getSimpleName();

    protected CustomMultiPartEntity entity;

    private String ticket;

    public DotComMultipartRequest(String url, Response.ErrorListener errorListener, String ticket, String volleyTag,
                                  CustomMultiPartEntity.ProgressListener progressListener) {
        super(Method.POST, url, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(DotComUtil.TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        this.ticket = ticket;
        entity = new CustomMultiPartEntity(progressListener);
        setTag(volleyTag);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return DotComUtil.buildHeaders(ticket);
    }

    @Override
    public String getBodyContentType() {
        return entity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            entity.writeTo(bos);
        } catch (IOException e) {
            Log.e(TAG, "IOException writing to ByteArrayOutputStream");
        }
        return bos.toByteArray();
    }

    /**
     * A multipart entity that tells its listener, if any, how many bytes it has written so far.
     */
    public static class CustomMultiPartEntity extends MultipartEntity {

        public interface ProgressListener {
            void transferred(long num);
        }

        private final ProgressListener listener;

        public CustomMultiPartEntity(ProgressListener listener) {
            this.listener = listener;
        }

        @Override
        public void writeTo(final OutputStream outstream) throws IOException {
            super.writeTo(listener == null ? outstream : new FilterOutputStream(outstream) {
                private long transferred = 0;

                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    out.write(b, off, len);
                    transferred += len;
                    listener.transferred(transferred);
                }

                @Override
                public void write(int b) throws IOException {
                    out.write(b);
                    listener.transferred(++transferred);
                }
            });
        }
    }
}
