/*
 * Encoding used by Parser and the line break used by Builder.
 */
package jp.co.velvolix.speechrec.xml;

/**
 * XMLパーサークラス用定数<br>
 */
public class Const {
	public static final String ENCODE = "UTF-8";

	public static final String CRLF = "\r\n";
}
