/*
 * Wraps a native speech recognition helper through JNA. createHelper makes the native handle, and
 * the constructor registers six event callbacks on it. The caller then sets a listener, calls
 * initWithDevice and any setOption, drives recognition with start and then stop or cancel, and
 * ends with release. Every native call signals failure with a nonzero return, or with a null
 * handle from create, and fills a src_info that becomes a SpeechRecException. Native events reach
 * the callback objects, which forward them to the listener under a shared lock.
 */
package jp.co.velvolix.speechrec;

import com.sun.jna.Pointer;

import jp.co.velvolix.speechrec.internal.SRClientHelperLibrary;
import jp.co.velvolix.speechrec.internal.src_helper;
import jp.co.velvolix.speechrec.internal.src_info;
import jp.co.velvolix.speechrec.internal.src_nbest;
import jp.co.velvolix.speechrec.internal.src_record;
import jp.co.velvolix.speechrec.xml.NodeNotFoundException;
import jp.co.velvolix.speechrec.xml.XMLParseException;

/** JNAで利用するネイティブライブラリをラップするクラス */
public class SRClientHelper {
	private src_helper srcHelper;
	private SRClientHelperListener listener;
	
	/**
	 * インスタンスを生成します

	 * @return SRClientHelperインスタンス
	 * @throws SpeechRecException
	 */
	public static SRClientHelper createHelper() throws SpeechRecException {
		src_info info = new src_info();
		src_helper internal = SRClientHelperLibrary.INSTANCE.src_helper_create(info);
		if(internal == null) {
			// ThrowSpeechRecException always throws, so the return below runs only with a non-null
			// handle.
			ThrowSpeechRecException(info);
		}
			return new SRClientHelper(internal);
	}
	
	/**
	 * 音声認識サーバーから結果が返されたことを通知するリスナーを設定します
	 * @param listener
	 */
	public void setListener(SRClientHelperListener listener) {
		// The callbacks hold this same lock, so a new listener, or null, takes effect only after
		// any callback that is running has returned.
		synchronized(lockListener) {
			this.listener = listener;
		}
	}
	
	/**
	 * インスタンスを初期化します。
	 * @param config_file 設定ファイルのディレクトリ
	 * @throws SpeechRecException
	 */
	public void initWithDevice(final String config_file) throws SpeechRecException {
		// All instance methods pass the one shared info field, and the exception is built from
		// whatever the native call wrote into it.
		int ret = SRClientHelperLibrary.INSTANCE.src_helper_initialize(srcHelper, config_file, info);
		if(ret != 0) {
			ThrowSpeechRecException(info);
		}
	}
	
	/**
	 * 各種初期化項目に反映させます。
	 * 
	 * @param key 初期化項目のキー
	 * @param value 初期化項目の値
	 * @throws SpeechRecException
	 */
	public void setOption(final String key, final String value) throws SpeechRecException {
		int ret = SRClientHelperLibrary.INSTANCE.src_helper_set_option(srcHelper, key, value, info);
		if(ret != 0) {
			ThrowSpeechRecException(info);
		}
	}
	
	/**
	 * 音声認識を開始します。
	 * 終了時は{@link jp.co.velvolix.speechrec.SRClientHelper#stop()} 、中断したいときは {@link jp.co.velvolix.speechrec.SRClientHelper#cancel()} を呼びます。
	 *  
	 * @throws SpeechRecException
	 */
	public void start() throws SpeechRecException {
		int ret = SRClientHelperLibrary.INSTANCE.src_helper_start(srcHelper, info);
		if(ret != 0) {
			ThrowSpeechRecException(info);
		}
	}
	
	/**
	 * 音声認識を停止し、サーバーから結果を取得します。
	 * @throws SpeechRecException
	 */
	public void stop() throws SpeechRecException {
		int ret = SRClientHelperLibrary.INSTANCE.src_helper_stop(srcHelper, info);
		if(ret != 0) {
			ThrowSpeechRecException(info);
		}
	}
	
	/**
	 * 音声認識を中断します
	 * 
	 * @throws SpeechRecException
	 */
	public void cancel() throws SpeechRecException {
		int ret = SRClientHelperLibrary.INSTANCE.src_helper_cancel(srcHelper, info);
		if(ret != 0) {
			ThrowSpeechRecException(info);
		}
	}
	
	/**
	 * このインスタンスを破棄します
	 * 
	 * @throws SpeechRecException
	 */
	public void release() throws SpeechRecException {
		// Once listener is cleared, any later callback sees null and reaches no listener while the
		// native release runs.
		setListener(null);
		int ret = SRClientHelperLibrary.INSTANCE.src_helper_release(srcHelper, info);
		if(ret != 0) {
			ThrowSpeechRecException(info);
		}
		// The handle is dropped only on success; if the native release fails, the exception leaves
		// srcHelper set.
		srcHelper = null;
	}
	
	/**
	 * Field initializers run before this body, so the callback objects and the preallocated
	 * structures already exist when they are registered. Each registration passes one event type,
	 * its callback, and a structure pointer or null as user data. The first failure throws, and
	 * any later callbacks stay unregistered.
	 */
	SRClientHelper(src_helper srcHelper) throws SpeechRecException {
		this.srcHelper = srcHelper;
		int ret = 0;
		ret = SRClientHelperLibrary.INSTANCE.src_helper_regist_callback(srcHelper, SRClientHelperLibrary.SRC_NOTIFY_TYPE_READY, 
				cbDidReady, null, info);
		if(ret != 0) {
			ThrowSpeechRecException(info);
		}
		ret = SRClientHelperLibrary.INSTANCE.src_helper_regist_callback(srcHelper, SRClientHelperLibrary.SRC_NOTIFY_TYPE_RECORD, 
				cbDidRecord, record.getPointer(), info);
		if(ret != 0) {
			ThrowSpeechRecException(info);
		}
		ret = SRClientHelperLibrary.INSTANCE.src_helper_regist_callback(srcHelper, SRClientHelperLibrary.SRC_NOTIFY_TYPE_SENTENCE_END, 
				cbDidSentenceEnd, null, info);
		if(ret != 0) {
			ThrowSpeechRecException(info);
		}
		ret = SRClientHelperLibrary.INSTANCE.src_helper_regist_callback(srcHelper, SRClientHelperLibrary.SRC_NOTIFY_TYPE_RESULT, 
				cbDidRecognize, nbest.getPointer(), info);
		if(ret != 0) {
			ThrowSpeechRecException(info);
		}
		ret = SRClientHelperLibrary.INSTANCE.src_helper_regist_callback(srcHelper, SRClientHelperLibrary.SRC_NOTIFY_TYPE_COMPLETE, 
				cbDidComplete, exception.getPointer(), info);
		if(ret != 0) {
			ThrowSpeechRecException(info);
		}
		ret = SRClientHelperLibrary.INSTANCE.src_helper_regist_callback(srcHelper, SRClientHelperLibrary.SRC_NOTIFY_TYPE_TEMP_RESULT, 
				cbDidTempResult, tempNbest.getPointer(), info);
		if(ret != 0) {
			ThrowSpeechRecException(info);
		}
	}
	
	private static void ThrowSpeechRecException(src_info info) throws SpeechRecException {
		throw new SpeechRecException(info);
	}
	
	/**
	 * Guards listener. Listener methods run while this lock is held, so a setListener call from
	 * another thread waits for them to return.
	 */
	private Object lockListener = new Object();
	
	/**
	 * Callback objects are held in fields so they stay strongly reachable; a JNA callback that is
	 * garbage collected can no longer be called from native code.
	 */
	private DidReady cbDidReady = new DidReady();
	private class DidReady implements SRClientHelperLibrary.src_helper_regist_callback_func_callback {
		@Override
		public void apply(final src_helper srcHelper, final Pointer data) {
			synchronized (lockListener) {
				if(listener != null) {
					listener.didReady();
				}				
			}
		}
	}

	private DidRecord cbDidRecord = new DidRecord();
	private class DidRecord implements SRClientHelperLibrary.src_helper_regist_callback_func_callback {
		@Override
		public void apply(final src_helper srcHelper, final Pointer data) {
			synchronized (lockListener) {
				if (listener != null) {
					// The data pointer is read as a src_record, and record.size 16-bit samples are
					// copied from its buffer into a new short array.
					src_record record = new src_record(data);
					listener.didRecord(record.data.getPointer().getShortArray(0, record.size));
				}
			}
		}
	}
	
	private DidSentenceEnd cbDidSentenceEnd = new DidSentenceEnd();
	private class DidSentenceEnd implements SRClientHelperLibrary.src_helper_regist_callback_func_callback {
		@Override
		public void apply(final src_helper srcHelper, final Pointer data) {
			synchronized (lockListener) {
				if(listener != null) {
					listener.didSentenceEnd();
				}
			}
		}
	}

	private DidRecognize cbDidRecognize = new DidRecognize();
	private class DidRecognize implements SRClientHelperLibrary.src_helper_regist_callback_func_callback {
		@Override
		public void apply(final src_helper srcHelper, final Pointer data) {
			synchronized (lockListener) {
				if (listener != null) {
					// A parse failure is printed, and the listener gets no didRecognize call for
					// that result.
					src_nbest nbest = new src_nbest(data);
					try {
						listener.didRecognize(new Nbest(nbest));
					} catch (XMLParseException e) {
						e.printStackTrace();
					} catch (NodeNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	private DidComplete cbDidComplete = new DidComplete();
	private class DidComplete implements SRClientHelperLibrary.src_helper_regist_callback_func_callback {
		@Override
		public void apply(final src_helper srcHelper, final Pointer data) {
			synchronized (lockListener) {
				if(listener != null) {
					// A null data pointer means the session ended without error, so the listener
					// gets null. Otherwise data is read as a src_info and handed over as an
					// exception, not thrown.
					if(Pointer.nativeValue(data) == 0) {
						listener.didComplete(null);
					} else {
						src_info exception = new src_info(data);
						listener.didComplete(new SpeechRecException(exception));
					}
				}
			}
		}
	}
	
	private DidTempResult cbDidTempResult = new DidTempResult();
	private class DidTempResult implements SRClientHelperLibrary.src_helper_regist_callback_func_callback {
		@Override
		public void apply(final src_helper srcHelper, final Pointer data) {
			// 途中結果は通知しない
		}
	}
	
	private src_info info = new src_info();
	private src_record record = new src_record();
	private src_nbest nbest = new src_nbest();
	private src_info exception = new src_info();
	private src_nbest tempNbest = new src_nbest();

}
