// Stand-in for the Akash wheel widget's OnWheelScrollListener: told when a drag of the wheel starts and ends.
package Akash.wheel.widget;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
