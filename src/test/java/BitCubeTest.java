import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BitCubeTest {
	// For each pass, the axes of its pattern's plane, then the axis it sweeps whole.
	static final int[][] AXES = { { 0, 1, 2 }, { 1, 2, 0 }, { 0, 2, 1 }, { 0, 2, 1 }, { 1, 2, 0 }, { 0, 1, 2 } };

	// Plane c of a cube of 5 holds one 4x4 site; where pass + c is odd its diagonal is mirrored.
	static int[] at(int pass, int a, int b, int c) {
		int[] xyz = new int[3];
		// Where pass + c is odd the first axis runs backwards, so a = 0..3 lands on 3..0.
		xyz[AXES[pass][0]] = (pass + c) % 2 == 0 ? a : 3 - a;
		xyz[AXES[pass][1]] = b;
		xyz[AXES[pass][2]] = c;
		return xyz;
	}

	static void set(BitCube cube, int pass, int a, int b, int c) {
		int[] xyz = at(pass, a, b, c);
		cube.cells[xyz[0]][xyz[1]][xyz[2]] = true;
	}

	static boolean get(BitCube cube, int pass, int a, int b, int c) {
		int[] xyz = at(pass, a, b, c);
		return cube.cells[xyz[0]][xyz[1]][xyz[2]];
	}

	// Even planes fire when the neighbours (1,0), (2,1), (0,1) are live, odd planes when (1,0),
	// (0,1), (1,2) are: the live centre (1,1) swaps with (2,2). Planes 2 and 3 have (3,2) live
	// too, which matches no pattern. Reversed, the same pass swaps the centres back.
	@Test
	public void eachPassSwapsOnlyOnItsPattern() {
		for (int pass = 0; pass < 6; pass++) {
			BitCube cube = new BitCube(5);
			for (int c = 0; c < 4; c++) {
				set(cube, pass, 1, 0, c);
				set(cube, pass, 0, 1, c);
				set(cube, pass, c % 2 == 0 ? 2 : 1, c % 2 == 0 ? 1 : 2, c);
				set(cube, pass, 1, 1, c);
				if (c >= 2)
					set(cube, pass, 3, 2, c);
			}
			// Forward, rotate runs the pass for this step and then moves the count up by one.
			cube.step = pass - 6; // a step below zero still picks pass step mod 6
			cube.rotate();
			assertEquals(pass - 5, cube.step);
			for (int c = 0; c < 4; c++) {
				// Planes 0 and 1 move their centre from (1,1) to (2,2), while planes 2 and 3 hold
				// still.
				assertEquals("pass " + pass + " plane " + c, c >= 2, get(cube, pass, 1, 1, c));
				assertEquals("pass " + pass + " plane " + c, c < 2, get(cube, pass, 2, 2, c));
			}
			cube.reversed = true;
			cube.rotate();
			// Reversed, the count drops back to pass - 6 and the same pass runs again, undoing it.
			assertEquals(pass - 6, cube.step);
			// Only planes 0 and 1 are checked, since planes 2 and 3 never moved.
			for (int c = 0; c < 2; c++) {
				assertEquals("pass " + pass + " plane " + c, true, get(cube, pass, 1, 1, c));
				assertEquals("pass " + pass + " plane " + c, false, get(cube, pass, 2, 2, c));
			}
		}
	}
}
