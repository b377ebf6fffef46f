package com.talreren.sourcehero;

import com.talreren.sourcehero.common.PrimitiveHolder;

/**
 * Start of the command-line client: java -jar SAWSCmd.jar <Command> -server ... -port ...
 * -username ... -pwd ... -repository ... The arguments are validated first; then the command list,
 * the version or one command's help is printed, or the command runs once, or the interactive
 * shell starts.
 */
public class SAWSCmd
{
	public static void main(String[] args)
	{
		ArgumentValidator options = new ArgumentValidator();
		CMDCommonFunction cmdCommon = new CMDCommonFunction(options);
		if (args.length == 0)
		{
			cmdCommon.printCommandList();
			return;
		}
		PrimitiveHolder errorString = new PrimitiveHolder();
		errorString.setStringValue("");
		if (!options.execute(args, false, errorString))
		{
			// Same reporting as the interactive shell, with the messages that name the connection
			// parameters.
			if (!options.hasError)
			{
				if (errorString.getStringValue().compareToIgnoreCase("Completed") == 0 ||
					errorString.getStringValue().compareToIgnoreCase("") == 0)
				{
					cmdCommon.printArgumentError(args);
				}
				else
				{
					System.out.println(errorString.getStringValue());
				}
			}
			return;
		}
		if (args[0].compareToIgnoreCase("-?") == 0 || args[0].compareToIgnoreCase("-h") == 0)
		{
			cmdCommon.printCommandList();
		}
		else if (args[0].compareToIgnoreCase("About") == 0)
		{
			cmdCommon.printVersion();
		}
		else if (options.helpFlag)
		{
			// -? or -h after a command word asks for that command's help.
			cmdCommon.printCommandHelp(args[0], false);
		}
		else if (args[0].compareToIgnoreCase("Interactive") == 0)
		{
			new CMDOperateInteractive(options, args).run();
		}
		else
		{
			new CMDOperateNotInteractive(options, args).execute();
		}
	}
}
