/*
 * Re-exports the ThemeFragment styleable from R.styleable: the attribute array and the index of
 * each attribute within it. A reader passes ThemeFragment to obtainStyledAttributes and reads each
 * value at one of these indexes. Twenty-eight of the indexes are colour attributes that match
 * ResourceColors by name. The other five are closeOnTouch, dividerVisible, resourceId, title and
 * titleVisible.
 */
package res;

import com.alvonia.feedback.R;

/**
 * The theme fragment's XML attributes (R.styleable) under the names it uses.
 */
public final class Styleables {
    /**
     * Each int is a position in the ThemeFragment array, not a resource id. R assigns these
     * positions when the resources are built, so always use these fields rather than literal
     * numbers.
     */
    public static final int ThemeFragment_accentColor = R.styleable.ThemeFragment_accentColor;
    public static final int ThemeFragment_backdropColor = R.styleable.ThemeFragment_backdropColor;
    public static final int ThemeFragment_badgeColor = R.styleable.ThemeFragment_badgeColor;
    public static final int ThemeFragment_borderColor = R.styleable.ThemeFragment_borderColor;
    public static final int ThemeFragment_captionColor = R.styleable.ThemeFragment_captionColor;
    public static final int ThemeFragment_chartFillColor = R.styleable.ThemeFragment_chartFillColor;
    public static final int ThemeFragment_chartGridColor = R.styleable.ThemeFragment_chartGridColor;
    public static final int ThemeFragment_chartLabelColor = R.styleable.ThemeFragment_chartLabelColor;
    public static final int ThemeFragment_chartLineColor = R.styleable.ThemeFragment_chartLineColor;
    /**
     * closeOnTouch and dividerVisible are not colours, so they have no counterpart in
     * ResourceColors.
     */
    public static final int ThemeFragment_closeOnTouch = R.styleable.ThemeFragment_closeOnTouch;
    public static final int ThemeFragment_dividerVisible = R.styleable.ThemeFragment_dividerVisible;
    public static final int ThemeFragment_errorColor = R.styleable.ThemeFragment_errorColor;
    public static final int ThemeFragment_footerColor = R.styleable.ThemeFragment_footerColor;
    public static final int ThemeFragment_handleBackgroundColor = R.styleable.ThemeFragment_handleBackgroundColor;
    public static final int ThemeFragment_handleColor = R.styleable.ThemeFragment_handleColor;
    public static final int ThemeFragment_headerColor = R.styleable.ThemeFragment_headerColor;
    public static final int ThemeFragment_highlightColor = R.styleable.ThemeFragment_highlightColor;
    public static final int ThemeFragment_hintColor = R.styleable.ThemeFragment_hintColor;
    public static final int ThemeFragment_iconColor = R.styleable.ThemeFragment_iconColor;
    public static final int ThemeFragment_legendColor = R.styleable.ThemeFragment_legendColor;
    public static final int ThemeFragment_markerColor = R.styleable.ThemeFragment_markerColor;
    public static final int ThemeFragment_overlayColor = R.styleable.ThemeFragment_overlayColor;
    public static final int ThemeFragment_primaryColor = R.styleable.ThemeFragment_primaryColor;
    /**
     * resourceId is also not a colour and has no entry in ResourceColors.
     */
    public static final int ThemeFragment_resourceId = R.styleable.ThemeFragment_resourceId;
    public static final int ThemeFragment_rippleColor = R.styleable.ThemeFragment_rippleColor;
    public static final int ThemeFragment_secondaryColor = R.styleable.ThemeFragment_secondaryColor;
    public static final int ThemeFragment_selectionColor = R.styleable.ThemeFragment_selectionColor;
    public static final int ThemeFragment_surfaceColor = R.styleable.ThemeFragment_surfaceColor;
    public static final int ThemeFragment_tabColor = R.styleable.ThemeFragment_tabColor;
    public static final int ThemeFragment_tabSelectedColor = R.styleable.ThemeFragment_tabSelectedColor;
    public static final int ThemeFragment_textColor = R.styleable.ThemeFragment_textColor;
    /**
     * title and titleVisible are likewise not colours.
     */
    public static final int ThemeFragment_title = R.styleable.ThemeFragment_title;
    public static final int ThemeFragment_titleVisible = R.styleable.ThemeFragment_titleVisible;
    /**
     * The attribute array for obtainStyledAttributes; the indexes above only apply to the
     * TypedArray read with it.
     */
    public static final int[] ThemeFragment = R.styleable.ThemeFragment;
}
