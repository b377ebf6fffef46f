package ValteMex;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A row of three status labels, set by index (PaneIndex).
 */
public class StatusLabels extends JPanel
{
   private JLabel[] labels = new JLabel[3];

   /**
    * gap: pixels between the labels; minWidth: the least width of each label.
    */
   public StatusLabels( int gap, int minWidth )
   {
      super( new GridLayout( 1, 3, gap, 0 ) );
      for( int i = 0; i < labels.length; i++ )
      {
         labels[i] = new JLabel( " " );
         labels[i].setBorder( BorderFactory.createLoweredBevelBorder() );
         labels[i].setMinimumSize( new Dimension( minWidth, 18 ) );
         add( labels[i] );
      }
   }

   /**
    * An index outside 0..2 is ignored.
    */
   public void setLabel( int index, String text )
   {
      if( index < 0 || index >= labels.length )
         return;
      labels[index].setText( text.length() == 0 ? " " : text );
   }

   public String getLabel( int index )
   {
      return labels[index].getText();
   }
}
