package pr.lifestyle.dayday;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Copies a picture into the app's own files folder under the given name, where openFileInput and
 * DataMgr.FILE_PATH read it back. A missing source is skipped; nothing is thrown.
 */
class MyBabyBitmap {

	static void copyFileToPeakage(Context context, File src, String name) {
		if(!src.isFile()) {
			return;
		}
		try {
			copyFileToPeakage(context, UT.is2Bytes2(new FileInputStream(src)), name);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	static void copyFileToPeakage(Context context, byte[] data, String name) {
		if(data == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			out = context.openFileOutput(name, Context.MODE_PRIVATE);
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(out != null) out.close();
			} catch (IOException e) {
			}
		}
	}
}
