package com.talreren.sourcehero.lowlevel;

import java.util.ArrayList;

/**
 * The files of one download, each with its transfer result.
 */
public class ItemList extends ArrayList<ResultInfo2>
{
}
