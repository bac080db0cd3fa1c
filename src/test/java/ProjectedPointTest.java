/*
 * Builds one projected point at depth 24 and checks that x and y both halve while depth is kept.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ProjectedPointTest {
	@Test
	public void dividesByFocalPlusDepth() {
		ProjectedPoint p = new ProjectedPoint(96, -48, 24);
		assertEquals(48, p.projX);
		assertEquals(-24, p.projY);
		assertEquals(24, p.depth);
	}
}
