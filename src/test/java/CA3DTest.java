/*
 * Each test launches the program through CA3D.main, takes the new applet from MainFrame.applet and
 * drives it by calling its listener methods directly inside EventQueue.invokeAndWait, so every
 * assertion that follows sees the finished handler. The tests compare copies of the model's cells
 * or its step count taken before and after, and poll with waitFor where the render thread changes
 * state on its own.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Checkbox;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// Starts the program as CA3D.main does and drives the applet by the calls its controls make, on
// the event thread where the controls make them.
public class CA3DTest {
	CA3D ca;

	// The first frame lays the cells out for the shown size, so the tests read a settled layout.
	@Before
	public void start() throws Exception {
		// main leaves the applet in the static MainFrame.applet, so it must be read right after
		// this call, before another start replaces it.
		CA3D.main(new String[0]);
		ca = (CA3D) MainFrame.applet;
		frame();
	}

	@After
	public void close() throws Exception {
		// The frame is taken before stop runs; the applet is disposed along with it.
		Frame frame = (Frame) ca.getParent();
		edt(() -> ca.stop());
		frame.dispose();
	}

	static void edt(Runnable r) throws Exception {
		// invokeAndWait blocks until r has run on the event thread, and an exception thrown in r
		// surfaces here wrapped in InvocationTargetException.
		EventQueue.invokeAndWait(r);
	}

	void press(String command) throws Exception {
		edt(() -> ca.actionPerformed(new ActionEvent(ca, ActionEvent.ACTION_PERFORMED, command)));
	}

	void tick(Checkbox box) throws Exception {
		edt(() -> {
			// setState alone does not notify listeners, so the handler is called by hand after the
			// box already shows its new state.
			box.setState(true);
			ca.itemStateChanged(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box, ItemEvent.SELECTED));
		});
	}

	void enter(TextField field, String text) throws Exception {
		edt(() -> {
			field.setText(text);
			// The handler acts on Enter released and reads the text already placed in the field.
			ca.keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
		});
	}

	void frame() throws Exception {
		// Paints one frame into a throwaway 1x1 image; only the applet's side effects, not the
		// pixels, matter to the tests.
		edt(() -> ca.update(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics()));
	}

	MouseEvent mouse(int id, int x, int y) {
		return new MouseEvent(ca, id, 0, 0, x, y, 1, false);
	}

	static void waitFor(BooleanSupplier condition) throws Exception {
		// Polls up to 100 times at 50 ms, about five seconds, then asserts, so a stuck condition
		// fails instead of hanging.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		assertTrue(condition.getAsBoolean());
	}

	static boolean[][][] copy(boolean[][][] cells) {
		// Assumes a cube; each innermost row is cloned so later changes to the model leave the
		// copy untouched.
		boolean[][][] c = new boolean[cells.length][cells.length][];
		for (int x = 0; x < cells.length; x++)
			for (int y = 0; y < cells.length; y++)
				c[x][y] = cells[x][y].clone();
		return c;
	}

	static int live(boolean[][][] cells) {
		int n = 0;
		for (boolean[][] plane : cells)
			for (boolean[] row : plane)
				for (boolean cell : row)
					if (cell)
						n++;
		return n;
	}

	@Test
	public void runButtonStopsAndResumes() throws Exception {
		// The loop thread is taken before Stop; it must end even though Run starts stepping again.
		Thread loop = ca.renderThread;
		press("Stop");
		assertEquals("Run ", ca.runButton.getLabel());
		assertTrue(ca.stepButton.isEnabled());
		int t = ca.model.step;
		Thread.sleep(300);
		assertEquals(t, ca.model.step);
		press("Run ");
		assertEquals("Stop", ca.runButton.getLabel());
		assertFalse(ca.stepButton.isEnabled());
		waitFor(() -> ca.model.step > t);
		waitFor(() -> !loop.isAlive());
	}

	@Test
	public void stepAdvancesOnePass() throws Exception {
		press("Stop");
		int t = ca.model.step;
		press("Step");
		frame();
		Thread.sleep(200);
		assertEquals(t + 1, ca.model.step);
		assertEquals(t + 1 + "", ca.countLabel.getText());
	}

	@Test
	public void reverseUndoesTheForwardPasses() throws Exception {
		press("Stop");
		press("Randomise");
		boolean[][][] start = copy(ca.model.cells);
		int live = live(start);
		boolean changed = false;
		// Twelve forward passes from step 0 reach step 12, then with reverse ticked twelve more
		// bring it back to 0 and to the starting cells; each pass only moves cells, so the live
		// count never changes.
		for (int i = 0; i < 24; i++) {
			if (i == 12)
				tick(ca.reverseBox);
			press("Step");
			frame();
			assertEquals(live, live(ca.model.cells));
			changed |= !Arrays.deepEquals(start, ca.model.cells);
		}
		assertTrue(changed);
		assertTrue(Arrays.deepEquals(start, ca.model.cells));
		assertEquals(0, ca.model.step);
	}

	@Test
	public void clearKillsEveryCell() throws Exception {
		press("Clear");
		assertEquals(0, live(ca.model.cells));
	}

	@Test
	public void randomiseButtonsFillTheirRange() throws Exception {
		press("Stop");
		String[] commands = { "Randomise", "Randomise 1", "Randomise 2" };
		// With size 10, cutoff 1 keeps live cells in 1..8, cutoff 2 in 2..7 and cutoff 0 anywhere
		// in 0..9; the Step before each press makes the step-zero check show the press reset it.
		int[] cutoffs = { 1, 2, 0 };
		for (int i = 0; i < 3; i++) {
			press("Step");
			frame();
			press(commands[i]);
			int lo = cutoffs[i], hi = 10 - cutoffs[i], inside = 0;
			for (int x = 0; x < 10; x++)
				for (int y = 0; y < 10; y++)
					for (int z = 0; z < 10; z++)
						if (ca.model.cells[x][y][z]) {
							assertTrue(x >= lo && x < hi && y >= lo && y < hi && z >= lo && z < hi);
							inside++;
						}
			assertTrue(inside > 0);
			assertEquals(0, ca.model.step);
		}
	}

	@Test
	public void setModePressTogglesTheCellUnderIt() throws Exception {
		press("Stop");
		tick(ca.setBox);
		boolean[][][] expected = copy(ca.model.cells);
		Cell cell = ca.cells[0];
		ProjectedPoint p = ca.points[cell.cellX][cell.cellY][cell.cellZ];
		// A cell's screen position is its projected point offset by the view centre, so pressing
		// and releasing there hits exactly that cell.
		int x = ca.centerX + p.projX, y = ca.centerY + p.projY;
		edt(() -> {
			ca.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, x, y));
			ca.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, x, y));
		});
		expected[cell.cellX][cell.cellY][cell.cellZ] ^= true;
		assertTrue(Arrays.deepEquals(expected, ca.model.cells));
	}

	@Test
	public void dragTurnsTheViewAndKeepsDepthOrder() throws Exception {
		// Turns the view to look along a diagonal of the cube, where the depths spread the most.
		double yaw = ca.yaw, pitch = ca.pitch;
		edt(() -> {
			ca.mousePressed(mouse(MouseEvent.MOUSE_PRESSED, 100, 100));
			ca.mouseDragged(mouse(MouseEvent.MOUSE_DRAGGED, 130, 120));
			ca.mouseReleased(mouse(MouseEvent.MOUSE_RELEASED, 150, 133));
		});
		// Yaw and pitch move by the release point's offset from the press point, 50 and 33 pixels,
		// not by the intermediate drag to (130, 120).
		assertEquals(yaw + 50 * ca.dragScale, ca.yaw, 1e-9);
		assertEquals(pitch + 33 * ca.dragScale, ca.pitch, 1e-9);
		// Starting from 0 also demands no negative depth; the cells must come out in
		// non-decreasing depth, none above 15.
		int previous = 0;
		for (Cell cell : ca.cells) {
			int depth = ca.points[cell.cellX][cell.cellY][cell.cellZ].depth;
			assertTrue(depth >= previous && depth <= 15);
			previous = depth;
		}
		frame();
	}

	@Test
	public void sizeFieldRebuildsTheGrid() throws Exception {
		enter(ca.sizeField, "6");
		assertEquals(6, ca.model.size);
		assertEquals(216, ca.cellCount);
		enter(ca.sizeField, "2");
		// A size of 2 is raised to 3, and text that is not a number leaves the same model object
		// in place.
		assertEquals(3, ca.model.size);
		assertEquals(3, ca.points.length);
		BitCube model = ca.model;
		enter(ca.sizeField, "big");
		assertSame(model, ca.model);
		frame();
	}

	@Test
	public void delayFieldSetsTheDelay() throws Exception {
		enter(ca.delayField, "25");
		assertEquals(25, ca.delay);
		enter(ca.delayField, "soon");
		assertEquals(25, ca.delay);
	}

	@Test
	public void resizeRebuildsSpritesAndLayout() throws Exception {
		// The sprite array is taken before the resize so the check can show a new one was built.
		Image[] sprites = ca.bigSpritesOdd;
		Frame frame = (Frame) ca.getParent();
		edt(() -> {
			frame.setSize(500, 560);
			frame.validate();
		});
		frame();
		assertEquals(ca.getWidth(), ca.canvasWidth);
		assertEquals(ca.getHeight(), ca.canvasHeight);
		assertEquals(ca.getWidth() / 2, ca.centerX);
		assertNotSame(sprites, ca.bigSpritesOdd);
	}
}
