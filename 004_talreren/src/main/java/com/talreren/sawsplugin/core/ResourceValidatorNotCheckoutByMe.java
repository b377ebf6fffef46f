/*
 * Accepts non-ignored resources that have a remote counterpart and are not checked out, or are
 * checked out by another user.
 */
package com.talreren.sawsplugin.core;

public class ResourceValidatorNotCheckoutByMe extends ResourceValidatorBase
{
    @Override
    protected boolean valid(ResourceState state, SAWSPluginProvider provider)
    {
        if (state.getHasRemote() && !state.isCheckedOutByMe(provider)) {
            return true;
        } else {
            return false;
        }
    }
}
