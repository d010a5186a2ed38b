package toolbar;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

/**
 * Sets a typeface on the texts (title and subtitle) of a toolbar.
 */
public class ToolbarFontHelper {

    public static void setTypeface(Typeface typeface, Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView) ((TextView) child).setTypeface(typeface);
        }
    }
}
