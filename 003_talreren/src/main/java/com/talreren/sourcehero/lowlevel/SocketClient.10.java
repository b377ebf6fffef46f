package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.ConfigItemList;
import com.talreren.sourcehero.common.NetworkInfoCollector;
import com.talreren.sourcehero.common.NetworkInterfaceInfo;
import com.talreren.sourcehero.common.NetworkInterfaceInfoList;
import com.talreren.sourcehero.common.ResultInfoList;
import com.talreren.sourcehero.common.StringList;
import com.talreren.sourcehero.common.UploadTask;
import com.talreren.sourcehero.common.UploadTaskList;
import com.talreren.sourcehero.common.ValueHolder;
import com.talreren.sourcehero.define.ProductInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.util.Calendar;

public class SocketClient
{
	public static final int SUCCESS = 0;
	public static final int ERROR_CONNECTION = 12000;
	public static final int CODE_BASE_B = 12004;
	public static final int CODE_BASE_C = 12008;

	private PacketReader reader;
	private PacketWriter writer;
	private ConnectionManager connection;
	private FileTransferManager fileSender;
	private boolean fileTransferActive;
	private String serverAddress;
	private String password;
	private String clientName;
	private byte[] key;
	private boolean loggedIn;
	private boolean keepAlive;
	private boolean compressed2;
	private boolean busy;
	private boolean connected;
	private StringList addressList;
	private String description;
	private int activePort;
	private String activeHost;
	private String certificateAlias;

	private String errorMessage = "";
	private int retryLimit;
	private String extraInfo;

	int connect(ValueHolder progressPercent, ValueHolder statusMessage)
	{
		return connectOrRetry(progressPercent, statusMessage, false);
	}

	int connectOrRetry(ValueHolder progressPercent, ValueHolder statusMessage, boolean silentRetry)
	{
		if (!connection.isConnected() || !loggedIn)
		{
			ValueHolder holder1 = new ValueHolder();
			ValueHolder holder2 = new ValueHolder();
			StringList fileList = new StringList();
			StringList companyList = new StringList();
			ConfigItemList configList = new ConfigItemList();
			if (ProductInfo.edition == 0)
			{
				return relogin(clientName, password, serverAddress, fileList, companyList,
						holder1, holder2, progressPercent, statusMessage);
			}
			// a failed login still falls through to the success result below
			if (login(clientName, password, key, holder1, holder2,
					configList, progressPercent, statusMessage) == SUCCESS && !silentRetry)
			{
				return sendCommand(serverAddress, false, fileList, companyList, progressPercent, statusMessage);
			}
		}
		return SUCCESS;
	}

	protected int uploadItems(UploadTaskList tasks, ValueHolder progressPercent, ValueHolder statusMessage)
	{
		try
		{
			progressPercent.setBooleanValue(false);
			assert (!busy);
			if (busy)
			{
				statusMessage.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}
			int connectResult = connect(progressPercent, statusMessage);
			if (connectResult != SUCCESS)
			{
				return connectResult;
			}
			busy = true;
			ResultInfo result = new ResultInfo();
			writer.reset();
			writer.writeInt(116);
			writeProtocolHeader();
			writer.writeInt(tasks.size());
			for (int i = 0; i < tasks.size(); i++)
			{
				writer.writeString(((UploadTask) tasks.get(i)).name);
				writer.writeBoolean(((UploadTask) tasks.get(i)).enabled);
			}
			OperationState state = writer.send(connection);
			connectResult = state.getState();
			if (!handleErrorCode(connectResult, progressPercent, statusMessage))
			{
				busy = false;
				return connectResult;
			}
			state = reader.receive(connection);
			connectResult = state.getState();
			if (!handleErrorCode(connectResult, progressPercent, statusMessage))
			{
				busy = false;
				return connectResult;
			}
			result.code = reader.readInt();
			result.message = reader.readString();
			if (result.code == SUCCESS)
			{
				for (int i = 0; i < tasks.size(); i++)
				{
					((UploadTask) tasks.get(i)).size = reader.readLong();
					((UploadTask) tasks.get(i)).progress = reader.readInt();
					((UploadTask) tasks.get(i)).status = reader.readString();
				}
			}
			if (isRunning())
			{
				progressPercent.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(result, statusMessage);
		} catch (BufferUnderflowException e)
		{
			busy = false;
			ResultInfo result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, statusMessage);
		}
	}

	// Sends a long and two strings; receives two long values
	protected int sendLongStringRequest(long longValue1, String longStr1, String longStr2, ValueHolder decodeStr1,
										ValueHolder decodeStr2, ValueHolder progressPercent, ValueHolder statusMessage)
	{
		assert (decodeStr1 != null);
		assert (decodeStr2 != null);
		try
		{
			progressPercent.setBooleanValue(false);
			assert (!busy);
			if (busy)
			{
				statusMessage.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}
			int connectResult = connect(progressPercent, statusMessage);
			if (connectResult != SUCCESS)
			{
				return connectResult;
			}
			busy = true;
			ResultInfo result = new ResultInfo();
			writer.reset();
			writer.writeInt(117);
			writeProtocolHeader();
			writer.writeLong(longValue1);
			writer.writeString(longStr1);
			writer.writeString(longStr2);
			OperationState state = writer.send(connection);
			connectResult = state.getState();
			if (!handleErrorCode(connectResult, progressPercent, statusMessage))
			{
				busy = false;
				return connectResult;
			}
			state = reader.receive(connection);
			connectResult = state.getState();
			if (!handleErrorCode(connectResult, progressPercent, statusMessage))
			{
				busy = false;
				return connectResult;
			}
			result.code = reader.readInt();
			result.message = reader.readString();
			if (result.code == SUCCESS)
			{
				decodeStr1.setLongValue(reader.readLong());
				decodeStr2.setLongValue(reader.readLong());
			}
			if (isRunning())
			{
				progressPercent.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(result, statusMessage);
		} catch (BufferUnderflowException e)
		{
			busy = false;
			ResultInfo result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, statusMessage);
		}
	}

	// Sends two strings; receives one long value
	protected int sendTwoStringRequest(String inputStr1, String inputStr2, ValueHolder outputStr,
									   ValueHolder progressPercent, ValueHolder statusMessage)
	{
		assert (outputStr != null);
		try
		{
			progressPercent.setBooleanValue(false);
			assert (!busy);
			if (busy)
			{
				statusMessage.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}
			int connectResult = connect(progressPercent, statusMessage);
			if (connectResult != SUCCESS)
			{
				return connectResult;
			}
			busy = true;
			ResultInfo result = new ResultInfo();
			writer.reset();
			writer.writeInt(119);
			writeProtocolHeader();
			writer.writeString(inputStr1);
			writer.writeString(inputStr2);
			OperationState state = writer.send(connection);
			connectResult = state.getState();
			if (!handleErrorCode(connectResult, progressPercent, statusMessage))
			{
				busy = false;
				return connectResult;
			}
			state = reader.receive(connection);
			connectResult = state.getState();
			if (!handleErrorCode(connectResult, progressPercent, statusMessage))
			{
				busy = false;
				return connectResult;
			}
			result.code = reader.readInt();
			result.message = reader.readString();
			if (result.code == SUCCESS)
			{
				outputStr.setLongValue(reader.readLong());
			}
			if (isRunning())
			{
				progressPercent.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(result, statusMessage);
		} catch (BufferUnderflowException e)
		{
			busy = false;
			ResultInfo result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, statusMessage);
		}
	}

	public void setCallback(ResultInfoList callback)
	{
	}

	public void setRetryLimit(int limit)
	{
	}

	public void ping()
	{
		if (!keepAlive)
		{
			return;
		}
		writer.reset();
		writer.writeInt(8);
		writeProtocolHeader();
		OperationState state = writer.send(connection);
		if (!state.isSuccess())
		{
			connection.close();
			return;
		}
		state = reader.receive(connection);
		if (!state.isSuccess())
		{
			connection.close();
		}
	}

	public void setKeepAlive(boolean keepAlive)
	{
		this.keepAlive = keepAlive;
		fileSender.cancelled = this.keepAlive;
	}

	public void disconnect()
	{
		compressed2 = false;
		if (connection != null)
		{
			connection.onFailure();
		}
		if (fileSender != null)
		{
			fileSender.flushAll();
		}
	}

	public void start2()
	{
		compressed2 = true;
		connection.onReady();
		fileSender.stopAll();
	}

	public boolean isRunning()
	{
		return compressed2;
	}

	private boolean readFileTimestamp(String filePath, Calendar outputTime)
	{
		File file = new File(filePath);
		if (!file.exists() || !file.canRead())
		{
			return false;
		}
		try
		{
			outputTime.setTimeInMillis(file.lastModified());
			return true;
		} catch (Exception e)
		{
			return false;
		}
	}

	private void writeProtocolHeader()
	{
		if (ProductInfo.edition == 0)
		{
			writer.writeByte((byte) 1);
		} else
		{
			writer.writeByte((byte) 0);
			writer.writeByte((byte) 0);
		}
	}

	// Sends a string, a long and a string; receives one long value
	protected int sendStringLongStringRequest(String firstStr, long longValue, String secondStr, ValueHolder outputLong,
											  ValueHolder progressPercent, ValueHolder statusMessage)
	{
		assert (outputLong != null);
		try
		{
			progressPercent.setBooleanValue(false);
			assert (!busy);
			if (busy)
			{
				statusMessage.setStringValue("The system is busy. Please try it later.");
				return 12006;
			}
			int connectResult = connect(progressPercent, statusMessage);
			if (connectResult != SUCCESS)
			{
				return connectResult;
			}
			busy = true;
			ResultInfo result = new ResultInfo();
			writer.reset();
			writer.writeInt(120);
			writeProtocolHeader();
			writer.writeString(firstStr);
			writer.writeLong(longValue);
			writer.writeString(secondStr);
			OperationState state = writer.send(connection);
			connectResult = state.getState();
			if (!handleErrorCode(connectResult, progressPercent, statusMessage))
			{
				busy = false;
				return connectResult;
			}
			state = reader.receive(connection);
			connectResult = state.getState();
			if (!handleErrorCode(connectResult, progressPercent, statusMessage))
			{
				busy = false;
				return connectResult;
			}
			result.code = reader.readInt();
			result.message = reader.readString();
			if (result.code == SUCCESS)
			{
				outputLong.setLongValue(reader.readLong());
			}
			if (isRunning())
			{
				progressPercent.setBooleanValue(true);
			}
			busy = false;
			return finishRequest(result, statusMessage);
		} catch (BufferUnderflowException e)
		{
			busy = false;
			ResultInfo result = new ResultInfo();
			result.code = -10001;
			result.message = "Socket buffer error.";
			return finishRequest(result, statusMessage);
		}
	}

	private int connectThroughProxies(StringList serverList, int port, int proxyType, String proxyHost, int proxyPort,
									  boolean useAuth, String username, String password,
									  ValueHolder outServer, ValueHolder progressPercent, ValueHolder statusMessage)
	{
		assert (serverList.size() != 0);
		int connectResult = SUCCESS;
		OperationState state = null;
		// proxy type 0 means a direct connection
		if (proxyType == 0)
		{
			int index = 0;
			while (index < serverList.size())
			{
				state = connection.connect((String) serverList.get(index), port);
				if (state.isSuccess() || state.isCanceled())
				{
					break;
				}
				index++;
			}
			if (state.isSuccess())
			{
				activeHost = (String) serverList.get(index);
				activePort = port;
				outServer.setStringValue((String) serverList.get(index));
				return SUCCESS;
			}
			statusMessage.setStringValue(new StringBuffer("Error connecting to ").append(ProductInfo.fullProductName).append(" server.").toString());
			connection.close();
			return state.getState();
		}
		String proxyTypeName = "";
		switch (proxyType)
		{
			case 1:
				proxyTypeName = "SOCKS4";
				break;
			case 2:
				proxyTypeName = "SOCKS5";
				break;
			case 3:
				proxyTypeName = "HTTP";
				break;
			default:
				assert (false);
				break;
		}
		connectResult = SUCCESS;
		ProxyHandshaker proxyHandshaker = new ProxyHandshaker();
		int index = 0;
		String currentServer = "";
		while (index < serverList.size())
		{
			currentServer = (String) serverList.get(index);
			connectResult = proxyHandshaker.connect(connection, proxyHost, proxyPort, currentServer, port,
					proxyType, useAuth, username, password);
			if (connectResult == SUCCESS || connectResult == 11302)
			{
				break;
			}
			index++;
		}
		if (connectResult == SUCCESS)
		{
			activeHost = (String) serverList.get(index);
			activePort = port;
			outServer.setStringValue((String) serverList.get(index));
			return SUCCESS;
		} else
		{
			switch (connectResult)
			{
				case 11301:
					connection.close();
					statusMessage.setStringValue("Error connecting to proxy server");
					break;
				case 11302:
					connection.close();
					statusMessage.setStringValue("Canceled");
					progressPercent.setBooleanValue(true);
					break;
				case 11303:
					connection.close();
					statusMessage.setStringValue(new StringBuffer("Error connecting to ").append(proxyTypeName).append(" proxy server ").append(proxyHost).append(":").append(proxyPort).toString());
					break;
				case 11304:
					connection.close();
					statusMessage.setStringValue("Proxy server authentication failed");
					break;
				case 11305:
					connection.close();
					statusMessage.setStringValue(new StringBuffer("Connected to proxy server successfully, but failure connecting to remote server ").append(currentServer).append(":").append(port).toString());
					break;
				case 11306:
					connection.close();
					statusMessage.setStringValue("Error getting response from proxy server");
					break;
				case 11307:
					connection.close();
					statusMessage.setStringValue("Out of memory");
					break;
				default:
					assert (false);
					statusMessage.setStringValue("Error connecting to proxy server");
					break;
			}
			return connectResult;
		}
	}

	private int importRootCertificate(String certData, ValueHolder statusMessage)
	{
		File tempFile = null;
		try
		{
			tempFile = File.createTempFile("SAWS", ".tmp");
			FileOutputStream fileStream = null;
			fileStream = new FileOutputStream(tempFile);
			BufferedOutputStream outputStream = new BufferedOutputStream(fileStream);
			outputStream.write(certData.getBytes(), 0, certData.length());
			outputStream.flush();
			outputStream.close();
			String tempFilePath = tempFile.getAbsolutePath();
			ValueHolder outValue = new ValueHolder();
			boolean importSucceeded = CertificateImporter.importCertificate(tempFilePath, outValue);
			if (!importSucceeded)
			{
				statusMessage.setStringValue("Failed to import the root certificate when connecting to the SSL port of the hosted server.\n" +
						"Please configure your Java environment and make sure the \"keytool\" command is valid.");
				tempFile.delete();
				return 18000;
			}
			tempFile.delete();
			certificateAlias = outValue.getStringValue();
			return SUCCESS;
		} catch (IOException ioe)
		{
			if (tempFile != null && tempFile.exists())
			{
				tempFile.delete();
			}
			statusMessage.setStringValue(ioe.getMessage());
		}
		return 18000;
	}

	private int connectToServer(int proxyType, String proxyHost, int proxyPort, boolean useAuth,
								String username, String password,
								boolean useTLS, ValueHolder progressPercent, ValueHolder statusMessage)
	{
		assert (progressPercent != null && statusMessage != null);
		int connectResult = SUCCESS;
		OperationState state = null;
		ValueHolder outServer = new ValueHolder();
		int targetPort = useTLS ? 443 : 80;
		connectResult = connectThroughProxies(addressList, targetPort, proxyType, proxyHost, proxyPort,
				useAuth, username, password, outServer, progressPercent, statusMessage);
		if (connectResult != SUCCESS)
		{
			return connectResult;
		}
		ResultInfo result = new ResultInfo();
		state = connection.sendMagic(-1275730627);
		if (state.isSuccess())
		{
			state = connection.sendCode("3");
		}
		if (!state.isSuccess())
		{
			connectResult = state.getState();
			connection.close();
			switch (connectResult)
			{
				case 11001:
					statusMessage.setStringValue("Peer closed down the SOCKET connection");
					break;
				case 11002:
					statusMessage.setStringValue("Error connecting to server");
					break;
				case 11003:
					statusMessage.setStringValue("Canceled");
					progressPercent.setBooleanValue(true);
					break;
				default:
					assert (false);
					statusMessage.setStringValue("Error connecting to server");
					break;
			}
			return connectResult;
		}
		state = reader.receive(connection);
		connectResult = state.getState();
		if (!handleErrorCode(connectResult, progressPercent, statusMessage))
		{
			return connectResult;
		}
		result.code = reader.readInt();
		result.message = reader.readString();
		statusMessage.setStringValue(result.message);
		if (result.code != SUCCESS)
		{
			return result.code;
		}
		String certificateData = new String();
		if (useTLS)
		{
			certificateData = reader.readString();
			result.code = importRootCertificate(certificateData, statusMessage);
			if (result.code != SUCCESS)
			{
				connection.close();
				return result.code;
			}
			if (!connection.startTls(certificateAlias, statusMessage))
			{
				connection.close();
				return 18000;
			}
		}
		return SUCCESS;
	}

	private int connectViaProxy(String serverAddress, int port, int proxyType, String proxyHost, int proxyPort,
								boolean useAuth, String username, String password,
								ValueHolder outServer, ValueHolder progressPercent, ValueHolder statusMessage)
	{
		StringList tempAddressList = new StringList();
		tempAddressList.add(serverAddress);
		int connectResult = SUCCESS;
		OperationState state = null;
		connectResult = connectThroughProxies(tempAddressList, port, proxyType, proxyHost, proxyPort,
				useAuth, username, password, new ValueHolder(), progressPercent, statusMessage);
		if (connectResult != SUCCESS)
		{
			return connectResult;
		}
		state = connection.sendMagic(-1275730626);
		if (state.isSuccess())
		{
			state = connection.sendCode("4");
		}
		if (!state.isSuccess())
		{
			connectResult = state.getState();
			connection.close();
			switch (connectResult)
			{
				case 11001:
					statusMessage.setStringValue("Peer closed down the SOCKET connection");
					break;
				case 11002:
					statusMessage.setStringValue("Error connecting to server");
					break;
				case 11003:
					statusMessage.setStringValue("Canceled");
					progressPercent.setBooleanValue(true);
					break;
				default:
					assert (false);
					statusMessage.setStringValue("Error connecting to server");
					break;
			}
			return connectResult;
		}
		writer.reset();
		writer.writeBoolean(true);
		writer.writeBoolean(true);
		state = writer.send(connection);
		connectResult = state.getState();
		if (!handleErrorCode(connectResult, progressPercent, statusMessage))
		{
			return connectResult;
		}
		state = reader.receive(connection);
		connectResult = state.getState();
		if (!handleErrorCode(connectResult, progressPercent, statusMessage))
		{
			return connectResult;
		}
		ResultInfo result = new ResultInfo();
		result.code = reader.readInt();
		result.message = reader.readString();
		statusMessage.setStringValue(result.message);
		if (result.code != SUCCESS)
		{
			return result.code;
		}
		outServer.setIntValue(reader.readInt());
		String certificateData = new String();
		if (outServer.getIntValue() == 2)
		{
			certificateData = reader.readString();
			result.code = importRootCertificate(certificateData, statusMessage);
			if (result.code != SUCCESS)
			{
				connection.close();
				return result.code;
			}
			if (!connection.startTls(certificateAlias, statusMessage))
			{
				connection.close();
				return 18000;
			}
		}
		return SUCCESS;
	}

	private int reconnect(boolean useProxy, String serverAddress, int port, int proxyType, String proxyHost,
						  int proxyPort, boolean useAuth, String username, String password,
						  boolean useTLS, ValueHolder outServer, ValueHolder progressPercent, ValueHolder statusMessage)
	{
		if (busy)
		{
			statusMessage.setStringValue("The system is busy. Please try it later.");
			return 12006;
		}
		progressPercent.setBooleanValue(false);
		disconnect();
		if (fileSender != null)
		{
			fileSender.retryStalled();
		}
		if (connection.isConnected())
		{
			connection.close();
		}
		connection = new ConnectionManager();
		int result = SUCCESS;
		if (!useProxy)
		{
			result = connectToServer(proxyType, proxyHost, proxyPort, useAuth, username, password,
					useTLS, progressPercent, statusMessage);
		} else
		{
			result = connectViaProxy(serverAddress, port, proxyType, proxyHost, proxyPort, useAuth,
					username, password, outServer, progressPercent, statusMessage);
		}
		return result;
	}

	int sendFileList(ValueHolder progressPercent, ValueHolder statusMessage)
	{
		assert (progressPercent != null);
		assert (statusMessage != null);
		writer.reset();
		writer.writeInt(513);
		writeProtocolHeader();
		NetworkInterfaceInfoList netInfo = new NetworkInterfaceInfoList();
		NetworkInfoCollector.collectNetworkInterfaces(netInfo, statusMessage);
		int size = netInfo.size();
		writer.writeInt(size);
		for (int i = 0; i < size; i++)
		{
			NetworkInterfaceInfo nii = (NetworkInterfaceInfo) netInfo.get(i);
			writer.writeString(nii.ipAddress);
			writer.writeString(nii.macAddress);
		}
		OperationState state = writer.send(connection);
		int connectResult = state.getState();
		if (!handleErrorCode(connectResult, progressPercent, statusMessage))
		{
			return connectResult;
		}
		state = reader.receive(connection);
		connectResult = state.getState();
		if (!handleErrorCode(connectResult, progressPercent, statusMessage))
		{
			return connectResult;
		}
		ResultInfo result = new ResultInfo();
		result.code = reader.readInt();
		result.message = reader.readString();
		statusMessage.setStringValue(result.message);
		return result.code;
	}

}
