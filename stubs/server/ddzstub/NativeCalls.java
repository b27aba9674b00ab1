package ddzstub;

/**
 * What the native game stand-in (stubs/native/ddz.c) received: one line a call, in order.
 */
public class NativeCalls {
	static {
		System.loadLibrary("ddz");
	}

	/** The calls received since the last drain, one line each. */
	public static native String drain();
}
