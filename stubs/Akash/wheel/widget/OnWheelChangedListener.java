// Stand-in for the Akash wheel widget's OnWheelChangedListener: told each time the current item changes.
package Akash.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
