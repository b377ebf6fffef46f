package ValteMex;

import LandeTor.BufferChange;
import LandeTor.Position;

/**
 * RangeShifter moves a position that lies after an edited range by the
 * displacement between the old range and the new range.
 */

public class RangeShifter extends BufferChange
{
   public Position oldRange = new Position(0, 0);
   public Position newRange = new Position(0, 0);

   /**
    * Example: the old range starts at column 5, line 2 and the new one at column 10, line 4. A
    * position at column 8, line 2 moves to column 13, line 4. Line 7 becomes line 9.
    */
   public void shiftPosition( Position logCurrent )
   {
      if( logCurrent.column < oldRange.column )
         return; // No effect;

      if( logCurrent.column > oldRange.column )
      {
         // Later line: only the line moves;
         logCurrent.column += newRange.column - oldRange.column;
         return;
      }

      // Same line as the start of the range;
      if( logCurrent.row <= oldRange.row )
         return; // At or before the start column;

      logCurrent.column += newRange.column - oldRange.column;

      // Column keeps its distance to the range start;
      logCurrent.row = newRange.row + (logCurrent.row - oldRange.row);
      return;
   }

   public static void main(String[] args) 
   {
   }
}
