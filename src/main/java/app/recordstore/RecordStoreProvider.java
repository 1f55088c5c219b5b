/*
 * Serves stored record data through the content-provider interface, but only getType does real
 * work. It reads a base file and its numbered siblings from app-private storage and packs them
 * into one string that starts with an offset header. The URI's first path segment names the base
 * file, with any '/' turned into 'S'; the sibling files use that name plus "_1", "_2" and so on.
 * The other provider operations return 0, null or false without touching storage.
 */
package app.recordstore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class RecordStoreProvider extends ContentProvider{
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	/*
	 * Combines individual record files and returns a string of binary data.
	 */
	@Override
	public String getType(Uri uri) {
		Log.d("RecordStoreProvider", "Provider: getType");
		String fileName = uri.getPathSegments().get(0).replace('/','S');
		
		byte[] oldArray = new byte[0];
		byte[] newArray;
		int totalBytesRead = 0;
		int FILENAME_CACHE_SIZE = 1000;
		// At most 1000 files are read. Both arrays get one extra slot because each pass writes the
		// suffix and offset for the next index.
		int RECORD_CACHE_SIZE = FILENAME_CACHE_SIZE + 1;
		String[] fileNameSuffix = new String[RECORD_CACHE_SIZE];
		int[] recordOffset = new int[RECORD_CACHE_SIZE];
		int index;
		// Slot 0 stays empty, so the first file opened has the bare name; each pass fills the slot
		// after it.
		for (index = 0; index < FILENAME_CACHE_SIZE; index++) {
			fileNameSuffix[index] = "";
		}
		// Stops at the first file that fails to open or read, so the numbering must have no gaps.
		// When the loop ends, index is the number of files appended.
		for (index = 0; index < FILENAME_CACHE_SIZE; index++) {
			Context context = getContext();
			String filePath = fileName + fileNameSuffix[index];
			FileInputStream fis = null;
			try{
				fis = context.openFileInput(filePath);
				int bytesRead = fis.available();
				newArray = new byte[bytesRead];
				fis.read(newArray);
				totalBytesRead += bytesRead;
				fis.close();
			}
			catch (FileNotFoundException e) {
				e.printStackTrace();
				break;
			}
			catch (IOException e) {
				e.printStackTrace();
				break;
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}
		
			// Grows the buffer by copying the old bytes and then the new file after them.
			// recordOffset[index + 1] is the running total, so recordOffset[i] holds the start of
			// record i within the data.
			byte[] tmpArray = new byte[totalBytesRead];
			recordOffset[index + 1] = totalBytesRead;
			for (int byteIndex = 0; byteIndex < oldArray.length; byteIndex++) {
				tmpArray[byteIndex] = oldArray[byteIndex];
			}
			byte DELIMITER = (byte)200;
			for (int byteIndex = oldArray.length; byteIndex < oldArray.length + 0; byteIndex++) {
				tmpArray[byteIndex] = DELIMITER;
			}
			for (int byteIndex = 0; byteIndex < newArray.length; byteIndex++) {
				tmpArray[byteIndex + oldArray.length + 0] = newArray[byteIndex];
			}
			oldArray = tmpArray;
			fileNameSuffix[index + 1] = '_' + String.valueOf(index + 1); 
		}
		
		// If even the base file is missing, the result is null rather than an empty header.
		if (index == 0) return null;
		// Header: record count, then the offset of each record, all little-endian
		int offset = 4 + 4 * index;
		String strBytes = null;
		try {
			byte[] byteArray = new byte[offset];
			// Each byte cast keeps only the low eight bits, so the sign-extending shift on the top
			// byte still gives the right value.
			byteArray[0] = (byte)(index & 0x000000FF);
			byteArray[1] = (byte)((index & 0x0000FF00) >> 8);
			byteArray[2] = (byte)((index & 0x00FF0000) >> 16);
			byteArray[3] = (byte)((index & 0xFF000000) >> 24);
			for (int i = 0; i < index; i++) {
				// Adding the header length turns the offsets into positions in the returned
				// string. For example, files of 3 and 5 bytes give index 2, a 12-byte header,
				// offsets 12 and 15, and a 20-character result.
				recordOffset[i] += 4 + 4 * index;
				byteArray[4 + i * 4] = (byte)(recordOffset[i] & 0x000000FF);
				byteArray[4 + i * 4 + 1] = (byte)((recordOffset[i] & 0x0000FF00) >> 8);
				byteArray[4 + i * 4 + 2] = (byte)((recordOffset[i] & 0x00FF0000) >> 16);
				byteArray[4 + i * 4 + 3] = (byte)((recordOffset[i] & 0xFF000000) >> 24);
			}
			// ISO-8859-1 maps each byte to one char from 0 to 255, so the string length equals the
			// byte count and encoding it again gives back the same bytes.
			String front = new String(byteArray, "ISO-8859-1");
			String back = new String(oldArray, "ISO-8859-1");
			strBytes = front + back;
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return strBytes;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		Log.d("RecordStoreProvider", "Provider: onCreate");
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Log.d("RecordStoreProvider", "Provider: Query");
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

}
