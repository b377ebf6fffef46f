package ValteMex;

/**
 * Read-only text view of one side of a diff.
 */
public class CDiffTextView extends MergeTextPanel
{
   /** The shown buffer, null until one is set. */
   public CTextBuffer document = null;

   public CDiffTextView()
   {
      super();
      readOnly = true;
   }

   public void setTextBuffer( CTextBuffer buffer )
   {
      document = buffer;
      super.setTextBuffer( buffer );
   }

   /**
    * Lines with the same key form one run in the overview strip.
    */
   public long getBlockKey( int row )
   {
      return getLineFlags( row );
   }
}
