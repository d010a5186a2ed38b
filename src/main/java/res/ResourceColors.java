/*
 * Exposes the app's colour resource ids from R.color under fixed names read by the theme fragment.
 * Each value is an id to resolve with getColor, not a colour value itself.
 */
package res;

import com.alvonia.feedback.R;

/**
 * The app's colours (R.color) under the names the theme fragment uses.
 */
public final class ResourceColors {
    /**
     * Each field has a matching ThemeFragment_ colour attribute in Styleables with the same colour
     * name: 28 here and 28 there. Add or rename a colour in both places together. These are
     * constants of the generated R class, so a colour removed from the resources stops this class
     * from compiling.
     */
    public static final int accentColor = R.color.accentColor;
    public static final int backdropColor = R.color.backdropColor;
    public static final int badgeColor = R.color.badgeColor;
    public static final int borderColor = R.color.borderColor;
    public static final int captionColor = R.color.captionColor;
    public static final int chartFillColor = R.color.chartFillColor;
    public static final int chartGridColor = R.color.chartGridColor;
    public static final int chartLabelColor = R.color.chartLabelColor;
    public static final int chartLineColor = R.color.chartLineColor;
    public static final int errorColor = R.color.errorColor;
    public static final int footerColor = R.color.footerColor;
    public static final int handleBackgroundColor = R.color.handleBackgroundColor;
    public static final int handleColor = R.color.handleColor;
    public static final int headerColor = R.color.headerColor;
    public static final int highlightColor = R.color.highlightColor;
    public static final int hintColor = R.color.hintColor;
    public static final int iconColor = R.color.iconColor;
    public static final int legendColor = R.color.legendColor;
    public static final int markerColor = R.color.markerColor;
    public static final int overlayColor = R.color.overlayColor;
    public static final int primaryColor = R.color.primaryColor;
    public static final int rippleColor = R.color.rippleColor;
    public static final int secondaryColor = R.color.secondaryColor;
    public static final int selectionColor = R.color.selectionColor;
    public static final int surfaceColor = R.color.surfaceColor;
    public static final int tabColor = R.color.tabColor;
    public static final int tabSelectedColor = R.color.tabSelectedColor;
    public static final int textColor = R.color.textColor;
}
