/*
 * Checked exception from Parser that wraps DOM parser failures or reports an element mixing text
 * with child nodes.
 */
package jp.co.velvolix.speechrec.xml;

/**
 * <h1>概要</h1><br>
 * XMLの解析中に生じた<br>
 * 例外処理クラス<br>
 */
public class XMLParseException extends Exception {
	private static final long serialVersionUID = 5867329273023952671L;

	public XMLParseException(String msg) {
		super(msg);
	}

	public XMLParseException(Throwable reason) {
		super(reason);
	}
}
