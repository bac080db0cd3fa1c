/*
 * Checks that sortEdges orders the twelve cube edges by the summed depth of their two ends.
 */
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WireframeTest {
	// The cube is seen from behind: the k = 0 face, added first, is the deepest.
	@Test
	public void sortPutsTheDeeperEdgesInTheRearSlots() {
		Wireframe frame = new Wireframe();
		for (int i = 0; i < 2; i++)
			for (int j = 0; j < 2; j++)
				for (int k = 0; k < 2; k++)
					frame.vertices[i][j][k] = new ProjectedPoint(0, 0, 10 * (1 - k) + i + 2 * j);
		frame.addEdge(0, 0, 0, 0, 1, 0);
		frame.addEdge(0, 1, 0, 1, 1, 0);
		frame.addEdge(1, 1, 0, 1, 0, 0);
		frame.addEdge(1, 0, 0, 0, 0, 0);
		frame.addEdge(0, 0, 1, 0, 1, 1);
		frame.addEdge(0, 1, 1, 1, 1, 1);
		frame.addEdge(1, 1, 1, 1, 0, 1);
		frame.addEdge(1, 0, 1, 0, 0, 1);
		frame.addEdge(0, 0, 0, 0, 0, 1);
		frame.addEdge(0, 1, 0, 0, 1, 1);
		frame.addEdge(1, 1, 0, 1, 1, 1);
		frame.addEdge(1, 0, 0, 1, 0, 1);
		frame.sortEdges();
		for (int i = 1; i < 12; i++)
			assertTrue(frame.edges[i - 1].start.depth + frame.edges[i - 1].end.depth
					<= frame.edges[i].start.depth + frame.edges[i].end.depth);
	}
}
