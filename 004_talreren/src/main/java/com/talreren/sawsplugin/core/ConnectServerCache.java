/*
 * Remembers a separate server, port, user name and password for each proxy kind, so switching the
 * selected kind back and forth brings back what was last saved for it. Every getter and
 * Is...Enable check branches on the current m_iProxyType. No proxy, or any code outside the
 * EnumProxyType constants, yields empty strings and false; SOCKS4 exposes only server and port,
 * while SOCKS5 and HTTP expose all four values. Save files the given values under the type in
 * force before the call, then makes the new type current.
 */
package com.talreren.sawsplugin.core;

import com.talreren.sourcehero.common.EnumProxyType;

public class ConnectServerCache {
    /**
     * Every slot starts empty and only Save writes them, after turning nulls into empty strings,
     * so no getter returns null.
     */
    private String m_strSock4ServerName    = "";
    private String m_strSock4Port          = "";

    private String m_strSock5ServerName    = "";
    private String m_strSock5Port          = "";
    private String m_strSock5UserName      = "";
    private String m_strSock5Password      = "";

    private String m_strHttpServerName     = "";
    private String m_strHttpPort           = "";
    private String m_strHttpUserName       = "";
    private String m_strHttpPassword       = "";

    /**
     * Stays -1 only if no constructor has run; an unknown code like this makes every getter return
     * empty and every enable check return false.
     */
    private int m_iProxyType         = -1;

    public ConnectServerCache( int iProxyType,
                                String strProxyServerName,
                                String strProxyPort,
                                String strProxyUserName,
                                String strProxyPassword )
    {
        // Setting the type before calling Save makes the initial values land in this type's slots;
        // constructing with SOCKS5 fills the SOCKS5 fields.
        this.m_iProxyType = iProxyType;
        Save( iProxyType, strProxyServerName, strProxyPort, strProxyUserName, strProxyPassword );
    }
    
    /**
     * Stores under the type current before the call: with HTTP current, Save(SOCKS4, "h", "80",
     * ...) writes h and 80 into the HTTP slots and then switches to SOCKS4, so getProxyServerName
     * returns the SOCKS4 slot, not h.
     */
    public void Save( int iNewProxyType,
                      String strProxyServerName,
                      String strProxyPort,
                      String strProxyUserName,
                      String strProxyPassword )
    {
        // Null arguments are replaced with empty strings so that the stored values stay non-null.
        if( strProxyServerName == null )
        {
            strProxyServerName = "";
        }
        if( strProxyPort == null )
        {
            strProxyPort = "";
        }
        if( strProxyUserName == null )
        {
            strProxyUserName = "";
        }
        if( strProxyPassword == null )
        {
            strProxyPassword = "";
        }
        
        // With no proxy nothing is kept and all four arguments are dropped.
        if(m_iProxyType == EnumProxyType.NOPROXY)//NoProxy
        {
        
        }
        else if( m_iProxyType == EnumProxyType.SOCKS4 )
        {
            // SOCKS4 keeps only server and port, so any user name and password passed in are
            // discarded.
            m_strSock4ServerName = strProxyServerName;
            m_strSock4Port = strProxyPort;
        }
        else if( m_iProxyType == EnumProxyType.SOCKS5 )
        {
            m_strSock5ServerName = strProxyServerName;
            m_strSock5Port = strProxyPort;
            m_strSock5UserName = strProxyUserName;
            m_strSock5Password = strProxyPassword;
        }
        else if( m_iProxyType == EnumProxyType.HTTP )
        {
        	m_strHttpServerName = strProxyServerName;
        	m_strHttpPort = strProxyPort;
        	m_strHttpUserName = strProxyUserName;
        	m_strHttpPassword = strProxyPassword;
        }
        
        // Changed only after storing, so the values above belong to the outgoing type.
        m_iProxyType = iNewProxyType;
    }
    
    public int getProxyType()
    {
        return m_iProxyType;
    }
    
    public String getProxyServerName()
    {
        // Returns the slot of the current type; the final return also covers codes outside the
        // four known ones.
        if( m_iProxyType == EnumProxyType.NOPROXY )
        {
            return "";//NoProxy
        }
        else if( m_iProxyType == EnumProxyType.SOCKS4 )
        {
            return m_strSock4ServerName;
        }
        else if( m_iProxyType == EnumProxyType.SOCKS5 )
        {
            return m_strSock5ServerName;
        }
        else if( m_iProxyType == EnumProxyType.HTTP )
        {
        	return m_strHttpServerName;
        }
        return "";//NoProxy
    }
    
    public String getProxyPort()
    {
        if( m_iProxyType == EnumProxyType.NOPROXY )
        {
            return "";//NoProxy
        }
        else if( m_iProxyType == EnumProxyType.SOCKS4 )
        {
            return m_strSock4Port;
        }
        else if( m_iProxyType == EnumProxyType.SOCKS5 )
        {
            return m_strSock5Port;
        }
        else if( m_iProxyType == EnumProxyType.HTTP )
        {
        	return m_strHttpPort;
        }
        return "";//NoProxy
    }
    
    public String getProxyUserName()
    {
        if( m_iProxyType == EnumProxyType.NOPROXY )
        {
            return "";//NoProxy
        }
        else if( m_iProxyType == EnumProxyType.SOCKS4 )
        {
            // SOCKS4 has no credential slots, so empty is returned here whatever was passed to
            // Save.
            return "";//Sock4Proxy
        }
        else if( m_iProxyType == EnumProxyType.SOCKS5 )
        {
            return m_strSock5UserName;
        }
        else if( m_iProxyType == EnumProxyType.HTTP )
        {
        	return m_strHttpUserName;
        }
        return "";//NoProxy
    }
    
    public String getProxyPassword()
    {
        if( m_iProxyType == EnumProxyType.NOPROXY )
        {
            return "";//NoProxy
        }
        else if( m_iProxyType == EnumProxyType.SOCKS4 )
        {
            return "";//Sock4Proxy
        }
        else if( m_iProxyType == EnumProxyType.SOCKS5 )
        {
            return m_strSock5Password;
        }
        else if( m_iProxyType == EnumProxyType.HTTP )
        {
        	return m_strHttpPassword;
        }
        return "";//NoProxy
    }
    
    /**
     * The enable checks follow the same branches as the getters: server name and port apply to
     * every real proxy kind.
     */
    public boolean IsProxyServerNameEnable()
    {
        if( m_iProxyType == EnumProxyType.NOPROXY )
        {
            return false;//NoProxy
        }
        else if( m_iProxyType == EnumProxyType.SOCKS4 )
        {
            return true;//Sock4Proxy
        }
        else if( m_iProxyType == EnumProxyType.SOCKS5 )
        {
            return true;//Sock5Proxy
        }
        else if( m_iProxyType == EnumProxyType.HTTP )
        {
        	return true;//HttpProxy
        }
        return false;//NoProxy
    }
    
    public boolean IsProxyPortEnable()
    {
        if( m_iProxyType == EnumProxyType.NOPROXY )
        {
            return false;//NoProxy
        }
        else if( m_iProxyType == EnumProxyType.SOCKS4 )
        {
            return true;//Sock4Proxy
        }
        else if( m_iProxyType == EnumProxyType.SOCKS5 )
        {
            return true;//Sock5Proxy
        }
        else if( m_iProxyType == EnumProxyType.HTTP )
        {
        	return true;//HttpProxy
        }
        return false;//NoProxy
    }
    
    /**
     * User name and password apply only to SOCKS5 and HTTP; SOCKS4, no proxy and unknown codes
     * give false.
     */
    public boolean IsProxyUserNameEnable()
    {
        if( m_iProxyType == EnumProxyType.NOPROXY )
        {
            return false;//NoProxy
        }
        else if( m_iProxyType == EnumProxyType.SOCKS4 )
        {
            return false;//Sock4Proxy
        }
        else if( m_iProxyType == EnumProxyType.SOCKS5 )
        {
            return true;//Sock5Proxy
        }
        else if( m_iProxyType == EnumProxyType.HTTP )
        {
        	return true;//HttpProxy
        }
        return false;//NoProxy
    }
    
    public boolean IsProxyPasswordEnable()
    {
        if( m_iProxyType == EnumProxyType.NOPROXY )
        {
            return false;//NoProxy
        }
        else if( m_iProxyType == EnumProxyType.SOCKS4 )
        {
            return false;//Sock4Proxy
        }
        else if( m_iProxyType == EnumProxyType.SOCKS5 )
        {
            return true;//Sock5Proxy
        }
        else if( m_iProxyType == EnumProxyType.HTTP )
        {
        	return true;//HttpProxy
        }
        return false;//NoProxy
    }
}
