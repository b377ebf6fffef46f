package com.talreren.sourcehero;

import com.talreren.sourcehero.common.ClientWebProjectInfoArray;
import com.talreren.sourcehero.common.LoginSettings;
import com.talreren.sourcehero.common.SClientWebProjectInfo;

import java.util.HashMap;

/**
 * The web deploy settings of each project, by the project's full name.
 */
class ItemMap extends HashMap
{
  final AbstractSourceControl owner;

  private ItemMap(AbstractSourceControl abstractsourcecontrol)
  {
    owner = abstractsourcecontrol;
  }

  public void putItem(String s, ClientWebProjectInfoArray jlist)
  {
    super.put(s, jlist);
  }

  /**
   * Appends one deploy setting of the server's list to its project's entry.
   */
  public void addItem(LoginSettings settings)
  {
    SClientWebProjectInfo info = new SClientWebProjectInfo();
    info.m_strItemFullName = settings.userName;
    info.m_bDeployToLocal = settings.rememberPassword;
    info.m_strDeployDestination = settings.password;
    info.m_bInputFTPLoginInfoWhenDeploy = settings.useSsl;
    ClientWebProjectInfoArray list = (ClientWebProjectInfoArray)super.get(settings.userName);
    if (list == null)
    {
      list = new ClientWebProjectInfoArray();
      super.put(settings.userName, list);
    }
    list.add(info);
  }

  /**
   * Never returns null: a missing key yields a new empty list that is not stored in the map, so
   * changes to it are lost.
   */
  public ClientWebProjectInfoArray getItem(String s)
  {
    ClientWebProjectInfoArray jlist;

    jlist = (ClientWebProjectInfoArray)super.get(s);
    if(jlist != null)
      return jlist;

    return new ClientWebProjectInfoArray();
  }

  boolean removeItem(String s)
  {
    return ((ClientWebProjectInfoArray)super.remove(s) == null) ? false : true;
  }

  ItemMap(AbstractSourceControl abstractsourcecontrol, ItemMap itemmap)
  {
    this(abstractsourcecontrol);
  }

}
