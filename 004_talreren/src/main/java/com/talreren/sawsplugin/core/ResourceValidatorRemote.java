/*
 * Accepts non-ignored resources whose state records a remote counterpart.
 */
package com.talreren.sawsplugin.core;

public class ResourceValidatorRemote extends ResourceValidatorBase
{
    @Override
    protected boolean valid(ResourceState state, SAWSPluginProvider provider)
    {
        return state.getHasRemote();
    }
}
