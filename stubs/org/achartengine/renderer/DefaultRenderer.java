// Stand-in for AChartEngine's DefaultRenderer: the base of the chart renderer; the callers only construct it.
package org.achartengine.renderer;

/**
 * Empty here, unlike the library's class, which holds the shared chart settings.
 */
public class DefaultRenderer {
}
