package ValteMex;

/**
 * What the find dialog offers first: the last text and FindReplaceFlags bits.
 */
public class FindOptions
{
   public String text = "";
   public long flags = 0;
}
