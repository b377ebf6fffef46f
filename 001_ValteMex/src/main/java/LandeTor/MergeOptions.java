package LandeTor;

/**
 * How lines are compared: ignoreCase and ignoreEol shape the line hashes; ignoreWhiteSpace drops
 * blanks and tabs, ignoreTab drops tabs only. forceMerge diffs even files with equal digests.
 */
public class MergeOptions
{
	public boolean forceMerge = false;
	public boolean ignoreCase = false;
	public boolean ignoreEol = false;
	public boolean ignoreWhiteSpace = false;
	public boolean ignoreTab = false;
}
