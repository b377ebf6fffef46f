/*
 * Registers the plugin's icon files in a JFace ImageRegistry under fixed string keys and looks
 * them up again by key. initializeImageRegistry resolves each icons path against the install URL
 * and stores an image descriptor for it. getImage and getImageDescriptor read from the registry of
 * the SAWSPlugin singleton, so they find entries only if that registry is the one that was
 * initialized.
 */
package com.talreren.sawsplugin.core;

import com.talreren.sawsplugin.SAWSPlugin;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;

public class ImageManager
{
	/**
	 * Public keys that callers pass to getImage or getImageDescriptor; each one is paired with a
	 * relative file path below.
	 */
	public static final String IMG_SAWS = "SourceAnyWhereStandalone";
	public static final String IMG_CHECKOUT_OV = "checkedout_ov";
	public static final String IMG_CLEAR_MSG = "clear_msg";
	public static final String IMG_CPRJ_OBJ = "cprj_obj";
	public static final String IMG_VERSION_CONTROLLED = "version_controlled";
	public static final String IMG_MAPPED = "mapped";
	public static final String IMG_PRJ_OBJ = "prj_obj";
	public static final String IMG_FILE = "file";
	public static final String IMG_LABEL = "label";
	
	/**
	 * Resolved by new URL(installURL, path), so installURL must end in a slash for the path to
	 * land inside it instead of replacing its last segment.
	 */
	private static final String IMG_FILE_SAWS = "icons/SourceAnyWhereStandalone.gif";
	private static final String IMG_FILE_CHECKOUT_OV = "icons/checkedout_ov.gif";
	private static final String IMG_FILE_CLEAR_MSG = "icons/clear_msg.gif";
	private static final String IMG_FILE_CPRJ_OBJ = "icons/cprj_obj.gif";
	private static final String IMG_FILE_VERSION_CONTROLLED = "icons/version_controlled.gif";
	private static final String IMG_FILE_MAPPED = "icons/mapped.gif";
	private static final String IMG_FILE_PRJ_OBJ = "icons/prj_obj.gif";
	private static final String IMG_FILE_FILE = "icons/file.gif";
	private static final String IMG_FILE_LABEL = "icons/label.gif";
	
	public static Image getImage(String key)
	{
		// ImageRegistry.get creates the Image from its descriptor on first request and caches it
		// there; an unknown key gives null.
		return SAWSPlugin.getInstance().getImageRegistry().get(key);
	}
	
	public static ImageDescriptor getImageDescriptor(String key)
	{
		// Returns the descriptor stored for the key, without creating an Image.
		return SAWSPlugin.getInstance().getImageRegistry().getDescriptor(key);
	}

	// This method should only be invoked once during initialization.
	public static void initializeImageRegistry(URL installURL, ImageRegistry reg)
	{
		// All nine puts share one try block, so a malformed URL skips that entry and every entry
		// after it, and those keys then look up as null.
		try
		{
			// ImageRegistry.put rejects a key that is already registered, which is why a second
			// call would fail.
			reg.put(IMG_SAWS, ImageDescriptor.createFromURL(new URL(installURL, IMG_FILE_SAWS)));
			reg.put(IMG_CHECKOUT_OV, ImageDescriptor.createFromURL(new URL(installURL, IMG_FILE_CHECKOUT_OV)));
			reg.put(IMG_CLEAR_MSG, ImageDescriptor.createFromURL(new URL(installURL, IMG_FILE_CLEAR_MSG)));
			
			reg.put(IMG_CPRJ_OBJ, ImageDescriptor.createFromURL(new URL(installURL, IMG_FILE_CPRJ_OBJ)));
			reg.put(IMG_VERSION_CONTROLLED, ImageDescriptor.createFromURL(new URL(installURL, IMG_FILE_VERSION_CONTROLLED)));
			reg.put(IMG_MAPPED, ImageDescriptor.createFromURL(new URL(installURL, IMG_FILE_MAPPED)));
			
			reg.put(IMG_PRJ_OBJ, ImageDescriptor.createFromURL(new URL(installURL, IMG_FILE_PRJ_OBJ)));
			reg.put(IMG_FILE, ImageDescriptor.createFromURL(new URL(installURL, IMG_FILE_FILE)));
			reg.put(IMG_LABEL, ImageDescriptor.createFromURL(new URL(installURL, IMG_FILE_LABEL)));
		}
		catch (MalformedURLException e)
		{
		}
	}
}
