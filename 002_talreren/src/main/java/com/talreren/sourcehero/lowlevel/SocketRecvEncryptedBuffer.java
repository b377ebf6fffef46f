/*
 * Receives an encrypted packet in three steps: the base class reads the header, the encrypted
 * block is read into the buffer and Blowfish-decrypted in place with a 16-byte key, and then the
 * base class receives the body. setKey should be called before receive, because decrypt builds a
 * fresh cipher from the stored key on each call.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.security.BlowFish;

public class SocketRecvEncryptedBuffer extends PacketReader {
  private byte[] key = null;
  private static final int BLOCK_SIZE = 16;

  /**
   * Copies into the array made by the constructor, so later changes to the caller's array leave
   * this key alone.
   */
  public void setKey( byte[] key ) {
    assert( key.length == BLOCK_SIZE );

    for( int i = 0; i < BLOCK_SIZE; i++ )
      this.key[i] = key[i];
  }

  @Override
  public Status decrypt( TcpSocketClient connection ) {
    assert( connection != null );

    BlowFish blowfish = new BlowFish();
    blowfish.setKey( key, BLOCK_SIZE );
    Status status;

    // Reads a full buffer's capacity, although only dataSize bytes are decrypted.
    status = connection.readBytes( buffer.array(), buffer.capacity() );
    if( ! status.isSuccess( ) ) {
      return status;
    }

    // decrypt the received block in place
    blowfish.decrypt( buffer.array(), buffer.array(), header.dataSize );

    return status;
  }

  @Override
  public Status receive( TcpSocketClient connection ) {
    Status status;

    // The header must be read first, because decrypt takes its dataSize as the length to decrypt.
    status = super.receiveHeader( connection );
    if( ! status.isSuccess( ) )
      return status;

    status = decrypt( connection );
    if( ! status.isSuccess( ) )
      return status;

    status = super.receiveBody( connection );
    return status;

  }

  public SocketRecvEncryptedBuffer() {
    key = new byte[BLOCK_SIZE];
  }
}
