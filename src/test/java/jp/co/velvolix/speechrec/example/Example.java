/*
 * Runs one recognition using the settings file named by the first argument and prints each
 * listener callback. main creates the helper, registers the listener, initialises and starts it,
 * then waits on the sentence-end latch before calling stop. It then waits on the completion latch
 * before release. The exit status is 1 if a helper call throws or if completion reports an error.
 */
package jp.co.velvolix.speechrec.example;

import java.util.concurrent.CountDownLatch;

import jp.co.velvolix.speechrec.Nbest;
import jp.co.velvolix.speechrec.SRClientHelper;
import jp.co.velvolix.speechrec.SRClientHelperListener;
import jp.co.velvolix.speechrec.Sentence;
import jp.co.velvolix.speechrec.SpeechRecException;
import jp.co.velvolix.speechrec.Word;

/**
 * 設定ファイルを引数に取り、音声認識を1回行って各通知を表示するサンプルプログラム
 */
public class Example {

	public static void main(String[] args) throws InterruptedException {
		Events events = new Events();
		try {
			SRClientHelper helper = SRClientHelper.createHelper();
			helper.setListener(events);
			helper.initWithDevice(args[0]);
			helper.start();
			// main blocks here until didSentenceEnd has counted this latch down, so stop always
			// follows the end of the sentence.
			events.sentenceEnd.await();
			helper.stop();
			// release waits until didComplete has run, so the result has been printed first.
			events.complete.await();
			helper.release();
		} catch (SpeechRecException e) {
			print(e);
			System.exit(1);
		}
		// failed is set only in didComplete, which has already counted down the completion latch
		// awaited above.
		if (events.failed) {
			System.exit(1);
		}
	}

	private static void print(SpeechRecException e) {
		System.out.println("error: type=" + e.getType() + " no=" + e.getErrorNo() + " message=" + e.getErrorMessage());
	}

	private static class Events extends SRClientHelperListener {
		@Override
		public void didReady() {
			System.out.println("ready");
		}

		@Override
		public void didRecord(short[] buffer) {
			// Only buffer lengths are added, so this counts samples, not bytes.
			samples += buffer.length;
		}

		@Override
		public void didSentenceEnd() {
			System.out.println("recorded " + samples + " samples");
			System.out.println("sentence end");
			sentenceEnd.countDown();
		}

		@Override
		public void didRecognize(Nbest nbest) {
			System.out.println("recognized: " + nbest);
			for (Sentence sentence : nbest.getSentenceList()) {
				System.out.println("  sentence score " + sentence.getScore());
				for (Word word : sentence.getWordList()) {
					System.out.println("    " + word.getLabel() + " score " + word.getScore()
							+ " from " + word.getStartPoint() + " to " + word.getEndPoint() + " s");
				}
			}
		}

		@Override
		public void didComplete(SpeechRecException e) {
			if (e == null) {
				System.out.println("complete");
			} else {
				print(e);
				failed = true;
			}
			complete.countDown();
		}

		private int samples = 0;
		/**
		 * This flag is written in a listener callback and read by main, hence volatile.
		 */
		private volatile boolean failed = false;
		private final CountDownLatch sentenceEnd = new CountDownLatch(1);
		private final CountDownLatch complete = new CountDownLatch(1);
	}
}
