package ValteMex;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.regex.PatternSyntaxException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Find dialog of a text view. The last search (text and FindReplaceFlags bits) stays in the
 * statics, so findNext repeats it.
 */
public class FindDialog extends JDialog
{
   public static String searchText = "";
   public static long searchOptions = 0;
   /** Whether the caret goes to the start of a match instead of its end. */
   public static boolean caretAtMatchStart = false;

   private JTextField textField = new JTextField( 24 );
   private JCheckBox matchCase = new JCheckBox( "Match case" );
   private JCheckBox regExp = new JCheckBox( "Regular expression" );
   private MergeTextPanel view;
   private FindOptions options;

   FindDialog( Window owner, FindOptions options, MergeTextPanel view )
   {
      super( owner, "Find", ModalityType.MODELESS );
      this.view = view;
      this.options = options;
      String text = options != null ? options.text : searchText;
      long flags = options != null ? options.flags : searchOptions;
      textField.setText( text );
      matchCase.setSelected( (flags & FindReplaceFlags.FIND_MATCH_CASE) != 0 );
      regExp.setSelected( (flags & FindReplaceFlags.FIND_REGEXP) != 0 );

      JPanel row = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
      row.add( new JLabel( "Find what:" ) );
      row.add( textField );
      JPanel checks = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
      checks.add( matchCase );
      checks.add( regExp );
      JButton next = new JButton( "Find Next" );
      JButton close = new JButton( "Close" );
      JPanel buttons = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
      buttons.add( next );
      buttons.add( close );
      getContentPane().add( row, BorderLayout.NORTH );
      getContentPane().add( checks, BorderLayout.CENTER );
      getContentPane().add( buttons, BorderLayout.SOUTH );
      next.addActionListener( e -> findNext() );
      textField.addActionListener( e -> findNext() );
      close.addActionListener( e -> dispose() );
      getRootPane().setDefaultButton( next );
      pack();
      setLocationRelativeTo( owner );
   }

   void findNext()
   {
      searchText = textField.getText();
      searchOptions = 0;
      if( matchCase.isSelected() )
         searchOptions |= FindReplaceFlags.FIND_MATCH_CASE;
      if( regExp.isSelected() )
         searchOptions |= FindReplaceFlags.FIND_REGEXP;
      if( options != null )
      {
         options.text = searchText;
         options.flags = searchOptions;
      }
      if( searchText.length() == 0 )
         return;
      try
      {
         if( !view.findText( searchText, view.caret, searchOptions, true, new LandeTor.Position( 0, 0 ) ) )
            JOptionPane.showMessageDialog( this, "Cannot find \"" + searchText + "\"", "Find",
                                           JOptionPane.INFORMATION_MESSAGE );
      }
      catch( PatternSyntaxException x )
      {
         JOptionPane.showMessageDialog( this, x.getDescription(), "Find", JOptionPane.ERROR_MESSAGE );
      }
   }

   public static void show( FindOptions options, MergeTextPanel view )
   {
      FindDialog dialog = new FindDialog( SwingUtilities.getWindowAncestor( view ), options, view );
      dialog.setVisible( true );
   }
}
