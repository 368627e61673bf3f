/*
 * Serializes Node trees into indented XML text. build(NodeList) concatenates build(Node) for each
 * top-level node, and nodeToString recurses into children one depth deeper, indenting four spaces
 * per level and breaking lines with CRLF. Element text is escaped, while tags are written as given
 * and carry no attributes.
 */
package jp.co.velvolix.speechrec.xml;

import java.util.List;

/**
 * 木構造のデータを文字列のXMLソースに変換するためのユーティリティ<br>
 */
public class Builder {
	/**
	 * 木構造のデータをXMLソースの文字列に変換する。
	 * @param nodeList 変換したいデータ
	 * @return XMLソースに変換された文字列
	 */
	public static final String build(NodeList nodeList) {
		List<Node> nodeArray = nodeList.getNodeList();
		StringBuilder nodeString = new StringBuilder();

		for (Node node : nodeArray) nodeString.append(build(node));

		return nodeString.toString();
	}

	/**
	 * 木構造のデータをXMLソースの文字列に変換する。
	 * @param node 変換したいデータ
	 * @return XMLソースに変換された文字列
	 */
	public static final String build(Node node) {
		return nodeToString(node, 0).toString();
	}

	/**
	 * ノードをXMLソースに変換する。
	 * @param node ノード
	 * @param depth インデントになる文字列の繰り返し数
	 * @return XMLソースに変換されたバッファ
	 */
	private static StringBuilder nodeToString(Node node, int depth) {
		String key = node.getTag();
		String value = node.getValue();

		boolean existChild = node.isExistChild();
		List<Node> children = null;

		try {
			children = node.getChildren();
		}
		catch(NodeNotFoundException e) {
			// 無視
		}

		StringBuilder sb = new StringBuilder(indent(depth)).append("<").append(key).append(">");

		if(value!=null) sb.append(escapeString(value));

		// The children list is read only when existChild is true, because getChildren throws
		// otherwise and children stays null.
		if (existChild) {
			for (int i = 0; i < children.size(); i++) {
				sb.append(Const.CRLF).append(nodeToString(children.get(i), depth + 1));
			}
		}

		// The closing tag gets its own indented line only after children, so a leaf prints on one
		// line as <a>x</a>.
		if (existChild) sb.append(Const.CRLF).append(indent(depth));

		sb.append("</").append(key).append(">");

		// Only top-level elements end with CRLF, so concatenating several in build(NodeList) puts
		// each on its own line.
		if(depth == 0) sb.append(Const.CRLF);

		return sb;
	}

	/**
	 * エスケープ処理をする
	 * @param value エスケープ対象の文字列
	 * @return エスケープされた文字列
	 */
	private static String escapeString(String value) {
		// The ampersand must be replaced first so the entities added by the later steps are not
		// escaped again; for example "<" becomes "&lt;", not "&amp;lt;".
		String escapeString = value.replace("&", "&amp;");
		escapeString = escapeString.replace("<", "&lt;");
		escapeString = escapeString.replace(">", "&gt;");
		escapeString = escapeString.replace("\"", "&quot;");
		escapeString = escapeString.replace("'", "&apos;");

		return escapeString;
	}

	/**
	 * インデントにする文字列を作成する
	 * @param depth インデントになる文字列の繰り返し数
	 * @return 文字列にされたバッファ
	 */
	private static StringBuilder indent(int depth) {
		final String indentString = "    ";

		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < depth; i++) sb.append(indentString);

		return sb;
	}
}
