/*
 * Parses an XML string into the Node tree that Builder serializes. parse prepends an XML
 * declaration naming UTF-8 and parses the bytes with a DOM builder that loads no external entities
 * or DTD. getNodeList then walks the chosen DOM nodes recursively and keeps only elements. Each
 * element becomes either a text value or a list of children, never both.
 */
package jp.co.velvolix.speechrec.xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * XMLメッセージを解析するクラス Java標準機能のXMLアクセス用クラスを使用、<br>
 * 解析結果を{@link NodeList}クラスに格納する。<br>
 */
public class Parser {
	/**
	 * @param message XMLのソース
	 * @param tagName メッセージの一部が欲しい場合、ルートのタグ指定
	 * @return 解析後のデータ
	 * @throws XMLParseException XML解析時の例外
	 */
	public static final NodeList parse(String message, final String tagName) throws XMLParseException {
		
		// The declaration is always prepended, so message must not carry its own; an XML
		// declaration anywhere but at the very start is a parse error and surfaces as
		// XMLParseException.
		String xmlMessage = new StringBuilder()
		.append("<?xml version=\"1.0\" encoding=\"")
		.append(Const.ENCODE)
		.append("\" standalone=\"yes\" ?>")
		.append(message)
		.toString();

		InputStream is = null;
		try {
	        is = new ByteArrayInputStream(xmlMessage.getBytes(Const.ENCODE));
        } catch (UnsupportedEncodingException e1) {
	        e1.printStackTrace();
        }

		DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();

		Document doc;

		try {
			// 外部エンティティ・外部DTDを読み込まない
			dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

			DocumentBuilder builder = dbfactory.newDocumentBuilder();

			doc = builder.parse(is);
		}
		catch (SAXException e) {
			throw new XMLParseException(e);
		}
		catch(IOException e) {
			throw new XMLParseException(e);
		}
		catch(ParserConfigurationException e) {
			throw new XMLParseException(e);
		}

		org.w3c.dom.NodeList domNodeList = null;

		// タグ名の指定がなければ全体、あればそのタグの部分を対象にする
		if (tagName == null || tagName.length() == 0) domNodeList = doc.getChildNodes();
		else domNodeList = doc.getElementsByTagName(tagName);

		return new NodeList(getNodeList(domNodeList));
	}

	/**
	 * @param message XMLソース
	 * @return 解析後のデータ
	 * @throws XMLParseException XML解析時の例外
	 */
	public static final NodeList parse(String message) throws XMLParseException {
		return parse(message, null);
	}

	/**
	 * リストオブジェクトを作り<br>
	 * 子ノードを持つオブジェクトについては再帰的に子ノードのリストも作成する<br>
	 * @param domNodeList メッセージの解析済みリスト
	 * @return 木構造のノードのリスト
	 * @throws XMLParseException 値のあるタグに子ノードが記述されている場合
	 */
	private static List<Node> getNodeList(org.w3c.dom.NodeList domNodeList) throws XMLParseException {
		List<Node> nodeArray = new ArrayList<Node>();

		for (int i = 0; i < domNodeList.getLength(); i++) {
			org.w3c.dom.Node domNode = domNodeList.item(i);

			// Text, comments and other non-element nodes are dropped at this level, which discards
			// the whitespace between sibling elements.
			if(domNode.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
				String key = domNode.getNodeName();
				String value = null;

				org.w3c.dom.NodeList domChildren = domNode.getChildNodes();

				List<Node> children = null;

				if (domChildren != null && domChildren.getLength()!=0) {
					// An element is read as a text value when its first child is text and that
					// text is either the only child or not just whitespace. For example, <a>x</a>
					// gives value "x", while <a>\n<b/></a> starts with blank text and is read as
					// children.
					if(domChildren.item(0).getNodeType() == org.w3c.dom.Node.TEXT_NODE
							&& (domChildren.getLength() == 1 || domChildren.item(0).getNodeValue().trim().length() != 0)) {
						StringBuffer sb = new StringBuffer();

						for(int j=0;j<domChildren.getLength();j++) {
							// Once an element is treated as text, any non-text node after it, as
							// in <a>x<b/></a>, is rejected instead of dropped.
							if(domChildren.item(j).getNodeType()!=org.w3c.dom.Node.TEXT_NODE) {
								throw new XMLParseException("値のあるタグに対して子ノードが記述されています。(タイプ=" + domChildren.item(j).getNodeType() + ", タグ名=" + key + ", 値=" + domChildren.item(0).getNodeValue().replaceAll("\\s", "") + ")");
							}

							sb.append(domChildren.item(j).getNodeValue());
						}

						value = sb.toString();
					}
					else children =  getNodeList(domChildren);
				}

				// Node's constructor turns an empty children list into no children, so <a></a> and
				// an element holding only comments both become leaves with a null value.
				Node node = new Node(key, value, children);

				nodeArray.add(node);
			}
		}

		return nodeArray;
	}
}
