/*
 * An ArrayList of ProjectInfoCached that also acts as a Comparator ordering projects by name. Its
 * add and set overloads pass straight through to ArrayList.
 */
package com.talreren.directorycache;

import java.util.ArrayList;
import java.util.Comparator;

public class ProjectInfoCachedArray extends ArrayList<ProjectInfoCached> implements Comparator<ProjectInfoCached>
{
	private static final long serialVersionUID = 225951115633201417L;
	
	public void add(int iIndex, ProjectInfoCached projectInfoCachedToAdd) {
		super.add(iIndex, projectInfoCachedToAdd);
	}
	public boolean add(ProjectInfoCached projectInfoCachedToAdd)
	{
		return super.add(projectInfoCachedToAdd);
	}
	public ProjectInfoCached set(int iIndex, ProjectInfoCached projectInfoCachedToAdd)
	{
		return super.set(iIndex, projectInfoCachedToAdd);
	}
	/**
	 * Names compare case-insensitively, so "alpha" against "Beta" gives a negative result. If
	 * either project is null the result is 0, making it tie with everything. A null name inside a
	 * non-null project throws NullPointerException.
	 */
	@Override
	public int compare(ProjectInfoCached infoProject0,
			ProjectInfoCached infoProject1)
	{
		if (infoProject0 != null && infoProject1 != null)
		{
			return infoProject0.m_strProjectName.compareToIgnoreCase(infoProject1.m_strProjectName);
		}
		return 0;
	}
}
