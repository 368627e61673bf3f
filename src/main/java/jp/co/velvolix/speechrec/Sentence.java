/*
 * Builds one recognition hypothesis from a Sentence XML node. Each Word child becomes a Word in
 * document order, and the Score child gives the sentence score.
 */
package jp.co.velvolix.speechrec;

import java.util.ArrayList;
import java.util.List;

import jp.co.velvolix.speechrec.xml.Node;
import jp.co.velvolix.speechrec.xml.NodeNotFoundException;

public class Sentence {
	
	public List<Word> getWordList() {
		return wordList;
	}
	
	/**
	 * 音声認識された文全体の確からしさを表すスコア(たぶん)
	 */
	public double getScore() {
		return score;
	}
	
	Sentence(Node node) throws NodeNotFoundException {
		List<Node> children = node.getChildren();
		for(Node child : children) {
			if(TAG_WORD.equals(child.getTag())) {
				wordList.add(new Word(child));
			} else
			if(TAG_SCORE.equals(child.getTag())) {
				score = Double.parseDouble(child.getValue());
			}
		}
		if(wordList.isEmpty()) {
			throw new NodeNotFoundException(node.getTag() + "ノードには子ノード" + TAG_WORD + "が存在しません。");
		}
		// NaN marks a missing score, so a Score whose text parses to NaN also fails here. With
		// duplicate Score children, the last one wins.
		if(Double.isNaN(score)) {
			throw new NodeNotFoundException(node.getTag() + "ノードには子ノード" + TAG_SCORE + "が存在しません。");
		}
	}
	
	private static final String TAG_WORD = "Word";
	private static final String TAG_SCORE = "Score";
	
	private List<Word> wordList = new ArrayList<Word>();
	private double score = Double.NaN;

}
