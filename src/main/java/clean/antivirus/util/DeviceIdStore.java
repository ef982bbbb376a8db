/*
 * Keeps a device ID in a hidden file named .ud. under the first storage path. The stored value is
 * returned unless a different non-null ID is passed in, in which case that ID overwrites the file.
 */
package clean.antivirus.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.UUID;

/**
 * 设备ID
 */
public class DeviceIdStore {

	public static String loadDeviceId(String deviceId) {
		String idFilePath = StoragePaths.getPath(0) + "/.ud.";
		String storedId = readFirstLine(idFilePath);
		// The file is rewritten when nothing could be read or the caller passes a different ID. A
		// null deviceId with an existing file just returns the stored value.
		if (storedId == null || (deviceId != null && !deviceId.equals(storedId))) {
			storedId = persistId(idFilePath, deviceId);
		}
		return storedId;
	}

	private static String readFirstLine(String f) {
		File ff = new File(f);
		if (ff.exists()) {
			try (BufferedReader rdr = new BufferedReader(new FileReader(ff))) {
				return rdr.readLine();
			} catch (Exception e) {
			}
		}
		return null;
	}

	private static String persistId(String f, String deviceId) {
		try {
			if (deviceId == null) {
				// A missing ID is replaced by an MD5 of a random UUID plus the current time. The
				// ID is returned even if writing the file fails.
				deviceId = Md5Util.md5(UUID.randomUUID().toString()
						+ System.currentTimeMillis());
			}
			File ff = new File(f);
			FileOutputStream fos = new FileOutputStream(ff);
			try {
				fos.write(deviceId.getBytes());
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return deviceId;
	}
}
