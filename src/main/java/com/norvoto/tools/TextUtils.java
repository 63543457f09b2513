/*
 * Wraps text in a Spannable whose foreground colour covers every character.
 */
package com.norvoto.tools;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

public class TextUtils {

    public static Spannable getColoredString(final String text, final int color) {
        final Spannable spannable = new SpannableString(text);
        // The span runs from 0 to length, e.g. 0 to 5 for five letters.
        spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
