// Small stand-in replacement for the android-wheel library (kankan.wheel.widget), written from this app's calls.
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the rows of a WheelView.
 */
public interface WheelViewAdapter {
	/**
	 * The library also declares getEmptyItem and observer methods.
	 */
	int getItemsCount();

	View getItem(int index, View convertView, ViewGroup parent);
}
