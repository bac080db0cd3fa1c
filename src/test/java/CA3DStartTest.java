import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;

import org.junit.Test;

// The start job, in a JVM of its own (see pom.xml): the first start there is as cold as a real one.
public class CA3DStartTest {
	@Test
	public void startShowsTenCubeAndCountsSteps() throws Exception {
		CA3D.main(new String[0]);
		CA3D ca = (CA3D) MainFrame.applet;
		try {
			Label count = ca.countLabel;
			// The count label must be wide enough for six digits.
			assertTrue(count.getWidth() >= count.getFontMetrics(count.getFont()).stringWidth("000000"));
			assertEquals(10, ca.model.size);
			assertEquals(1000, ca.cellCount);
			int t = Integer.parseInt(count.getText());
			// A rising count shows that the render loop is running.
			CA3DTest.waitFor(() -> Integer.parseInt(count.getText()) > t);
			EventQueue.invokeAndWait(() -> {
				ca.stop();
				ca.start();
			});
			// Stopping and starting again must not add the controls a second time.
			assertEquals(2, ca.getComponentCount());
		} finally {
			// Stopping in finally ends the loop even when an assert fails.
			EventQueue.invokeAndWait(ca::stop);
			((Frame) ca.getParent()).dispose();
		}
	}
}
