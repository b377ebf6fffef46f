package com.talreren.sourcehero.common.operate;

import java.util.Calendar;

public class SSVGlobalMessage {

   // incoming parameters:
    public int m_iMessageIdentity;                     //  ID of a message
    public String m_strMessageTitle;                    //  message title   
    public String m_strMessageContent;                  // message's content

    /**
     * Starts at the local creation time from Calendar.getInstance, not at any publish time.
     */
    public Calendar m_timeMessagePublish= Calendar.getInstance(); // the publish time of the message in server side
}
