/*
 * Mutable integer rectangle stored as its four edges, with helpers for size, comparison,
 * translation and copying.
 */
package ValteMex;

// Rectangle given by its left, top, right and bottom edges
class Rect
{
   public int left;
   public int top;
   public int right;
   public int bottom;

   public boolean sameAs( Rect b )
   {
      return left==b.left && top==b.top 
             && right==b.right && bottom==b.bottom;
   }

   Rect()
   {
      left = top = right = bottom = 0;
   }

   Rect( int l, int t, int r, int b )
   {
      left = l;
      top = t;
      right = r;
      bottom = b;
   }

   /**
    * Width and height are edge differences, so a rectangle from (2,3) to (10,7) measures 8 by 4.
    * Reversed edges give negative values.
    */
   public int width()
   {
      return right - left;
   }

   public int height()
   {
      return bottom - top;
   }

   public void set( int l, int t, int r, int b )
   {
      left = l;
      top = t;
      right = r;
      bottom = b;
   }

   /**
    * Moves all edges by the same amounts, so width and height are unchanged.
    */
   public void offset( int x, int y )
   {
      left += x;
      top += y;
      right += x;
      bottom += y;
   }

   public void copyFrom( Rect r )
   {
      left = r.left;
      top = r.top;
      right = r.right;
      bottom = r.bottom;
   }
};
