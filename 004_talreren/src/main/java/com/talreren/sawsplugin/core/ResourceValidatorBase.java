/*
 * Acts as a template for resource validators. isValid rejects ignored resources, gets the
 * resource's state from its provider and hands both to valid; subclasses override valid, and the
 * base accepts every resource.
 */
package com.talreren.sawsplugin.core;

import org.eclipse.core.resources.IResource;

public class ResourceValidatorBase implements IResourceValidator
{
    public boolean isValid(IResource resource)
    {
        if (SAWSPluginProvider.isIgnored(resource)) {
            return false;
        }
        SAWSPluginProvider provider = SAWSPluginProvider.getProvider(resource);
        ResourceState state = provider.getState(resource);
        return valid(state, provider);
    }
    
    protected boolean valid(ResourceState state, SAWSPluginProvider provider)
    {
        return true;
    }
}
