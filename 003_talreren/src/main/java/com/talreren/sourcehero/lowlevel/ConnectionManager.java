package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.ValueHolder;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * ConnectionManager class Manages the Network activity It is inherited from the
 * SocketConnection class to get the SocketConnection services.
 */
public class ConnectionManager extends AsyncSocketClient
{

  private volatile ValueHolder abortFlag = new ValueHolder();
  private volatile ValueHolder sendFlag;
  private volatile ValueHolder writeFlag;
  private volatile Thread worker;

  public ConnectionManager()
  {
    abortFlag.setBooleanValue(false);
    sendFlag = new ValueHolder();
    sendFlag.setBooleanValue(false);
    writeFlag = new ValueHolder();
    writeFlag.setBooleanValue(false);
    worker = null;
  }

  public OperationState open(String address, int port)
  {
    OperationState state = new OperationState();
    socket = new Socket();

    // spawn worker thread for the socket connection
    ConnectTask connect = new ConnectTask(this, socket, abortFlag);
    connect.setTarget(address, port);

    worker = new Thread(connect);

    // Start the separate thread.
    worker.start();

    try
    {
      // pause the current thread till worker thread finishes.
      worker.join();
      if (socket.isConnected())
      {
        state.reset();
      }
      else if (abortFlag.getBooleanValue())
      {
        state.setCanceled();
      }
      else
      {
        state.setSocketError();
      }
    }
    catch (InterruptedException ex)
    {
      // Force the worker to quit
      if (worker.isAlive())
      {
        worker.interrupt();
        disconnect();
      }
      if (abortFlag.getBooleanValue())
      {
        state.setCanceled();
      }
      else
      {
        state.setSocketError();
      }
    }

    return state;
  }

  public OperationState readBytes(byte[] buffer, int nBytes)
  {
    sendFlag.setBooleanValue(false);
    OperationState state = new OperationState();

    // spawn worker thread for the socket read
    ReadTask readTask = new ReadTask(this, abortFlag, sendFlag);
    readTask.configure(buffer, nBytes);

    worker = new Thread(readTask);

    // Start the separate thread.
    worker.start();

    try
    {
      // pause the current thread till worker thread finishes.
      worker.join();
      if (sendFlag.getBooleanValue())
      {
        state.reset();
      }
      else if (abortFlag.getBooleanValue())
      {
        state.setCanceled();
      }
      else
      {
        state.setSocketError();
      }

    }
    catch (InterruptedException ex)
    {
      // Force the worker to quit
      if (worker.isAlive())
      {
        worker.interrupt();
        disconnect();
      }
      if (abortFlag.getBooleanValue())
      {
        state.setCanceled();
      }
      else
      {
        state.setSocketError();
      }
    }

    return state;
  }

  public OperationState writeBytes(byte[] buffer, int nBytes)
  {
    writeFlag.setBooleanValue(false);
    OperationState state = new OperationState();

    // spawn worker thread for the socket write
    WriteTask writeTask = new WriteTask(this, abortFlag, writeFlag);
    writeTask.configure(buffer, nBytes);

    worker = new Thread(writeTask);

    // Start the separate thread.
    worker.start();

    try
    {
      // pause the current thread till worker thread finishes.
      worker.join();
      if (writeFlag.getBooleanValue())
      {
        state.reset();
      }
      else if (abortFlag.getBooleanValue())
      {
        state.setCanceled();
      }
      else
      {
        state.setSocketError();
      }

    }
    catch (InterruptedException ex)
    {
      // Force the worker to quit
      if (worker.isAlive())
      {
        worker.interrupt();
        disconnect();
      }
      if (abortFlag.getBooleanValue())
      {
        state.setCanceled();
      }
      else
      {
        state.setSocketError();
      }
    }

    return state;
  }

  // Cancels the running operation
  public void cancelRequest()
  {
    abortFlag.setBooleanValue(true);

    // Force the worker to quit
    if (worker != null && worker.isAlive())
    {
      worker.interrupt();
      disconnect();
    }
  }

  public boolean isCancelRequested()
  {
    return abortFlag.getBooleanValue();
  }

  public void clearCancelRequest()
  {
    // clear the abort flag.
    abortFlag.setBooleanValue(false);
  }

  // Raw values of the handshake, written outside packets: a big-endian int, a boolean as an int
  // (true is 0x01000000) and a string as its UTF-16LE byte count followed by the bytes.
  public OperationState writeInt(int value)
  {
    return writeBytes(ByteBuffer.allocate(4).putInt(value).array(), 4);
  }

  public OperationState readInt(ValueHolder value)
  {
    byte[] buffer = new byte[4];
    OperationState state = readBytes(buffer, 4);
    if (state.isSuccess())
    {
      value.setIntValue(ByteBuffer.wrap(buffer).getInt());
    }
    return state;
  }

  public OperationState writeBoolean(boolean value)
  {
    return writeInt(value ? 0x01000000 : 0);
  }

  public OperationState readBoolean(ValueHolder value)
  {
    ValueHolder raw = new ValueHolder();
    OperationState state = readInt(raw);
    if (state.isSuccess())
    {
      value.setBooleanValue(raw.getIntValue() != 0);
    }
    return state;
  }

  public OperationState writeString(String value)
  {
    byte[] bytes = value.getBytes(StandardCharsets.UTF_16LE);
    OperationState state = writeInt(bytes.length);
    if (state.isSuccess() && bytes.length > 0)
    {
      state = writeBytes(bytes, bytes.length);
    }
    return state;
  }

  public OperationState readString(ValueHolder value)
  {
    ValueHolder length = new ValueHolder();
    OperationState state = readInt(length);
    if (!state.isSuccess())
    {
      return state;
    }
    if (length.getIntValue() < 0)
    {
      state.setSocketError();
      return state;
    }
    byte[] bytes = new byte[length.getIntValue()];
    if (bytes.length > 0)
    {
      state = readBytes(bytes, bytes.length);
    }
    if (state.isSuccess())
    {
      value.setStringValue(new String(bytes, StandardCharsets.UTF_16LE));
    }
    return state;
  }
}
