/*
 * Wraps a list of top-level Nodes, such as Parser returns, with lookups by tag. get returns the
 * first top-level node with that tag or null, getChildren delegates to each node's subtree search,
 * and toString serializes all nodes through Builder.
 */
package jp.co.velvolix.speechrec.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link Node}を格納するツリー構造のデータを格納するクラス<br>
 */
public class NodeList {
	private List<Node> nodeList;

	/**
	 * コンストラクタ。リストを初期化する。<br>
	 */
	public NodeList() {
		nodeList = new ArrayList<Node>();
	}

	/**
	 * コンストラクタ。ノードを1つ持ったリストを生成する。<br>
	 */
	public NodeList(Node node) {
		nodeList = new ArrayList<Node>();
		nodeList.add(node);
	}

	/**
	 * コンストラクタ<br>
	 */
	public NodeList(List<Node> nodeList) {
		// Keeps the given list itself, so later addNode calls also change the caller's list.
		this.nodeList = nodeList;
	}

	public final Node get(final String tag) {
		for (Node node : nodeList) {
			if (tag.equals(node.getTag())) return node;
		}

		return null;
	}

	public final void setNodeList(List<Node> nodeList) {
		this.nodeList = nodeList;
	}

	/**
	 * 木構造のデータを取得する。<br>
	 * @return 木構造のデータ
	 */
	public final List<Node> getNodeList() {
		return nodeList;
	}

	/**
	 * ノードを追加するメソッド。<br>
	 * @param node 追加したい{@link Node}オブジェクト。
	 */
	public final void addNode(Node node) {
		nodeList.add(node);
	}

	/**
	 * 指定したタグに一致する子要素のリストを取得する。<br>
	 * <code>nodeList</code>内のノードの中から
	 * 最初に見つけたタグ名が一致する子要素のリスト<br>
	 * @param tag 検索したいタグ名
	 * @return 一致したタグが存在した場合、一致したタグの子ノードのリスト<br>
	 * ない場合、このクラスでNodeNotFoundExceptionが返る<br>
	 * 
	 * @throws NodeNotFoundException このクラスの子ノードが存在しない場合
	 */
	public final NodeList getChildren(final String tag) throws NodeNotFoundException {
		NodeList nodeList = null;

		for (Node node : this.nodeList) {
			// Node.getChildren(tag) throws instead of returning null, so a top-level node without
			// a match ends the search with that exception rather than trying the next node. The
			// null check below therefore fires only when the list is empty.
			nodeList = node.getChildren(tag);
			if (nodeList != null) break;
		}

		// 子ノードがない
		if (nodeList == null) throw new NodeNotFoundException();

		return nodeList;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		return Builder.build(this);
	}
}
