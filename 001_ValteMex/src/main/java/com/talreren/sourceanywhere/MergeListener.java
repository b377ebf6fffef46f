package com.talreren.sourceanywhere;

import com.talreren.sourcehero.common.BaseDataObject;

/**
 * Out-holder that the diff and merge calls fill in and report through: an int value (get/set,
 * getValue/setValue, getLength), a text (getText/setText, setValue(String), onText), an offset,
 * flags, and the outcome (ok, error). Errors are written to the error stream; a program that
 * shows them to the user overrides showError.
 */
public class MergeListener extends BaseDataObject
{
	private int offset = 0;
	private boolean ok = false;
	private boolean error = false;
	private boolean active = false;

	public int get()
	{
		return getIntValue();
	}

	public void set(int value)
	{
		setIntValue(value);
	}

	public int getValue()
	{
		return getIntValue();
	}

	public void setValue(int value)
	{
		setIntValue(value);
	}

	public int getLength()
	{
		return getIntValue();
	}

	public void setValue(String text)
	{
		setStringValue(text);
	}

	public String getText()
	{
		return getStringValue();
	}

	public void setText(String text)
	{
		setStringValue(text);
	}

	public void onText(String text)
	{
		setStringValue(text);
	}

	public void setOffset(int offset)
	{
		this.offset = offset;
	}

	public void setFlag(boolean flag)
	{
		setBooleanValue(flag);
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	public void setOk(boolean ok)
	{
		this.ok = ok;
	}

	public boolean isOk()
	{
		return ok;
	}

	/**
	 * Marks the call as ended by a failure the user was already told of; hasError is then true.
	 */
	public void setResolved(boolean resolved)
	{
		error = resolved;
	}

	public boolean hasError()
	{
		return error;
	}

	/**
	 * Records the message as the text and marks an error.
	 */
	public void onError(String message)
	{
		setStringValue(message);
		error = true;
	}

	public void showError(String message)
	{
		onError(message);
		System.err.println(message);
	}
}
