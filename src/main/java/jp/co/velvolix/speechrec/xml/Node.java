/*
 * Holds one XML element as a tag, an optional text value and an optional list of child Nodes.
 * Parser builds these trees and toString serializes them through Builder. get and getList look
 * only at direct children, while getChildren(String) searches the whole subtree. When existChild
 * is false, get and both getChildren methods throw NodeNotFoundException instead of returning an
 * empty result.
 */
package jp.co.velvolix.speechrec.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link NodeList}内でのオブジェクト<br>
 */
public class Node {
	private String tag;
	private String value;
	private List<Node> children;
	/**
	 * Guards every read of children. addChild and setChildren set it to true, and the list
	 * constructor sets it only for a non-empty list.
	 */
	private boolean existChild;

	public Node(final String tag) {
		this.tag = tag;
		this.value = null;
		this.children = null;
		this.existChild = false;
	}

	public Node(final String tag, final String value) {
		this.tag = tag;
		this.value = value;
		this.children = null;
		this.existChild = false;
	}

	public Node(final String tag, final int value) {
		this(tag, Integer.toString(value));
	}

	public Node(final String tag, final double value) {
		this(tag, Double.toString(value));
	}

	/**
	 * A null or empty list is normalized to no children, so existChild is false and getChildren
	 * throws rather than returning an empty list.
	 */
	public Node(final String tag, final String value, final List<Node> children) {
		this(tag, value);
		this.children = children;

		if (children == null || children.size() == 0) {
			this.existChild = false;
			this.children = null;
		}
		else this.existChild = true;
	}

	/**
	 * 子要素からタグ名に一致する子ノードを取得する<br>
	 * <br>
	 * 子ノードがタグ名に一致しない場合は例外が発生する<br>
	 * @param tag 検索したいタグ名
	 * @return タグ名に一致する子ノード（複数ある場合は最後のもの）<br>
	 * @throws NodeNotFoundException 任意のタグの子ノードが見つからなかった場合
	 */
	public final Node get(final String tag) throws NodeNotFoundException {
		// 子ノードがない
		if (!existChild) throw new NodeNotFoundException(this.tag + "ノードには子ノードが存在しません。");

		Node node = null;

		// Scans every child without stopping, so when several share the tag the last one is
		// returned.
		for (Node child : children) {
			// タグ名が一致した
			if (tag.equals(child.getTag())) node = child;
		}

		// 子ノードがタグ名に一致しない場合
		if (node == null) throw new NodeNotFoundException(this.tag + "ノードには子ノード" + tag + "が存在しません。");

		return node;
	}

	/**
	 * 子ノードをリストで取得するメソッド<br>
	 * @param tag 検索したいタグ名
	 * @return 指定したタグに一致する子要素のリスト<br>
	 * 一致する子要素がない場合は空のリスト<br>
	 */
	public final List<Node> getList(final String tag) {
		List<Node> result = new ArrayList<Node>();

		if (existChild) {
			for (Node child : children) {
				// タグ名が一致した
				if (tag.equals(child.getTag())) result.add(child);
			}
		}

		return result;
	}

	/**
	 * 子ノード追加メソッド<br>
	 * @param child 追加したいノード
	 */
	public final void addChild(final Node child) {
		// The list is created lazily, and existChild is turned on at the same moment so later
		// reads see the new list.
		if (children == null) {
			children = new ArrayList<Node>();
			existChild = true;
		}

		children.add(child);
	}

	/**
	 * 子ノード追加メソッド<br>
	 * @param children 追加したいノードのリスト
	 */
	public final void addChild(final List<Node> children) {
		if (this.children == null) {
			this.children = new ArrayList<Node>();
			existChild = true;
		}

		this.children.addAll(children);
	}

	/**
	 * 子ノード追加メソッド<br>
	 * @param children 追加したいノードの可変引数
	 */
	public final void addChild(final Node... children) {
		if (this.children == null) {
			this.children = new ArrayList<Node>();
			existChild = true;
		}

		for (Node n : children) {
			this.children.add(n);
		}
	}

	/**
	 * @return tag
	 */
	public final String getTag() {
		return tag;
	}

	/**
	 * @param tag セットする tag
	 */
	public final void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * @return value
	 */
	public final String getValue() {
		return value;
	}

	/**
	 * @param value セットする value
	 */
	public final void setValue(String value) {
		this.value = value;
	}

	/**
	 * @return 子ノード
	 * @throws NodeNotFoundException 子ノードが存在しない場合
	 */
	public final List<Node> getChildren() throws NodeNotFoundException {
		if (!existChild) throw new NodeNotFoundException(tag + "ノードには子ノードが存在しません。");

		return children;
	}

	/**
	 * タグ名とこのノードのタグ名が一致した場合このノードの子ノードを、<br>
	 * 子孫に指定したタグ名と一致するノードがある場合、<br>
	 * 最初に見つかったノードの子ノードを{@link NodeList}にして返す。<br>
	 * @param tag 検索したいタグ名
	 * @return 一致したノードの子ノードのリスト
	 * @throws NodeNotFoundException 子ノードが存在しない場合、または一致するノードが見つからなかった場合
	 */
	public final NodeList getChildren(final String tag) throws NodeNotFoundException {
		NodeList returnNodeList = null;

		// 子ノードがない
		if (!existChild) throw new NodeNotFoundException(this.tag + "ノードには子ノードが存在しません。");

		// タグ名が一致
		if (this.tag.equals(tag)) returnNodeList = new NodeList(children);

		for (Node node : children) {
			if (node.getTag().equals(tag)) {
				// A direct child with the tag ends the search with that child's children. If that
				// child has none, the NodeNotFoundException propagates out of this method instead
				// of later children being tried.
				returnNodeList = new NodeList(node.getChildren());
				break;
			}
			else {
				// The search is depth first. The first child whose subtree holds a match supplies
				// the result, and a subtree without one is skipped through the caught exception,
				// since the recursive call throws rather than returning null.
				try {
					returnNodeList = node.getChildren(tag);
					if (returnNodeList != null) break;
				}
				catch (NodeNotFoundException e) {
					// 無視
				}
			}
		}

		if (returnNodeList == null) throw new NodeNotFoundException(this.tag + "ノードには子ノードが存在しません。");

		return returnNodeList;
	}

	/**
	 * @param children セットする children
	 */
	public final void setChildren(final List<Node> children) {
		this.children = children;
		this.existChild = true;
	}

	/**
	 * @return existChild
	 */
	public final boolean isExistChild() {
		return existChild;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		// Renders this node and its subtree as XML through Builder.
		return Builder.build(this);
	}
}
