/*
 * Turns one native recognition result into Java objects. The plain sentence text and the XML text
 * are read from the native structure as UTF8 strings. The XML is then split on Sentence tags so
 * that each Sentence element becomes a Sentence holding its words and score. Instances are built
 * only inside this package, from SRClientHelper's result callback.
 */
package jp.co.velvolix.speechrec;

import java.util.ArrayList;
import java.util.List;

import jp.co.velvolix.speechrec.internal.src_nbest;
import jp.co.velvolix.speechrec.xml.Node;
import jp.co.velvolix.speechrec.xml.NodeList;
import jp.co.velvolix.speechrec.xml.NodeNotFoundException;
import jp.co.velvolix.speechrec.xml.Parser;
import jp.co.velvolix.speechrec.xml.XMLParseException;

/** 音声認識されたテキストを格納するクラス */
public class Nbest {

	/** 音声認識された文のリストを返します */
	public List<Sentence> getSentenceList(){
		return sentenceList;
	}
	
	/** 音声認識された文をプレーンテキストで返します */
	public String toString() {
		return this.sentenceString;
	}
	
	/** 音声認識された内容をXMLで返します */
	public String toXML() {
		return this.xmlString;
	}

	Nbest(src_nbest nbest) throws XMLParseException, NodeNotFoundException{
		sentenceString = nbest.sentence_str.getString(0, "UTF8"); // src_nbest.sentence_str
		xmlString      = nbest.xml_str.getString(0, "UTF8"); // src_nbest.xml_str

		// 言語解析結果(XMLタグを含む文字列)を<Sentence>で分解
		NodeList nodelist = Parser.parse(xmlString, TAG_SENTENCE);
		List<Node> nbestChildren = nodelist.getNodeList();
		// Only Sentence nodes are kept, in parse order. A Sentence with no Word or no Score child
		// throws NodeNotFoundException out of this constructor, so no Nbest is produced for that
		// result.
		for (Node child :  nbestChildren) {
			// Sentenceノード以外(空欄等)は無視
			if (!TAG_SENTENCE.equals(child.getTag())) {
				continue;
			}
			sentenceList.add(new Sentence(child));
		}
	}
	
	private static final String TAG_SENTENCE = "Sentence";
	
	/** 音声認識された文のリスト{@link jp.co.velvolix.speechrec.Sentence}*/
	private List<Sentence> sentenceList = new ArrayList<Sentence>();	
	private String sentenceString = null;
	private String xmlString = null;
	
}
