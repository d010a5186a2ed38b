package fonts;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The typeface of each text role. The app ships no font files, so each role takes a system typeface.
 */
public class FontHelper {

    public static Typeface getTitleTypeface(Context context) { return Typeface.DEFAULT_BOLD; }
    public static Typeface getHeaderTypeface(Context context) { return Typeface.DEFAULT_BOLD; }
    public static Typeface buttonTypeface(Context context) { return Typeface.DEFAULT_BOLD; }
    public static Typeface getTextTypeface(Context context) { return Typeface.DEFAULT; }
    public static Typeface getPrimaryTypeface(Context context) { return Typeface.DEFAULT; }
    public static Typeface getSecondaryTypeface(Context context) { return Typeface.SANS_SERIF; }
}
