// Stand-in for AChartEngine's XYMultipleSeriesRenderer: holds a line chart's look and draws the chart (title, grid, labels, lines, legend).
package org.achartengine.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer extends DefaultRenderer {
    private int xLabels = 5;
    private String chartTitle = "";
    private float chartTitleTextSize = 15;
    private boolean applyBackgroundColor;
    private int backgroundColor = Color.BLACK;
    private int marginsColor = Color.BLACK;
    private float labelsTextSize = 10;
    private double xMin = Double.NaN, xMax = Double.NaN, yMin = Double.NaN, yMax = Double.NaN;
    private boolean showGrid;
    private int gridColor = Color.LTGRAY;
    private int[] margins = { 20, 30, 10, 20 };
    private boolean showLabels = true;
    private float legendTextSize = 12;
    private int labelsColor = Color.LTGRAY;
    private int xLabelsColor = Color.LTGRAY;
    private int yLabelsColor = Color.LTGRAY;
    private Paint.Align xLabelsAlign = Paint.Align.CENTER;
    private Paint.Align yLabelsAlign = Paint.Align.CENTER;
    private float yLabelsPadding;
    private Typeface textTypeface;
    private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
    private final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();

    /** Number of numeric x labels; 0 leaves only the text labels. */
    public void setXLabels(int xLabels) {
        this.xLabels = xLabels;
    }

    public void setChartTitle(String chartTitle) {
        this.chartTitle = chartTitle;
    }

    public void setChartTitleTextSize(float size) {
        chartTitleTextSize = size;
    }

    public void setApplyBackgroundColor(boolean apply) {
        applyBackgroundColor = apply;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setMarginsColor(int color) {
        marginsColor = color;
    }

    /** No axis titles are drawn, so the size is not used. */
    public void setAxisTitleTextSize(float size) {
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public void setYAxisMax(double max) {
        yMax = max;
    }

    public void setYAxisMin(double min) {
        yMin = min;
    }

    public void setXAxisMax(double max) {
        xMax = max;
    }

    public void setXAxisMin(double min) {
        xMin = min;
    }

    public void setShowGrid(boolean showGrid) {
        this.showGrid = showGrid;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    /** Margins in pixels: top, left, bottom, right. */
    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    public void setLegendTextSize(float size) {
        legendTextSize = size;
    }

    /** Colour of the title, the axes and the legend text. */
    public void setLabelsColor(int color) {
        labelsColor = color;
    }

    /** There is one y scale, so the scale index is not used. */
    public void setYLabelsColor(int scale, int color) {
        yLabelsColor = color;
    }

    public void setXLabelsColor(int color) {
        xLabelsColor = color;
    }

    public void setXLabelsAlign(Paint.Align align) {
        xLabelsAlign = align;
    }

    public void setYLabelsAlign(Paint.Align align) {
        yLabelsAlign = align;
    }

    public void setYLabelsPadding(float padding) {
        yLabelsPadding = padding;
    }

    public void setTextTypeface(Typeface typeface) {
        textTypeface = typeface;
    }

    /** A label, one line per "\n", shown under the x axis at x. */
    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    /** Draws the dataset as a line chart filling width x height. */
    public void draw(Canvas canvas, int width, int height, XYMultipleSeriesDataset dataset) {
        // AChartEngine renderers hold settings while its chart classes draw; in this stub all
        // drawing happens in this method. It lays out the margins, labels and legend before
        // plotting the series.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(textTypeface);
        double[] range = range(dataset);
        double minX = range[0], maxX = range[1], minY = range[2], maxY = range[3];

        Map<Double, String> xLabelTexts = new TreeMap<Double, String>();
        // Numeric labels split the x range evenly, so xLabels 5 over 0..10 gives 0, 2, 4, 6, 8 and
        // 10. Text labels put in afterwards replace a numeric label at the same x.
        for (int i = 0; i <= xLabels && xLabels > 0; i++) {
            double x = minX + i * (maxX - minX) / xLabels;
            xLabelTexts.put(x, format(x));
        }
        for (Map.Entry<Double, String> label : xTextLabels.entrySet()) {
            if (label.getKey() >= minX && label.getKey() <= maxX) {
                xLabelTexts.put(label.getKey(), label.getValue());
            }
        }
        List<Double> yTicks = ticks(minY, maxY);

        paint.setTextSize(labelsTextSize);
        float lineHeight = labelsTextSize * 1.2f;
        int xLines = 0;
        float yLabelWidth = 0;
        if (showLabels) {
            for (String text : xLabelTexts.values()) {
                xLines = Math.max(xLines, text.split("\n").length);
            }
            for (double y : yTicks) {
                yLabelWidth = Math.max(yLabelWidth, paint.measureText(format(y)));
            }
        }
        float titleHeight = chartTitle == null || chartTitle.length() == 0 ? 0 : chartTitleTextSize * 1.5f;
        float legendHeight = dataset.getSeriesCount() > 0 ? legendTextSize * 2 : 0;
        float left = margins[1] + (showLabels ? yLabelWidth + yLabelsPadding + 4 : 0);
        float top = margins[0] + titleHeight;
        float right = width - margins[3];
        // The plot shrinks for the legend band and the x-label lines. Height 400, bottom margin
        // 10, legend size 12 and two-line labels at size 10 give 400 - 10 - 24 - 24 = 342.
        float bottom = height - margins[2] - legendHeight - xLines * lineHeight;
        if (right <= left || bottom <= top) {
            return;
        }

        if (applyBackgroundColor) {
            canvas.drawColor(marginsColor);
            paint.setColor(backgroundColor);
            canvas.drawRect(left, top, right, bottom, paint);
        }
        if (titleHeight > 0) {
            paint.setColor(labelsColor);
            paint.setTextSize(chartTitleTextSize);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(chartTitle.trim(), width / 2f, margins[0] + chartTitleTextSize, paint);
        }

        paint.setTextSize(labelsTextSize);
        paint.setStrokeWidth(1);
        for (double y : yTicks) {
            float py = bottom - (float) ((y - minY) / (maxY - minY)) * (bottom - top);
            if (showGrid) {
                paint.setColor(gridColor);
                canvas.drawLine(left, py, right, py, paint);
            }
            if (showLabels) {
                paint.setColor(yLabelsColor);
                paint.setTextAlign(yLabelsAlign);
                float anchor = margins[1] + (yLabelsAlign == Paint.Align.LEFT ? 0
                        : yLabelsAlign == Paint.Align.CENTER ? yLabelWidth / 2 : yLabelWidth);
                canvas.drawText(format(y), anchor, py + labelsTextSize / 3, paint);
            }
        }
        for (Map.Entry<Double, String> label : xLabelTexts.entrySet()) {
            float px = left + (float) ((label.getKey() - minX) / (maxX - minX)) * (right - left);
            if (showGrid) {
                paint.setColor(gridColor);
                canvas.drawLine(px, top, px, bottom, paint);
            }
            if (showLabels) {
                paint.setColor(xLabelsColor);
                paint.setTextAlign(xLabelsAlign);
                String[] lines = label.getValue().split("\n");
                for (int i = 0; i < lines.length; i++) {
                    canvas.drawText(lines[i], px, bottom + (i + 1) * lineHeight, paint);
                }
            }
        }
        paint.setColor(labelsColor);
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);

        // Clipping keeps lines beyond a set axis range from spilling into the margins.
        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer r = renderer(s);
            Path path = new Path();
            float[] xs = new float[series.getItemCount()];
            float[] ys = new float[series.getItemCount()];
            for (int i = 0; i < xs.length; i++) {
                xs[i] = left + (float) ((series.getX(i) - minX) / (maxX - minX)) * (right - left);
                ys[i] = bottom - (float) ((series.getY(i) - minY) / (maxY - minY)) * (bottom - top);
                if (i == 0) {
                    path.moveTo(xs[i], ys[i]);
                } else {
                    path.lineTo(xs[i], ys[i]);
                }
            }
            paint.setColor(r.color);
            paint.setStrokeWidth(r.lineWidth);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);
            float radius = Math.max(3, r.lineWidth);
            for (int i = 0; i < xs.length; i++) {
                if (r.pointStyle == PointStyle.CIRCLE) {
                    paint.setStyle(r.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
                    canvas.drawCircle(xs[i], ys[i], radius, paint);
                }
                if (r.displayChartValues) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(format(series.getY(i)), xs[i], ys[i] - radius - 2, paint);
                }
            }
            paint.setStyle(Paint.Style.FILL);
        }
        canvas.restore();

        paint.setTextSize(legendTextSize);
        paint.setTextAlign(Paint.Align.LEFT);
        float legendX = left;
        float legendY = height - margins[2] - legendHeight / 2;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeriesRenderer r = renderer(s);
            String title = dataset.getSeriesAt(s).getTitle().trim();
            paint.setColor(r.color);
            paint.setStrokeWidth(r.lineWidth);
            canvas.drawLine(legendX, legendY, legendX + 20, legendY, paint);
            paint.setColor(labelsColor);
            canvas.drawText(title, legendX + 25, legendY + legendTextSize / 3, paint);
            legendX += 45 + paint.measureText(title);
        }
    }

    /**
     * A series without a renderer gets a new default one here, where AChartEngine would throw on
     * the missing index.
     */
    private XYSeriesRenderer renderer(int index) {
        return index < seriesRenderers.size() ? seriesRenderers.get(index) : new XYSeriesRenderer();
    }

    /** The axis ranges that were set, with those left unset taken from the data. */
    private double[] range(XYMultipleSeriesDataset dataset) {
        double[] data = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                data[0] = Math.min(data[0], series.getX(i));
                data[1] = Math.max(data[1], series.getX(i));
                data[2] = Math.min(data[2], series.getY(i));
                data[3] = Math.max(data[3], series.getY(i));
            }
        }
        double[] range = { xMin, xMax, yMin, yMax };
        for (int i = 0; i < 4; i++) {
            if (Double.isNaN(range[i])) {
                // With no points at all, data[0] > data[1], so unset minimums become 0 and unset
                // maximums become 1.
                range[i] = data[0] > data[1] ? i % 2 : data[i];
            }
        }
        for (int i = 0; i < 4; i += 2) {
            // An empty or inverted range is widened to one unit, so a lone point (3, 7) gives x
            // 3..4 and y 7..8.
            if (range[i + 1] <= range[i]) {
                range[i + 1] = range[i] + 1;
            }
        }
        return range;
    }

    /** Round values from min to max, about five steps apart. */
    private static List<Double> ticks(double min, double max) {
        double raw = (max - min) / 5;
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double norm = raw / magnitude;
        // Steps snap to 1, 2 or 5 times a power of ten. For 0..23 the raw step is 4.6, the step is
        // 5 and the ticks are 0, 5, 10, 15 and 20.
        double step = (norm <= 1 ? 1 : norm <= 2 ? 2 : norm <= 5 ? 5 : 10) * magnitude;
        List<Double> ticks = new ArrayList<Double>();
        // The step/1000 slack keeps max despite summing error, and rounding t/step removes the
        // drift that repeated addition builds up.
        for (double t = Math.ceil(min / step) * step; t <= max + step / 1000; t += step) {
            ticks.add(Math.round(t / step) * step);
        }
        return ticks;
    }

    private static String format(double value) {
        // Whole values print without a decimal point; others are rounded to two places, so 1.237
        // shows as 1.24.
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(Math.round(value * 100) / 100.0);
    }
}
