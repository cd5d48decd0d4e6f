package com.soltanor.bpht.base;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.soltanor.bpht.FontConstants;

/**
 * A TextView in the app's MetaOT font: the Bold face where the text is bold (android:textStyle),
 * the Book face otherwise.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        super(context);
        applyFont(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(context);
    }

    private void applyFont(Context context) {
        Typeface current = getTypeface();
        boolean bold = current != null && current.isBold();
        // NORMAL also clears the fake bold the framework applied for textStyle, as the Bold face
        // is bold already.
        setTypeface(TypefaceSpan.getTypeface(context, bold ? FontConstants.META_BOLD : FontConstants.META_BOOK), Typeface.NORMAL);
    }
}
