/*
 * Decorates workbench resource labels with source-control state: decorateText appends connection
 * details to project names and the checkout user to file names, and decorateImage adds one overlay
 * icon chosen from the resource's state. Both methods first resolve the element to an IResource
 * and look up its provider. They return the input unchanged for roots, for ignored or unmanaged
 * resources, and on any exception. Composed icons are cached in the plug-in's image registry. The
 * static refresh method queues a label-changed event on the UI thread when the decorator is
 * enabled.
 */
package com.talreren.sawsplugin.ui;

import com.talreren.sawsplugin.SAWSPlugin;
import com.talreren.sawsplugin.core.IResourceValidator;
import com.talreren.sawsplugin.core.ImageManager;
import com.talreren.sawsplugin.core.ResourceState;
import com.talreren.sawsplugin.core.SAWSPluginProvider;
import com.talreren.sourcehero.common.StringArray;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.jface.viewers.ILabelDecorator;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.LabelProviderChangedEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IDecoratorManager;

public final class LabelDecorator extends LabelProvider
		implements ILabelDecorator {

	/**
	 * Returns the plug-in's preference store.
	 * 
	 * @return the plug-in's preference store.
	 */
	protected IPreferenceStore getPreferenceStore() {
		return SAWSPlugin.getInstance().getPreferenceStore();
	}

	 /**
	  * Rejects resources the provider ignores before the managed check runs, so updateResourceInfo
	  * refreshes only managed, non-ignored files.
	  */
	 private static final IResourceValidator VALIDATOR = new IResourceValidator() {
			public boolean isValid(IResource resource) {
				if (SAWSPluginProvider.isIgnored(resource)) {					
					return false;
				}
				return UIUtils.isManaged(resource);
			}
		};	
  
	/**
	 * Composed overlay images are stored here under keys from createKey, so each combination of
	 * base image and overlay is built once and then reused.
	 */
	private final ImageRegistry m_cachedImages = SAWSPlugin.getInstance().getImageRegistry();

	/**
	 * Called from decorateText when a provider flags that its resources need updating. Collects
	 * the project's files that pass VALIDATOR, maps each to a server path under the remote path
	 * point, and hands both to UIUtils.updateResourceStateInfo. Returns early when the provider
	 * has no project or the remote point does not start with "$/".
	 */
	public static void updateResourceInfo(SAWSPluginProvider provider) 
	{
		List<IProject>list = new ArrayList<IProject>();
		IProject project = provider.getProject();
		if (project == null)
		{
			return;
		}
		list.add(project);
		IResource[] projectResource = list.toArray(
				new IResource[list.size()]);

		if (projectResource != null && projectResource.length == 1)
		{					
			IResource[] fileResources = UIUtils.getValidSelectedFileResources(
					projectResource,
					VALIDATOR,
					true);
			if (fileResources != null && fileResources.length > 0)
			{
				StringArray strArySelectedRemoteFile = new StringArray();
				String strRemotePoint = UIUtils.getRemotePathPoint(provider);
				if (!strRemotePoint.startsWith("$/"))
				{
					return;				    
				}
				for(int i = 0 ; i<fileResources.length;i++)
				{
					// The i-th path belongs to fileResources[i], so the file array and the path
					// array passed on below line up index by index.
					String strServerItemFullPath = UIUtils.getRemoteFullPath(strRemotePoint,fileResources[i]);
					strArySelectedRemoteFile.add(strServerItemFullPath);
				}
				if (strArySelectedRemoteFile.size()<=0)
				{
					return;
				}
				// Skip the update while another checkout-info request is running
				if (SAWSPlugin.getInstance().m_bNotBusyForGetCheckoutInfo)
				{
					// The flag goes back to true when updateResourceStateInfo finishes,
					// whether or not it throws.
					SAWSPlugin.getInstance().m_bNotBusyForGetCheckoutInfo = false;	
					try {
						UIUtils.updateResourceStateInfo(provider,
								       fileResources,strArySelectedRemoteFile);
					} finally {
						SAWSPlugin.getInstance().m_bNotBusyForGetCheckoutInfo = true;			
					}
				}
			}
			else
			{
				provider.getPluginLevel();
			}

		}
	}
	

	/**
	 * Only projects and files gain text. Example: with alias db1, user u1 and remote point $/app,
	 * a project labelled app becomes "app  (db1--u1--$/app)", and a file checked out by u1 becomes
	 * "Main.java  (u1)". If any of the three project values is empty, nothing is appended.
	 */
	public String decorateText(final String text, final Object element) {
		final SAWSPluginProvider provider;
		final ResourceState state;
		final IResource resource = getResource(element);
		if (resource == null || resource.getType() == IResource.ROOT) {
			return text;
		}

		provider = getProvider(resource);
		if (provider == null || SAWSPluginProvider.isIgnored(resource)) {
			return text;
		}

		try {
			if (!UIUtils.isManaged(resource)) {
				return text;
			}
			state = provider.getState(resource);
			final StringBuffer buffer = new StringBuffer(text);
			if(resource.getType() == IResource.PROJECT)
			{
				// Labels equal to "(default package)" in any case return before the update step,
				// so they never trigger updateResourceInfo.
				if (text.compareToIgnoreCase("(default package)") == 0)
				{
					return text;
				}
				// The flag is cleared after the update, so the refresh runs again only once the
				// provider sets the flag again.
				if (provider.getNeedToUpdateResource())
				{
					updateResourceInfo(provider);	
					provider.setNeedToUpdateResource(false);
				}
				String strTemp = "";
				String strDataBaseAlias = UIUtils.getDataBaseAliasName(provider);
				String strUser = UIUtils.getUserName(provider);
				String strRemotePoint = UIUtils.getRemotePathPoint(provider);
				if (strDataBaseAlias.compareTo("")!=0 && strUser.compareTo("")!=0 && strRemotePoint.compareTo("")!=0)
				{
					strTemp = strDataBaseAlias+"--"+strUser+"--"+strRemotePoint;
					buffer.append("  (").append(strTemp);
					buffer.append(")");
				}				
			}
			else if(resource.getType() == IResource.FILE)
			{
				String userName;
				userName=state.getCheckOutUserName();
				if (userName.compareToIgnoreCase("") != 0) {
					buffer.append("  (").append(userName).append(")");
				}
				else
				{
					return text;
				}
			}
			else if(resource.getType() == IResource.FOLDER)
			{		
				return buffer.toString();				
			}
			else 
			{
				return text;
			}
			return buffer.toString();
		} catch (final Exception e) {
			return text;
		}
	}

	/**
	 * Chooses exactly one overlay: checkedout_ov for a checked-out file, version_controlled for a
	 * file with a remote copy and for other non-project types, and mapped for a project. Files
	 * without a remote copy keep the plain image. For projects and other non-file types, the state
	 * is first marked as remote with an empty checkout user.
	 */
	public Image decorateImage(final Image image, final Object element) {
		final IResource resource = getResource(element);
		if(resource == null || resource.getType() == IResource.ROOT) {
			return image;
		}

		final SAWSPluginProvider provider = getProvider(resource);
		if (provider == null || SAWSPluginProvider.isIgnored(resource)) {
			return image;
		}

		try {
			if (!UIUtils.isManaged(resource)) {
				return image;
			}
			final List<ImageDescriptor> overlays = new ArrayList<ImageDescriptor>(2);
			final List<String> overlayNames = new ArrayList<String>(2);
			final ResourceState state = provider.getState(resource);

			final URL url = SAWSPlugin.getInstance().getInstallURL();
			if (url == null) return image;

			final int iType = resource.getType();
			if (iType == IResource.FILE) {
				if (state.isCheckedOut()) {
					final ImageDescriptor imageDesc = ImageManager.getImageDescriptor("checkedout_ov");
					overlays.add(imageDesc);
					overlayNames.add("checkedout_ov");

				}
				else if (!state.getHasRemote()) {
					return image;
				}
				else if (state.getHasRemote()) 
				{
					final ImageDescriptor imageDesc = ImageManager.getImageDescriptor("version_controlled");
					overlays.add(imageDesc);
					overlayNames.add("version_controlled");
				}
			} 
			else if (iType == IResource.PROJECT)
			{
				state.setHasRemote(true);
				state.setCheckOutUserName("");
				final ImageDescriptor imageDesc = ImageManager.getImageDescriptor("mapped");
				overlays.add(imageDesc);
				overlayNames.add("mapped");
			}
			else 
			{

				state.setHasRemote(true);
				state.setCheckOutUserName("");
				final ImageDescriptor imageDesc = ImageManager.getImageDescriptor("version_controlled");
				overlays.add(imageDesc);
				overlayNames.add("version_controlled");
			}

			// The key joins the base image's hash with the overlay names. For example, hash 4711
			// with the mapped overlay gives "4711@mapped", so that pair reuses one composed image.
			final String strKey = createKey(image, overlayNames);
			Image newImage = m_cachedImages.get(strKey);
			if (newImage == null) {
				final Point size = new Point(image.getBounds().width,
						image.getBounds().height);
				// The composed icon takes the base image's size, and the single overlay built
				// above sits at index 0, which OverlayIcon draws top-left.
				newImage = new OverlayIcon(image.getImageData(),
						overlays.toArray(
								new ImageDescriptor[overlays.size()]),
								size).createImage();

				m_cachedImages.put(strKey, newImage);
			}

			return newImage;
		} catch (final Exception ex) {
			ex.printStackTrace();
			return image;
		}
	}

	/**
	 * Returns an empty key when either argument is null; otherwise each name is appended in list
	 * order after an '@'.
	 */
	private static final String createKey(final Image image,
			final List<String> overlayNames) {
		if (image == null || overlayNames == null) {
			return "";
		}

		final int imageHashCode = image.hashCode();
		final StringBuffer buf = new StringBuffer();
		buf.append(imageHashCode);
		for (int i = 0; i < overlayNames.size(); i++) {
			buf.append('@').append(overlayNames.get(i));
		}

		return buf.toString();
	}

	private SAWSPluginProvider getProvider(final IResource resource) {
		return SAWSPluginProvider.getProvider(resource);
	}

	/**
	 * Elements that are neither resources nor adaptable, or whose adapter yields nothing, give
	 * null, which both decorate methods treat as no decoration.
	 */
	private IResource getResource(final Object object) {
		if (object instanceof IResource) {
			return (IResource)object;
		} else if (object instanceof IAdaptable) {
			return ((IAdaptable)object).getAdapter(IResource.class);		
		}

		return null;
	}

	/**
	 * asyncExec queues the event on the UI thread, so refresh can be called from a background
	 * thread and the caller does not wait for listeners.
	 */
	private void fireLabelEvent(final LabelProviderChangedEvent event) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				fireLabelProviderChanged(event);
			}
		});
	}

	/**
	 * Enablement and lookup in getDecorator go by this string, so it must equal the id the
	 * decorator is registered under.
	 */
	private static final String DECORATOR_ID = "com.talreren.sawsplugin.ui.LabelDecorator"; //$NON-NLS-1$

	/**
	 * Returns null while the decorator is disabled, which makes refresh a no-op.
	 */
	private static LabelDecorator getDecorator() {
		final IDecoratorManager decoratorManager = getDecoratorManager();
		if (decoratorManager.getEnabled(DECORATOR_ID)) {
			return (LabelDecorator)decoratorManager.getLabelDecorator(DECORATOR_ID);
		}

		return null;
	}

	public static void refresh(final IResource resource) {
		final LabelDecorator decorator = getDecorator();
		if (decorator == null) return;
		decorator.fireLabelEvent(new LabelProviderChangedEvent(decorator, resource));
	}

	private static IDecoratorManager m_decoratorManager;
	/**
	 * Fetched once from the workbench, then reused by later calls.
	 */
	private static IDecoratorManager getDecoratorManager() {
		if (m_decoratorManager == null) {
			m_decoratorManager = SAWSPlugin.getInstance().getWorkbench().getDecoratorManager();
		}

		return m_decoratorManager;
	}
}
