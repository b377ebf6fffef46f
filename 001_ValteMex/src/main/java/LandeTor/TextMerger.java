/*
 * Runs text merges over CDynamicTextBuffer objects. It loads the buffers, diffs them with DiffRun
 * and passes the hunks to CUtility helpers, which also receive the conflict list this object
 * keeps. Each merge returns false as soon as a load or diff fails. copyConflicts replaces a
 * caller's list with those conflicts.
 */
package LandeTor;

import com.talreren.sourceanywhere.MergeListener;

public class TextMerger
{
	private ConflictList conflicts;

	public TextMerger()
	{
		conflicts = new ConflictList(); 
	}
	/**
	 * When tryToSaveFirst is set and saveMergeResult returns true, the call ends there and returns
	 * whether the sub listener saw no error. Otherwise base is diffed against each side and
	 * applyHunkLists runs before left and right are diffed for the merge into output.
	 */
	public boolean	ThreeWayMerge(CDynamicTextBuffer base, CDynamicTextBuffer left,
		CDynamicTextBuffer right, CDynamicTextBuffer output, MergeOptions options,
		boolean tryToSaveFirst, MergeListener results,
		MergeListener listener)
	{
		if (tryToSaveFirst)
		{
			MergeListener sub = new MergeListener();
			if (CUtility.saveMergeResult(base, left, right, output, sub, listener))
			{
				results.setOk(false);
				boolean ok = !sub.hasError();
				return ok;
			}
		} 

		if (!CUtility.tryLoadBuffer(base, listener)
			|| !CUtility.tryLoadBuffer(right, listener)	
			|| !CUtility.tryLoadBuffer(left, listener))
			return false;
		DiffRun	baseLeftDR = new DiffRun();
		DiffRun	baseRightDR = new DiffRun();
		DiffRun	leftRightDR = new DiffRun();
		MergeListener	baseLeftResults = new MergeListener();
		MergeListener	leftRightResults = new MergeListener();
		MergeListener	sub = new MergeListener();
		if (!baseLeftDR.diff(base, left, options, baseLeftResults, listener))
			return false;
		if (!baseRightDR.diff(base, right, options, sub, listener))
			return false;
		CUtility.applyHunkLists(base, left, right,
			baseLeftDR.hunks, baseRightDR.hunks);
		if (!leftRightDR.diff(left, right, options, leftRightResults,
			 listener))
			return false;
		CUtility.mergeThreeWay(left, right, output, leftRightDR.hunks,
			conflicts);
		boolean ok = (output.conflictCount != 0);
		results.setOk(ok);
		// Output is saved only when results reports no error, yet the method returns true either
		// way.
		if (!results.hasError())
		{
			output.save(listener);
		}
		return true;
	}

	public boolean twoWayMerge(CDynamicTextBuffer left,
		CDynamicTextBuffer right, MergeOptions options,
		MergeListener results, MergeListener listener)
	{
		// Unless forceMerge is set, equal digests of the two paths end the merge as ok without
		// loading either buffer.
		if (!options.forceMerge
			&& CUtility.sameDigest(left.getPath(), right.getPath()))
		{
			results.setOk(true);
			return true;
		}   

		if (!CUtility.tryLoadBuffer(left, listener)
			|| !CUtility.tryLoadBuffer(right, listener))
			return false;
		DiffRun	leftRightDR = new DiffRun();
		if (!leftRightDR.diff(left, right, options, results, listener))
			return false;
		CUtility.diffHunks(left, right, leftRightDR.hunks, conflicts);
		// Results are marked ok only when neither side reports hunk lines after diffHunks.
		if (left.leftHunkLines == 0 && right.rightHunkLines == 0)
		{
			results.setOk(true);
		}
		return true;
	}

	public boolean mergeToOutput(CDynamicTextBuffer left,
		CDynamicTextBuffer right, CDynamicTextBuffer output,
		MergeOptions options, MergeListener listener)
	{
		if (!CUtility.tryLoadBuffer(left, listener))
			return false;
		if (!CUtility.tryLoadBuffer(right, listener))
			return false;
		DiffRun	leftRightDR = new DiffRun();
		MergeListener results = new MergeListener();
		if (!leftRightDR.diff(left, right, options, results, listener))
			return false;
		CUtility.mergeHunks(left, right, output, leftRightDR.hunks,
			conflicts);
		return true;
	}

	public static void main(String[] args) {
		
	}

	public void copyConflicts(ConflictList targetConflicts)
	{
		targetConflicts.clear();
		targetConflicts.addAll(conflicts);
	}
}
