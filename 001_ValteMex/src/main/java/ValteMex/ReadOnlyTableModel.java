/*
 * Table model holding the given rows and header that reports every cell as not editable, so a
 * table using it refuses in-place edits.
 */
package ValteMex;

import javax.swing.table.DefaultTableModel;

/**
 * Table model whose cells cannot be edited.
 */

public class ReadOnlyTableModel extends DefaultTableModel
{
   static public void main( String args[] )
   {
   }

   ReadOnlyTableModel( Object rgData[][], Object rgHeader[] )
   {
      super( rgData, rgHeader );
   }

   public boolean isCellEditable( int row, int col )
   {
      return false;
   }
}
