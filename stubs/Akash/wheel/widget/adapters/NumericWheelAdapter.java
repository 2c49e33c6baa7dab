// Stand-in for the Akash wheel widget's NumericWheelAdapter: one wheel row per whole number from minValue to maxValue.
package Akash.wheel.widget.adapters;

import android.content.Context;

public class NumericWheelAdapter extends AbstractWheelTextAdapter {
    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        super(context, NO_RESOURCE, NO_RESOURCE);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // No range check here, unlike the library, which returns null for an index outside the
        // range.
        return String.valueOf(minValue + index);
    }
}
