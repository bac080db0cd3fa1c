/*
  Holds two vertices for a line on the screen.
*/

public
class
Segment
{

public ProjectedPoint
      start,
      end;



public
Segment(
  ProjectedPoint
    start,
  ProjectedPoint
    end
)
  { this.start = start;
    this.end = end;
  }




}
