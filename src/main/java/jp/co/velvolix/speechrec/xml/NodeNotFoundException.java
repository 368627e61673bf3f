/*
 * Checked exception thrown by Node and NodeList lookups when a requested child or tag is absent.
 */
package jp.co.velvolix.speechrec.xml;

/**
 * <h1>概要</h1><br>
 * 任意のノードが存在しないことを知らせる<br>
 * 例外処理クラス<br>
 */
public class NodeNotFoundException extends Exception {
    private static final long serialVersionUID = -1566046733133085024L;

    public NodeNotFoundException() {
    }
	public NodeNotFoundException(String msg) {
		super(msg);
	}
}
