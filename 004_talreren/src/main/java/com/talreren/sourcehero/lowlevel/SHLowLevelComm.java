/*
 * Empty public class that declares no fields or methods.
 */
package com.talreren.sourcehero.lowlevel;

public class SHLowLevelComm {

}
