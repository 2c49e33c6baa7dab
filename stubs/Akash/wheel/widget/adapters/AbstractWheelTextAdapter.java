// Stand-in for the Akash wheel widget's AbstractWheelTextAdapter: makes each wheel row, a plain TextView or an inflated item layout, showing getItemText.
package Akash.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {
    /** No layout or text view id: the row is a TextView made here. */
    public static final int NO_RESOURCE = 0;

    private final Context context;
    private final int itemResource;
    private int itemTextResource;
    private int textSize = 24;

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    /** Text size in sp of the rows made here. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /** Styles a row made here; an inflated layout keeps its own style. */
    protected void configureTextView(TextView view) {
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        view.setSingleLine();
    }

    /**
     * No index range check in this stub; the wheel library's getItem returns null for an index
     * outside 0 to count minus 1.
     */
    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = cachedView;
        if (view == null) {
            view = itemResource == NO_RESOURCE ? new TextView(context)
                    : LayoutInflater.from(context).inflate(itemResource, parent, false);
        }
        TextView text = itemTextResource == NO_RESOURCE ? (TextView) view : (TextView) view.findViewById(itemTextResource);
        text.setText(getItemText(index));
        if (itemResource == NO_RESOURCE) {
            configureTextView(text);
        }
        return view;
    }
}
