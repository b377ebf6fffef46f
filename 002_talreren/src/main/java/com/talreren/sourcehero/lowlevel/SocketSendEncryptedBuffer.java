/*
 * Sends an encrypted packet: the base class prepares the buffer, and then the buffered bytes are
 * Blowfish-encrypted with a 16-byte key. The header's dataSize is set to the ciphertext length,
 * and the header and the ciphertext are written in that order. Call setKey before sending.
 */
package com.talreren.sourcehero.lowlevel;

import com.talreren.security.BlowFish;

public class SocketSendEncryptedBuffer extends PacketWriter {
  private byte[ ] key = null;
  /**
   * Static, so all instances share one value; the constructor and setKey size the key from it.
   */
  private static int blockSize = 16;

  public void setKey( byte[] key ) {
    assert( key.length == blockSize );

    for( int i = 0; i < this.blockSize; i++ )
      this.key[i] = key[i];
  }

  public SocketSendEncryptedBuffer() {
    key = new byte[ blockSize ];
  }

  public Status encrypt( TcpSocketClient connection ) {
    assert( connection != null );

    BlowFish blowfish = new BlowFish();
    blowfish.setKey( key, blockSize );

    // Takes the bytes in front of the buffer's remaining region as the plaintext length.
    int vecLimit = buffer.capacity() - buffer.remaining();
    byte[] out = new byte[ vecLimit + 8 ];

    // The output array has 8 spare bytes beyond the plaintext; the returned ciphertext length is
    // what gets sent.
    int size = blowfish.encrypt( buffer.array(), out, vecLimit );

    // Set before writeHeader so that the peer learns the ciphertext length rather than the
    // plaintext length.
    header.dataSize = size;

    Status status = new Status();

    status = connection.writeHeader( header );
    if( ! status.isSuccess( ) )
      return status;

    status = connection.writeBytes( out, size );
    return status;
  }

  @Override
  public Status flush( TcpSocketClient connection ) {
    // Sends without clearing the buffer.
    return prepareAndSend( connection, false );
  }

  @Override
  public Status prepareAndSend( TcpSocketClient connection, boolean ClearBuffer ) {
    super.prepareBuffer( connection, ClearBuffer );
    return encrypt( connection );
  }
}
