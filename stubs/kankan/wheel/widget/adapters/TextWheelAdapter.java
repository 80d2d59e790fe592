/*
 * Stand-in for the kankan wheel widget (see WheelView): the given texts, in order.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

public class TextWheelAdapter implements WheelViewAdapter {
    private final String[] mItems;

    public TextWheelAdapter(Context context, String[] items) {
        mItems = items;
    }

    @Override
    public int getItemsCount() {
        return mItems.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        return mItems[index];
    }
}
