// Stand-in for the Akash wheel widget's ArrayWheelAdapter: one wheel row per array element.
package Akash.wheel.widget.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context, NO_RESOURCE, NO_RESOURCE);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // An out-of-range index throws here; the library's adapter returns null instead.
        return items[index].toString();
    }
}
