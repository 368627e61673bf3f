/*
 * Mirrors the native src_record structure for JNA. It is a pointer to 16-bit values followed by a
 * size field, in the order getFieldOrder gives.
 */
package jp.co.velvolix.speechrec.internal;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.ptr.ShortByReference;

import java.util.Arrays;
import java.util.List;

/**
 * C type : src_record
 */
public class src_record extends Structure {
	public static class ByReference extends src_record implements com.sun.jna.Structure.ByReference {}
	public static class ByValue extends src_record implements com.sun.jna.Structure.ByValue {}
	/** C type : short* */
	public ShortByReference data;
	public int size;
	public src_record() {
		super();
	}
	protected List<? > getFieldOrder() {
		return Arrays.asList("data", "size");
	}
	/** @param data C type : short* */
	public src_record(ShortByReference data, int size) {
		super();
		this.data = data;
		this.size = size;
	}
	/**
	 * Binds to native memory at peer and immediately reads it into data and size.
	 */
	public src_record(Pointer peer) {
		super(peer);
		read();
	}
}
