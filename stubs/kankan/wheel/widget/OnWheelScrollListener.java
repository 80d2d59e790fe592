/*
 * Stand-in for the kankan wheel widget (see WheelView): told when a wheel starts and stops
 * scrolling.
 */
package kankan.wheel.widget;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
