package pr.lifestyle.dayday;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers of the Drive backup: the chosen account kept in preferences, error log, time titles,
 * temporary files and stream reading.
 */
class UT {

	private static final String TAG = "UT";
	private static final String PREF_NAME = "UT";
	private static final String PREF_EMAIL = "account_email";

	private static Context acx = null;

	static void init(Context context) {
		acx = context.getApplicationContext();
	}

	/**
	 * The Google account picked for the Drive backup. Null until one is picked or after it is
	 * cleared with setEmail(null).
	 */
	static class AM {

		static String getEmail() {
			return prefs().getString(PREF_EMAIL, null);
		}

		static void setEmail(String email) {
			if(email == null) {
				prefs().edit().remove(PREF_EMAIL).commit();
			} else {
				prefs().edit().putString(PREF_EMAIL, email).commit();
			}
		}

		private static SharedPreferences prefs() {
			return acx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		}
	}

	static void le(Throwable e) {
		Log.e(TAG, Log.getStackTraceString(e));
	}

	/**
	 * A title made of the date and time, "yyyyMMdd-HHmmss"; null means now.
	 */
	static String time2Titl(Long time) {
		Date date = time == null ? new Date() : new Date(time);
		return new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(date);
	}

	/**
	 * Writes the text into a new temporary file whose name starts with name; null on failure.
	 */
	static File str2File(String str, String name) {
		try {
			return byte2File(str.getBytes("UTF-8"), name);
		} catch (IOException e) {
			le(e);
			return null;
		}
	}

	/**
	 * Writes the bytes into a new temporary file whose name starts with name (in the cache
	 * folder); null on failure.
	 */
	static File byte2File(byte[] data, String name) {
		if(data == null) return null;
		FileOutputStream out = null;
		File file = null;
		try {
			file = File.createTempFile(name, null, acx != null ? acx.getCacheDir() : null);
			out = new FileOutputStream(file);
			out.write(data);
		} catch (IOException e) {
			le(e);
			if(file != null) file.delete();
			file = null;
		} finally {
			try {
				if(out != null) out.close();
			} catch (IOException e) {
			}
		}
		return file;
	}

	/**
	 * Reads the stream to its end and leaves it open; null on failure.
	 */
	static byte[] is2Bytes(InputStream is) {
		if(is == null) return null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while((n = is.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			le(e);
			return null;
		}
	}

	/**
	 * Reads the stream to its end and closes it; null on failure.
	 */
	static byte[] is2Bytes2(InputStream is) {
		byte[] ret = is2Bytes(is);
		try {
			if(is != null) is.close();
		} catch (IOException e) {
		}
		return ret;
	}
}
