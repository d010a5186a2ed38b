package com.google.android.material.internal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public abstract class ViewUtils {
  /** Interface for a callback that will be invoked during the padding and margin application. */
  public interface OnApplyWindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets, RelativePadding padding);
  }

  public static void doOnApplyWindowInsets(final View v, final OnApplyWindowInsetsListener listener) {
    // Padding is captured once, at registration. Each dispatch gets a fresh copy, so a listener
    // that adds insets to it never stacks them: start 16 plus an inset of 24 gives 40 on every
    // pass, not 64 on the second.
    final RelativePadding initialPadding =
        new RelativePadding(ViewCompat.getPaddingStart(v), v.getPaddingTop(), ViewCompat.getPaddingEnd(v), v.getPaddingBottom());
    ViewCompat.setOnApplyWindowInsetsListener(
        v,
        new androidx.core.view.OnApplyWindowInsetsListener() {
          @Override
          public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
            return listener.onApplyWindowInsets(v, insets, new RelativePadding(initialPadding));
          }
        });
    // A listener set on a view that is already attached may not run until something asks for
    // insets again, so a request is made now or on attach.
    requestApplyInsetsWhenAttached(v);
  }

  public static float dpToPx(Context context, int dp) {
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    // The result is an unrounded float, e.g. 8 dp at density 2.0 gives 16.0 px.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
  }

  /** Returns the background color of the given View, or {@code null} if undetermined. */
  public static Integer getBackgroundColor(View view) {
    Drawable background = view.getBackground();
    ColorStateList backgroundTintList =
        background instanceof ColorDrawable ? ColorStateList.valueOf(((ColorDrawable) background).getColor()) : null;
    if (backgroundTintList != null) {
      return backgroundTintList.getDefaultColor();
    }
    return null;
  }

  private static InputMethodManager getInputMethodManager(View view) {
    return ContextCompat.getSystemService(view.getContext(), InputMethodManager.class);
  }

  /**
   * Returns the aggregated elevation of all parents.
   */
  public static float getParentAbsoluteElevation(View view) {
    float elevationSum = 0f;
    ViewParent parent = view.getParent();
    // The walk stops at the first parent that is not a View, which is the top of the hierarchy.
    // The view's own elevation is not included.
    while (parent instanceof View) {
      View parentView = (View) parent;
      elevationSum += ViewCompat.getElevation(parentView);
      parent = parent.getParent();
    }
    return elevationSum;
  }

  /**
   * Checks if the {@link View} is currently in RTL mode, taking into account RTL API support in
   * older versions.
   *
   * @param view The {@link View} to test for RTL.
   * @return {@code true} if the specified {@link View} is using the RTL layout.
   */
  public static boolean isLayoutRtl(View view) {
    return ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
  }

  public static void requestFocusAndShowKeyboard(final View view, final boolean useWindowInsetsController) {
    view.requestFocus();
    // Showing the keyboard is posted so it runs in a later message, after the focus request has
    // been handled.
    view.post(() -> showSoftInputInternal(view, useWindowInsetsController));
  }

  private static void showSoftInputInternal(View view, boolean useWindowInsetsController) {
    showKeyboard(view, useWindowInsetsController);
  }

  /**
   * Shows the keyboard by using {@link WindowInsetsControllerCompat} if {@code useWindowInsetsController} is
   * set and a controller is available, otherwise falls back to {@link InputMethodManager}.
   *
   * @param view View that wants to show keyboard; preferred to be focused
   * @param useWindowInsetsController whether to try the window insets controller first
   */
  public static void showKeyboard(View view, boolean useWindowInsetsController) {
    // The insets controller is tried only when useWindowInsetsController is set. When it returns no
    // controller, InputMethodManager is used instead.
    if (useWindowInsetsController) {
      WindowInsetsControllerCompat windowInsetsController = ViewCompat.getWindowInsetsController(view);
      if (windowInsetsController != null) {
        windowInsetsController.show(WindowInsetsCompat.Type.ime());
        return;
      }
    }
    InputMethodManager imm = getInputMethodManager(view);
    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
  }

  /**
   * Convert {@link PorterDuff.Mode} int in xml attrs to <code>PorterDuff.Mode</code> in the
   * declaration order of Mode in Drawable's tint modes.
   *
   * @param value tintMode int from xml attrs
   * @param defaultMode defaultVal
   * @return <code>PorterDuff.Mode</code> converted from given int
   */
  public static PorterDuff.Mode parseTintMode(int value, PorterDuff.Mode defaultMode) {
    switch (value) {
      case 3:
        return PorterDuff.Mode.SRC_OVER;
      case 5:
        return PorterDuff.Mode.SRC_IN;
      case 9:
        return PorterDuff.Mode.SRC_ATOP;
      case 14:
        return PorterDuff.Mode.MULTIPLY;
      case 15:
        return PorterDuff.Mode.SCREEN;
      case 16:
        return PorterDuff.Mode.ADD;
      // Any value not listed above returns defaultMode.
      default:
        return defaultMode;
    }
  }

  /**
   * Requests that insets be applied to this View. If this View is attached to a Window, the
   * request is made immediately. Otherwise, it is made when this View is attached to a Window.
   */
  public static void requestApplyInsetsWhenAttached(final View view) {
    if (ViewCompat.isAttachedToWindow(view)) {
      ViewCompat.requestApplyInsets(view);
    } else {
      view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(final View view) {
          // The listener removes itself, so insets are requested on the first attach only, not on
          // later re-attaches.
          view.removeOnAttachStateChangeListener(this);
          ViewCompat.requestApplyInsets(view);
        }

        @Override
        public void onViewDetachedFromWindow(final View view) {
          // Do nothing
        }
      });
    }
  }

  public static class RelativePadding {
    public int start;
    public int top;
    public int end;
    public int bottom;

    public RelativePadding(int start, int top, int end, int bottom) {
      this.start = start;
      this.top = top;
      this.end = end;
      this.bottom = bottom;
    }


    /**
     * Used so each insets dispatch works on its own instance and leaves the captured initial
     * padding unchanged.
     */
    public RelativePadding(RelativePadding other) {
      this.start = other.start;
      this.top = other.top;
      this.end = other.end;
      this.bottom = other.bottom;
    }
  }
}
