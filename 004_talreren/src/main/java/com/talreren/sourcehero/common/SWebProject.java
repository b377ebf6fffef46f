/*
 * Links a web project ID to an item full name and a deploy folder.
 */
package com.talreren.sourcehero.common;

public class SWebProject {

    public int m_iWebProjectID;

    public String m_strItemFullName;

    public String m_strDeployFolder;

}
