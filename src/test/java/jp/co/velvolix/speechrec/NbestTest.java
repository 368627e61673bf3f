/*
 * Checks that an Nbest built from a src_nbest holding a sentence string and an XML string in UTF-8
 * memory gives that sentence from toString and that XML from toXML, and lists the sentences and
 * words read from the XML. The helper methods build that memory and the text of each Word element.
 * The failing tests expect NodeNotFoundException when a Sentence lacks its Score or its Word.
 */
package jp.co.velvolix.speechrec;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import com.sun.jna.Memory;

import jp.co.velvolix.speechrec.internal.src_nbest;
import jp.co.velvolix.speechrec.xml.NodeNotFoundException;

/** {@link Nbest}、{@link Sentence}、{@link Word}のテスト */
public class NbestTest {

	@Test
	public void twoSentencesGiveTheirWordsAndScores() throws Exception {
		String xml = "<Nbest>"
				+ "<Sentence>" + word("こんにちは", 0.9, 0.1, 0.4) + word("world", 0.8, 0.5, 0.8) + "<Score>0.85</Score></Sentence>"
				+ "<Sentence>" + word("hello", 0.3, 0.1, 0.8) + "<Score>0.3</Score></Sentence>"
				+ "</Nbest>";
		// The Japanese label takes three bytes per character in UTF-8, so the test also checks
		// that multibyte text survives the trip through native memory.
		Nbest nbest = nbest("こんにちは world", xml);

		assertEquals("こんにちは world", nbest.toString());
		// The XML must come back exactly as given, with no indentation or line breaks added.
		assertEquals(xml, nbest.toXML());
		List<Sentence> sentences = nbest.getSentenceList();
		assertEquals(2, sentences.size());
		// A delta of 0 demands exact equality, which holds because each score is parsed from the
		// same decimal text as the double literal.
		assertEquals(0.85, sentences.get(0).getScore(), 0);
		assertEquals(0.3, sentences.get(1).getScore(), 0);

		List<Word> words = sentences.get(0).getWordList();
		assertEquals(2, words.size());
		assertEquals("こんにちは", words.get(0).getLabel());
		assertEquals(0.9, words.get(0).getScore(), 0);
		assertEquals(0.1, words.get(0).getStartPoint(), 0);
		assertEquals(0.4, words.get(0).getEndPoint(), 0);
		assertEquals("world", words.get(1).getLabel());
		assertEquals(0.5, words.get(1).getStartPoint(), 0);
		assertEquals(0.8, words.get(1).getEndPoint(), 0);
		assertEquals("hello", sentences.get(1).getWordList().get(0).getLabel());
	}

	@Test(expected = NodeNotFoundException.class)
	public void sentenceWithoutScoreIsRefused() throws Exception {
		// The Word has all four of its fields, and its own Score does not count as the Sentence's
		// score, so the missing sentence Score is what raises the exception.
		nbest("a", "<Nbest><Sentence>" + word("a", 1, 0, 1) + "</Sentence></Nbest>");
	}

	@Test(expected = NodeNotFoundException.class)
	public void sentenceWithoutWordIsRefused() throws Exception {
		// A Score alone is not enough: each Sentence must contain at least one Word.
		nbest("", "<Nbest><Sentence><Score>1</Score></Sentence></Nbest>");
	}

	@Test
	public void emptyLabelGivesEmptyString() throws Exception {
		// An empty Label element must yield an empty string, not null.
		Nbest nbest = nbest("", "<Nbest><Sentence>" + word("", 0, 0, 1) + "<Score>0</Score></Sentence></Nbest>");
		assertEquals("", nbest.getSentenceList().get(0).getWordList().get(0).getLabel());
	}

	/** ネイティブライブラリが渡すのと同じく、UTF-8の文字列を指すsrc_nbestからNbestを作ります */
	private static Nbest nbest(String sentence, String xml) throws Exception {
		return new Nbest(new src_nbest(0, utf8(sentence), utf8(xml)));
	}

	private static Memory utf8(String s) throws Exception {
		// The size is the UTF-8 byte count plus one for the terminating NUL that setString writes,
		// so "こんにちは" (5 characters, 15 bytes) needs 16 bytes, not 6.
		Memory memory = new Memory(s.getBytes("UTF-8").length + 1);
		memory.setString(0, s, "UTF8");
		return memory;
	}

	/**
	 * The doubles are appended with Double.toString, so 0 becomes "0.0" and 1 becomes "1.0".
	 */
	private static String word(String label, double score, double start, double end) {
		return "<Word><Label>" + label + "</Label><Score>" + score + "</Score><StartPoint>" + start
				+ "</StartPoint><EndPoint>" + end + "</EndPoint></Word>";
	}
}
