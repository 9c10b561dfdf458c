// Stand-in for the RankPlat SDK's SaveStorageUtil: the saved JSON in a file on external storage.
package com.rank_plat.util;

import android.os.Environment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveStorageUtil implements SaveDataUtil {
    private final String dirName;
    private final String fileName;

    public SaveStorageUtil(String dirName, String fileName) {
        this.dirName = dirName;
        this.fileName = fileName;
    }

    private File file() {
        return new File(new File(Environment.getExternalStorageDirectory(), dirName), fileName);
    }

    @Override
    public String load() {
        File file = file();
        try (DataInputStream in = new DataInputStream(new java.io.FileInputStream(file))) {
            byte[] bytes = new byte[(int) file.length()];
            in.readFully(bytes);
            return new String(bytes, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void save(String json) throws IOException {
        File file = file();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(json.getBytes("UTF-8"));
        }
    }
}
