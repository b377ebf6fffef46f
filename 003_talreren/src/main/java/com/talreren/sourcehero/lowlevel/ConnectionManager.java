package com.talreren.sourcehero.lowlevel;

import com.talreren.sourcehero.common.ValueHolder;
import java.net.Socket;

/**
 * ConnectionManager class Manages the Network activity It is inherited from the
 * SocketConnection class to get the SocketConnection services.
 */
public class ConnectionManager extends SocketConnection
{

  private volatile ValueHolder abortFlag = new ValueHolder();
  private volatile ValueHolder sendFlag;
  private volatile ValueHolder writeFlag;
  private Thread worker;

  public ConnectionManager()
  {
    abortFlag.setBooleanValue(false);
    sendFlag = new ValueHolder();
    sendFlag.setBooleanValue(false);
    writeFlag = new ValueHolder();
    writeFlag.setBooleanValue(false);
    worker = null;
  }

  public OperationState connect(String address, int port)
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
        close();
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
    readTask.setBuffer(buffer, nBytes);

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
        close();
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
    writeTask.setBuffer(buffer, nBytes);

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
        close();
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
  public void onReady()
  {
    abortFlag.setBooleanValue(true);

    // Force the worker to quit
    if (worker != null && worker.isAlive())
    {
      worker.interrupt();
      close();
    }
  }

  public boolean isAborted()
  {
    return abortFlag.getBooleanValue();
  }

  public void onFailure()
  {
    // clear the abort flag.
    abortFlag.setBooleanValue(false);
  }
}
