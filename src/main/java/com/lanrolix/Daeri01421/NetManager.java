/*
 * Keeps one TCP connection to StaticObj.urlIp and StaticObj.urlPort, frames outgoing messages and
 * reads length-prefixed replies. The socket and streams are static, so every NetManager shares
 * them, while bConnect and lastNetComm belong to each instance. Each send method first drops a
 * connection that has been idle for 90 seconds or more. It then reconnects if not connected,
 * writes and flushes, and closes on any write failure. ReadStream blocks until a header of
 * StaticObj.HEADER_SIZE bytes arrives, then reads the rest of the packet whose total length the
 * header states.
 */
package com.lanrolix.Daeri01421;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

public class NetManager {

	private static DataInputStream in = null;
	private static DataOutputStream out = null;
	private static Socket sock = null;
	private boolean bConnect = false;
	/**
	 * Time in milliseconds of the last connect attempt or successful write; the send methods
	 * compare it against a 90000 ms idle limit.
	 */
	private long lastNetComm = 0;

	public NetManager() {
	}

	/**
	 * Close errors are swallowed, and bConnect always ends false, so the next send reconnects.
	 */
	public void netClose() {
		try {
			if (out != null) {
				out.close();
				out = null;
			}
			if (in != null) {
				in.close();
				in = null;
			}
			if (sock != null) {
				sock.close();
				sock = null;
			}
		} catch (Exception e) {
		}// end catch

		bConnect = false;
	}// end fun

	/**
	 * Returns true only when the socket and both streams were opened. lastNetComm is updated even
	 * when the attempt fails.
	 */
	public boolean netConnect() {
		if (sock != null)
			netClose();

		try {
			InetAddress serverAddr = InetAddress.getByName(StaticObj.urlIp);
			sock = new Socket(serverAddr, StaticObj.urlPort);
			in = new DataInputStream(sock.getInputStream());
			out = new DataOutputStream(sock.getOutputStream());

			if (sock != null)
				bConnect = true;
		} catch (IllegalArgumentException | IOException e) {
			bConnect = false;
		} // end catch

		lastNetComm = System.currentTimeMillis();
		return bConnect;
	}// end fun

	public boolean SendCommand(int nType, int nSubType) {
		// Example: last write at t=0 and a call at t=95000 gives 95000 >= 90000, so the connection
		// is closed and reopened just below.
		if ((System.currentTimeMillis() - lastNetComm) >= 90000)
			if (bConnect)
				netClose();

		if (!bConnect) {
			lastNetComm = System.currentTimeMillis();
			if (!netConnect()) {
				netClose();
				return false;
			}// end if
		}// end if

		// Fixed 8-byte command frame: '1', then 0, 0, 8 as the length, then nType and nSubType as
		// two big-endian bytes each. Example: nType 0x0102 gives send[4]=1 and send[5]=2; bits
		// above 16 are dropped.
		byte[] send = new byte[8];
		send[0] = '1';
		send[1] = 0x00;
		send[2] = 0x00;
		send[3] = 8;

		send[4] = (byte) (nType >> 8);
		send[5] = (byte) (nType & 0xff);
		send[6] = (byte) (nSubType >> 8);
		send[7] = (byte) (nSubType & 0xff);

		boolean sendResult = false;
		try {
			out.write(send, 0, send.length);
			out.flush();
			lastNetComm = System.currentTimeMillis();
			sendResult = true;
		} catch (Exception e) {
			netClose();
			sendResult = false;
		}

		return sendResult;
	}

	public boolean SendData(String data) {
		if ((System.currentTimeMillis() - lastNetComm) >= 90000)
			if (bConnect)
				netClose();

		if (!bConnect) {
			lastNetComm = System.currentTimeMillis();
			if (!netConnect()) {
				netClose();
				return false;
			}// end if
		}// end if

		boolean bRet = false;

		try {
			// Sends the string as EUC-KR bytes with no header added, so any framing must already
			// be in data. An encoding error is caught like a write error and closes the
			// connection.
			byte[] send = data.getBytes("EUC-KR");
			out.write(send, 0, send.length);
			out.flush();
			lastNetComm = System.currentTimeMillis();
			bRet = true;
		} catch (Exception e) {
			netClose();
			bRet = false;
		}

		return bRet;
	}

	public boolean SendBinary(int nType, int nSubType, byte[] data) {
		if ((System.currentTimeMillis() - lastNetComm) >= 90000)
			if (bConnect)
				netClose();

		if (!bConnect) {
			lastNetComm = System.currentTimeMillis();
			if (!netConnect()) {
				netClose();
				return false;
			}// end if
		}// end if

		// data must be non-null, since its length is read outside the try. The header is 'S', 0,
		// the total length (payload + 8) as two big-endian bytes, then type and subtype. Example:
		// a 100-byte payload gives 108, so send[2]=0 and send[3]=108.
		int nLen = data.length;
		byte[] send = new byte[nLen + 8];
		send[0] = 'S';
		send[1] = 0x00;
		send[2] = (byte) ((data.length + 8) >> 8);
		send[3] = (byte) ((data.length + 8) & 0xff);
		send[4] = (byte) (nType >> 8);
		send[5] = (byte) (nType & 0xff);
		send[6] = (byte) (nSubType >> 8);
		send[7] = (byte) (nSubType & 0xff);

		// Copies the payload right after the 8-byte header.
		for (int nIndex = 0; nIndex < nLen; nIndex++)
			send[nIndex + 8] = data[nIndex];

		boolean bRet = false;
		try {
			out.write(send, 0, send.length);
			out.flush();
			lastNetComm = System.currentTimeMillis();
			bRet = true;
		} catch (Exception e) {
			netClose();
			bRet = false;
		}

		return bRet;
	}

	/**
	 * read may return fewer bytes than asked, so each part loops until complete. The method
	 * returns null at end of stream or on an IOException, which also closes the connection. A
	 * non-numeric length field makes ByteToInt throw NumberFormatException out of this method.
	 */
	public byte[] ReadStream() {
		byte[] headerBuffer = new byte[StaticObj.HEADER_SIZE];
		byte[] dataBuffer;
		int readLength = 0;

		try {
			while (readLength < StaticObj.HEADER_SIZE) {
				int temp = in.read(headerBuffer, readLength, StaticObj.HEADER_SIZE - readLength);
				if (temp < 0) {
					return null;
				}
				readLength += temp;
			}

			int nPacketSize = ByteToInt(headerBuffer);

			// A stated size of HEADER_SIZE or less means the header is the whole packet, and the
			// header buffer alone is returned.
			if (nPacketSize > StaticObj.HEADER_SIZE) {
				dataBuffer = new byte[nPacketSize];

				// The header is copied to the front so the returned array holds the whole packet,
				// with the body starting at HEADER_SIZE.
				for (int i = 0; i < StaticObj.HEADER_SIZE; i++) {
					dataBuffer[i] = headerBuffer[i];
				}

				readLength = 0;
				while (readLength < (nPacketSize - StaticObj.HEADER_SIZE)) {
					int temp = in.read(dataBuffer, StaticObj.HEADER_SIZE + readLength, (nPacketSize - StaticObj.HEADER_SIZE)
							- readLength);
					if (temp < 0) {
						return null;
					}
					readLength += temp;
				}
				return dataBuffer;
			} else {
				return headerBuffer;
			}
		} catch (IOException e) {
			netClose();
		}

		// A read that failed gives no packet, as at the end of the stream.
		return null;
	}

	// packet size is the ASCII number in header bytes 4..7
	int ByteToInt(byte[] retBuf) {
		// Requires HEADER_SIZE of at least 8. The platform default charset decodes the bytes, and
		// trim drops padding, so "  64" gives 64.
		String rvBuf = new String(retBuf, 4, 4);
		return Integer.parseInt(rvBuf.trim());
	}

}// end class
