package utils;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

/**
 * Builds texts with inline images.
 */
public class SpanUtils {

    /**
     * Returns the text with the drawable shown in place of the first occurrence of the token.
     */
    public static CharSequence replaceWithDrawable(String text, String token, Drawable drawable) {
        SpannableString result = new SpannableString(text);
        int start = text.indexOf(token);
        if (start >= 0) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            result.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, start + token.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }
}
