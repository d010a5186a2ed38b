/*
 * Carries the colours, texts, drawable ids and flags that style the charts, cards and maps, and
 * copies them across a Parcel so a fragment can receive them in its arguments. writeToParcel
 * writes every value in one fixed order and the Parcel constructor reads them back in that same
 * order, so the two lists must always change together. The CREATOR field is what the platform
 * calls to rebuild an instance. Ints go first, then the two strings, then the four flags as ints.
 * The fields are public and mutable, and no value is checked.
 */
package style;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Colours, texts and flags shared by the theme, the dashboard, the metric charts and the maps. It is
 * handed between fragments in their arguments under "STYLE".
 */
public class ChartStyle implements Parcelable {
    // Set by ThemeFragment, which treats 0 as not set and fills in its resource colours.
    public int backdropColor;
    /**
     * Like backdropColor, these theme colours are 0 on a new instance; this class only copies them
     * and never changes them.
     */
    public int rippleColor;
    public int accentColor;
    public int overlayColor;
    public int primaryColor;
    public int borderColor;
    public int captionColor;
    public int errorColor;
    public int secondaryColor;
    public int surfaceColor;
    public int chartLineColor;
    public int chartFillColor;
    public int chartGridColor;
    public int chartLabelColor;
    public int iconColor;
    public int legendColor;
    public int markerColor;
    public int highlightColor;
    public int selectionColor;
    public int badgeColor;
    public int textColor;
    public int headerColor;
    public int footerColor;
    public int tabColor;
    public int tabSelectedColor;
    public int hintColor;
    public int handleBackgroundColor;
    public int handleColor;
    public int shadowColor;
    /**
     * resourceId crosses the Parcel with the theme colours, right after shadowColor; this class
     * gives it no meaning of its own.
     */
    public int resourceId;
    /**
     * Starts as an empty string, so a style made with the no-argument constructor has a non-null
     * title until one is assigned.
     */
    public String title = "";
    /**
     * Like the other three flags, it is false on a new instance and is sent through the Parcel as
     * an int.
     */
    public boolean closeOnTouch;

    // Read by the charts, cards and maps; nothing sets them, so they start with visible colours.
    public int titleColor = 0xFF212121;
    public int buttonColor = 0xFF1976D2;
    public int emptyBackgroundColor = 0xFFEEEEEE;
    public int cardColor = 0xFFFFFFFF;
    public int barColor = 0xFF1976D2;
    public int valueColor = 0xFFFFFFFF;
    public int valueOutsideColor = 0xFF212121;
    public int legendTextColor = 0xFF757575;
    public int backgroundColor = 0xFFE0E0E0;
    public int availabilityMobileColor = 0xFF1E88E5;
    public int availabilityWifiColor = 0xFF00ACC1;
    public int dataSpeed2GColor = 0xFF8E24AA;
    public int dataSpeed3GColor = 0xFF1E88E5;
    public int dataSpeed4GColor = 0xFF43A047;
    public int dataSpeed5GColor = 0xFFFB8C00;
    public int dataSpeedWifiColor = 0xFF00ACC1;
    public int ratShare2GColor = 0xFF8E24AA;
    public int ratShare3GColor = 0xFF1E88E5;
    public int ratShare4GColor = 0xFF43A047;
    public int ratShare5GColor = 0xFFFB8C00;
    public int ratShareWifiColor = 0xFF00ACC1;
    public int droppedCallsColor = 0xFFE53935;
    public int signalStrengthExcellentColor = 0xFF2E7D32;
    public int signalStrengthGoodColor = 0xFF7CB342;
    public int signalStrengthFairColor = 0xFFFDD835;
    public int signalStrengthPoorColor = 0xFFFB8C00;
    public int signalStrengthBadColor = 0xFFE53935;
    public String notEnoughDataText = "Not enough data";
    // Drawable ids; 0 means none.
    public int shadow9PatchId;
    public int iconResource;
    public int clusterIcon;
    public int markerIcon;
    /**
     * These three flags start false; nothing in this class sets them.
     */
    public boolean showViewAllButton;
    public boolean heatmapEnabled;
    public boolean multiColored;

    /**
     * Keeps every field initializer, so the chart defaults above apply and the theme colours stay
     * 0 for ThemeFragment to fill in.
     */
    public ChartStyle() {
    }

    /**
     * Rebuilds a style written by writeToParcel. Field initializers run before this body, but each
     * read overwrites them, so the defaults survive only on instances made with the no-argument
     * constructor. The reads must match the writes one for one. Moving or dropping a single
     * readInt shifts every later value into the wrong field without any error; for example,
     * titleColor would then receive resourceId.
     */
    protected ChartStyle(Parcel in) {
        backdropColor = in.readInt();
        rippleColor = in.readInt();
        accentColor = in.readInt();
        overlayColor = in.readInt();
        primaryColor = in.readInt();
        borderColor = in.readInt();
        captionColor = in.readInt();
        errorColor = in.readInt();
        secondaryColor = in.readInt();
        surfaceColor = in.readInt();
        chartLineColor = in.readInt();
        chartFillColor = in.readInt();
        chartGridColor = in.readInt();
        chartLabelColor = in.readInt();
        iconColor = in.readInt();
        legendColor = in.readInt();
        markerColor = in.readInt();
        highlightColor = in.readInt();
        selectionColor = in.readInt();
        badgeColor = in.readInt();
        textColor = in.readInt();
        headerColor = in.readInt();
        footerColor = in.readInt();
        tabColor = in.readInt();
        tabSelectedColor = in.readInt();
        hintColor = in.readInt();
        handleBackgroundColor = in.readInt();
        handleColor = in.readInt();
        shadowColor = in.readInt();
        resourceId = in.readInt();
        // From here on, the int fields that have defaults are read in the order they are declared
        // above.
        titleColor = in.readInt();
        buttonColor = in.readInt();
        emptyBackgroundColor = in.readInt();
        cardColor = in.readInt();
        barColor = in.readInt();
        valueColor = in.readInt();
        valueOutsideColor = in.readInt();
        legendTextColor = in.readInt();
        backgroundColor = in.readInt();
        availabilityMobileColor = in.readInt();
        availabilityWifiColor = in.readInt();
        dataSpeed2GColor = in.readInt();
        dataSpeed3GColor = in.readInt();
        dataSpeed4GColor = in.readInt();
        dataSpeed5GColor = in.readInt();
        dataSpeedWifiColor = in.readInt();
        ratShare2GColor = in.readInt();
        ratShare3GColor = in.readInt();
        ratShare4GColor = in.readInt();
        ratShare5GColor = in.readInt();
        ratShareWifiColor = in.readInt();
        droppedCallsColor = in.readInt();
        signalStrengthExcellentColor = in.readInt();
        signalStrengthGoodColor = in.readInt();
        signalStrengthFairColor = in.readInt();
        signalStrengthPoorColor = in.readInt();
        signalStrengthBadColor = in.readInt();
        // The four drawable ids, where 0 stands for no drawable.
        shadow9PatchId = in.readInt();
        iconResource = in.readInt();
        clusterIcon = in.readInt();
        markerIcon = in.readInt();
        // The two strings follow all 61 ints, in the same order writeToParcel puts them.
        title = in.readString();
        notEnoughDataText = in.readString();
        // Each flag was written as 1 or 0, and any non-zero int reads back as true.
        closeOnTouch = in.readInt() != 0;
        showViewAllButton = in.readInt() != 0;
        heatmapEnabled = in.readInt() != 0;
        multiColored = in.readInt() != 0;
    }

    /**
     * Writes the ints, then title and notEnoughDataText, then the flags, exactly in the order the
     * Parcel constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(backdropColor);
        dest.writeInt(rippleColor);
        dest.writeInt(accentColor);
        dest.writeInt(overlayColor);
        dest.writeInt(primaryColor);
        dest.writeInt(borderColor);
        dest.writeInt(captionColor);
        dest.writeInt(errorColor);
        dest.writeInt(secondaryColor);
        dest.writeInt(surfaceColor);
        dest.writeInt(chartLineColor);
        dest.writeInt(chartFillColor);
        dest.writeInt(chartGridColor);
        dest.writeInt(chartLabelColor);
        dest.writeInt(iconColor);
        dest.writeInt(legendColor);
        dest.writeInt(markerColor);
        dest.writeInt(highlightColor);
        dest.writeInt(selectionColor);
        dest.writeInt(badgeColor);
        dest.writeInt(textColor);
        dest.writeInt(headerColor);
        dest.writeInt(footerColor);
        dest.writeInt(tabColor);
        dest.writeInt(tabSelectedColor);
        dest.writeInt(hintColor);
        dest.writeInt(handleBackgroundColor);
        dest.writeInt(handleColor);
        dest.writeInt(shadowColor);
        dest.writeInt(resourceId);
        dest.writeInt(titleColor);
        dest.writeInt(buttonColor);
        dest.writeInt(emptyBackgroundColor);
        dest.writeInt(cardColor);
        dest.writeInt(barColor);
        dest.writeInt(valueColor);
        dest.writeInt(valueOutsideColor);
        dest.writeInt(legendTextColor);
        dest.writeInt(backgroundColor);
        dest.writeInt(availabilityMobileColor);
        dest.writeInt(availabilityWifiColor);
        dest.writeInt(dataSpeed2GColor);
        dest.writeInt(dataSpeed3GColor);
        dest.writeInt(dataSpeed4GColor);
        dest.writeInt(dataSpeed5GColor);
        dest.writeInt(dataSpeedWifiColor);
        dest.writeInt(ratShare2GColor);
        dest.writeInt(ratShare3GColor);
        dest.writeInt(ratShare4GColor);
        dest.writeInt(ratShare5GColor);
        dest.writeInt(ratShareWifiColor);
        dest.writeInt(droppedCallsColor);
        dest.writeInt(signalStrengthExcellentColor);
        dest.writeInt(signalStrengthGoodColor);
        dest.writeInt(signalStrengthFairColor);
        dest.writeInt(signalStrengthPoorColor);
        dest.writeInt(signalStrengthBadColor);
        dest.writeInt(shadow9PatchId);
        dest.writeInt(iconResource);
        dest.writeInt(clusterIcon);
        dest.writeInt(markerIcon);
        dest.writeString(title);
        dest.writeString(notEnoughDataText);
        // Each flag is stored as 1 for true and 0 for false, to match the != 0 test when reading.
        dest.writeInt(closeOnTouch ? 1 : 0);
        dest.writeInt(showViewAllButton ? 1 : 0);
        dest.writeInt(heatmapEnabled ? 1 : 0);
        dest.writeInt(multiColored ? 1 : 0);
    }

    /**
     * Returns 0 because the style holds only ints and strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform finds this public static field by its name CREATOR when it unparcels a
     * ChartStyle, for example from a fragment's arguments Bundle. Without it, the object could not
     * be rebuilt.
     */
    public static final Creator<ChartStyle> CREATOR = new Creator<ChartStyle>() {
        @Override
        public ChartStyle createFromParcel(Parcel in) {
            return new ChartStyle(in);
        }

        @Override
        public ChartStyle[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null, ready for the
            // platform to fill.
            return new ChartStyle[size];
        }
    };
}
