/*
 * Holds one recognized word read from a Word XML node: its label plus three numbers taken from the
 * Score, StartPoint and EndPoint child values.
 */
package jp.co.velvolix.speechrec;

import jp.co.velvolix.speechrec.xml.Node;
import jp.co.velvolix.speechrec.xml.NodeNotFoundException;

/** 音声認識された単語を格納するクラス */
public class Word {
	
	public String getLabel() {
		return label;
	}

	/**
	 * 音声認識された単語の正しさを表す単語のスコア(たぶん)
	 */
	public double getScore() {
		return score;
	}

	/**
	 * 音声認識された単語の開始時間(たぶん)
	 */
	public double getStartPoint() {
		return startPoint;
	}

	/**
	 * 音声認識された単語の終了時間(たぶん)
	 */
	public double getEndPoint() {
		return endPoint;
	}

	Word(Node node) throws NodeNotFoundException {
		// A Label with no value becomes an empty string, so a constructed Word never returns a
		// null label.
		this.label = node.get(TAG_LABEL).getValue();
		if(this.label == null) {
			this.label = "";
		}
		// The numbers are parsed with Double.parseDouble. A null value throws an unchecked
		// NullPointerException and non-numeric text throws NumberFormatException, not
		// NodeNotFoundException.
		this.score = Double.parseDouble(node.get(TAG_SCORE).getValue());
		this.startPoint = Double.parseDouble(node.get(TAG_START_POINT).getValue());
		this.endPoint = Double.parseDouble(node.get(TAG_END_POINT).getValue());
	}

	private static final String TAG_LABEL = "Label";
	private static final String TAG_SCORE = "Score";
	private static final String TAG_START_POINT = "StartPoint";
	private static final String TAG_END_POINT = "EndPoint";
	
	private String label = null;
	private double score = Double.NaN;
	private double startPoint = Double.NaN;
	private double endPoint = Double.NaN;
}
