/*
 * Defines an Ant task that builds the Commandline for the get-old-version-folder action. It
 * follows the same pattern as the file variant: public setters forward Ant attributes to SAW's
 * setInternal methods, and buildCmdLine reads them back through SAW's getters in a fixed
 * positional order after the flag. It takes no file value and adds a recursive one. The setters
 * must run before buildCmdLine, because the values are read only from SAW.
 */
package com.talreren.saws.ant.sawsant;

import org.apache.tools.ant.types.Commandline;

public class SAWAntGetOldVersionFolder extends SAW
{
	/**
	 * Returns a fresh Commandline of 24 arguments: the flag plus 23 positional values. Each value
	 * has no name, so moving a line changes what every later slot holds.
	 */
	Commandline buildCmdLine()
	{
		Commandline commandline = new Commandline();

        commandline.createArgument().setValue("-actionGetOldVersionFolder");
        commandline.createArgument().setValue(getServer());
        commandline.createArgument().setValue(getPort());
        commandline.createArgument().setValue(getID());
        commandline.createArgument().setValue(getUserName());
        commandline.createArgument().setValue(getPwd());
        commandline.createArgument().setValue(getRepository());
        commandline.createArgument().setValue(getServerProject());
        commandline.createArgument().setValue(getWorkdir());
        // The version follows the working directory directly here, with no file slot between them.
        // As a result it sits at position nine after the flag instead of ten as in the file task.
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
        // The recursive value is placed between the temp directory and compression, so compression
        // and compareFile end up one slot later than they would without it.
        commandline.createArgument().setValue(getRecursive());
        commandline.createArgument().setValue(getCompression());
        commandline.createArgument().setValue(getCompareFile());

		return commandline;
    }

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
     * Serves the username attribute, which buildCmdLine reads through getUserName.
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
     * Serves the project attribute, which buildCmdLine reads through getServerProject.
     */
    public void setProject(String aProject)
    {
        super.setInternalProject(aProject);
    }

    public void setWorkdir(String aWorkdir)
    {
        super.setInternalWorkdir(aWorkdir);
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
     * Ant ignores case in attribute names, so this answers to tempdir; buildCmdLine reads the
     * value through getTempdir.
     */
    public void setTempDir(String aTempdir)
    {
        super.setInternalTempdir(aTempdir);
    }

    /**
     * This is the only setter for recursive among these tasks, and it feeds the slot that only the
     * folder command line has.
     */
    public void setRecursive(String aRecursive)
    {
        super.setInternalRecursive(aRecursive);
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
