/*
  Holds the (x, y, z) grid coordinates of a cell.
*/


public
class
Cell
{


public int
      cellX,
      cellY,
      cellZ;



public
Cell(
  int
    _x,
    int
    _y,
    int
    _z
)
  { cellX = _x;
    cellY = _y;
    cellZ = _z;
  }




}
