/*
 * Shows a status icon in a table cell: the default renderer sets the text, then the icon is taken
 * from DirJInternalFrame.statusIcons indexed by the entry's status.
 */
package ValteMex;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class StatusIconRenderer extends DefaultTableCellRenderer
{
  public static void main(String[] args)
  {}

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
    int row, int column)
  {
    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    // The renderer component is reused across cells, so the icon is cleared first; non-StatusEntry
    // values and statuses outside 0..8 show none.
    setIcon(null);

    if (!(value instanceof DirJInternalFrame.StatusEntry))
      return this;

    DirJInternalFrame.StatusEntry ste = (DirJInternalFrame.StatusEntry) value;
    if (((ste.status < 0) || (ste.status > 8)))
      return this;

    ImageIcon icon = DirJInternalFrame.statusIcons[ste.status];
    setIcon(icon);

    return this;
  }
}
