/*
 * Accepts a resource only when it is not ignored, UIUtils reports it as managed and its state has
 * a remote counterpart; it does this check itself rather than through the base validator.
 */
package com.talreren.sawsplugin.core;

import com.talreren.sawsplugin.ui.UIUtils;

import org.eclipse.core.resources.IResource;

public class ResourceValidatorManagedRemote implements IResourceValidator
{
    public boolean isValid(IResource resource)
    {
        if (SAWSPluginProvider.isIgnored(resource)) {
            return false;
        }
        SAWSPluginProvider provider = SAWSPluginProvider.getProvider(resource);
        ResourceState state = provider.getState(resource);
        
        if (UIUtils.isManaged(resource) && state.getHasRemote()) {
            return true;
        }
        return false;
    }
}
