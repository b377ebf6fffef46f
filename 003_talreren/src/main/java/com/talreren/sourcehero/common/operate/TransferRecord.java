/*
 * Plain record of public fields with no methods; references start null and numbers start at zero.
 */
package com.talreren.sourcehero.common.operate;

import java.util.Calendar;

public class TransferRecord
{
    public long id;
    public String name;
    public String description;
    public Calendar date;
    public long offset;
    public long length;
    public boolean selected;
}
