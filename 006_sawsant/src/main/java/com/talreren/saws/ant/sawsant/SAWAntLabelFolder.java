/*
 * Defines an Ant task that builds the Commandline for the label-folder action. Ant attributes pass
 * through the public setters into SAW, and buildCmdLine reads them back in a fixed order after the
 * flag. The list matches the label-file task without the file value, so the setters must be called
 * first for their values to appear.
 */
package com.talreren.saws.ant.sawsant;

import org.apache.tools.ant.types.Commandline;

public class SAWAntLabelFolder extends SAW
{
	/**
	 * Returns a new Commandline of 17 arguments: the flag plus 16 positional values. The label
	 * moves up to slot seven, right after the project, because there is no file value.
	 */
	Commandline buildCmdLine()
	{
		Commandline commandline = new Commandline();

        commandline.createArgument().setValue("-actionLabelFolder");
        commandline.createArgument().setValue(getServer());
        commandline.createArgument().setValue(getPort());
        commandline.createArgument().setValue(getID());
        commandline.createArgument().setValue(getUserName());
        commandline.createArgument().setValue(getPwd());
        commandline.createArgument().setValue(getRepository());
        commandline.createArgument().setValue(getServerProject());
        commandline.createArgument().setValue(getLabel());
        commandline.createArgument().setValue(getComment());
        // The temp directory precedes the P-prefixed values, as in the label-file task;
        // compression always comes last.
        commandline.createArgument().setValue(getTempdir());
        commandline.createArgument().setValue(getPType());
        commandline.createArgument().setValue(getPServer());
        commandline.createArgument().setValue(getPPort());
        commandline.createArgument().setValue(getPUser());
        commandline.createArgument().setValue(getPPwd());
        commandline.createArgument().setValue(getCompression());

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
     * Serves the username attribute, read back in buildCmdLine through getUserName.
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
     * Serves the project attribute, read back in buildCmdLine through getServerProject.
     */
    public void setProject(String aProject)
    {
        super.setInternalProject(aProject);
    }

    public void setLabel(String aLabel)
    {
        super.setInternalLabel(aLabel);
    }

    public void setComment(String aComment)
    {
        super.setInternalComment(aComment);
    }

    /**
     * Ant ignores case in attribute names, so this answers to tempdir; buildCmdLine reads it
     * through getTempdir.
     */
    public void setTempDir(String aTempdir)
    {
        super.setInternalTempdir(aTempdir);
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

    public void setCompression(String aCompression)
    {
        super.setInternalCompression(aCompression);
    }


}
