/*
 * Holds one integer layout identifier as a compile-time constant.
 */
package app.res;

public abstract class LayoutRes {
	public static final int layoutId = 2130969512;
}
