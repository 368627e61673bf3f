/*
 * Mirrors the native src_info error structure for JNA. It holds a one-byte success flag, a 32-byte
 * type buffer, an error number and a message buffer of MESSAGE_LEN bytes, laid out in the order
 * getFieldOrder returns.
 */
package jp.co.velvolix.speechrec.internal;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * C type : src_info
 */
public class src_info extends Structure {
	public static class ByReference extends src_info implements com.sun.jna.Structure.ByReference {}
	public static class ByValue extends src_info implements com.sun.jna.Structure.ByValue {}
	public byte successful;
	public byte[] type = new byte[32];
	public int error_no;
	public byte[] message = new byte[SRClientHelperLibrary.MESSAGE_LEN];
	public src_info() {
		super();
	}
	/**
	 * JNA lays the fields out in native memory in exactly this order, so the list must match the
	 * native layout.
	 */
	protected List<? > getFieldOrder() {
		return Arrays.asList("successful", "type", "error_no", "message");
	}
	/**
	 * @param type C type : type[32]<br>
	 * @param message C type : message[1024]
	 */
	public src_info(byte successful, byte type[], int error_no, byte message[]) {
		super();
		this.successful = successful;
		// The structure's size comes from the arrays allocated at field initialization, so arrays
		// of any other length are refused rather than allowed to change the layout.
		if ((type.length != this.type.length))
			throw new IllegalArgumentException("Wrong array size !");
		this.type = type;
		this.error_no = error_no;
		if ((message.length != this.message.length))
			throw new IllegalArgumentException("Wrong array size !");
		this.message = message;
	}
	/**
	 * Binds to existing native memory and copies it into the fields at once.
	 */
	public src_info(Pointer peer) {
		super(peer);
		read();
	}
}
