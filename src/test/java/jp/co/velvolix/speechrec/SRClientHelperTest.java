/*
 * Drives SRClientHelper end to end through the stub native library. Before each test a fresh
 * helper gets an Events listener, and after it the helper is released. Each test writes a
 * synthetic PCM file as the device, and sometimes a settings file. It then checks the order of the
 * listener's callbacks, logged as letters, the samples passed to didRecord, and the Nbest or
 * SpeechRecException that results. In this data a vocabulary entry pairs a word label with a tone
 * frequency.
 */
package jp.co.velvolix.speechrec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** stubs/の代替ネイティブライブラリを通した{@link SRClientHelper}のテスト */
public class SRClientHelperTest {

	@Before
	public void createHelper() throws Exception {
		helper = SRClientHelper.createHelper();
		helper.setListener(events);
	}

	@After
	public void releaseHelper() throws Exception {
		helper.release();
	}

	@Test
	public void recognisesTheTonesOfTheVocabulary() throws Exception {
		// The file has 0.1 s silence, 0.3 s at 440 Hz, 0.1 s silence, 0.3 s at 880 Hz and 0.1 s
		// silence, so the words are expected at 0.1–0.4 s and 0.5–0.8 s.
		File device = pcm(0.1, 0, 0.3, 440, 0.1, 0, 0.3, 880, 0.1, 0);
		// The blank line and the "#" line must be skipped by initWithDevice, and setOption then
		// adds a second word to the one read from the file.
		helper.initWithDevice(settings("device=" + device, "", "# 挨拶", "word=hello 440").getPath());
		helper.setOption("word", "world 880");
		helper.start();
		helper.stop();

		// The log must show one ready, one or more record buffers, then sentence end, recognition
		// and completion; on failure the log itself is shown as the message.
		assertTrue(events.log.toString(), events.log.toString().matches("Rr+ENC"));
		// The didRecord buffers joined in order must equal exactly the samples written to the
		// device file.
		assertArrayEquals(written, Arrays.copyOf(events.recorded, events.recordedCount));
		assertNull(events.exception);
		assertEquals("hello world", events.nbest.toString());
		List<Sentence> sentences = events.nbest.getSentenceList();
		assertEquals(1, sentences.size());
		assertEquals(1, sentences.get(0).getScore(), 0.02);
		List<Word> words = sentences.get(0).getWordList();
		assertEquals(2, words.size());
		assertWord(words.get(0), "hello", 0.1, 0.4);
		assertWord(words.get(1), "world", 0.5, 0.8);
	}

	@Test
	public void cancelCompletesWithoutResult() throws Exception {
		// This test skips initWithDevice and sets the device directly as an option.
		helper.setOption("device", pcm(0.3, 440).getPath());
		helper.start();
		helper.cancel();
		// No 'N' appears: a cancel completes with no recognition and a null exception.
		assertTrue(events.log.toString(), events.log.toString().matches("Rr+EC"));
		assertNull(events.exception);
	}

	@Test
	public void errorsReachTheCallerAsSpeechRecException() throws Exception {
		String missing = new File(folder.getRoot(), "missing").getPath();
		// Each error carries its type, a nonzero number and the offending value in its message.
		assertError(assertThrows(SpeechRecException.class, () -> helper.initWithDevice(missing)), "initialize", missing);
		assertError(assertThrows(SpeechRecException.class, () -> helper.setOption("color", "red")), "option", "color");
		assertError(assertThrows(SpeechRecException.class, () -> helper.stop()), "state", "no recognition");
		helper.setOption("device", missing);
		// setOption accepts a missing device file, and the error only surfaces when start opens
		// it.
		assertError(assertThrows(SpeechRecException.class, () -> helper.start()), "device", missing);
		// None of these errors reached the listener; they were all thrown to the caller.
		assertEquals("", events.log.toString());
	}

	@Test
	public void silenceCompletesWithSpeechRecException() throws Exception {
		// Half a second of silence yields no speech, and that error arrives through didComplete
		// instead of being thrown.
		helper.setOption("device", pcm(0.5, 0).getPath());
		helper.setOption("word", "hello 440");
		helper.start();
		helper.stop();
		assertTrue(events.log.toString(), events.log.toString().matches("Rr+EC"));
		assertError(events.exception, "recognize", "no speech");
	}

	private static void assertError(SpeechRecException e, String type, String text) {
		assertEquals(type, e.getType());
		assertNotEquals(0, e.getErrorNo());
		assertTrue(e.getErrorMessage(), e.getErrorMessage().contains(text));
	}

	private static void assertWord(Word word, String label, double start, double end) {
		assertEquals(label, word.getLabel());
		assertEquals(1, word.getScore(), 0.02);
		// Times may differ by up to 0.011 s from the tone boundaries, and scores by up to 0.02
		// from 1.
		assertEquals(start, word.getStartPoint(), 0.011);
		assertEquals(end, word.getEndPoint(), 0.011);
	}

	/** 秒数と周波数(0は無音)の組から16kHz、16bitリトルエンディアンのPCMファイルを作ります */
	private File pcm(double... secondsAndHz) throws IOException {
		// The capacity is 16000 samples/s × 2 bytes × 10 s, so more than 10 s in total makes
		// putShort throw BufferOverflowException.
		ByteBuffer bytes = ByteBuffer.allocate(16000 * 2 * 10).order(ByteOrder.LITTLE_ENDIAN);
		for (int part = 0; part < secondsAndHz.length; part += 2) {
			// Each part adds round(seconds × 16000) samples with its sine restarting at phase 0;
			// at 0 Hz every sample is sin(0) = 0, so the part is silent, and the amplitude of 8000
			// stays inside the short range.
			for (int i = 0; i < Math.round(secondsAndHz[part] * 16000); i++) {
				bytes.putShort((short) Math.round(8000 * Math.sin(2 * Math.PI * secondsAndHz[part + 1] * i / 16000)));
			}
		}
		// written keeps the samples of the latest pcm call for comparison with didRecord, and each
		// call replaces it.
		written = new short[bytes.position() / 2];
		((ByteBuffer) bytes.flip()).asShortBuffer().get(written);
		File file = folder.newFile();
		// Only the bytes up to the limit go to the file, not the whole 10-second array.
		Files.write(file.toPath(), Arrays.copyOf(bytes.array(), bytes.limit()));
		return file;
	}

	private File settings(String... lines) throws IOException {
		File file = folder.newFile();
		// Each string is written as one UTF-8 line ending in the platform line separator.
		Files.write(file.toPath(), Arrays.asList(lines));
		return file;
	}

	/** 通知をR(準備)、r(録音)、E(文末)、N(認識)、C(完了)の順に記録するリスナー */
	private static class Events extends SRClientHelperListener {
		@Override
		public void didReady() {
			log.append('R');
		}

		@Override
		public void didRecord(short[] buffer) {
			log.append('r');
			// recorded is copied to a new array one buffer longer each time, so its length always
			// equals recordedCount.
			recorded = Arrays.copyOf(recorded, recordedCount + buffer.length);
			System.arraycopy(buffer, 0, recorded, recordedCount, buffer.length);
			recordedCount += buffer.length;
		}

		@Override
		public void didSentenceEnd() {
			log.append('E');
		}

		@Override
		public void didRecognize(Nbest nbest) {
			log.append('N');
			this.nbest = nbest;
		}

		@Override
		public void didComplete(SpeechRecException e) {
			log.append('C');
			exception = e;
		}

		private StringBuilder log = new StringBuilder();
		private short[] recorded = new short[0];
		private int recordedCount = 0;
		private Nbest nbest;
		private SpeechRecException exception;
	}

	/**
	 * TemporaryFolder creates fresh files for each test and deletes them afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private SRClientHelper helper;
	private Events events = new Events();
	private short[] written;
}
