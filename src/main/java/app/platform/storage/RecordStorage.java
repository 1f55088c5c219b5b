package app.platform.storage;

import android.content.Context;

import com.solsatra.android.useragent.AppContext;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The MIDP record store, kept in the app's private files the way RecordStoreProvider reads them:
 * record 1 in the file named after the store, record k in "name_(k-1)", with no gaps.
 */
public class RecordStorage {
    private final String name;

    private RecordStorage(String name) {
        this.name = name.replace('/', 'S');
    }

    /**
     * Without create, a store that holds no record is not found.
     */
    public static RecordStorage open(String name, boolean create) throws IOException {
        RecordStorage store = new RecordStorage(name);
        if (!create && store.getNumRecords() == 0)
            throw new FileNotFoundException(name);
        return store;
    }

    private String fileName(int id) {
        return id == 1 ? name : name + "_" + (id - 1);
    }

    public int getNumRecords() {
        Context context = AppContext.getContext();
        int count = 0;
        while (context.getFileStreamPath(fileName(count + 1)).exists())
            count++;
        return count;
    }

    public byte[] getRecord(int id) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (FileInputStream in = AppContext.getContext().openFileInput(fileName(id))) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;)
                out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public void setRecord(int id, byte[] data, int offset, int length) throws IOException {
        if (id < 1 || id > getNumRecords())
            throw new IOException("No record " + id + " in " + name);
        write(id, data, offset, length);
    }

    public int addRecord(byte[] data, int offset, int length) throws IOException {
        int id = getNumRecords() + 1;
        write(id, data, offset, length);
        return id;
    }

    private void write(int id, byte[] data, int offset, int length) throws IOException {
        try (FileOutputStream out = AppContext.getContext().openFileOutput(fileName(id), Context.MODE_PRIVATE)) {
            out.write(data, offset, length);
        }
    }

    /**
     * Every change is already in its file, so there is nothing left to write.
     */
    public void close() {
    }
}
