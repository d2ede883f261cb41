/*
 * Declares one accessor through which an object hands out its Activity.
 */
package app.base;

import android.app.Activity;

public interface ActivityProvider {
	public Activity getActivity();
}
