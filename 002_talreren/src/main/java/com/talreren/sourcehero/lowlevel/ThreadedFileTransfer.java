/*
 * Forwards each overall progress percent from the file-transfer base to a client object. setClient
 * must be called before progress is reported, because onProgress calls that client directly.
 */
package com.talreren.sourcehero.lowlevel;

class ThreadedFileTransfer extends FileTransferBase
{
	private MultiThreadFileTransferThreadClient mClient = null;
		
	public ThreadedFileTransfer()
	{
		super();
	}

	public void setClient(MultiThreadFileTransferThreadClient client)
	{
		mClient = client;
	}

	public MultiThreadFileTransferThreadClient getClient(MultiThreadFileTransferThreadClient client)
	{
		return mClient;
	}
   
	@Override
   	public void onProgress(int percent)
	{
		mClient.onTransferedPercentCurrentSession(percent);
	}
}
