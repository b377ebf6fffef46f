package com.talreren.sawsplugin.core;

import com.talreren.sawsplugin.SAWSPlugin;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.ISynchronizer;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.QualifiedName;

/**
 * Hands out one cached ResourceState per resource and reads sync info stored under
 * PROVIDER_STATE_NAME.
 */
public final class StateFactory
{

	public StateFactory()
	{
		super();
	}

	/**
	 * The QualifiedName under which the provider state is stored
	 */

	public static final QualifiedName PROVIDER_STATE_NAME = new QualifiedName("com.talreren.sawplugin.core", "Talreren SAW Standalone - state key");

	/**
	 * Cached resource state
	 */
	final Map<IResource, ResourceState> m_cachedStates = new HashMap<IResource, ResourceState>();
	

	/**
	 * Get state of the resource
	 * 
	 * @param resource
	 *            the resource to get state
	 * @return the state of the resource
	 */
	public synchronized ResourceState getState(IResource resource)
	{
		// Creates the state on first request and caches it. Because the method is synchronized,
		// two concurrent calls never build two states for one resource.
		ResourceState state= m_cachedStates.get(resource);
		if (state != null) return state;
		
		state= new ResourceState(resource);
		m_cachedStates.put(resource, state);
		return state;
	}

	public synchronized void remove(IResource resource)
	{
		try
		{
			// Visits the resource and all its descendants. Returning true continues into members,
			// so each cached state below is dropped.
			resource.accept(new IResourceVisitor(){
				public boolean visit(IResource res) throws CoreException
				{
					m_cachedStates.remove(res);
					return true;
				}
			});
		} catch (CoreException ex)
		{
			// If the visit fails, cached states at or below the resource's path are dropped directly.
			for (Iterator<IResource> it = m_cachedStates.keySet().iterator(); it.hasNext();)
			{
				if (resource.getFullPath().isPrefixOf(it.next().getFullPath())) it.remove();
			}
			ex.printStackTrace();
		}
	}

	/**
	 * 
	 * @return ISynchronizer the synchronizer of the workspace
	 */
	protected final ISynchronizer getSynchronizer()
	{
		return ResourcesPlugin.getWorkspace().getSynchronizer();
	}

	/**
	 * Return the synchronizer persisted byte array
	 * 
	 * @param resource
	 *            the resource to persist state
	 * @return byte[] persisted byte array
	 * @exception CoreException
	 *                the exception which thrown by call getSyncInfo
	 */
	protected final byte[] loadState(IResource resource) throws CoreException
	{
		byte[] sync = null;
		try
		{
			// The result is null when no sync info is stored for the resource.
			sync = getSynchronizer().getSyncInfo(getStateName(), resource);
		} catch (CoreException e)
		{
			// Logs the status, then rethrows so the caller still sees the failure.
			SAWSPlugin.log(e.getStatus());
			throw e;
		}
		return sync;
	}

	/**
	 * Remove state from the resource
	 * 
	 * @param resource
	 *            the resource to remove state
	 */
	private final void removeState(IResource resource)
	{
		try
		{
			getSynchronizer().flushSyncInfo(getStateName(), resource, IResource.DEPTH_INFINITE);
		} catch (CoreException e)
		{
			SAWSPlugin.log(e.getStatus());
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Get the state QualifiedName
	 * 
	 * @return QualifiedName the name to store the synchronizer
	 */
	public QualifiedName getStateName()
	{
		return PROVIDER_STATE_NAME;
	}
}
