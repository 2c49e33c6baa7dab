// Stand-in for AChartEngine's PointStyle: the marker drawn at each point of a line.
package org.achartengine.chart;

/**
 * The library's enum also has other marker styles, such as X and SQUARE.
 */
public enum PointStyle {
    CIRCLE
}
