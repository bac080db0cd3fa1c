/*
 * Animates a cube of on/off cells held in a BitCube model. It draws the cube in perspective as
 * shaded balls inside a wireframe box, with controls to run, step, clear, randomise, resize and
 * edit it. init builds the controls, rebuildGrid makes the model and the list of cell coordinates,
 * and rebuildSprites derives scales from the applet size, builds the ball images and calls
 * layoutCells. layoutCells projects every grid point, sorts the cells by depth, builds the box and
 * sizes the off-screen buffer. A render thread repaints every delay milliseconds, update advances
 * the model while running and paints far to near, and dragging rotates the view; in Set mode a
 * press toggles the cell under the pointer.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;

public
class
CA3D
  extends
    Applet
  implements
    MouseListener,
    MouseMotionListener,
    KeyListener,
    ActionListener,
    ItemListener,
    Runnable
{

/**
 * Only the thread held here keeps looping in run; replacing it or setting it to null makes the
 * older thread leave its loop.
 */
public volatile Thread
      renderThread;
/**
 * delay is the pause in milliseconds between repaints and cellCount is gridSize cubed; centerX and
 * centerY are half the canvas size after its 100-pixel floor.
 */
public int
      canvasWidth,
      canvasHeight,
      centerX,
      centerY,
      lastMouseX,
      lastMouseY,
      delay = 10,
      cellCount;
/**
 * Every grid coordinate once, kept by layoutCells in ascending projected depth, so update walks it
 * backwards to paint far cells first.
 */
public Cell []
      cells;
/**
 * Angles are in radians; dragScale converts mouse pixels to radians, projectionScale is screen
 * pixels per grid step, spacing is depth units per grid step, and centerOffset is half the grid
 * extent so index 0 maps to -centerOffset.
 */
public double
      pitch = 0.3,
      yaw = 0.3,
      dragScale,
      projectionScale,
      spacing,
      centerOffset;
/**
 * Each sprite array holds 16 shades of one ball, brightest at index 0, and is indexed by a cell's
 * projected depth.
 */
public Image
      buffer,
      spriteImages[],
      smallSpritesOdd[],
      smallSpritesEven[],
      bigSpritesOdd[],
      bigSpritesEven[];
public Graphics
      bufferGraphics;
/**
 * Projected screen position and depth of each grid point, indexed [x][y][z], relative to the
 * buffer centre.
 */
public ProjectedPoint
      points[][][];
/**
 * The hit radii are stored squared for the press test in mousePressed; imageX and imageY are where
 * the buffer's top-left lands in the applet. Buffer width and height start at -1 so the first
 * ensureBuffer always creates a buffer.
 */
public int
      bigSpriteRadius,
      bigHitRadiusSq,
      smallSpriteRadius,
      smallHitRadiusSq,
      offsetX,
      offsetY,
      imageX,
      imageY,
      bufferWidth = -1,
      bufferHeight = -1,
      bufferCenterX,
      bufferCenterY,
      minX,
      minY;
/**
 * Set when the buffer shrinks, so the next update erases the margin the older, larger image left
 * on screen; oldBufferWidth and oldBufferHeight keep that older size.
 */
public boolean
      needsClear;
public int
      oldBufferWidth,
      oldBufferHeight;
public boolean
      running = true,
      setMode = false;
public Label
      nLabel,
      delayLabel,
      tLabel;
public TextField
      sizeField,
      delayField;
public Label
      countLabel;
public Button
      runButton,
      stepButton,
      clearButton,
      randomiseButton,
      randomise1Button,
      randomise2Button;
public Checkbox
      reverseBox,
      setBox;
public Font
      labelFont = new Font(
                    "Helvetica",
                    Font.BOLD,
                    16
                  );
/**
 * released tells ensureBuffer whether a drag is in progress; mouseDown makes further presses be
 * ignored until the button is released.
 */
public volatile boolean
      threadRunning = true,
      stepRequested = false,
      released,
      mouseDown;
public Wireframe
      renderer;
public BitCube
      model;
/**
 * Edge length of the cube; applyFields keeps it equal to model.size.
 */
public int
      gridSize = 10;



/**
 * The render thread sees threadRunning cleared on its next loop check and ends; start sets it
 * again.
 */
public final void
stop()
  {
    removeMouseListener( this );
    removeMouseMotionListener( this );
    threadRunning = false;
  }



/**
 * Reads both text fields; a field that does not parse leaves its value unchanged, though a delay
 * parsed before a failing size is kept. Sizes below 3 become 3, so typing 2 gives a 3-cell cube.
 */
public final void
applyFields()
  {
    int
      size = model.size;
    
    
    try { delay = Integer.parseInt( delayField.getText() );
        
          size = Integer.parseInt( sizeField.getText() );
        }
    catch ( NumberFormatException e ) {}
    
    // Only a changed size rebuilds anything. The grid must be rebuilt before the sprites, because
    // rebuildSprites scales from gridSize and ends in layoutCells, which fills the new points
    // array; the rebuild replaces the model and its cells.
    if ( size != model.size )
      { model.size = size;
        if ( model.size < 3 ) model.size = 3;
        gridSize = model.size;
        rebuildGrid();
        rebuildSprites();
        repaint();
      }
  }



/**
 * While dragging, the buffer only grows, with (width + height) / 16 added to both width and
 * height, so small rotations do not reallocate it; after release it is fitted exactly. Growing to
 * 300 by 200 mid-drag gives 331 by 231, and a smaller size mid-drag keeps the current buffer.
 */
public final void
ensureBuffer(
  int
    newWidth,
    int
    newHeight
)
  {
    if ( bufferWidth != newWidth
         ||
         bufferHeight != newHeight
       )
      { if ( released )
          buffer = createBuffer( newWidth, newHeight );
        else if ( bufferWidth < newWidth || bufferHeight < newHeight )
          buffer = createBuffer(
                     newWidth + ( ( newWidth + newHeight ) >> 4 ),
                     newHeight + ( ( newWidth + newHeight ) >> 4 )
                   );
        // The Graphics is fetched again for the possibly new image, and white is set for the
        // wireframe.
        bufferGraphics = buffer.getGraphics();
        bufferGraphics.setColor( Color.white );
      }
  }



/**
 * Renders a shaded disc of the given radius as 8-bit palette indices and builds 16 images of it
 * from bright to dark, leaving them in spriteImages; callers copy that reference before the next
 * call allocates a new array. Each pixel's index is its rounded distance from a highlight point a
 * quarter radius up and left of centre.
 */
public final void
buildSprites(
  int
    radius,
    int
    red0,
    int
    green0,
    int
    blue0,
    int
    red1,
    int
    green1,
    int
    blue1
)
  {
    int
      maxColour = 0;
    
    
    int
      diameter = 2 * radius,
      originX = radius / 4,
      originY = radius / 4;
    
    
    byte []
      byteImage = new byte[ diameter * diameter ];
    
    
    // Rows run bottom to top; secx is half the disc's width on row y, so with radius 4 the middle
    // row y = 4 spans columns 0 to 7 and row 0 is empty.
    for ( int y = diameter;
          --y >= 0;
        )
      { int
          secx = (int) ( Math.sqrt( radius * radius
                                    -
                                    ( y - radius )
                                    *
                                    ( y - radius )
                                  ) + 0.5
                       );
        
        for ( int x = radius - secx,
                  x1 = -secx;
              x1 < secx;
              x1++,
              x++
            )
          { int
              value = (int) (
                        Math.sqrt(
                          ( x1 + originX )
                          *
                          ( x1 + originX )
                          +
                          ( y - radius + originY )
                          *
                          ( y - radius + originY )
                        )
                        + 0.5
                      );
            
            if ( value > maxColour ) maxColour = value;
            
            // Index 0 is the transparent colour outside the disc, so a pixel exactly on the
            // highlight still gets index 1.
            byteImage[ x + y * diameter ] = value > 0 ? (byte) value : 1;
          }
      }
    
    
    spriteImages = new Image[ 16 ];
    
    byte[]
      red = new byte[ 256 ];
    
    // Palette slot 0 is transparent, so the colour given to it is never seen.
    red[ 0 ] = (byte) red1;
    
    byte[]
      green = new byte[ 256 ];
    
    green[ 0 ] = (byte) green1;
    
    byte[]
      blue = new byte[ 256 ];
    
    blue[ 0 ] = (byte) blue1;
    
    // Image i uses weight (i + 1) / 16 between the shaded colour and the dark colour and is stored
    // at 15 - i, so index 0 is the full colour and index 15 is mostly the dark colour.
    for ( int i = 0; i < 16; i++ )
      { float
          segmentFraction = (float) ( i + 1 ) / 16;
        
        for ( int cn = maxColour; cn >= 1; cn-- )
          { float
              fraction = (float) cn / maxColour;
            
            // The inner lerp runs from white near the highlight to colour 0 at the farthest index;
            // the outer one fades that toward colour 1. With red0 255 and cn equal to maxColour,
            // the image stored at index 0 gets red 255.
            red[ cn ] = (byte) lerp(
                                 lerp( red0, 255, fraction ),
                                 red1,
                                 segmentFraction
                               );
            
            green[ cn ] = (byte) lerp(
                                   lerp( green0, 255, fraction ),
                                   green1,
                                   segmentFraction
                                 );
            
            blue[ cn ] = (byte) lerp(
                                  lerp( blue0, 255, fraction ),
                                  blue1,
                                  segmentFraction
                                );
          }
        
        spriteImages[ 16 - i - 1 ] = createImage(
                                       new MemoryImageSource(
                                         diameter,
                                         diameter,
                                         new IndexColorModel(
                                           8,
                                           maxColour + 1,
                                           red,
                                           green,
                                           blue,
                                           0
                                         ),
                                         byteImage,
                                         0,
                                         diameter
                                       )
                                     );
      }
  }



public final void
mouseReleased(
  MouseEvent
    evt
)
  { released = true;
    dragRotate( evt.getX(), evt.getY() );
    mouseDown = false;
  }



public final void
keyPressed(
  KeyEvent
    e
)
{}



public final void
itemStateChanged(
  ItemEvent
    e
)
  { model.reversed = reverseBox.getState();
    setMode = setBox.getState();
    repaint();
  }



public final void
updateStepButton()
  { stepButton.setEnabled( !running );
  }



/**
 * Overrides update so the applet is not cleared before each frame; drawing goes through the
 * buffer, and only stale margins are erased directly.
 */
public final void
update(
  Graphics
    g
)
  { Dimension
      d = getSize();
    
    
    // A resized applet triggers a full rescale and relayout.
    if ( canvasWidth != d.width || canvasHeight != d.height )
      rebuildSprites();
    
    
    // Erases the strips between the old and new buffer outlines, two vertical ones when the width
    // shrank and two horizontal ones when the height did. Subtraction binds tighter than the
    // shift, so a strip is (old - new + 2) / 2 wide; shrinking from 400 to 300 with centerX 350
    // clears 51-pixel strips at x 150 and x 500.
    if ( needsClear )
      { if ( oldBufferWidth > bufferWidth )
          { g.clearRect(
              centerX - ( oldBufferWidth >> 1 ),
              centerY - ( oldBufferHeight >> 1 ),
              oldBufferWidth - bufferWidth + 2 >> 1,
              oldBufferHeight
            );
            g.clearRect(
              centerX + bufferCenterX,
              centerY - ( oldBufferHeight >> 1 ),
              oldBufferWidth - bufferWidth + 2 >> 1,
              oldBufferHeight
            );
          }
        if ( oldBufferHeight > bufferHeight )
          { g.clearRect(
              centerX - ( oldBufferWidth >> 1 ),
              centerY - ( oldBufferHeight >> 1 ),
              oldBufferWidth,
              oldBufferHeight - bufferHeight + 2 >> 1
            );
            g.clearRect(
              centerX - ( oldBufferWidth >> 1 ),
              centerY + bufferCenterY,
              oldBufferWidth,
              oldBufferHeight - bufferHeight + 2 >> 1
            );
          }
        needsClear = false;
      }
    
    
    // While running, every update calls model.rotate once, including updates caused by dragging;
    // Step sets a one-shot flag for the same call, and the label shows model.step.
    if ( running
         ||
         stepRequested
       )
      { stepRequested = false;
        model.rotate();
        countLabel.setText( model.step + "" );
      }
    
    
    bufferGraphics.clearRect(
      0,
      0,
      bufferWidth,
      bufferHeight
    );
    
    
    // Subtracting the radius puts each sprite's centre on its projected point.
    int
      startX = bufferCenterX - bigSpriteRadius,
      startY = bufferCenterY - bigSpriteRadius,
      startX1 = bufferCenterX - smallSpriteRadius,
      startY1 = bufferCenterY - smallSpriteRadius;
    
    
    bufferGraphics.setColor(
      Color.white
    );
    // drawRear is called before the cells and drawFront after them, so cells are painted over what
    // drawRear draws and under what drawFront draws.
    renderer.drawRear( bufferGraphics, bufferCenterX, bufferCenterY );
    
    // Walking the depth-sorted list from its end paints the deepest cells first, so nearer ones
    // cover them.
    for ( int index = cellCount;
          --index >= 0;
        )
      { Cell
          cell = cells[ index ];
        int
          xPos = cell.cellX,
          yPos = cell.cellY,
          zPos = cell.cellZ;
        ProjectedPoint
          p = points[ xPos ][ yPos ][ zPos ];
        
        
        // Live cells use big sprites, dead cells use small clickable ones in Set mode and
        // otherwise a 3-pixel dot. The parity of x ^ y ^ z equals that of x + y + z, so colours
        // alternate like a checkerboard; p.depth picks one of the 16 shades.
        if ( model.cells[ xPos ][ yPos ][ zPos ] )
          { if ( ( ( xPos
                     ^
                     yPos
                     ^
                     zPos
                   )
                   &
                   1
                 )
                 !=
                 0
               )
              bufferGraphics.drawImage(
                bigSpritesOdd[ p.depth ],
                startX + p.projX,
                startY + p.projY,
                null
              );
            else
              bufferGraphics.drawImage(
                bigSpritesEven[ p.depth ],
                startX + p.projX,
                startY + p.projY,
                null
              );
          }
        else if ( setMode )
          { if ( ( ( xPos
                     ^
                     yPos
                     ^
                     zPos
                   )
                   &
                   1
                 )
                 !=
                 0
               )
              bufferGraphics.drawImage(
                smallSpritesOdd[ p.depth ],
                startX1 + p.projX,
                startY1 + p.projY,
                null
              );
            else
              bufferGraphics.drawImage(
                smallSpritesEven[ p.depth ],
                startX1 + p.projX,
                startY1 + p.projY,
                null
              );
          }
        else
          { int
              x = bufferCenterX + p.projX,
              y = bufferCenterY + p.projY;
            if ( ( ( xPos
                     ^
                     yPos
                     ^
                     zPos
                   )
                   &
                   1
                 )
                 !=
                 0
               )
              { bufferGraphics.setColor( Color.yellow );
                bufferGraphics.fillRect( x, y, 3, 3 );
              }
            else
              { bufferGraphics.setColor( Color.cyan );
                bufferGraphics.fillRect( x, y, 3, 3 );
              }
          }
      }
    
    bufferGraphics.setColor( Color.white );
    renderer.drawFront( bufferGraphics, bufferCenterX, bufferCenterY );
    
    
    
    g.drawImage( buffer, imageX, imageY, null );
  }



public final void
mouseEntered(
  MouseEvent
    e
)
{}



public final void
mouseExited(
  MouseEvent
    e
)
{}



/**
 * Any command not matched below is treated as the Run/Stop toggle. Stopping drops the thread
 * reference, which ends the render loop; Run starts a new one.
 */
public final void
actionPerformed(
  ActionEvent
    event
)
  { String
      command = event.getActionCommand();
    
    if ( command.equals( "Clear" ) )
      { clearCells();
        repaint();
      }
    else if ( command.equals( "Randomise" ) )
      { model.randomize( 1 );
        repaint();
      }
    else if ( command.equals( "Randomise 1" ) )
      { model.randomize( 2 );
        repaint();
      }
    else if ( command.equals( "Randomise 2" ) )
      { model.randomize( 0 );
        repaint();
      }
    else if ( command.equals( "Step" ) )
      { stepRequested = true;
        repaint();
      }
    else
      { if ( !running )
          { running = true;
            runButton.setLabel( "Stop");
            renderThread = new Thread( this );
            renderThread.start();
          }
        else
          { running = false;
            runButton.setLabel( "Run " );
            renderThread = null;
          }
        updateStepButton();
      }
  }



/**
 * Replaces the model with a new BitCube of gridSize, copies the Reverse setting into it and lists
 * every coordinate once. points is only allocated here, so layoutCells must fill it before update
 * reads it.
 */
public final void
rebuildGrid()
  { model = new BitCube( gridSize );
    model.reversed = reverseBox.getState();
    cellCount = gridSize * gridSize * gridSize;
    // For gridSize 10 this is 4.5, so indices 0 to 9 run from -4.5 to 4.5 around the centre.
    centerOffset = gridSize / 2.0 - 0.5;
    cells = new Cell[ cellCount ];
    points = new ProjectedPoint[ gridSize ]
                               [ gridSize ]
                               [ gridSize ];
    
    // Slot x + y·n + z·n² gives each coordinate its own slot; layoutCells reorders them
    // afterwards.
    for ( int x = 0;
          x < gridSize;
          x++
        )
      for ( int y = 0;
            y < gridSize;
            y++
          )
        for ( int z = 0;
              z < gridSize;
              z++
            )
          cells[ x
                 +
                 y * gridSize
                 +
                 z * gridSize * gridSize
               ] = new Cell( x, y, z );
    
    randomise();
  }



/**
 * Runs the applet as a standalone application in a 700 by 830 frame.
 */
public static void
main(String[] args)
  { CA3D
      applet = new CA3D();
    new MainFrame( "CA3D", applet, 700, 830 ).show();
  }



/**
 * A fresh thread is started on each call; an earlier one leaves its loop once renderThread no
 * longer refers to it.
 */
public final void
start()
  { addMouseListener( this );
    addMouseMotionListener( this );
    threadRunning = true;
    renderThread = new Thread( this );
    renderThread.start();
  }



/**
 * Horizontal motion changes yaw and vertical motion changes pitch; a 675-pixel canvas gives 0.01
 * radians per pixel. The projection and buffer layout are recomputed on every call.
 */
public final void
dragRotate(
  int
    x,
    int
    y
)
  { yaw += dragScale * ( x - lastMouseX );
    lastMouseX = x;
    pitch += dragScale * ( y - lastMouseY );
    lastMouseY = y;
    layoutCells();
    repaint();
  }



/**
 * Records the previous size when either dimension shrinks so update can erase the uncovered
 * margin, then stores the size and centre before creating the image; the centre rounds down, so
 * width 301 gives 150.
 */
public final Image
createBuffer(
  int
    newWidth,
    int
    newHeight
)
  { if ( newWidth < bufferWidth || newHeight < bufferHeight )
      { needsClear = true;
        oldBufferWidth = bufferWidth;
        oldBufferHeight = bufferHeight;
      }
    bufferWidth = newWidth;
    bufferHeight = newHeight;
    bufferCenterX = bufferWidth >> 1;
    bufferCenterY = bufferHeight >> 1;
    return createImage( bufferWidth, bufferHeight );
  }



public final int
minOf(
  int
    x,
    int
    y
)
  { return x < y ? x : y; }



public final void
randomise()
  { model.randomize( 1 ); }



public final void
mouseClicked(
  MouseEvent
    e
)
{}



/**
 * In Set mode, toggles at most one cell whose on-screen centre lies within the hit radius of the
 * press, using the larger radius for live cells. Cells are tried in ascending depth, so the
 * nearest match wins.
 */
public final void
mousePressed(
  MouseEvent
    evt
)
  { if ( !mouseDown )
      { mouseDown = true;
        lastMouseX = evt.getX();
        lastMouseY = evt.getY();
        if ( setMode )
          { for ( int index = 0;
                  index < cellCount;
                  index++
                )
              { Cell
                  cell = cells[ index ];
                int
                  x = cell.cellX,
                  y = cell.cellY,
                  z = cell.cellZ;
                ProjectedPoint
                  p = points[ x ][ y ][ z ];
                // imageX + bufferCenterX + projX is the cell's x position in the applet; the cast
                // makes each square a double.
                if ( ( (double) ( imageX + bufferCenterX + p.projX - lastMouseX ) * ( imageX + bufferCenterX + p.projX - lastMouseX )
                       +
                       (double) ( imageY + bufferCenterY + p.projY - lastMouseY ) * ( imageY + bufferCenterY + p.projY - lastMouseY )
                     )
                     <
                     ( model.cells[ x ][ y ][ z ]
                       ?
                       bigHitRadiusSq
                       :
                       smallHitRadiusSq
                     ) 
                   )
                  { model.cells[ x ][ y ][ z ] = !model.cells[ x ][ y ][ z ];
                    repaint();
                    break;
                  }
              }
          }
      }
  }



/**
 * Clearing released keeps ensureBuffer in grow-only mode for the rest of the drag.
 */
public final void
mouseDragged(
  MouseEvent
    evt
)
  { released = false;
    dragRotate( evt.getX(), evt.getY() );
  }



public final void
layoutCells()
  { double
      x0,
      y0,
      z0,
      stepIX,
      stepIY,
      stepIZ,
      stepJY,
      stepJZ,
      stepKX,
      stepKY,
      stepKZ;
    int
      k,
      i,
      j;
    
    
    // Builds the grid first if layout is asked for before any grid exists.
    if ( points == null ) rebuildGrid();
    
    double
      cosPitch = Math.cos( -pitch ),
      cosYaw = Math.cos( -yaw ),
      sinPitch = Math.sin( -pitch ),
      sinYaw = Math.sin( -yaw );
    
    // Each grid axis gets a per-step vector after the yaw and pitch rotations, with screen
    // components scaled by projectionScale and depth by spacing. The y axis has no horizontal part
    // because yaw turns about it.
    stepIX = projectionScale * cosYaw;
    stepIY = -projectionScale * sinPitch * sinYaw;
    stepIZ = -spacing * cosPitch * sinYaw;
    stepJY = projectionScale * cosPitch;
    stepJZ = -spacing * sinPitch;
    stepKX = projectionScale * sinYaw;
    stepKY = projectionScale * sinPitch * cosYaw;
    stepKZ = spacing * cosPitch * cosYaw;
    
    
    // Puts the grid centre at the screen origin and depth 8. With spacing 16 / (1.75·gridSize) the
    // depth offset from the centre stays below 8 at every angle, so depths fall in 0 to 15 and can
    // index the 16 sprites.
    x0 = -centerOffset * ( stepIX + stepKX );
    y0 = -centerOffset * ( stepIY + stepJY + stepKY );
    z0 = -centerOffset * ( stepIZ + stepJZ + stepKZ ) + 8.0;
    
    
    double
      xi = x0,
      yi = y0,
      zi = z0;
    // Coordinates are accumulated by adding step vectors; ProjectedPoint then divides by 24 +
    // depth, so at depth 8 offsets shrink to three quarters.
    for ( i = 0;
          i < gridSize;
          i++
        )
      { double
          yj = 0, zj = 0;
        for ( j = 0; j < gridSize; j++ )
          { double
              xk = 0, yk = 0, zk = 0;
            for ( k = 0; k < gridSize; k++ )
              { points[ i ][ j ][ k ] = new ProjectedPoint(
                                          (int) ( xi + xk ),
                                          (int) ( yi + yj + yk ),
                                          (int) ( zi + zj + zk )
                                        );
                xk += stepKX;
                yk += stepKY;
                zk += stepKZ;
              }
            yj += stepJY;
            zj += stepJZ;
          }
        xi += stepIX;
        yi += stepIY;
        zi += stepIZ;
      }
    
    
    /*
      Sort for painter's algorithm
    */
    int
      index;
    
    // Bubble sort into ascending depth: a pass with no swap stops it, so an order already kept
    // from the previous layout is confirmed in one pass.
    for ( index = cellCount - 1;
          --index >= 0;
        )
      { boolean
          sorted = true;
        
        for ( int cn = 0; cn <= index; cn++ )
          { Cell
              c1 = cells[ cn ],
              c2 = cells[ cn + 1 ];
            if ( points[ c1.cellX ][ c1.cellY ][ c1.cellZ ].depth
                 >
                 points[ c2.cellX ][ c2.cellY ][ c2.cellZ ].depth
               )
              { cells[ cn + 1 ] = c1;
                cells[ cn ] = c2;
                sorted = false;
              }
          }
        if ( sorted ) break;
      }
    
    
    /*
      Wireframe
    */
    renderer = new Wireframe();
    
    // The box's eight corners are the first grid point plus 0 or gridSize - 1 steps along each
    // axis, all scaled by 1.09 about the screen origin and depth 0, so it stands clear of the
    // outer cells.
    double
      topEdgeIX = ( stepIX * ( gridSize - 1 ) ),
      topEdgeIY = ( stepIY * ( gridSize - 1 ) ),
      topEdgeIZ = ( stepIZ * ( gridSize - 1 ) ),
      topEdgeJY = ( stepJY * ( gridSize - 1 ) ),
      topEdgeJZ = ( stepJZ * ( gridSize - 1 ) ),
      topEdgeKX = ( stepKX * ( gridSize - 1 ) ),
      topEdgeKY = ( stepKY * ( gridSize - 1 ) ),
      topEdgeKZ = ( stepKZ * ( gridSize - 1 ) ),
      expandFactor = 1.09,
      xi2 = x0,
      yi2 = y0,
      zi2 = z0;
    
    for ( i = 0;
          i < 2;
          i++
        )
      { double
          yj2 = 0, zj2 = 0;
        for ( j = 0;
              j < 2;
              j++
            )
          { double
              xk2 = 0, yk2 = 0, zk2 = 0;
            for ( k = 0;
                  k < 2;
                  k++
                )
              { renderer.vertices[ i ][ j ][ k ] = new ProjectedPoint(
                                          (int) ( expandFactor * ( xi2 + xk2 ) ),
                                          (int) ( expandFactor * ( yi2 + yj2 + yk2 ) ),
                                          (int) ( expandFactor * ( zi2 + zj2 + zk2 ) )
                                        );
                xk2 += topEdgeKX;
                yk2 += topEdgeKY;
                zk2 += topEdgeKZ;
              }
            yj2 += topEdgeJY;
            zj2 += topEdgeJZ;
          }
        xi2 += topEdgeIX;
        yi2 += topEdgeIY;
        zi2 += topEdgeIZ;
      }
    
    
    // Finds the box's screen extent, makes it symmetric about the origin and clamps it to half the
    // canvas, so the buffer is centred and never larger than the applet. Corners from x -120 to
    // 150 give -150 to 151, a width of 301.
    minX = 9999;
    minY = 9999;
    int
      maxX = -9999,
      maxY = -9999;
    
    for ( i = 0; i < 2; i++ )
      for ( j = 0; j < 2; j++ )
        for ( k = 0; k < 2; k++ )
          { ProjectedPoint
              p = renderer.vertices[ i ][ j ][ k ];
            int
              x = p.projX,
              y = p.projY;
            if ( x < minX ) minX = x;
            if ( x > maxX ) maxX = x;
            if ( y < minY ) minY = y;
            if ( y > maxY ) maxY = y;
          }
    
    if ( -minX < maxX )
      minX = -maxX;
    else
      maxX = -minX;
    
    if ( -minY < maxY )
      minY = -maxY;
    else
      maxY = -minY;
    
    maxX++;
    maxY++;
    
    
    if ( minX < -centerX ) minX = -centerX;
    if ( minY < -centerY ) minY = -centerY;
    
    if ( maxX > centerX ) maxX = centerX;
    if ( maxY > centerY ) maxY = centerY;
    
    int
      newWidth = maxX - minX,
      newHeight = maxY - minY;
    
    ensureBuffer(
      newWidth,
      newHeight
    );
    
    // Centres the buffer on the applet using the actual buffer centre, which may be larger than
    // requested mid-drag.
    imageX = centerX - bufferCenterX;
    imageY = centerY - bufferCenterY;
    
    // The same offset is applied to the box corners and the grid points so both stay aligned in
    // buffer coordinates.
    offsetX = -minX - ( newWidth >> 1  );
    offsetY = -minY - ( newHeight >> 1 );
    
    for ( i = 0; i < 2; i++ )
      for ( j = 0; j < 2; j++ )
        for ( k = 0; k < 2; k++ )
          { ProjectedPoint
              p = renderer.vertices[ i ][ j ][ k ];
            p.projX += offsetX;
            p.projY += offsetY;
          }
    
    for ( i = 0;
          i < gridSize;
          i++
        )
      for ( j = 0;
            j < gridSize;
            j++
          )
        for ( k = 0;
              k < gridSize;
              k++
            )
          { ProjectedPoint
              p = points[ i ][ j ][ k ];
            p.projX += offsetX;
            p.projY += offsetY;
          }
    
    
    // The twelve box edges: four on the k = 0 face, four on the k = 1 face and four joining them.
    renderer.addEdge( 0, 0, 0, 0, 1, 0 );
    renderer.addEdge( 0, 1, 0, 1, 1, 0 );
    renderer.addEdge( 1, 1, 0, 1, 0, 0 );
    renderer.addEdge( 1, 0, 0, 0, 0, 0 );
    
    renderer.addEdge( 0, 0, 1, 0, 1, 1 );
    renderer.addEdge( 0, 1, 1, 1, 1, 1 );
    renderer.addEdge( 1, 1, 1, 1, 0, 1 );
    renderer.addEdge( 1, 0, 1, 0, 0, 1 );
    
    renderer.addEdge( 0, 0, 0, 0, 0, 1 );
    renderer.addEdge( 0, 1, 0, 0, 1, 1 );
    renderer.addEdge( 1, 1, 0, 1, 1, 1 );
    renderer.addEdge( 1, 0, 0, 1, 0, 1 );
    
    
    renderer.sortEdges();
  }



public final void
mouseMoved(
  MouseEvent
    e
)
{}



public final void
keyTyped(
  KeyEvent
    e
)
{}



/**
 * Returns i0 when x is 1 and i1 when x is 0, truncating toward zero; lerp(0, 255, 0.5) is 127.
 */
public final int
lerp(
  int
    i0,
    int
    i1,
    float
    x
)
  { return (int) ( i1 + ( i0 - i1 ) * x ); }



/**
 * Routes through update so both paths draw the same way without clearing.
 */
public final void
paint(
  Graphics
    g
)
  { update( g ); }



public final void
destroy()
  { stop();
    removeAll();
  }



/**
 * Derives every size-dependent value from the applet size, with a 100-pixel floor per side, builds
 * the four sprite sets and then lays the grid out again.
 */
public final void
rebuildSprites()
  { int
      radius;
    
    
    Dimension
      size = getSize();
    
    canvasWidth = size.width;
    canvasHeight = size.height;
    
    if ( canvasWidth < 100 )
      canvasWidth = 100;
    if ( canvasHeight < 100 )
      canvasHeight = 100;
    
    dragScale = 6.75 / canvasWidth;
    centerX = canvasWidth / 2;
    centerY = canvasHeight / 2;
    
    // A 600-pixel short side with gridSize 10 gives 36 pixels per step, a small radius of 4 and a
    // big radius of 9.
    projectionScale = minOf( canvasWidth, canvasHeight ) * 0.6 / gridSize;
    spacing = 16.0 / ( 1.75 * gridSize );
    
    /*
      Small sprites...
    */
    radius = (int) ( projectionScale / 8.0 );
    
    if ( radius < 1 )
      radius = 1;
    
    
    // Dead cells are teal for odd parity and olive for even; each result is copied out of
    // spriteImages before the next call replaces it.
    buildSprites(
      radius,
      0,
      128,
      128,
      0,
      32,
      32
    );
    
    smallSpriteRadius = radius;
    // Hit radii exceed the sprite radius, by 2 for small sprites and 1 for big ones, so radius 4
    // gives 36 and radius 9 gives 100.
    smallHitRadiusSq = 2 + radius;
    smallHitRadiusSq *= smallHitRadiusSq;
    
    smallSpritesOdd = spriteImages;
    
    buildSprites(
      radius,
      128,
      128,
      0,
      32,
      32,
      0
    );
    
    smallSpriteRadius = radius;
    smallHitRadiusSq = 2 + radius;
    smallHitRadiusSq *= smallHitRadiusSq;
    
    smallSpritesEven = spriteImages;
    
    /*
      Big sprites...
    */
    radius = (int) ( projectionScale / 4.0 );
    
    if ( radius < 1 )
      radius = 1;
    
    
    // Live cells are blue for odd parity and red for even.
    buildSprites(
      radius,
      0,
      0,
      255,
      0,
      0,
      64
    );
    
    
    bigSpriteRadius = radius;
    bigHitRadiusSq = 1 + radius;
    bigHitRadiusSq *= bigHitRadiusSq;
    bigSpritesOdd = spriteImages;
    
    
    buildSprites(
      radius,
      255,
      0,
      0,
      64,
      0,
      0
    );
    
    
    bigSpriteRadius = radius;
    bigHitRadiusSq = 1 + radius;
    bigHitRadiusSq *= bigHitRadiusSq;
    bigSpritesEven = spriteImages;
    
    
    // Layout must follow, because the projected points depend on the new scales.
    layoutCells();
  }



/**
 * Enter in either text field applies both fields.
 */
public final void
keyReleased(
  KeyEvent
    e
)
  { if ( e.getKeyCode() == KeyEvent.VK_ENTER )
      { applyFields(); }
  }



public final void
clearCells()
  { model.clear(); }



/**
 * Repaints every delay milliseconds until stop clears threadRunning or another thread, or none,
 * takes renderThread. A delay of 0 or less repaints without pausing.
 */
public final void
run()
  { while ( threadRunning
            &&
            renderThread == Thread.currentThread()
          )
      { repaint();
        if ( delay > 0 )
          { try { Thread.sleep( delay ); }
            catch ( InterruptedException e ) {}
          }
      }
  }



/**
 * The Reverse checkbox must exist before rebuildGrid reads it, and rebuildGrid must run before
 * rebuildSprites fills its points array. Run starts labelled Stop because running starts true.
 */
public final void
init()
  { setBackground( Color.black );
    setForeground( Color.white );
    setFont( labelFont );
    Panel
      labelsPanel = new Panel(),
      buttonsPanel = new Panel();
    tLabel = new Label( "T:", Label.RIGHT );
    labelsPanel.add( tLabel );
    countLabel = new Label( "000000", Label.LEFT );
    labelsPanel.add( countLabel );
    nLabel = new Label( "N:", Label.RIGHT );
    labelsPanel.add( nLabel );
    sizeField = new TextField( gridSize + "", 2 );
    labelsPanel.add( sizeField );
    delayLabel = new Label( "Delay:", Label.RIGHT );
    labelsPanel.add( delayLabel );
    delayField = new TextField( delay + "", 4 );
    labelsPanel.add( delayField );
    delayField.addKeyListener( this );
    sizeField.addKeyListener( this );
    countLabel.addKeyListener( this );
    setBox = new Checkbox( "Set" );
    setBox.addItemListener( this );
    labelsPanel.add( setBox );
    reverseBox = new Checkbox( "Reverse" );
    reverseBox.addItemListener( this );
    labelsPanel.add( reverseBox );
    randomise2Button = new Button( "Randomise 2" );
    randomise2Button.addActionListener( this );
    buttonsPanel.add( randomise2Button );
    randomise1Button = new Button( "Randomise 1" );
    randomise1Button.addActionListener( this );
    buttonsPanel.add( randomise1Button );
    randomiseButton = new Button( "Randomise" );
    randomiseButton.addActionListener( this );
    buttonsPanel.add( randomiseButton );
    clearButton = new Button( "Clear" );
    clearButton.addActionListener( this );
    buttonsPanel.add( clearButton );
    runButton = new Button( "Stop" );
    runButton.addActionListener( this );
    buttonsPanel.add( runButton );
    stepButton = new Button( "Step" );
    stepButton.addActionListener( this );
    buttonsPanel.add( stepButton );
    updateStepButton();
    setLayout( new BorderLayout() );
    add( labelsPanel, "North" );
    add( buttonsPanel, "South" );
    rebuildGrid();
    rebuildSprites();
    validate();
    // MainFrame calls start again after init; the thread started here then leaves its loop once
    // renderThread refers to the newer one.
    start();
  }




}
