/*
 * The Eclipse UI plugin class. The constructor records each new instance in a static field that
 * the static helpers reach through getInstance. On start it merges four predefined ignore patterns
 * into the team provider's global ignore list. It also finds a shell on the UI thread, runs work
 * on the default display, sets up the image registry through ImageManager, and routes log calls to
 * the plugin log.
 */
package com.talreren.sawsplugin;

import com.talreren.sawsplugin.core.ImageManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.team.core.IIgnoreInfo;
import org.eclipse.team.core.Team;
import org.eclipse.team.core.TeamException;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class SAWSPlugin extends AbstractUIPlugin
{
	/**
	 * Overwritten by every constructor call, so it holds the most recently created instance.
	 */
	private static SAWSPlugin m_plugin;
	
	public static final String PI_ID = "com.talreren.sawsplugin";
	
	/**
	 * Set to true by the constructor and public for other code to read and change.
	 */
	public boolean m_bNotBusyForGetCheckoutInfo;
	/**
	 * Creating an instance here needs no assignment, because the constructor already stores itself
	 * in m_plugin.
	 */
	public static SAWSPlugin getInstance() {
		if (m_plugin == null)
			 m_plugin = new SAWSPlugin();
		return m_plugin;
	}
	
	public SAWSPlugin() 
	{
		super();
		m_plugin = this;
		m_bNotBusyForGetCheckoutInfo = true;
	}

	@Override
	public void start(BundleContext context) throws Exception
	{
		super.start(context);
		addGlobalIgnores();
	}
	
	@Override
	public void stop(BundleContext context) throws Exception 
	{
		super.stop(context);
	}
    /**
     * Patterns are matched by exact, case-sensitive string equality. Example: if the existing list
     * is only "*.o", all four predefined patterns are new, and the written list is those four
     * followed by "*.o", five entries in all.
     */
    private void addGlobalIgnores()
    {
        List<IIgnoreInfo> ignoresToAdd = new ArrayList<IIgnoreInfo>();
        IIgnoreInfo[] predefined = getPredefinedIgnores();
        IIgnoreInfo[] infos = Team.getAllIgnores();
        for (int i = 0; i < predefined.length; i++)
        {
            IIgnoreInfo predefinedInfo = predefined[i];
            boolean found = false;
            for (int j = 0; j < infos.length; j++)
            {
                IIgnoreInfo existingInfo = infos[j];
                if (predefinedInfo.getPattern().equals(existingInfo.getPattern()))
                {
                    found = true;
                    break;
                }
            }
            if (!found)
            {
                ignoresToAdd.add(predefinedInfo);
            }
        }
        // When every predefined pattern is already present, nothing is written and the user's
        // existing entries keep their enabled states.
        if (ignoresToAdd.size() > 0)
        {

            // Team.setAllIgnores replaces the whole list, so the existing entries are appended
            // after the new ones to keep them along with their enabled flags.
            ignoresToAdd.addAll(Arrays.asList(infos));
            boolean[] enabled = new boolean[ignoresToAdd.size()];
            String[] allIgnores = new String[enabled.length];
            for (int i = 0; i < enabled.length; i++)
            {
                IIgnoreInfo info = ignoresToAdd.get(i);
                enabled[i] = info.getEnabled();
                allIgnores[i] = info.getPattern();
            }
            Team.setAllIgnores(allIgnores, enabled);
        }
    }

    private IIgnoreInfo[] getPredefinedIgnores()
    {
        Collection<IgnoreInfo> predefinedIgnores = new ArrayList<IgnoreInfo>();
        String ignores = "*.class, *.scc, .project, .classpath";
        StringTokenizer st = new StringTokenizer(ignores, ",");//$NON-NLS-1$
        while (st.hasMoreTokens())
        {
            // Trimming strips the space after each comma, so " *.scc" becomes "*.scc" and can
            // match an existing pattern exactly.
            predefinedIgnores.add(new IgnoreInfo(st.nextToken().trim(), true));
        }
        IIgnoreInfo[] infoArray = new IIgnoreInfo[predefinedIgnores.size()];
        // Copies the Object[] from toArray into a typed IIgnoreInfo[] of the same length.
        System.arraycopy(predefinedIgnores.toArray(), 0, infoArray, 0, infoArray.length);
        return infoArray;
    }
    /**
     * A fixed pattern and enabled pair handed to the team ignore API.
     */
    private static class IgnoreInfo implements IIgnoreInfo
    {

        private String pattern;

        private boolean enabled;

        public String getPattern()
        {
            return pattern;
        }

        public boolean getEnabled()
        {
            return enabled;
        }

        public IgnoreInfo(String pattern, boolean enabled)
        {
            this.pattern = pattern;
            this.enabled = enabled;
        }
    }

	
	/**
	 * syncExec blocks until run() has executed on the UI thread. The value is handed back through
	 * a Holder because the anonymous class cannot assign a local. Right after a dialog has closed
	 * no shell may be active yet (the jobs' levels then refuse to run): the active workbench
	 * window's shell stands in.
	 */
	public Shell getShell()
	{
		Display display = getWorkbench().getDisplay();
		final Holder<Shell> s = new Holder<Shell>();
		display.syncExec(new Runnable()
		{
			public void run()
			{
				s.value = display.getActiveShell();
				// Falls back to the active workbench window's shell. If there is no window either,
				// the result stays null.
				if (s.value == null && getWorkbench().getActiveWorkbenchWindow() != null)
				{
					s.value = getWorkbench().getActiveWorkbenchWindow().getShell();
				}
			}
		});
		// Read only after syncExec returns, by which time run() has finished writing the value.
		return s.value;
	}
	
	public void saveSettings()
	{
		saveDialogSettings();
	}
	
	/**
	 * The bundle's root entry, which initializeImageRegistry passes to ImageManager as the base
	 * for image files.
	 */
	public URL getInstallURL()
	{
		URL installUrl = getBundle().getEntry("/"); //$NON-NLS-1$;
		return installUrl;
	}

	
	/**
	 * Blocks the caller until the runnable has finished on the default display's UI thread.
	 */
	public static void runSync(Runnable run)
	{
		Display.getDefault().syncExec(run);
	}


	/**
	 * Queues the runnable on the default display's UI thread and returns at once.
	 */
	public static void runAsync(Runnable run)
	{
		Display.getDefault().asyncExec(run);
	}

	/**
	 * AbstractUIPlugin calls this when it creates the registry. ImageManager registers its images
	 * before the superclass adds its own.
	 */
	@Override
	protected void initializeImageRegistry(ImageRegistry reg)
    {
        URL installURL = getInstallURL();
        ImageManager.initializeImageRegistry(installURL, reg);
        super.initializeImageRegistry(reg);
    }

	/**
	 * TeamException is tested first because it extends CoreException and would otherwise take that
	 * branch. A CoreException yields two entries: its message at ERROR, then its own status. Any
	 * other throwable is wrapped as ERROR with code 0, and a null message becomes "".
	 */
	public static void log(Throwable t) {
		if (t instanceof TeamException) {
			log(((TeamException) t).getStatus());
		} else if (t instanceof CoreException) {
			log(IStatus.ERROR, ((CoreException) t).getMessage());
			log(((CoreException) t).getStatus());
		} else {
			String message = t.getMessage() != null ? t.getMessage() : "";
			log(new Status(IStatus.ERROR, PI_ID, 0, message, t));
		}
	}
	
	public static void log(IStatus status) {
		SAWSPlugin.getInstance().getLog().log(status);
	}
	
	public static void log(int severity, String message) {
		log(severity, message, null);
	}
	
	/**
	 * Outside debug mode, OK is dropped and every other severity goes only to the plugin log. In
	 * debug mode, ERROR text goes to stderr, other severities to stdout, and any stack trace is
	 * printed, before the entry is also logged.
	 */
	public static void log(int severity, String message, Throwable e) {
		boolean isDebug = SAWSPlugin.getInstance().isDebugging();
		
		// don't log OK status in non-debug mode
		if (!isDebug && severity == IStatus.OK) return;
		
		if (isDebug) {
			if (severity == IStatus.ERROR)
				System.err.println(message);
			else
				System.out.println(message);
			if (e != null)
				e.printStackTrace();
		}
		// A null message is logged as empty text.
		message = message == null ? "" : message;
		SAWSPlugin.getInstance().getLog().log(new Status(severity, PI_ID, 0, message, e));
	}

	
}
