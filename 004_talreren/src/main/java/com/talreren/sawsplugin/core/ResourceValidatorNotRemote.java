/*
 * Accepts non-ignored resources whose state records no remote counterpart.
 */
package com.talreren.sawsplugin.core;

public class ResourceValidatorNotRemote extends ResourceValidatorBase
{
    @Override
    protected boolean valid(ResourceState state, SAWSPluginProvider provider)
    {
        return !state.getHasRemote();
    }
}
