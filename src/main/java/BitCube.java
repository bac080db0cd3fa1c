/*
 * Holds a cube of boolean cells and changes it by local swaps. rotate runs one of six passes, each
 * sweeping every plane along one axis and swapping a pair of diagonally adjacent cells when the
 * six cells flanking that pair match one of two complementary patterns. The step counter picks the
 * pass: it advances after each call, or drops before it when reversed is set. clear empties the
 * grid, and randomize fills an inner cube with coin flips and restarts the sequence at pass 0.
 */
import java.util.Random;

public class BitCube {
	/**
	 * Indexed [i][j][k], and every dimension must have length size, because rotate, clear and
	 * randomize use size as their bounds.
	 */
	public boolean[][][] cells;
	/**
	 * Goes up by one per forward call and down by one per reversed call, so it can go negative;
	 * rotate uses only its value mod 6.
	 */
	public int step;
	public int size;
	/**
	 * Read on each rotate call, so flipping it between calls changes direction from the next pass
	 * on.
	 */
	public boolean reversed = false;
	/**
	 * randomize draws its coin flips from this generator.
	 */
	public Random random;

	/**
	 * With step at 0, the next forward call runs pass 0, while a reversed call runs pass 5, since
	 * step becomes -1.
	 */
	public final void resetStep() {
		this.step = 0;
	}

	// Runs one of six swap passes over the cube, picked by the step counter;
	// the counter moves backwards first when reversed, forwards afterwards otherwise.
	public final void rotate() {
		// Dropping the counter before the pass makes a reversed call right after a forward one
		// repeat that pass: a forward call at step 3 runs pass 3 and leaves 4, then a reversed
		// call sets 3 and runs pass 3 again.
		if (reversed) {
			--step;
		}

		int pass = step % 6;
		// Java's % keeps the sign of the dividend, so a negative step needs this shift: step -1
		// gives -1 % 6 = -1, which becomes pass 5.
		if (pass < 0) {
			pass += 6;
		}
		// Passes 0 and 5 work in planes of fixed k, 1 and 4 in planes of fixed i, and 2 and 3 in
		// planes of fixed j. The forward order therefore visits the axes k, i, j, j, i, k.
		switch (pass) {
		case 0:
			// The two in-plane axes stop at size-5 because a site reads offsets up to +3. With
			// size 10, i and j run 0..5 and the largest index read is 8, while k covers the full
			// range. For size 4 or less the pass does nothing.
			for (int i = 0; i < this.size - 4; ++i) {
				for (int j = 0; j < this.size - 4; ++j) {
					for (int k = 0; k < this.size; ++k) {
						// The parity of i ^ j ^ k picks one of two diagonal orientations
						// for each site, so neighbouring sites alternate. Cases 5, 1 and 3 test
						// the opposite parity from cases 0, 4 and 2 on the same plane.
						if (((i ^ j ^ k) & 1) == 0) {
							// A, B, C lie on the diagonal one step further along i than the pair
							// (i+1,j+1),(i+2,j+2), and D, E, F on the diagonal one step further
							// along j.
							boolean tmpA = this.cells[i + 1][j][k];
							boolean tmpB = this.cells[i + 2][j + 1][k];
							boolean tmpC = this.cells[i + 3][j + 2][k];
							boolean tmpD = this.cells[i][j + 1][k];
							boolean tmpE = this.cells[i + 1][j + 2][k];
							boolean tmpF = this.cells[i + 2][j + 3][k];
							// The swap happens only when A, B and D are set with C, E and F clear,
							// or for the exact complement; the pair itself is not tested.
							if (tmpA && tmpB && !tmpC && tmpD && !tmpE && !tmpF || !tmpA && !tmpB && tmpC && !tmpD
									&& tmpE && tmpF) {
								// Once the test has passed, tmpA is no longer needed as a flank
								// value, so it serves as the swap buffer.
								tmpA = this.cells[i + 1][j + 1][k];
								// Swaps are written straight into cells, so later sites in this
								// pass, whose 4x4 windows overlap this one, read the new values;
								// the i, j, k loop order therefore affects the result.
								this.cells[i + 1][j + 1][k] = this.cells[i + 2][j + 2][k];
								this.cells[i + 2][j + 2][k] = tmpA;
							}
						} else {
							// In the anti-diagonal orientation the pair is (i+1,j+2),(i+2,j+1). A,
							// B, C sit on the anti-diagonal whose coordinate sum is one lower, and
							// D, E, F on the one whose sum is one higher. The swap needs A, D and
							// E set with B, C and F clear, or the complement.
							boolean tmpA = this.cells[i + 2][j][k];
							boolean tmpB = this.cells[i + 1][j + 1][k];
							boolean tmpC = this.cells[i][j + 2][k];
							boolean tmpD = this.cells[i + 3][j + 1][k];
							boolean tmpE = this.cells[i + 2][j + 2][k];
							boolean tmpF = this.cells[i + 1][j + 3][k];
							if (tmpA && !tmpB && !tmpC && tmpD && tmpE && !tmpF || !tmpA && tmpB && tmpC && !tmpD
									&& !tmpE && tmpF) {
								tmpA = this.cells[i + 1][j + 2][k];
								this.cells[i + 1][j + 2][k] = this.cells[i + 2][j + 1][k];
								this.cells[i + 2][j + 1][k] = tmpA;
							}
						}
					}
				}
			}
			break;
		// Mirror of pass 4 in the same fixed-i planes, with j and k as the in-plane axes. Odd
		// sites take the main diagonal with the A, D, E pattern, and even sites the anti-diagonal
		// with the A, B, D pattern.
		case 1:
			for (int i = 0; i < this.size; ++i) {
				for (int j = 0; j < this.size - 4; ++j) {
					for (int k = 0; k < this.size - 4; ++k) {
						if (((i ^ j ^ k) & 1) == 1) {
							boolean tmpA = this.cells[i][j + 1][k];
							boolean tmpB = this.cells[i][j + 2][k + 1];
							boolean tmpC = this.cells[i][j + 3][k + 2];
							boolean tmpD = this.cells[i][j][k + 1];
							boolean tmpE = this.cells[i][j + 1][k + 2];
							boolean tmpF = this.cells[i][j + 2][k + 3];
							if (tmpA && !tmpB && !tmpC && tmpD && tmpE && !tmpF || !tmpA && tmpB && tmpC && !tmpD
									&& !tmpE && tmpF) {
								tmpA = this.cells[i][j + 1][k + 1];
								this.cells[i][j + 1][k + 1] = this.cells[i][j + 2][k + 2];
								this.cells[i][j + 2][k + 2] = tmpA;
							}
						} else {
							boolean tmpA = this.cells[i][j + 2][k];
							boolean tmpB = this.cells[i][j + 1][k + 1];
							boolean tmpC = this.cells[i][j][k + 2];
							boolean tmpD = this.cells[i][j + 3][k + 1];
							boolean tmpE = this.cells[i][j + 2][k + 2];
							boolean tmpF = this.cells[i][j + 1][k + 3];
							if (tmpA && tmpB && !tmpC && tmpD && !tmpE && !tmpF || !tmpA && !tmpB && tmpC && !tmpD
									&& tmpE && tmpF) {
								tmpA = this.cells[i][j + 1][k + 2];
								this.cells[i][j + 1][k + 2] = this.cells[i][j + 2][k + 1];
								this.cells[i][j + 2][k + 1] = tmpA;
							}
						}
					}
				}
			}
			break;
		// Pass 0's rules applied in planes of fixed j, with i and k in the plane: even sites use
		// the main diagonal with the A, B, D pattern, and odd sites the anti-diagonal with the A,
		// D, E pattern.
		case 2:
			for (int i = 0; i < this.size - 4; ++i) {
				for (int j = 0; j < this.size; ++j) {
					for (int k = 0; k < this.size - 4; ++k) {
						if (((i ^ j ^ k) & 1) == 0) {
							boolean tmpA = this.cells[i + 1][j][k];
							boolean tmpB = this.cells[i + 2][j][k + 1];
							boolean tmpC = this.cells[i + 3][j][k + 2];
							boolean tmpD = this.cells[i][j][k + 1];
							boolean tmpE = this.cells[i + 1][j][k + 2];
							boolean tmpF = this.cells[i + 2][j][k + 3];
							if (tmpA && tmpB && !tmpC && tmpD && !tmpE && !tmpF || !tmpA && !tmpB && tmpC && !tmpD
									&& tmpE && tmpF) {
								tmpA = this.cells[i + 1][j][k + 1];
								this.cells[i + 1][j][k + 1] = this.cells[i + 2][j][k + 2];
								this.cells[i + 2][j][k + 2] = tmpA;
							}
						} else {
							boolean tmpA = this.cells[i + 2][j][k];
							boolean tmpB = this.cells[i + 1][j][k + 1];
							boolean tmpC = this.cells[i][j][k + 2];
							boolean tmpD = this.cells[i + 3][j][k + 1];
							boolean tmpE = this.cells[i + 2][j][k + 2];
							boolean tmpF = this.cells[i + 1][j][k + 3];
							if (tmpA && !tmpB && !tmpC && tmpD && tmpE && !tmpF || !tmpA && tmpB && tmpC && !tmpD
									&& !tmpE && tmpF) {
								tmpA = this.cells[i + 1][j][k + 2];
								this.cells[i + 1][j][k + 2] = this.cells[i + 2][j][k + 1];
								this.cells[i + 2][j][k + 1] = tmpA;
							}
						}
					}
				}
			}
			break;
		// Mirror of pass 2 on the same planes: odd sites take the main diagonal with the A, D, E
		// pattern, and even sites the anti-diagonal with the A, B, D pattern.
		case 3:
			for (int i = 0; i < this.size - 4; ++i) {
				for (int j = 0; j < this.size; ++j) {
					for (int k = 0; k < this.size - 4; ++k) {
						if (((i ^ j ^ k) & 1) == 1) {
							boolean tmpA = this.cells[i + 1][j][k];
							boolean tmpB = this.cells[i + 2][j][k + 1];
							boolean tmpC = this.cells[i + 3][j][k + 2];
							boolean tmpD = this.cells[i][j][k + 1];
							boolean tmpE = this.cells[i + 1][j][k + 2];
							boolean tmpF = this.cells[i + 2][j][k + 3];
							if (tmpA && !tmpB && !tmpC && tmpD && tmpE && !tmpF || !tmpA && tmpB && tmpC && !tmpD
									&& !tmpE && tmpF) {
								tmpA = this.cells[i + 1][j][k + 1];
								this.cells[i + 1][j][k + 1] = this.cells[i + 2][j][k + 2];
								this.cells[i + 2][j][k + 2] = tmpA;
							}
						} else {
							boolean tmpA = this.cells[i + 2][j][k];
							boolean tmpB = this.cells[i + 1][j][k + 1];
							boolean tmpC = this.cells[i][j][k + 2];
							boolean tmpD = this.cells[i + 3][j][k + 1];
							boolean tmpE = this.cells[i + 2][j][k + 2];
							boolean tmpF = this.cells[i + 1][j][k + 3];
							if (tmpA && tmpB && !tmpC && tmpD && !tmpE && !tmpF || !tmpA && !tmpB && tmpC && !tmpD
									&& tmpE && tmpF) {
								tmpA = this.cells[i + 1][j][k + 2];
								this.cells[i + 1][j][k + 2] = this.cells[i + 2][j][k + 1];
								this.cells[i + 2][j][k + 1] = tmpA;
							}
						}
					}
				}
			}
			break;
		// Pass 0's rules applied in planes of fixed i, with j and k as the in-plane axes: even
		// sites use the main diagonal with the A, B, D pattern, and odd sites the anti-diagonal
		// with the A, D, E pattern.
		case 4:
			for (int i = 0; i < this.size; ++i) {
				for (int j = 0; j < this.size - 4; ++j) {
					for (int k = 0; k < this.size - 4; ++k) {
						if (((i ^ j ^ k) & 1) == 0) {
							boolean tmpA = this.cells[i][j + 1][k];
							boolean tmpB = this.cells[i][j + 2][k + 1];
							boolean tmpC = this.cells[i][j + 3][k + 2];
							boolean tmpD = this.cells[i][j][k + 1];
							boolean tmpE = this.cells[i][j + 1][k + 2];
							boolean tmpF = this.cells[i][j + 2][k + 3];
							if (tmpA && tmpB && !tmpC && tmpD && !tmpE && !tmpF || !tmpA && !tmpB && tmpC && !tmpD
									&& tmpE && tmpF) {
								tmpA = this.cells[i][j + 1][k + 1];
								this.cells[i][j + 1][k + 1] = this.cells[i][j + 2][k + 2];
								this.cells[i][j + 2][k + 2] = tmpA;
							}
						} else {
							boolean tmpA = this.cells[i][j + 2][k];
							boolean tmpB = this.cells[i][j + 1][k + 1];
							boolean tmpC = this.cells[i][j][k + 2];
							boolean tmpD = this.cells[i][j + 3][k + 1];
							boolean tmpE = this.cells[i][j + 2][k + 2];
							boolean tmpF = this.cells[i][j + 1][k + 3];
							if (tmpA && !tmpB && !tmpC && tmpD && tmpE && !tmpF || !tmpA && tmpB && tmpC && !tmpD
									&& !tmpE && tmpF) {
								tmpA = this.cells[i][j + 1][k + 2];
								this.cells[i][j + 1][k + 2] = this.cells[i][j + 2][k + 1];
								this.cells[i][j + 2][k + 1] = tmpA;
							}
						}
					}
				}
			}
			break;
		// Mirror of pass 0 in the same fixed-k planes: odd sites take the main diagonal with the
		// A, D, E pattern, and even sites the anti-diagonal with the A, B, D pattern.
		case 5:
			for (int i = 0; i < this.size - 4; ++i) {
				for (int j = 0; j < this.size - 4; ++j) {
					for (int k = 0; k < this.size; ++k) {
						if (((i ^ j ^ k) & 1) == 1) {
							boolean tmpA = this.cells[i + 1][j][k];
							boolean tmpB = this.cells[i + 2][j + 1][k];
							boolean tmpC = this.cells[i + 3][j + 2][k];
							boolean tmpD = this.cells[i][j + 1][k];
							boolean tmpE = this.cells[i + 1][j + 2][k];
							boolean tmpF = this.cells[i + 2][j + 3][k];
							if (tmpA && !tmpB && !tmpC && tmpD && tmpE && !tmpF || !tmpA && tmpB && tmpC && !tmpD
									&& !tmpE && tmpF) {
								tmpA = this.cells[i + 1][j + 1][k];
								this.cells[i + 1][j + 1][k] = this.cells[i + 2][j + 2][k];
								this.cells[i + 2][j + 2][k] = tmpA;
							}
						} else {
							boolean tmpA = this.cells[i + 2][j][k];
							boolean tmpB = this.cells[i + 1][j + 1][k];
							boolean tmpC = this.cells[i][j + 2][k];
							boolean tmpD = this.cells[i + 3][j + 1][k];
							boolean tmpE = this.cells[i + 2][j + 2][k];
							boolean tmpF = this.cells[i + 1][j + 3][k];
							if (tmpA && tmpB && !tmpC && tmpD && !tmpE && !tmpF || !tmpA && !tmpB && tmpC && !tmpD
									&& tmpE && tmpF) {
								tmpA = this.cells[i + 1][j + 2][k];
								this.cells[i + 1][j + 2][k] = this.cells[i + 2][j + 1][k];
								this.cells[i + 2][j + 1][k] = tmpA;
							}
						}
					}
				}
			}
			break;
		default:
			break;
		}

		// In forward mode step now names the next pass to run; in reversed mode it names the pass
		// just run.
		if (!reversed)
			++step;
	}

	public final void clear() {
		// Loop through each dimension and set the cell to false.
		int i = this.size;
		// Counts each index down from size-1 to 0, so with size 0 nothing runs.
		while (--i >= 0)
		{
			int j = this.size;
			while (--j >= 0)
			{
				int k = this.size;
				while (--k >= 0)
					this.cells[i][j][k] = false;
			}
		}
	}

	public final void randomize(int cutoff) {
		// Set all cells to false.
		clear();
		// Only indices from cutoff to size-cutoff-1 on each axis get random values, leaving a
		// false border cutoff cells thick. With size 10 and cutoff 2, that is indices 2..7. Once
		// 2*cutoff reaches size nothing is filled, and cutoff must not be negative or the first
		// index passes the array end.
		int i = size - cutoff;
		while (--i >= cutoff) {
			int j = size - cutoff;
			while (--j >= cutoff) {
				int k = size - cutoff;
				while (--k >= cutoff)
					// The sign bit of a random int acts as a coin flip.
					cells[i][j][k] = (random.nextInt() >> 31) != 0;
			}
		}
		// The next forward rotate runs pass 0; reversed keeps whatever value it had.
		step = 0;
	}

	/**
	 * Java zero-fills new boolean arrays, so cells starts all false. The Random has no fixed seed,
	 * so randomize gives different grids from run to run.
	 */
	public BitCube(int size) {
		random = new Random();
		this.size = size;
		this.cells = new boolean[size][size][size];
		this.resetStep();
	}
}
