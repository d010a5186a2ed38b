/*
 * Checks that Series keeps its points sorted by x and moves a point whose x is already taken to
 * the next larger double. It also checks the index, bound and range queries, and that SeriesList
 * behaves as a plain list of series.
 */
package app.model;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class SeriesTest {
	@Test public void keepsPointsOrderedByXAndAnswersRangesAndBounds() {
		Series series = new Series("speed");
		series.addPoint(3, 30);
		series.addPoint(1, 10);
		series.addPoint(2, 25);
		series.addPoint(1, 5);
		// The second point at x = 1 is stored at Math.nextUp(1.0), just above 1, and keeps its y
		// of 5.
		double shifted = Math.nextUp(1.0);
		assertEquals(4, series.getPointCount());
		assertEquals(List.of(1.0, shifted, 2.0, 3.0), List.of(series.getPointX(0), series.getPointX(1), series.getPointX(2), series.getPointX(3)));
		assertEquals(5, series.getPointY(1), 0);
		assertEquals(2, series.indexOfX(2));
		// The y bounds span every point, including the moved one with y 5.
		assertEquals(List.of(1.0, 3.0, 5.0, 30.0), List.of(series.getMinX(), series.getMaxX(), series.getMinY(), series.getMaxY()));
		assertEquals(List.of(2.0), new ArrayList<>(series.getRange(1.5, 2.5, false).keySet()));
		// With the flag set, the range also takes the nearest point on each side, here the moved
		// point below 1.5 and 3.0 above 2.5.
		assertEquals(List.of(shifted, 2.0, 3.0), new ArrayList<>(series.getRange(1.5, 2.5, true).keySet()));
		Series negative = new Series("");
		negative.addPoint(-5, 1);
		negative.addPoint(-4, 1);
		negative.addPoint(-3, 1);
		// The same holds for negative x: -4.5 to -3.5 holds -4, and -5 and -3 are added as its
		// neighbours.
		assertEquals(List.of(-5.0, -4.0, -3.0), new ArrayList<>(negative.getRange(-4.5, -3.5, true).keySet()));

		SeriesList list = new SeriesList();
		list.add(series);
		assertEquals(1, list.size());
		assertSame(series, list.get(0));
		assertArrayEquals(new Series[] {series}, list.toArray());
	}
}
