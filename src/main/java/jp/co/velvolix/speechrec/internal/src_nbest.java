package jp.co.velvolix.speechrec.internal;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * C type : src_nbest
 */
public class src_nbest extends Structure {
	public static class ByReference extends src_nbest implements com.sun.jna.Structure.ByReference {}
	public static class ByValue extends src_nbest implements com.sun.jna.Structure.ByValue {}
	public double point;
	/** C type : char* */
	public Pointer sentence_str;
	/** C type : char* */
	public Pointer xml_str;
	public src_nbest() {
		super();
	}
	protected List<? > getFieldOrder() {
		// Must follow the C field order. Both char* fields stay raw pointers, so reading their
		// text takes an explicit Pointer.getString call.
		return Arrays.asList("point", "sentence_str", "xml_str");
	}
	/**
	 * @param sentence_str C type : char*<br>
	 * @param xml_str C type : char*
	 */
	public src_nbest(double point, Pointer sentence_str, Pointer xml_str) {
		super();
		this.point = point;
		this.sentence_str = sentence_str;
		this.xml_str = xml_str;
	}
	public src_nbest(Pointer peer) {
		super(peer);
		// Copies point and the two pointer values from peer, not the strings they point to.
		read();
	}
}
