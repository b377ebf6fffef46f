/*
 * An Ant task that turns its attributes into a command line for creating a new folder. Ant calls
 * the setters, which store each attribute through the SAW superclass. buildCmdLine then reads the
 * values back through getters and places them after an action flag in a fixed sequence of
 * connection, credential, target, comment, proxy and compression values.
 */
package com.talreren.saws.ant.sawsant;

import org.apache.tools.ant.types.Commandline;

public class SAWAntNewFolder extends SAW{
	
	/**
	 * Each value fills a fixed slot after "-actionNewFolder", so adding, removing or moving one
	 * shifts every later slot. The repository slot comes right before the server project and new
	 * project names.
	 */
	@Override
	Commandline buildCmdLine() {
        Commandline commandLine = new Commandline();
        commandLine.createArgument().setValue("-actionNewFolder");
        commandLine.createArgument().setValue(getServer());
        commandLine.createArgument().setValue(getPort());
        commandLine.createArgument().setValue(getID());
        commandLine.createArgument().setValue(getUserName());
        commandLine.createArgument().setValue(getPwd());
        commandLine.createArgument().setValue(getRepository());        
        commandLine.createArgument().setValue(getServerProject());
        commandLine.createArgument().setValue(getNewProject());
        commandLine.createArgument().setValue(getComment());
        commandLine.createArgument().setValue(getPType());
        commandLine.createArgument().setValue(getPServer());
        commandLine.createArgument().setValue(getPPort());
        commandLine.createArgument().setValue(getPUser());
        commandLine.createArgument().setValue(getPPwd());
        commandLine.createArgument().setValue(getCompression());
        return commandLine;
	}
    
    /**
     * Ant invokes each setter for the task attribute of the same name, so server="..." in a build
     * file reaches setServer. Each setter only forwards the raw string to the superclass, and
     * buildCmdLine reads it back later.
     */
    public void setServer(String server) {
        super.setInternalServer(server);
    }
    
    public void setPort(String port) {
        super.setInternalPort(port);
    }
    
    public void setID(String id) {
        super.setInternalID(id);
    }
    
    public void setUsername(String username) {
        super.setInternalUsername(username);
    }
    
    public void setPwd(String pwd) {
        super.setInternalPwd(pwd);
    }    

    public void setRepository(String repository)
    {
    	super.setInternalRepository(repository);
    }
    
    public void setProject(String project) {
        super.setInternalProject(project);
    }

    public void setNewProject(String newproject) {
        super.setInternalNewProject(newproject);
    }
    
    public void setComment(String comment) {
        super.setInternalComment(comment);
    }
    
    public void setPType(String ptype) {
        super.setInternalPType(ptype);
    }
    
    public void setPServer(String pserver) {
        super.setInternalPServer(pserver);
    }
    
    public void setPPort(String pport) {
        super.setInternalPPort(pport);
    }
    
    public void setPUser(String puser) {
        super.setInternalPUser(puser);
    }
    
    public void setPPwd(String ppwd) {
        super.setInternalPPwd(ppwd);
    }
    
    public void setCompression(String compression) {
        super.setInternalCompression(compression);
    }
}
