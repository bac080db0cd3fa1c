import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/*
  A window listener that exits the program when the window is closed.
*/

public
class
CloseHandler
  extends
    WindowAdapter
{

public final void
windowClosing(
  WindowEvent
    _evt
)
  { System.exit( 0 /* Normal exit */ ); }



public final void
windowIconified(
  WindowEvent
    _evt
)
{}



public final void
windowDeiconified(
  WindowEvent
    _evt
)
{}



public
CloseHandler(
  MainFrame
    _frame
)
  {}




}
