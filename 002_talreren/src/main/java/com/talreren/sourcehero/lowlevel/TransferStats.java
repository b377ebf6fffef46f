/*
 * Public statistics and settings for a transfer: server, port, path, credentials, timing,
 * counters, protocol and state flags.
 */
package com.talreren.sourcehero.lowlevel;

import java.util.Calendar;

public class TransferStats {

public String serverName;
public int port;
public boolean secure;
public String path;
public String password;
public boolean ready;
public String label;
public long startTime;
public long endTime;
public long timeoutMillis;
public int count;
public boolean closed;
public boolean connected;
public Calendar startCalendar;
public Calendar endCalendar;
public String protocol;
public boolean paused;
public int retryLimit;
public String comment;

/**
 * Sets every string to empty and every number and flag to zero or false, so no string field starts
 * null.
 */
public TransferStats() {
  this.serverName="";
  this.timeoutMillis=0;
  this.secure=false;
  this.password="";
  this.ready=false;
  this.port=0;
  this.closed=false;
  this.connected=false;
  this.path="";
  this.startTime=0;
  this.endTime=0;
  this.count=0;
  this.label="";
  // Both calendars are created here, so each holds the construction time until it is changed.
  this.startCalendar=Calendar.getInstance(); 
  this.endCalendar=Calendar.getInstance();
  this.protocol="";
  this.paused=false;
  this.retryLimit=0;
  this.comment="";
}
}
