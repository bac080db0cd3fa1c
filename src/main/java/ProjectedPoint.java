/*
  Holds screen x & y coordinates, as well as
  a depth value for a projected 3d point.
*/

public
class
ProjectedPoint
{

/**
 * Perspective divide by focal+z; a z near -24 would blow up the scale and -24 itself would divide
 * by zero.
 */
public static int
      focal = 24;
public int
      projX,
      projY,
      depth;



public
ProjectedPoint(
  int
    x,
    int
    y,
    int
    z
)
  { projX = x * focal / ( focal + z );
    projY = y * focal / ( focal + z );
    depth = z;
  }




}
