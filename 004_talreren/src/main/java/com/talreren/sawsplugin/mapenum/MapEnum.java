/*
 * Translates between positions in a combo box and system values, using an array indexed by combo
 * position. Each subclass sizes the array in its constructor and fills it with addPair.
 * getSystemValue then reads it forward, and getComboIndex searches it backward.
 */
package com.talreren.sawsplugin.mapenum;

public abstract class MapEnum {
    private int[] m_indexComboIndex_valueSystemValue = null;//m_indexComboIndex_valueSystemValue[comboIndex] = SystemValue
    private int m_maxComboIndex = -1;

    protected MapEnum(int iMaxComboIndex)
    {
        m_maxComboIndex = iMaxComboIndex;
        m_indexComboIndex_valueSystemValue = new int[m_maxComboIndex + 1];
    }
    protected void addPair(int comboIndex, int systemValue)
    {
        // Pairs whose index is above the bound set at construction are dropped silently, and any
        // slot never filled keeps 0.
        if (comboIndex > m_maxComboIndex)
            return;
        if (m_indexComboIndex_valueSystemValue != null)
            m_indexComboIndex_valueSystemValue[comboIndex] = systemValue;

    }

    public int getSystemValue(int comboIndex)
    {
        if (comboIndex > m_maxComboIndex)
            return -1;
        if (m_indexComboIndex_valueSystemValue == null)
            return -1;
        return m_indexComboIndex_valueSystemValue[comboIndex];
    }

    public int getComboIndex(int systemValue)
    {
        int iComboIndex = -1;
        // The linear scan returns the first match, so if system values repeat, the lowest combo
        // index wins; it returns -1 when nothing matches.
        for (int i = 0; i <= m_maxComboIndex; i++) {
            if (m_indexComboIndex_valueSystemValue[i] == systemValue)
            {
                iComboIndex = i;
                break;
            }
        }
        return iComboIndex;
    }


}
