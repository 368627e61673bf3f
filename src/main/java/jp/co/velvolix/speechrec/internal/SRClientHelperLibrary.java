package jp.co.velvolix.speechrec.internal;

import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.Pointer;

/**
 * JNA binding of the native SRClientHelper library.
 */
public interface SRClientHelperLibrary extends Library {
	/**
	 * Base name that JNA maps to the platform file name, e.g. libSRClientHelper.so on Linux or
	 * SRClientHelper.dll on Windows.
	 */
	public final static String JNA_LIBRARY_NAME = "SRClientHelper";
	public final static NativeLibrary JNA_NATIVE_LIB = NativeLibrary
			.getInstance(SRClientHelperLibrary.JNA_LIBRARY_NAME);
	/**
	 * The library is loaded when this interface is first initialized. If it cannot be found, class
	 * initialization fails and every later use of the interface throws.
	 */
	public final static SRClientHelperLibrary INSTANCE = (SRClientHelperLibrary) Native
			.loadLibrary(SRClientHelperLibrary.JNA_LIBRARY_NAME,
					SRClientHelperLibrary.class);

	/**
	 * Length of the message buffer in {@link src_info}.
	 */
	public int MESSAGE_LEN = 1024;

	/**
	 * Values for the notify argument of src_helper_regist_callback. They must match the constants
	 * on the native side.
	 */
	public final static int SRC_NOTIFY_TYPE_READY = 1;
	public final static int SRC_NOTIFY_TYPE_RECORD = 2;
	public final static int SRC_NOTIFY_TYPE_SENTENCE_END = 3;
	public final static int SRC_NOTIFY_TYPE_TEMP_RESULT = 4;
	public final static int SRC_NOTIFY_TYPE_RESULT = 5;
	public final static int SRC_NOTIFY_TYPE_COMPLETE = 6;

	/**
	 * Creates a helper.
	 * 
	 * @param err
	 *            see {@link src_info}
	 * @return the created helper
	 */
	public src_helper src_helper_create(src_info err);

	/**
	 * Creates a helper with a name.
	 * 
	 * @param err see {@link src_info}
	 * @param name
	 * @return the created helper
	 */
	public src_helper src_helper_create2(src_info err, String name);

	/**
	 * Initializes a helper.
	 * 
	 * @param p_helper
	 *            see {@link src_helper}
	 * @param name
	 *            <code>char*</code>
	 * @param err_info
	 *            see {@link src_info}
	 * @return result code
	 */
	public int src_helper_initialize(src_helper p_helper, String name,
			src_info err_info);

	/**
	 * Releases a helper.
	 * 
	 * @param p_helper
	 *            see {@link src_helper}
	 * @param err_info
	 *            see {@link src_info}
	 * @return result code
	 */
	public int src_helper_release(src_helper p_helper, src_info err_info);

	/**
	 * Notification callback.
	 * 
	 * @param p_helper
	 *            see {@link src_helper}
	 * @param user 
	 */
	public static interface src_helper_regist_callback_func_callback extends
			Callback {
		/**
		 * Called from native code. The callback object must stay strongly referenced while it is
		 * registered, because JNA frees the native stub once the Java object is garbage collected.
		 */
		public void apply(src_helper p_helper, Pointer user);
	};

	/**
	 * Registers a callback for a notification type.
	 * 
	 * @param p_helper
	 *            see {@link src_helper}
	 * @param notify 
	 * @param fnc 
	 * @param data 
	 * @param err_info
	 *            see {@link src_info}
	 * @return result code
	 */
	public int src_helper_regist_callback(src_helper p_helper, int notify,
			src_helper_regist_callback_func_callback fnc, Pointer data,
			src_info err_info);

	/**
	 * Starts recognition.
	 * 
	 * @param p_helper
	 *            see {@link src_helper}
	 * @param err_info
	 *            see {@link src_info}
	 * @return result code
	 */
	public int src_helper_start(src_helper p_helper, src_info err_info);

	/**
	 * Stops recognition.
	 * 
	 * @param p_helper
	 *            see {@link src_helper}
	 * @param err_info
	 *            see {@link src_info}
	 * @return result code
	 */
	public int src_helper_stop(src_helper p_helper, src_info err_info);

	/**
	 * Cancels recognition.
	 * 
	 * @param p_helper
	 *            see {@link src_helper}
	 * @param err_info
	 *            see {@link src_info}
	 * @return result code
	 */
	public int src_helper_cancel(src_helper p_helper, src_info err_info);

	/**
	 * Sets an option.
	 * 
	 * @param p_helper
	 *            see {@link src_helper}
	 * @param option 
	 * @param value 
	 * @param err_info
	 *            see {@link src_info}
	 * @return result code
	 */
	public int src_helper_set_option(src_helper p_helper, String option,
			String value, src_info err_info);
}
