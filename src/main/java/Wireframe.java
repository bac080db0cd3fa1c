/*
 * Keeps a 2x2x2 grid of projected points and twelve segments between them. The segments are sorted
 * by summed endpoint depth, then drawn with java.awt.Graphics in two groups of six at a pixel
 * offset.
 */
import java.awt.Graphics;

public class Wireframe {
	/**
	 * Indexed [x][y][z], each index 0 or 1; addEdge looks up endpoints here.
	 */
	public ProjectedPoint[][][] vertices;
	public Segment[] edges;
	public int edgeCount = 0;

	/**
	 * Writes at edgeCount, so slots fill in call order and only twelve calls fit.
	 */
	public final void addEdge(int startX, int startY, int startZ, int endX, int endY,
			int endZ) {
		ProjectedPoint start = this.vertices[startX][startY][startZ];
		ProjectedPoint end = this.vertices[endX][endY][endZ];
		this.edges[edgeCount++] = new Segment(start, end);
	}

	// Bubble sort of the edges by the summed depth of their endpoints.
	public final void sortEdges() {
		// j+1 reaches 11, so all twelve slots must be filled first. Each round carries the largest
		// remaining sum to the end, and the strict > keeps equal sums in their order.
		for (int i = 11; --i >= 0;) {
			boolean swapped = false;
			for (int j = 0; j <= i; ++j) {
				Segment current = this.edges[j];
				Segment next = this.edges[j + 1];
				if (current.start.depth + current.end.depth > next.start.depth + next.end.depth) {
					this.edges[j + 1] = current;
					this.edges[j] = next;
					swapped = true;
				}
			}
			if (!swapped)
				break;
		}
	}

	public final void drawRear(Graphics graphics, int deltaX, int deltaY) {
		// After sortEdges, these are the six edges with the larger depth sums.
		for (int i = 6; i < 12; ++i) {
			Segment edge = this.edges[i];
			ProjectedPoint start = edge.start;
			ProjectedPoint end = edge.end;
			graphics.drawLine(deltaX + start.projX, deltaY + start.projY, deltaX + end.projX,
					deltaY + end.projY);
		}
	}

	public final void drawFront(Graphics graphics, int deltaX, int deltaY) {
		// After sortEdges, these are the six edges with the smaller depth sums.
		for (int i = 0; i < 6; ++i) {
			Segment edge = edges[i];
			ProjectedPoint start = edge.start;
			ProjectedPoint end = edge.end;
			graphics.drawLine(deltaX + start.projX, deltaY + start.projY, deltaX + end.projX,
					deltaY + end.projY);
		}
	}

	public Wireframe() {
		this.vertices = new ProjectedPoint[2][2][2];
		this.edges = new Segment[12];
		this.edgeCount = 0;
	}
}
