/*
 * Groups a counter, a string key, a left and right ChangeItem and a raw map as mutable
 * package-private state.
 */
package com.talreren.sourcehero.diff;

import com.talreren.sourcehero.diff.common.ChangeItem;

import java.util.HashMap;
import java.util.Map;

class ComparisonState {
    int index = 0;
    String key = "";
    ChangeItem leftItem = new ChangeItem();
    ChangeItem rightItem = new ChangeItem();
    Map lookup = new HashMap();
}
