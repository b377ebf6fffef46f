package ValteMex;

import LandeTor.BufferChange;
import LandeTor.Position;

/**
 * RangeShifter moves a position that lies after an edited range by the
 * displacement between the old range and the new range.
 */

public class RangeShifter extends BufferChange
{
   public Position oldRange;
   public Position newRange;

   /**
    * Example: the old range starts at column 5, line 2 and the new one at column 10, line 4. A
    * position at column 8, line 2 moves to column 13, line 4. Line 7 becomes line 9.
    */
   public void shiftPosition( Position logCurrent )
   {
      if( logCurrent.y < oldRange.y )
         return; // No effect;

      if( logCurrent.y > oldRange.y )
      {
         // Later line: only the line moves;
         logCurrent.y += newRange.y - oldRange.y;
         return;
      }

      // Same line as the start of the range;
      if( logCurrent.x <= oldRange.x )
         return; // At or before the start column;

      logCurrent.y += newRange.y - oldRange.y;

      // Column keeps its distance to the range start;
      logCurrent.x = newRange.x + (logCurrent.x - oldRange.x);
      return;
   }

   public static void main(String[] args) 
   {
   }
}
