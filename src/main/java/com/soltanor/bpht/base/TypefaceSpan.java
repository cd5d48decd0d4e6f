package com.soltanor.bpht.base;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.LruCache;

/**
 * Draws the spanned text in a font shipped in the app's assets, e.g. "MetaOT-Medium.otf". Each
 * font is loaded from the assets once and then shared.
 */
public class TypefaceSpan extends MetricAffectingSpan {

    private static final LruCache<String, Typeface> sTypefaceCache = new LruCache<String, Typeface>(12);

    private final Typeface mTypeface;

    public TypefaceSpan(Context context, String fontAsset) {
        mTypeface = getTypeface(context, fontAsset);
    }

    /**
     * The font at the given path under assets/, loaded on first use.
     */
    public static Typeface getTypeface(Context context, String fontAsset) {
        Typeface typeface = sTypefaceCache.get(fontAsset);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), fontAsset);
            sTypefaceCache.put(fontAsset, typeface);
        }
        return typeface;
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        p.setTypeface(mTypeface);
        // Subpixel rendering keeps the custom face crisp.
        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTypeface(mTypeface);
        tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
