/*
 * Hosts a DashboardFragment as a child and sets how it looks and what it shows. Colors, a title
 * and flags come from XML attributes in onInflate or from the public setters, and are kept in one
 * ChartStyle object and several boolean fields. onCreateView then fills any color still at zero
 * from resources, finds or creates the child, and hands it the style and flags. It adds the child
 * to the container unless a restored one is already there. A marker written in onSaveInstanceState
 * signals that case after recreation, and setScrollEnabled, setInteractive and resetScroll act on
 * the child at once when it exists.
 */
package app.coverage;

import resources.Ids;
import resources.Layouts;
import res.ResourceColors;
import resources.Strings;
import res.Styleables;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

public class ThemeFragment extends Fragment
{
    /**
     * Tag under which the child fragment is added and later looked up in the child fragment
     * manager, so a restored child can be found again by the same string.
     */
    private static final String TAG = DashboardFragment.class.getSimpleName();

    /**
     * Null until onCreateView runs, which is why every method that forwards to the child checks
     * for null first and otherwise only stores the value.
     */
    private DashboardFragment contentFragment;

    /**
     * Flags with their starting values, each handed to the child in onCreateView; dividerVisible
     * and titleVisible start false unless onInflate or a setter changes them.
     */
    private boolean scrollEnabled = true;
    private boolean appUsageVisible = false;
    private boolean dividerVisible;
    private boolean dropVisible = true;
    private boolean signalVisible = true;
    private boolean ratVisible = true;
    private boolean ctVisible = true;
    private boolean titleVisible;
    private boolean speedVisible = true;
    private boolean liveRadioEnabled = false;

    private ScrollView scrollView;

    /**
     * One style object shared by onInflate, the setters and applyDefaultColors; a color field left
     * at 0 counts as not set and is later filled from resources.
     */
    private style.ChartStyle themeColors = new style.ChartStyle();

    // Fills every color and the title that were not set yet with the resource defaults.
    private void applyDefaultColors()
    {
        // Zero is the "unset" value, so a color explicitly set to 0 is replaced here too; for
        // example, setAccentColor(0) before onCreateView ends with the resource accent color.
        if (themeColors.backdropColor == 0) themeColors.backdropColor = getResources().getColor(ResourceColors.backdropColor);
        if (themeColors.rippleColor == 0) themeColors.rippleColor = getResources().getColor(ResourceColors.rippleColor);
        if (themeColors.accentColor == 0) themeColors.accentColor = getResources().getColor(ResourceColors.accentColor);
        if (themeColors.overlayColor == 0) themeColors.overlayColor = getResources().getColor(ResourceColors.overlayColor);

        if (themeColors.primaryColor == 0) themeColors.primaryColor = getResources().getColor(ResourceColors.primaryColor);
        if (themeColors.borderColor == 0) themeColors.borderColor = getResources().getColor(ResourceColors.borderColor);
        if (themeColors.captionColor == 0) themeColors.captionColor = getResources().getColor(ResourceColors.captionColor);
        if (themeColors.errorColor == 0) themeColors.errorColor = getResources().getColor(ResourceColors.errorColor);
        if (themeColors.secondaryColor == 0) themeColors.secondaryColor = getResources().getColor(ResourceColors.secondaryColor);
        if (themeColors.surfaceColor == 0) themeColors.surfaceColor = getResources().getColor(ResourceColors.surfaceColor);
        // An empty title is treated like an unset one and gets the default string, the same
        // fallback onInflate uses when the XML gives no title.
        if (themeColors.title.length() == 0) themeColors.title = getString(Strings.defaultTitle);

        if (themeColors.chartLineColor == 0) themeColors.chartLineColor = getResources().getColor(ResourceColors.chartLineColor);
        if (themeColors.chartFillColor == 0) themeColors.chartFillColor = getResources().getColor(ResourceColors.chartFillColor);
        if (themeColors.chartGridColor == 0) themeColors.chartGridColor = getResources().getColor(ResourceColors.chartGridColor);
        if (themeColors.chartLabelColor == 0) themeColors.chartLabelColor = getResources().getColor(ResourceColors.chartLabelColor);
        if (themeColors.iconColor == 0) themeColors.iconColor = getResources().getColor(ResourceColors.iconColor);
        if (themeColors.legendColor == 0) themeColors.legendColor = getResources().getColor(ResourceColors.legendColor);
        if (themeColors.markerColor == 0) themeColors.markerColor = getResources().getColor(ResourceColors.markerColor);
        if (themeColors.highlightColor == 0) themeColors.highlightColor = getResources().getColor(ResourceColors.highlightColor);
        if (themeColors.selectionColor == 0) themeColors.selectionColor = getResources().getColor(ResourceColors.selectionColor);
        if (themeColors.badgeColor == 0) themeColors.badgeColor = getResources().getColor(ResourceColors.badgeColor);
        if (themeColors.textColor == 0) themeColors.textColor = getResources().getColor(ResourceColors.textColor);
        if (themeColors.headerColor == 0) themeColors.headerColor = getResources().getColor(ResourceColors.headerColor);
        if (themeColors.footerColor == 0) themeColors.footerColor = getResources().getColor(ResourceColors.footerColor);
        if (themeColors.tabColor == 0) themeColors.tabColor = getResources().getColor(ResourceColors.tabColor);
        if (themeColors.tabSelectedColor == 0) themeColors.tabSelectedColor = getResources().getColor(ResourceColors.tabSelectedColor);
        if (themeColors.hintColor == 0) themeColors.hintColor = getResources().getColor(ResourceColors.hintColor);
        if (themeColors.handleBackgroundColor == 0) themeColors.handleBackgroundColor = getResources().getColor(ResourceColors.handleBackgroundColor);
        if (themeColors.handleColor == 0) themeColors.handleColor = getResources().getColor(ResourceColors.handleColor);
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState)
    {
        super.onInflate(context, attrs, savedInstanceState);
        // Without attributes nothing is read and all colors stay as they are; applyDefaultColors
        // later fills those still at 0.
        if (attrs == null) return;

        // Each color below falls back to its resource color when the attribute is absent, so after
        // a full inflate no color is left at 0 for applyDefaultColors to fill.
        TypedArray typedArray = getContext()
                .obtainStyledAttributes(attrs, Styleables.ThemeFragment, 0, 0);

        try
        {
            themeColors.backdropColor = typedArray.getColor(Styleables.ThemeFragment_backdropColor, getResources().getColor(ResourceColors.backdropColor));
            themeColors.rippleColor = typedArray.getColor(Styleables.ThemeFragment_rippleColor, getResources().getColor(ResourceColors.rippleColor));
            themeColors.accentColor = typedArray.getColor(Styleables.ThemeFragment_accentColor, getResources().getColor(ResourceColors.accentColor));
            themeColors.overlayColor = typedArray.getColor(Styleables.ThemeFragment_overlayColor, getResources().getColor(ResourceColors.overlayColor));
            dividerVisible = typedArray.getBoolean(Styleables.ThemeFragment_dividerVisible, false);
            titleVisible = typedArray.getBoolean(Styleables.ThemeFragment_titleVisible, false);

            themeColors.primaryColor = typedArray.getColor(Styleables.ThemeFragment_primaryColor, getResources().getColor(ResourceColors.primaryColor));
            themeColors.borderColor = typedArray.getColor(Styleables.ThemeFragment_borderColor, getResources().getColor(ResourceColors.borderColor));
            themeColors.captionColor = typedArray.getColor(Styleables.ThemeFragment_captionColor, getResources().getColor(ResourceColors.captionColor));
            themeColors.errorColor = typedArray.getColor(Styleables.ThemeFragment_errorColor, getResources().getColor(ResourceColors.errorColor));
            themeColors.secondaryColor = typedArray.getColor(Styleables.ThemeFragment_secondaryColor, getResources().getColor(ResourceColors.secondaryColor));
            themeColors.surfaceColor = typedArray.getColor(Styleables.ThemeFragment_surfaceColor, getResources().getColor(ResourceColors.surfaceColor));
            // Zero when the attribute is missing, which obtainStyledAttributes uses to mean no
            // resource.
            themeColors.resourceId = typedArray.getResourceId(Styleables.ThemeFragment_resourceId, 0);

            // getString returns null when the attribute is absent, which selects the default
            // title.
            String detailTitle = typedArray.getString(Styleables.ThemeFragment_title);
            if (detailTitle != null) themeColors.title = detailTitle;
            else themeColors.title = getString(Strings.defaultTitle);

            // Missing attribute means false, the same value a fresh style gets from
            // setCloseOnTouch(false).
            themeColors.closeOnTouch = typedArray.getBoolean(Styleables.ThemeFragment_closeOnTouch, false);

            themeColors.chartLineColor = typedArray.getColor(Styleables.ThemeFragment_chartLineColor, getResources().getColor(ResourceColors.chartLineColor));
            themeColors.chartFillColor = typedArray.getColor(Styleables.ThemeFragment_chartFillColor, getResources().getColor(ResourceColors.chartFillColor));
            themeColors.chartGridColor = typedArray.getColor(Styleables.ThemeFragment_chartGridColor, getResources().getColor(ResourceColors.chartGridColor));
            themeColors.chartLabelColor = typedArray.getColor(Styleables.ThemeFragment_chartLabelColor, getResources().getColor(ResourceColors.chartLabelColor));
            themeColors.iconColor = typedArray.getColor(Styleables.ThemeFragment_iconColor, getResources().getColor(ResourceColors.iconColor));
            themeColors.legendColor = typedArray.getColor(Styleables.ThemeFragment_legendColor, getResources().getColor(ResourceColors.legendColor));
            themeColors.markerColor = typedArray.getColor(Styleables.ThemeFragment_markerColor, getResources().getColor(ResourceColors.markerColor));
            themeColors.highlightColor = typedArray.getColor(Styleables.ThemeFragment_highlightColor, getResources().getColor(ResourceColors.highlightColor));
            themeColors.selectionColor = typedArray.getColor(Styleables.ThemeFragment_selectionColor, getResources().getColor(ResourceColors.selectionColor));
            themeColors.badgeColor = typedArray.getColor(Styleables.ThemeFragment_badgeColor, getResources().getColor(ResourceColors.badgeColor));
            themeColors.textColor = typedArray.getColor(Styleables.ThemeFragment_textColor, getResources().getColor(ResourceColors.textColor));
            themeColors.headerColor = typedArray.getColor(Styleables.ThemeFragment_headerColor, getResources().getColor(ResourceColors.headerColor));
            themeColors.footerColor = typedArray.getColor(Styleables.ThemeFragment_footerColor, getResources().getColor(ResourceColors.footerColor));
            themeColors.tabColor = typedArray.getColor(Styleables.ThemeFragment_tabColor, getResources().getColor(ResourceColors.tabColor));
            themeColors.tabSelectedColor = typedArray.getColor(Styleables.ThemeFragment_tabSelectedColor, getResources().getColor(ResourceColors.tabSelectedColor));
            themeColors.hintColor = typedArray.getColor(Styleables.ThemeFragment_hintColor, getResources().getColor(ResourceColors.hintColor));
            themeColors.handleBackgroundColor = typedArray.getColor(Styleables.ThemeFragment_handleBackgroundColor, getResources().getColor(ResourceColors.handleBackgroundColor));
            themeColors.handleColor = typedArray.getColor(Styleables.ThemeFragment_handleColor, getResources().getColor(ResourceColors.handleColor));
        }
        finally
        {
            // Recycled in finally so the TypedArray is given back even if a read throws; it must
            // not be used after this call.
            typedArray.recycle();
        }
    }

    public void setInteractive(boolean isInteractive)
    {
        // The value is forwarded unchanged to setChartsPaused; before onCreateView the call does
        // nothing and is not remembered.
        if (contentFragment != null) contentFragment.setChartsPaused(isInteractive);
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState)
    {
        // Marker read back in onCreateView; its presence means the child fragment manager will
        // restore the child, so it must not be added a second time.
        outState.putBoolean("SAVE_STATE", true);
        super.onSaveInstanceState(outState);
    }

    public void resetScroll()
    {
        // Only forwards to the child; before onCreateView nothing happens.
        if (contentFragment != null) contentFragment.refreshViews();
    }

    public void setTitleVisible(boolean titleVisible)
    {
        // Stored only; onCreateView passes it to the child's setCallbacksEnabled, so it must be
        // set before the view is created to take effect.
        this.titleVisible = titleVisible;
    }

    public void setAccentColor(@ColorInt final int accentColor)
    {
        // This and the other color setters only write into the shared style; they reach the child
        // when onCreateView hands it the style, so calls made before then count.
        themeColors.accentColor = accentColor;
    }

    public void setSurfaceColor(@ColorInt final int surfaceColor)
    {
        themeColors.surfaceColor = surfaceColor;
    }

    public void setBorderColor(@ColorInt final int borderColor)
    {
        themeColors.borderColor = borderColor;
    }

    public void setHandleColor(@ColorInt final int handleColor)
    {
        themeColors.handleColor = handleColor;
    }

    public void setIconColor(@ColorInt final int iconColor)
    {
        themeColors.iconColor = iconColor;
    }

    public void setTextColor(@ColorInt int textColor)
    {
        themeColors.textColor = textColor;
    }

    public void setHintColor(@ColorInt int hintColor)
    {
        themeColors.hintColor = hintColor;
    }

    public void setCaptionColor(@ColorInt int captionColor)
    {
        themeColors.captionColor = captionColor;
    }

    public void setErrorColor(@ColorInt int errorColor)
    {
        themeColors.errorColor = errorColor;
    }

    public void setPrimaryColor(@ColorInt final int primaryColor)
    {
        themeColors.primaryColor = primaryColor;
    }

    public void setSecondaryColor(@ColorInt final int secondaryColor)
    {
        themeColors.secondaryColor = secondaryColor;
    }

    public void setDividerVisible(final boolean dividerVisible)
    {
        // Stored only; onCreateView forwards it to the child's setDetailsEnabled.
        this.dividerVisible = dividerVisible;
    }

    public void setOverlayColor(@ColorInt final int overlayColor)
    {
        themeColors.overlayColor = overlayColor;
    }

    public void setBackdropColor(@ColorInt final int backdropColor)
    {
        themeColors.backdropColor = backdropColor;
    }

    public void setRippleColor(@ColorInt final int rippleColor)
    {
        themeColors.rippleColor = rippleColor;
    }

    public void setShadowColor(@ColorInt final int shadowColor)
    {
        // Unlike the other colors, shadowColor gets no resource default in applyDefaultColors and
        // is not read in onInflate, so it keeps whatever this setter gave it.
        themeColors.shadowColor = shadowColor;
    }

    /**
     * Writes the style's flag, the same one onInflate reads from XML.
     */
    public void setCloseOnTouch(boolean closeOnTouch)
    {
        themeColors.closeOnTouch = closeOnTouch;
    }

    public void setScrollEnabled(boolean scrollEnabled)
    {
        this.scrollEnabled = scrollEnabled;
        // Stored for the next onCreateView and, if the child already exists, applied to it at once
        // as well.
        if (contentFragment != null) contentFragment.setDataEnabled(scrollEnabled);
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState
    )
    {
        // Inflated without attaching, because the fragment framework attaches the returned view to
        // the container itself.
        final View view = inflater.inflate(Layouts.theme_fragment, container, false);

        // Runs before the style is handed to the child so it never sees a color at 0; for a
        // fragment created in code with no setters called, every color here comes from resources.
        applyDefaultColors();

        // The content fragment restored with a saved state is kept, else a new one is made; either
        // gets the current style and flags before it is shown.
        contentFragment = (DashboardFragment) getChildFragmentManager().findFragmentByTag(TAG);
        if (contentFragment == null) contentFragment = new DashboardFragment();
        // From here the child gets the current style and every flag, whether it was just made or
        // restored, so values changed since the last creation are applied in both cases.
        contentFragment.setChartStyle(themeColors);
        contentFragment.setDetailsEnabled(dividerVisible);
        contentFragment.setDataEnabled(scrollEnabled);
        contentFragment.setAppUsageVisible(appUsageVisible);
        contentFragment.setSpeedVisible(speedVisible);
        contentFragment.setDropVisible(dropVisible);
        contentFragment.setSignalVisible(signalVisible);
        contentFragment.setRatVisible(ratVisible);
        contentFragment.setCtVisible(ctVisible);
        contentFragment.setLiveRadioEnabled(liveRadioEnabled);
        contentFragment.setScrollView(scrollView);
        contentFragment.setCallbacksEnabled(titleVisible);

        // Only add the content fragment when it was not restored from a saved state.
        if (savedInstanceState == null ||
                !savedInstanceState.containsKey("SAVE_STATE") ||
                !savedInstanceState.getBoolean("SAVE_STATE"))
        {
            // On first creation savedInstanceState is null, so the child is placed into
            // fragmentContainer under TAG; after recreation the bundle holds SAVE_STATE true, the
            // replace is skipped, and the restored child found by TAG stays in place.
            getChildFragmentManager().beginTransaction().replace(Ids.fragmentContainer, contentFragment, TAG).commit();
        }

        return view;
    }
}
