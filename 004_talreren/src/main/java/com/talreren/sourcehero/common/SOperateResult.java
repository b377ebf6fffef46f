/*
 * Outcome of an operation as a success flag plus a description.
 */
package com.talreren.sourcehero.common;

public class SOperateResult {
    public boolean m_bSuccessful;
    public String m_strOperateDescription;
}
