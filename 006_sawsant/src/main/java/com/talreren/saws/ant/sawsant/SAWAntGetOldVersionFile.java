/*
 * Defines an Ant task that turns its string attributes into a Commandline for the
 * get-old-version-file action. Ant fills the attributes through the public setters, and each
 * setter only hands its value to the matching setInternal method of SAW. buildCmdLine later reads
 * the values back through SAW's getters and appends them after the action flag in a fixed order.
 * Every value is kept in SAW rather than here, so a setter has to run before buildCmdLine for its
 * value to appear in the result.
 */
package com.talreren.saws.ant.sawsant;

import org.apache.tools.ant.types.Commandline;

public class SAWAntGetOldVersionFile extends SAW
{
	/**
	 * Builds a new Commandline on each call, holding 24 arguments: the literal action flag
	 * followed by 23 values. Each value is added as a bare positional argument with no name, so
	 * its slot is the only thing that tells which value it is. Inserting, dropping or swapping a
	 * line shifts every later slot.
	 */
	Commandline buildCmdLine()
	{
		Commandline commandline = new Commandline();

        // The flag is a literal and comes first, so it is present even if no setter has been
        // called.
        commandline.createArgument().setValue("-actionGetOldVersionFile");
        commandline.createArgument().setValue(getServer());
        commandline.createArgument().setValue(getPort());
        commandline.createArgument().setValue(getID());
        commandline.createArgument().setValue(getUserName());
        commandline.createArgument().setValue(getPwd());
        commandline.createArgument().setValue(getRepository());
        commandline.createArgument().setValue(getServerProject());
        commandline.createArgument().setValue(getWorkdir());
        // The file is the ninth value after the flag. The folder task leaves it out and adds a
        // recursive value after the temp directory instead, so both lists have 24 arguments but
        // disagree in their slots from here on.
        commandline.createArgument().setValue(getFile());
        commandline.createArgument().setValue(getVersion());
        commandline.createArgument().setValue(getLabel());
        commandline.createArgument().setValue(getPType());
        commandline.createArgument().setValue(getPServer());
        commandline.createArgument().setValue(getPPort());
        commandline.createArgument().setValue(getPUser());
        commandline.createArgument().setValue(getPPwd());
        commandline.createArgument().setValue(getWritable());
        commandline.createArgument().setValue(getEol());
        commandline.createArgument().setValue(getReplaceWritable());
        commandline.createArgument().setValue(getTime());
        commandline.createArgument().setValue(getTempdir());
        commandline.createArgument().setValue(getCompression());
        commandline.createArgument().setValue(getCompareFile());

		return commandline;
    }

	/**
	 * Ant matches an attribute to a setter by the name after "set", ignoring case, so this one
	 * serves the server attribute; like every setter here it only forwards to SAW.
	 */
	public void setServer(String aServer)
	{
       super.setInternalServer(aServer);
    }

    public void setPort(String aPort)
    {
        super.setInternalPort(aPort);
    }

    public void setID(String aID)
    {
        super.setInternalID(aID);
    }

    /**
     * Serves the username attribute; buildCmdLine reads the value back through getUserName.
     */
    public void setUsername(String aUsername)
    {
        super.setInternalUsername(aUsername);
    }

    public void setPwd(String aPwd)
    {
        super.setInternalPwd(aPwd);
    }

    public void setRepository(String aRepository)
    {
        super.setInternalRepository(aRepository);
    }

    /**
     * Serves the project attribute; buildCmdLine reads it back through getServerProject, the
     * seventh value after the flag.
     */
    public void setProject(String aProject)
    {
        super.setInternalProject(aProject);
    }

    public void setWorkdir(String aWorkdir)
    {
        super.setInternalWorkdir(aWorkdir);
    }

    public void setFile(String aFile)
    {
        super.setInternalFile(aFile);
    }

    public void setVersion(String aRev)
    {
        super.setInternalVersion(aRev);
    }

    public void setLabel(String aLabel)
    {
        super.setInternalLabel(aLabel);
    }

    public void setPType(String aPtype)
    {
        super.setInternalPType(aPtype);
    }

    public void setPServer(String aPserver)
    {
        super.setInternalPServer(aPserver);
    }

    public void setPPort(String aPport)
    {
        super.setInternalPPort(aPport);
    }

    public void setPUser(String aPuser)
    {
        super.setInternalPUser(aPuser);
    }

    public void setPPwd(String aPpwd)
    {
        super.setInternalPPwd(aPpwd);
    }

    public void setWritable(String aWritable)
    {
        super.setInternalWritable(aWritable);
    }

    public void setEol(String aEol)
    {
        super.setInternalEol(aEol);
    }

    public void setReplaceWritable(String aReplacewritable)
    {
        super.setInternalReplaceWritable(aReplacewritable);
    }

    public void setTime(String aTime)
    {
        super.setInternalTime(aTime);
    }

    /**
     * Because Ant ignores case in attribute names, this answers to tempdir; buildCmdLine reads the
     * value through getTempdir.
     */
    public void setTempDir(String aTempdir)
    {
        super.setInternalTempdir(aTempdir);
    }

    public void setCompression(String aCompression)
    {
        super.setInternalCompression(aCompression);
    }

    public void setCompareFile(String aComparefile)
    {
        super.setInternalCompareFile(aComparefile);
    }


}
