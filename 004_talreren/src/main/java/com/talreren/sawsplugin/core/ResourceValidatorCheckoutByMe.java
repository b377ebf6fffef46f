/*
 * Accepts non-ignored resources that have a remote counterpart and are checked out by the current
 * user.
 */
package com.talreren.sawsplugin.core;

public class ResourceValidatorCheckoutByMe extends ResourceValidatorBase
{
    @Override
    protected boolean valid(ResourceState state, SAWSPluginProvider provider)
    {
        if (state.getHasRemote() && state.isCheckedOutByMe(provider)) {
            return true;
        } else {
            return false;
        }
    }
}
