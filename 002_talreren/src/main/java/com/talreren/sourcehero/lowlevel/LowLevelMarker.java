/*
 * An empty public class with no fields, methods or declared constructor.
 */
package com.talreren.sourcehero.lowlevel;

public class LowLevelMarker {
}
