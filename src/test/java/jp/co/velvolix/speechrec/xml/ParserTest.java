/*
 * Checks Parser on a small Nbest document. A tag argument collects matching elements at any depth,
 * and with no tag the whole tree comes back under its root. Builder's output must parse back to
 * the same values. Text mixed with child elements, and an unclosed element, raise
 * XMLParseException.
 */
package jp.co.velvolix.speechrec.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;

/** {@link Parser}のテスト */
public class ParserTest {

	@Test
	public void parseWithTagGivesEveryElementOfThatTag() throws Exception {
		// Both Word elements sit inside Sentence, two levels below the root, and are still found.
		NodeList list = Parser.parse(XML, "Word");
		List<Node> words = list.getNodeList();
		assertEquals(2, words.size());
		assertEquals("a", words.get(0).get("Label").getValue());
		// Values stay strings; "0.5" is not converted to a number.
		assertEquals("0.5", words.get(0).get("Score").getValue());
		assertEquals("b", words.get(1).get("Label").getValue());
	}

	@Test
	public void parseWithoutTagGivesTheWholeTree() throws Exception {
		List<Node> roots = Parser.parse(XML).getNodeList();
		assertEquals(1, roots.size());
		Node root = roots.get(0);
		assertEquals("Nbest", root.getTag());
		// An element with child elements has a null value.
		assertNull(root.getValue());
		Node sentence = root.get("Sentence");
		assertEquals(2, sentence.getList("Word").size());
		// get reads only direct children, so the Sentence's own Score is returned, not a Word's.
		assertEquals("0.7", sentence.get("Score").getValue());
	}

	@Test
	public void indentedXmlFromBuilderIsParsedAgain() throws Exception {
		// The indentation and CRLF that Builder adds between elements must not become values or
		// count as text mixed with elements.
		Node sentence = Parser.parse(Builder.build(Parser.parse(XML))).getNodeList().get(0).get("Sentence");
		assertEquals("b", sentence.getList("Word").get(1).get("Label").getValue());
		assertEquals("0.7", sentence.get("Score").getValue());
	}

	@Test(expected = XMLParseException.class)
	public void textBeforeAChildElementIsRefused() throws Exception {
		// Text followed by a child element in the same element is rejected.
		Parser.parse("<Sentence>text<Word><Label>a</Label></Word></Sentence>");
	}

	@Test(expected = XMLParseException.class)
	public void brokenXmlIsRefused() throws Exception {
		// Sentence is never closed before </Nbest>.
		Parser.parse("<Nbest><Sentence></Nbest>", "Sentence");
	}

	private static final String XML = "<Nbest><Sentence>"
			+ "<Word><Label>a</Label><Score>0.5</Score></Word>"
			+ "<Word><Label>b</Label><Score>0.9</Score></Word>"
			+ "<Score>0.7</Score></Sentence></Nbest>";
}
