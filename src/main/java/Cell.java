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
    _row,
    int
    _col,
    int
    _dep
)
  { cellX = _row;
    cellY = _col;
    cellZ = _dep;
  }




}
