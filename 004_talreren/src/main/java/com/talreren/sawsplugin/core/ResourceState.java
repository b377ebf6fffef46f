/*
 * Holds what the plugin knows about one workspace resource: whether it has a remote counterpart
 * and which user, if any, has it checked out. Identity comes only from the wrapped IResource, so
 * two states for the same resource are equal and hash alike whatever their flags.
 */
package com.talreren.sawsplugin.core;

import com.talreren.sawsplugin.ui.UIUtils;

import org.eclipse.core.resources.IResource;

public final class ResourceState
{
    public ResourceState(IResource local)
    {
        m_localResource = local;
    }
    
    public String getCheckOutUserName()
    {
        return m_strCheckOutUser;
    }
    
    public void setCheckOutUserName(String strCheckOutUser)
    {
        m_strCheckOutUser = strCheckOutUser;
    }
    
    public boolean isCheckedOut()
    {
        if (m_strCheckOutUser.compareToIgnoreCase("") != 0) {
            return true;
        }
        return false;
    }
    
    /**
     * An empty name means not checked out. Otherwise the name matches the current user from
     * UIUtils, ignoring case, either exactly or with "..." appended; for example, user "ann"
     * matches "ANN" or "ann..." but not "ann2".
     */
    public boolean isCheckedOutByMe(SAWSPluginProvider provider)
    {
        if (m_strCheckOutUser.compareToIgnoreCase("") == 0) {
            return false;
        }
        String strCheckOutUser = m_strCheckOutUser;
        String strUserName = UIUtils.getUserName(provider);
        if (strCheckOutUser.compareToIgnoreCase(strUserName) == 0) {
            return true;
        }
        String strUserNameWithDots = strUserName + "...";
        if (strCheckOutUser.compareToIgnoreCase(strUserNameWithDots) == 0) {
            return true;
        }
        return false;
    }
    
    public void setHasRemote(boolean hasRemote)
    {
        m_bHasRemote = hasRemote;
    }
    
    public boolean getHasRemote()
    {
        return m_bHasRemote;
    }
    
    public IResource getLocal()
    {
        return m_localResource;
    }
    
    @Override
    public boolean equals(Object state)
    {
        if (!(state instanceof ResourceState)) {
            return false;
        }
        ResourceState rhs = (ResourceState)state;
        return m_localResource.equals(rhs.m_localResource);
    }
    
    @Override
    public int hashCode()
    {
        return m_localResource.hashCode();        
    }
    
    private boolean m_bHasRemote = false;
    /**
     * An empty string means nobody holds a checkout. Both check methods call compareToIgnoreCase
     * on this field, so it must not be set to null.
     */
    private String m_strCheckOutUser = "";
    protected final IResource m_localResource;
}
