/*
 * Carries a native error as a type string, an error number and a message. These are given directly
 * or copied from a src_info whose type and message are NUL-terminated UTF8 byte arrays.
 */
package jp.co.velvolix.speechrec;

import java.nio.charset.Charset;

import jp.co.velvolix.speechrec.internal.src_info;

public class SpeechRecException extends Exception {

	public String getType() {
		return type;
	}
	
	public int getErrorNo() {
		return errorNo;
	}
	
	public String getErrorMessage() {
		return errorMessage;
	}

	SpeechRecException(String type, int errorNo, String errorMessage) {
		super(errorMessage);
		this.type         = type;
		this.errorNo      = errorNo;
		this.errorMessage = errorMessage;
	}
	
	SpeechRecException(src_info info) {
		this(
			toString(info.type, (byte)0x00, Charset.forName("UTF8")), 
			info.error_no, 
			toString(info.message, (byte)0x00, Charset.forName("UTF8"))
		);
	}
	
	/**
	 * Decodes the bytes before the first nullKey, so {65, 66, 0, 67} gives "AB". If the array
	 * starts with nullKey or holds none, the result is an empty string.
	 */
	private static String toString(byte[] array, byte nullKey, Charset charset) {
		for (int i=0; i<array.length; i++) {
			if (array[i] == nullKey) {
				if (i == 0) return "";
				else return new String(array, 0, i, charset);
			}
		}
		return "";
	}
	
	private String type;
	private int errorNo;
	private String errorMessage;
	
}
