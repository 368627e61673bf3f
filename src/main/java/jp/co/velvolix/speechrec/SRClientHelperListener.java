package jp.co.velvolix.speechrec;

/** SRClientHelperで発生するイベントを通知するアブストラクトクラス */
public abstract class SRClientHelperListener {

	/**
	 * コールバック
	 * このメソッドはGUIスレッドで呼ばれるとは限りません
	 */
	public abstract void didReady();

	/**
	 * コールバック
	 * このメソッドはGUIスレッドで呼ばれるとは限りません
	 * @param buffer PCMデータ
	 */
	public abstract void didRecord(short[] buffer);

	/**
	 * コールバック
	 * このメソッドはGUIスレッドで呼ばれるとは限りません
	 */
	public abstract void didSentenceEnd();

	/**
	 * コールバック
	 * このメソッドはGUIスレッドで呼ばれるとは限りません
	 * @param nbest 音声認識された文字
	 */
	public abstract void didRecognize(Nbest nbest);

	/**
	 * コールバック
	 * このメソッドはGUIスレッドで呼ばれるとは限りません
	 * @param e 認識中に発生した例外
	 */
	public abstract void didComplete(SpeechRecException e);
}
