/*
 * Hosts the applet in a window so it runs as an application: the constructor adds it at the
 * centre, sizes and shows the frame, runs init and start, then registers a handler that exits on
 * close.
 */
import java.applet.Applet;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
  A frame for an applet to run in.
*/

public
class
MainFrame
  extends
    Frame
  implements
    ActionListener
{

public static Applet
      applet;



public final void
actionPerformed(
  ActionEvent
    _e
)
{}



public
MainFrame(
  String
    _title,
  Applet
    _applet,
  int
    _width,
  int
    _height
)
  { super( _title );
    applet = _applet;
    add( "Center", applet );
    setSize( new Dimension( _width, _height ) );
    applet.hide();
    show();
    applet.init();
    applet.show();
    applet.start();
    addWindowListener(
      new CloseHandler( this )
    );
  }




}
