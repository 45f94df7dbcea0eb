package com.zaltatro.common.utils;

import java.io.File;

/**
 * A file whose delete() also removes the content of a folder, so a folder can be deleted in one
 * call.
 */
public class DelFile extends File {

    public DelFile(String path) {
        super(path);
    }

    public DelFile(File parent, String child) {
        super(parent, child);
    }

    public DelFile(String parent, String child) {
        super(parent, child);
    }

    @Override
    public boolean delete() {
        if (isDirectory()) {
            File[] children = listFiles();
            if (children != null) {
                for (File child : children) {
                    new DelFile(child.getPath()).delete();
                }
            }
        }
        return super.delete();
    }
}
