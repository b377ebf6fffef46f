package ValteMex;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

/**
 * Holds a text view with its two scroll bars; the bars set the view's scroll offset. While
 * ValteMexApp.syncScroll is on, the left and right views scroll together.
 */
public class ScrollController extends JPanel implements AdjustmentListener
{
   private static ArrayList synced = new ArrayList();
   private static boolean syncing = false;

   public JScrollBar horizontalBar = new JScrollBar( JScrollBar.HORIZONTAL );
   public JScrollBar verticalBar = new JScrollBar( JScrollBar.VERTICAL );
   private MergeTextPanel view;
   private int viewId;

   public ScrollController( MergeTextPanel view, int viewId )
   {
      super( new BorderLayout() );
      this.view = view;
      this.viewId = viewId;
      add( view, BorderLayout.CENTER );
      add( verticalBar, BorderLayout.EAST );
      add( horizontalBar, BorderLayout.SOUTH );
      horizontalBar.addAdjustmentListener( this );
      verticalBar.addAdjustmentListener( this );
      if( viewId == DiffConstants.LEFT_VIEW || viewId == DiffConstants.RIGHT_VIEW )
         synced.add( this );
   }

   public JScrollBar getHorizontalBar()
   {
      return horizontalBar;
   }

   public JScrollBar getVerticalBar()
   {
      return verticalBar;
   }

   /**
    * Moves a bar by the size of amount in direction (-1 back, 1 forward).
    */
   public void scroll( boolean horizontal, int amount, int direction )
   {
      JScrollBar bar = horizontal ? horizontalBar : verticalBar;
      bar.setValue( bar.getValue() + Math.abs( amount ) * direction );
   }

   /**
    * Scrolls the view so that pixel row y is at its top.
    */
   public void scrollTo( int y )
   {
      updateRanges();
      verticalBar.setValue( y );
   }

   /**
    * Takes this controller out of synchronized scrolling.
    */
   public void detach()
   {
      synced.remove( this );
   }

   public void adjustmentValueChanged( AdjustmentEvent e )
   {
      view.setScrollOffset( horizontalBar.getValue(), verticalBar.getValue() );
      if( e.getSource() != verticalBar || syncing || !synced.contains( this ) )
         return;
      if( ValteMexApp.instance == null || !ValteMexApp.instance.syncScroll )
         return;
      syncing = true;
      try
      {
         for( int i = 0; i < synced.size(); i++ )
         {
            ScrollController other = (ScrollController) synced.get( i );
            if( other != this )
               other.verticalBar.setValue( verticalBar.getValue() );
         }
      }
      finally
      {
         syncing = false;
      }
   }

   /**
    * Fits the bars to the view's content: line count times line height, longest line.
    */
   void updateRanges()
   {
      int lineHeight = view.getLineHeight() > 0 ? view.getLineHeight() : 16;
      int height = view.getLineCount() * lineHeight;
      int width = view.getContentWidth() + 2 * view.getCharWidth();
      int extentV = Math.max( 1, view.getHeight() );
      int extentH = Math.max( 1, view.getWidth() );
      verticalBar.setValues( Math.min( verticalBar.getValue(), Math.max( 0, height - extentV ) ),
                             extentV, 0, Math.max( height, extentV ) );
      verticalBar.setUnitIncrement( lineHeight );
      verticalBar.setBlockIncrement( Math.max( lineHeight, extentV - lineHeight ) );
      horizontalBar.setValues( Math.min( horizontalBar.getValue(), Math.max( 0, width - extentH ) ),
                               extentH, 0, Math.max( width, extentH ) );
      horizontalBar.setUnitIncrement( view.getCharWidth() );
   }

   public void doLayout()
   {
      super.doLayout();
      updateRanges();
   }

   protected void paintChildren( Graphics g )
   {
      super.paintChildren( g );
      updateRanges();
   }
}
