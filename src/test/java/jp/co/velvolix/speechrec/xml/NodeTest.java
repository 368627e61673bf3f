/*
 * Exercises the XML tree: Node built from a tag with an optional value, child lookup by tag, and
 * output through Node.toString and Builder.build. The tests fix the output format: four-space
 * indentation, CRLF after each element, and escaping of &, <, >, " and '. They also fix the lookup
 * rules for get, getList and getChildren.
 */
package jp.co.velvolix.speechrec.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/** {@link Node}、{@link NodeList}、{@link Builder}のテスト */
public class NodeTest {

	@Test
	public void builderIndentsWithFourSpacesAndCrlfAndEscapesValues() {
		Node root = new Node("Nbest");
		Node sentence = new Node("Sentence");
		sentence.addChild(new Node("Label", "a&b<c>\"d'"));
		// The integer value 1 prints as "1", not "1.0".
		sentence.addChild(new Node("Score", 1));
		root.addChild(sentence);
		String expected = "<Nbest>\r\n"
				+ "    <Sentence>\r\n"
				+ "        <Label>a&amp;b&lt;c&gt;&quot;d&apos;</Label>\r\n"
				+ "        <Score>1</Score>\r\n"
				+ "    </Sentence>\r\n"
				+ "</Nbest>\r\n";
		assertEquals(expected, root.toString());
		// Builder writes each node's text one after another with no separator, so two roots give
		// the text twice.
		assertEquals(expected + expected, Builder.build(new NodeList(Arrays.asList(root, root))));
	}

	@Test
	public void getGivesTheLastChildOfThatTag() throws Exception {
		Node node = new Node("Word");
		// addChild takes several children at once; get returns the last one with the tag, and
		// getList returns all of them.
		node.addChild(new Node("Label", "first"), new Node("Score", 0.5), new Node("Label", "last"));
		assertEquals("last", node.get("Label").getValue());
		assertEquals(2, node.getList("Label").size());
		// A missing tag gives an empty list from getList, whereas get throws.
		assertTrue(node.getList("EndPoint").isEmpty());
	}

	@Test(expected = NodeNotFoundException.class)
	public void getOfAMissingTagThrows() throws Exception {
		Node node = new Node("Word");
		node.addChild(new Node("Label", "a"));
		node.get("Score");
	}

	@Test(expected = NodeNotFoundException.class)
	public void getWithoutChildrenThrows() throws Exception {
		// A node that has a value but no children also throws on get.
		new Node("Word", "a").get("Label");
	}

	@Test
	public void getChildrenFindsADescendantsChildren() throws Exception {
		Node word = new Node("Word");
		word.addChild(new Node("Label", "a"));
		Node sentence = new Node("Sentence");
		sentence.addChild(word);
		Node root = new Node("Nbest");
		root.addChild(sentence);

		// Word is a grandchild of root, so getChildren searches below the direct children; get on
		// the resulting NodeList then reads a Word's Label.
		NodeList children = root.getChildren("Word");
		assertEquals("a", children.get("Label").getValue());
		// Wrapping the root in a NodeList gives the same search.
		assertEquals("a", new NodeList(root).getChildren("Word").get("Label").getValue());
	}
}
