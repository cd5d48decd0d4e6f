/*
 * Uploads one patient photo as a multipart POST and reports the outcome to an
 * InsertPatientPhotoListener. The constructor targets the InsertPhoto endpoint, routes Volley
 * errors to the listener, then fills the inherited multipart entity with the PNG-encoded bitmap
 * and four text fields. Upload progress goes to the supplied progress listener through the base
 * class. On success the server body is ignored and the listener always receives the fixed string
 * "Uploaded".
 */
package com.soltanor.bpht.library.dotcom.patientimages;

import android.graphics.Bitmap;

import ch.boye.httpclientandroidlib.entity.mime.content.InputStreamBody;
import ch.boye.httpclientandroidlib.entity.mime.content.StringBody;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.soltanor.bpht.library.dotcom.DotComMultipartRequest;
import com.soltanor.bpht.library.dotcom.DotComUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public class InsertPatientPhotoRequest extends DotComMultipartRequest {

    private InsertPatientPhotoListener mListener;
    private int mTotalLength;

    /**
     * The entity must be filled after super() returns, because the parts are added to the entity
     * the base class holds.
     */
    public InsertPatientPhotoRequest(InsertPatientPhotoParams params, InsertPatientPhotoListener listener,
            String ticket, String volleyTag,
            DotComMultipartRequest.CustomMultiPartEntity.ProgressListener progressListener) {
        super(DotComUtil.buildTargetUrl("/mobileapi/patientimages/InsertPhoto", null),
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        listener.onInsertPhotoErrorResponse(error);
                    }
                }, ticket, volleyTag, progressListener);

        mListener = listener;

        buildMultipartEntity(params);
    }

    private void buildMultipartEntity(InsertPatientPhotoParams insertPatientPhotoParams) {

        //convert image into byte array
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality argument of 0 and the full image is
        // kept.
        insertPatientPhotoParams.photo.compress(Bitmap.CompressFormat.PNG, 0, bos);
        byte[] bitmapdata = bos.toByteArray();

        //convert byte array into stream
        ByteArrayInputStream bs = new ByteArrayInputStream(bitmapdata);

        //add to multiPart entity
        entity.addPart("photo", new InputStreamBody(bs, "photo.png"));
        // If one StringBody throws, the parts after it are not added, but the photo part is
        // already present and the request still goes out.
        try {
            entity.addPart("clientGUID", new StringBody(insertPatientPhotoParams.clientGUID));
            entity.addPart("description", new StringBody(insertPatientPhotoParams.description));
            entity.addPart("patientGUID", new StringBody(insertPatientPhotoParams.patientGUID));
            entity.addPart("mainImage", new StringBody(String.valueOf(insertPatientPhotoParams.mainImage)));
        } catch (UnsupportedEncodingException e) {
            VolleyLog.e("UnsupportedEncodingException");
        }
        // Counts only the encoded image bytes, not the text parts or multipart framing; for
        // example, a 120000-byte PNG gives 120000.
        mTotalLength = bitmapdata.length;
    }

    public int getTotalLength() {
        return mTotalLength;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // The network body is discarded; success carries a constant string and the request's
        // current cache entry.
        return Response.success("Uploaded", getCacheEntry());
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onInsertPhotoResponse(response);
    }
}
