/*
 * Defines a yes-or-no test of whether an Eclipse workspace resource qualifies.
 */
package com.talreren.sawsplugin.core;

import org.eclipse.core.resources.IResource;

public interface IResourceValidator
{
	boolean isValid(IResource resource);
}
