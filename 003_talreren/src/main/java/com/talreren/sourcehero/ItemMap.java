package com.talreren.sourcehero;

import com.talreren.sourcehero.common.JList;

import java.util.HashMap;

class ItemMap extends HashMap
{
  final AbstractSourceControl owner;

  private ItemMap(AbstractSourceControl abstractsourcecontrol)
  {
    owner = abstractsourcecontrol;
  }

  public void putItem(String s, JList jlist)
  {
    super.put(s, jlist);
  }

  /**
   * Never returns null: a missing key yields a new empty JList that is not stored in the map, so
   * changes to it are lost.
   */
  public JList getItem(String s)
  {
    JList jlist;

    jlist = (JList)super.get(s);
    if(jlist != null)
      return jlist;

    return new JList();
  }

  boolean removeItem(String s)
  {
    return ((JList)super.remove(s) == null) ? false : true;
  }

  ItemMap(AbstractSourceControl abstractsourcecontrol, ItemMap itemmap)
  {
    this(abstractsourcecontrol);
  }

}
