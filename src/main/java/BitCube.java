import java.util.Random;

public class BitCube {
	public boolean[][][] cells;
	public int step;
	public int size;
	public boolean reversed = false;
	public Random random;

	public final void resetStep() {
		this.step = 0;
	}

	// Runs one of six swap passes over the cube, picked by the step counter;
	// the counter moves backwards first when reversed, forwards afterwards otherwise.
	public final void rotate() {
		int i = 0;
		// When reversed, the counter is lowered before the pass and not raised afterwards. After
		// forward passes leave step at n, reverse calls run passes n-1, n-2 and so on, the same
		// sequence in the opposite order.
		if (reversed) {
			--step;
		}

		// Java's % keeps the sign of the dividend, so a step below zero gives -5..-1 here; adding
		// 6 maps it back into 0..5 so the switch never falls to default.
		int currentStep = step % 6;
		if (currentStep < 0) {
			currentStep += 6;
		}
		// After this point currentStep is reused as the middle loop index. The pass was already
		// chosen by the switch, so overwriting it does not change which case runs.
		switch (currentStep) {
		case 0:
			// Loop bounds of size - 4 keep every offset up to +3 inside the array: for size 8, i
			// runs 0..3 and i + 3 reaches at most 6. For a size of 4 or less these loops do not
			// run, so the pass changes nothing.
			for (i = 0; i < this.size - 4; ++i) {
				for (currentStep = 0; currentStep < this.size - 4; ++currentStep) {
					for (int j = 0; j < this.size; ++j) {
						// The parity of i ^ currentStep ^ j picks one of two diagonal orientations
						// for each site, so neighbouring sites alternate. Cases 5, 1 and 3 test
						// the opposite parity from cases 0, 4 and 2 on the same plane.
						if (((i ^ currentStep ^ j) & 1) == 0) {
							boolean tmpA = this.cells[i + 1][currentStep][j];
							boolean tmpB = this.cells[i + 2][currentStep + 1][j];
							boolean tmpC = this.cells[i + 3][currentStep + 2][j];
							boolean tmpD = this.cells[i][currentStep + 1][j];
							boolean tmpE = this.cells[i + 1][currentStep + 2][j];
							boolean tmpF = this.cells[i + 2][currentStep + 3][j];
							// The swap fires only when the six neighbours match one fixed pattern
							// or its exact complement. Any other arrangement leaves both centre
							// cells unchanged.
							if (tmpA && tmpB && !tmpC && tmpD && !tmpE && !tmpF || !tmpA && !tmpB && tmpC && !tmpD
									&& tmpE && tmpF) {
								// tmpA is no longer needed as a neighbour here, so it is reused as
								// the temporary for exchanging the two diagonal centre cells.
								tmpA = this.cells[i + 1][currentStep + 1][j];
								this.cells[i + 1][currentStep + 1][j] = this.cells[i + 2][currentStep + 2][j];
								this.cells[i + 2][currentStep + 2][j] = tmpA;
							}
						} else {
							boolean tmpA = this.cells[i + 2][currentStep][j];
							boolean tmpB = this.cells[i + 1][currentStep + 1][j];
							boolean tmpC = this.cells[i][currentStep + 2][j];
							boolean tmpD = this.cells[i + 3][currentStep + 1][j];
							boolean tmpE = this.cells[i + 2][currentStep + 2][j];
							boolean tmpF = this.cells[i + 1][currentStep + 3][j];
							if (tmpA && !tmpB && !tmpC && tmpD && tmpE && !tmpF || !tmpA && tmpB && tmpC && !tmpD
									&& !tmpE && tmpF) {
								tmpA = this.cells[i + 1][currentStep + 2][j];
								this.cells[i + 1][currentStep + 2][j] = this.cells[i + 2][currentStep + 1][j];
								this.cells[i + 2][currentStep + 1][j] = tmpA;
							}
						}
					}
				}
			}
			break;
		case 1:
			// Here the first index spans the full size and the pattern lies in the second and
			// third indices. Cases 1 and 4 share this plane with opposite parity.
			for (i = 0; i < this.size; ++i) {
				for (currentStep = 0; currentStep < this.size - 4; ++currentStep) {
					for (int j = 0; j < this.size - 4; ++j) {
						if (((i ^ currentStep ^ j) & 1) == 1) {
							boolean tmpA = this.cells[i][currentStep + 1][j];
							boolean tmpB = this.cells[i][currentStep + 2][j + 1];
							boolean tmpC = this.cells[i][currentStep + 3][j + 2];
							boolean tmpD = this.cells[i][currentStep][j + 1];
							boolean tmpE = this.cells[i][currentStep + 1][j + 2];
							boolean tmpF = this.cells[i][currentStep + 2][j + 3];
							if (tmpA && !tmpB && !tmpC && tmpD && tmpE && !tmpF || !tmpA && tmpB && tmpC && !tmpD
									&& !tmpE && tmpF) {
								tmpA = this.cells[i][currentStep + 1][j + 1];
								this.cells[i][currentStep + 1][j + 1] = this.cells[i][currentStep + 2][j + 2];
								this.cells[i][currentStep + 2][j + 2] = tmpA;
							}
						} else {
							boolean tmpA = this.cells[i][currentStep + 2][j];
							boolean tmpB = this.cells[i][currentStep + 1][j + 1];
							boolean tmpC = this.cells[i][currentStep][j + 2];
							boolean tmpD = this.cells[i][currentStep + 3][j + 1];
							boolean tmpE = this.cells[i][currentStep + 2][j + 2];
							boolean tmpF = this.cells[i][currentStep + 1][j + 3];
							if (tmpA && tmpB && !tmpC && tmpD && !tmpE && !tmpF || !tmpA && !tmpB && tmpC && !tmpD
									&& tmpE && tmpF) {
								tmpA = this.cells[i][currentStep + 1][j + 2];
								this.cells[i][currentStep + 1][j + 2] = this.cells[i][currentStep + 2][j + 1];
								this.cells[i][currentStep + 2][j + 1] = tmpA;
							}
						}
					}
				}
			}
			break;
		case 2:
			// In cases 2 and 3 the pattern lies in the first and third indices, and the second
			// index spans the full size.
			for (i = 0; i < this.size - 4; ++i) {
				for (currentStep = 0; currentStep < this.size; ++currentStep) {
					for (int j = 0; j < this.size - 4; ++j) {
						if (((i ^ currentStep ^ j) & 1) == 0) {
							boolean tmpA = this.cells[i + 1][currentStep][j];
							boolean tmpB = this.cells[i + 2][currentStep][j + 1];
							boolean tmpC = this.cells[i + 3][currentStep][j + 2];
							boolean tmpD = this.cells[i][currentStep][j + 1];
							boolean tmpE = this.cells[i + 1][currentStep][j + 2];
							boolean tmpF = this.cells[i + 2][currentStep][j + 3];
							if (tmpA && tmpB && !tmpC && tmpD && !tmpE && !tmpF || !tmpA && !tmpB && tmpC && !tmpD
									&& tmpE && tmpF) {
								tmpA = this.cells[i + 1][currentStep][j + 1];
								this.cells[i + 1][currentStep][j + 1] = this.cells[i + 2][currentStep][j + 2];
								this.cells[i + 2][currentStep][j + 2] = tmpA;
							}
						} else {
							boolean tmpA = this.cells[i + 2][currentStep][j];
							boolean tmpB = this.cells[i + 1][currentStep][j + 1];
							boolean tmpC = this.cells[i][currentStep][j + 2];
							boolean tmpD = this.cells[i + 3][currentStep][j + 1];
							boolean tmpE = this.cells[i + 2][currentStep][j + 2];
							boolean tmpF = this.cells[i + 1][currentStep][j + 3];
							if (tmpA && !tmpB && !tmpC && tmpD && tmpE && !tmpF || !tmpA && tmpB && tmpC && !tmpD
									&& !tmpE && tmpF) {
								tmpA = this.cells[i + 1][currentStep][j + 2];
								this.cells[i + 1][currentStep][j + 2] = this.cells[i + 2][currentStep][j + 1];
								this.cells[i + 2][currentStep][j + 1] = tmpA;
							}
						}
					}
				}
			}
			break;
		case 3:
			for (i = 0; i < this.size - 4; ++i) {
				for (currentStep = 0; currentStep < this.size; ++currentStep) {
					for (int j = 0; j < this.size - 4; ++j) {
						if (((i ^ currentStep ^ j) & 1) == 1) {
							boolean tmpA = this.cells[i + 1][currentStep][j];
							boolean tmpB = this.cells[i + 2][currentStep][j + 1];
							boolean tmpC = this.cells[i + 3][currentStep][j + 2];
							boolean tmpD = this.cells[i][currentStep][j + 1];
							boolean tmpE = this.cells[i + 1][currentStep][j + 2];
							boolean tmpF = this.cells[i + 2][currentStep][j + 3];
							if (tmpA && !tmpB && !tmpC && tmpD && tmpE && !tmpF || !tmpA && tmpB && tmpC && !tmpD
									&& !tmpE && tmpF) {
								tmpA = this.cells[i + 1][currentStep][j + 1];
								this.cells[i + 1][currentStep][j + 1] = this.cells[i + 2][currentStep][j + 2];
								this.cells[i + 2][currentStep][j + 2] = tmpA;
							}
						} else {
							boolean tmpA = this.cells[i + 2][currentStep][j];
							boolean tmpB = this.cells[i + 1][currentStep][j + 1];
							boolean tmpC = this.cells[i][currentStep][j + 2];
							boolean tmpD = this.cells[i + 3][currentStep][j + 1];
							boolean tmpE = this.cells[i + 2][currentStep][j + 2];
							boolean tmpF = this.cells[i + 1][currentStep][j + 3];
							if (tmpA && tmpB && !tmpC && tmpD && !tmpE && !tmpF || !tmpA && !tmpB && tmpC && !tmpD
									&& tmpE && tmpF) {
								tmpA = this.cells[i + 1][currentStep][j + 2];
								this.cells[i + 1][currentStep][j + 2] = this.cells[i + 2][currentStep][j + 1];
								this.cells[i + 2][currentStep][j + 1] = tmpA;
							}
						}
					}
				}
			}
			break;
		case 4:
			for (i = 0; i < this.size; ++i) {
				for (currentStep = 0; currentStep < this.size - 4; ++currentStep) {
					for (int j = 0; j < this.size - 4; ++j) {
						if (((i ^ currentStep ^ j) & 1) == 0) {
							boolean tmpA = this.cells[i][currentStep + 1][j];
							boolean tmpB = this.cells[i][currentStep + 2][j + 1];
							boolean tmpC = this.cells[i][currentStep + 3][j + 2];
							boolean tmpD = this.cells[i][currentStep][j + 1];
							boolean tmpE = this.cells[i][currentStep + 1][j + 2];
							boolean tmpF = this.cells[i][currentStep + 2][j + 3];
							if (tmpA && tmpB && !tmpC && tmpD && !tmpE && !tmpF || !tmpA && !tmpB && tmpC && !tmpD
									&& tmpE && tmpF) {
								tmpA = this.cells[i][currentStep + 1][j + 1];
								this.cells[i][currentStep + 1][j + 1] = this.cells[i][currentStep + 2][j + 2];
								this.cells[i][currentStep + 2][j + 2] = tmpA;
							}
						} else {
							boolean tmpA = this.cells[i][currentStep + 2][j];
							boolean tmpB = this.cells[i][currentStep + 1][j + 1];
							boolean tmpC = this.cells[i][currentStep][j + 2];
							boolean tmpD = this.cells[i][currentStep + 3][j + 1];
							boolean tmpE = this.cells[i][currentStep + 2][j + 2];
							boolean tmpF = this.cells[i][currentStep + 1][j + 3];
							if (tmpA && !tmpB && !tmpC && tmpD && tmpE && !tmpF || !tmpA && tmpB && tmpC && !tmpD
									&& !tmpE && tmpF) {
								tmpA = this.cells[i][currentStep + 1][j + 2];
								this.cells[i][currentStep + 1][j + 2] = this.cells[i][currentStep + 2][j + 1];
								this.cells[i][currentStep + 2][j + 1] = tmpA;
							}
						}
					}
				}
			}
			break;
		case 5:
			for (i = 0; i < this.size - 4; ++i) {
				for (currentStep = 0; currentStep < this.size - 4; ++currentStep) {
					for (int j = 0; j < this.size; ++j) {
						if (((i ^ currentStep ^ j) & 1) == 1) {
							boolean tmpA = this.cells[i + 1][currentStep][j];
							boolean tmpB = this.cells[i + 2][currentStep + 1][j];
							boolean tmpC = this.cells[i + 3][currentStep + 2][j];
							boolean tmpD = this.cells[i][currentStep + 1][j];
							boolean tmpE = this.cells[i + 1][currentStep + 2][j];
							boolean tmpF = this.cells[i + 2][currentStep + 3][j];
							if (tmpA && !tmpB && !tmpC && tmpD && tmpE && !tmpF || !tmpA && tmpB && tmpC && !tmpD
									&& !tmpE && tmpF) {
								tmpA = this.cells[i + 1][currentStep + 1][j];
								this.cells[i + 1][currentStep + 1][j] = this.cells[i + 2][currentStep + 2][j];
								this.cells[i + 2][currentStep + 2][j] = tmpA;
							}
						} else {
							boolean tmpA = this.cells[i + 2][currentStep][j];
							boolean tmpB = this.cells[i + 1][currentStep + 1][j];
							boolean tmpC = this.cells[i][currentStep + 2][j];
							boolean tmpD = this.cells[i + 3][currentStep + 1][j];
							boolean tmpE = this.cells[i + 2][currentStep + 2][j];
							boolean tmpF = this.cells[i + 1][currentStep + 3][j];
							if (tmpA && tmpB && !tmpC && tmpD && !tmpE && !tmpF || !tmpA && !tmpB && tmpC && !tmpD
									&& tmpE && tmpF) {
								tmpA = this.cells[i + 1][currentStep + 2][j];
								this.cells[i + 1][currentStep + 2][j] = this.cells[i + 2][currentStep + 1][j];
								this.cells[i + 2][currentStep + 1][j] = tmpA;
							}
						}
					}
				}
			}
			break;
		default:
			break;
		}

		// The counter advances after a forward pass, so the pass just run is the one the next
		// reversed call runs first.
		if (!reversed)
			++step;
	}

	public final void clear() {
		// Loop through each dimension and set the cell to false.
		int i = this.size;
		// Pre-decrement visits size - 1 down to 0. A size of 0 skips every loop.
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

	/**
	 * Only cells with every index in [cutoff, size - cutoff) are randomized, and all other cells
	 * stay false from clear(). When cutoff is at least size / 2, the range is empty and the whole
	 * cube ends up cleared. The step resets to 0, so the pass sequence restarts from case 0.
	 */
	public final void randomize(int cutoff) {
		// Set all cells to false.
		clear();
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
		step = 0;
	}

	public BitCube(int size) {
		random = new Random();
		this.size = size;
		// New boolean arrays start all false, so a fresh cube is already clear.
		this.cells = new boolean[size][size][size];
		this.resetStep();
	}
}
