package com.talreren.sourcehero.common;

/**
 * One record of a server reply, with the fields the SDK reads and writes.
 */
public class Database
{
    public String name;
    public int type;
    public String description;
    public boolean readable;
    public boolean writable;
    public boolean deletable;
    public boolean shared;
    public boolean encrypted;
    public boolean online;
    public String owner;
    public boolean defaultDatabase;
    public String createTime;
    public String updateTime;
    public String remark;
}
