// Small stand-in replacement for the android-wheel library (kankan.wheel.widget), written from this app's calls.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
