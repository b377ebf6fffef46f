package com.talreren.sawsplugin;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The plug-in's message texts (com/talreren/sawsplugin/messages.properties in the bundle).
 */
public class Policy {

	private static ResourceBundle bundle = null;

	/**
	 * The text for the key with {0} replaced by the binding; the key itself when the text is missing.
	 */
	public static String bind(String key, String binding) {
		String message;
		try {
			if (bundle == null) {
				bundle = ResourceBundle.getBundle("com.talreren.sawsplugin.messages");
			}
			message = bundle.getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
		return MessageFormat.format(message, binding);
	}
}
