/*
 * Abstract PagerAdapter that also makes subclasses report an item count.
 */
package ui.adapter;

import androidx.viewpager.widget.PagerAdapter;

public abstract class BasePagerAdapter extends PagerAdapter {

	public abstract int getItemCount();
}
