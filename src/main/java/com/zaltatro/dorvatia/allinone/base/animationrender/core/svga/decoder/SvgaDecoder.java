/*
 * Unpacks an SVGA file into process/<name without extension> beside it and reports where the
 * parser should read. The folder is wiped and recreated on each call. A file that starts with the
 * zip signature is extracted whole and must hold movie.binary or movie.spec, and the folder itself
 * is returned as the image source. Any other file is inflated as zlib data into movie.binary.
 * decode catches every Exception into the result instead of throwing.
 */
package com.zaltatro.dorvatia.allinone.base.animationrender.core.svga.decoder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 把一个SVGA文件解到它所在目录的 process/&lt;文件名&gt;/ 下，供播放器直接读取：
 * 1.x 的SVGA是zip（movie.spec 或 movie.binary 加图片），整个解压，图片目录作为附加数据；
 * 2.x 的SVGA是zlib压缩的protobuf，解压为 movie.binary。
 */
public class SvgaDecoder {

    private static final String PROCESS_DIR = "process";
    private static final String MOVIE_BINARY = "movie.binary";
    private static final String MOVIE_SPEC = "movie.spec";

    /**
     * The holder class is loaded on the first getInstance, so the instance is created lazily and,
     * through JVM class initialization, once.
     */
    private static class SingletonHolder {
        private static final SvgaDecoder INSTANCE = new SvgaDecoder();
    }

    public static SvgaDecoder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Never throws: a failure comes back with success false and the cause in error.
     */
    public SvgaDecodeResult decode(String svgaFilePath, SvgaDecodeConfig config) {
        SvgaDecodeResult result = new SvgaDecodeResult();
        // A missing config or a step below 1 becomes 1; the step is only carried in the result,
        // not used while decoding.
        result.dropFrameStep = config == null || config.dropFrameStep < 1 ? 1 : config.dropFrameStep;
        try {
            if (svgaFilePath == null) {
                throw new FileNotFoundException("svga file path is null");
            }
            File source = new File(svgaFilePath);
            if (!source.isFile()) {
                throw new FileNotFoundException(svgaFilePath);
            }
            // For example, /a/b/gift.svga unpacks into /a/b/process/gift.
            File outDir = new File(source.getParentFile(), PROCESS_DIR + File.separator + baseName(source.getName()));
            // Old output is deleted first, so files from an earlier decode of the same name can't
            // mix with the new ones.
            deleteAll(outDir);
            // mkdirs returns false when the folder already exists, so isDirectory decides whether
            // this fails.
            if (!outDir.mkdirs() && !outDir.isDirectory()) {
                throw new IOException("can not create " + outDir);
            }
            File entity;
            if (isZip(source)) {
                unzip(source, outDir);
                // movie.binary wins when a zip holds both entity files.
                entity = new File(outDir, MOVIE_BINARY);
                if (!entity.isFile()) {
                    entity = new File(outDir, MOVIE_SPEC);
                }
                if (!entity.isFile()) {
                    throw new IOException("no movie entity in " + svgaFilePath);
                }
                // Only zip input has a folder of images; for zlib input extraDataFilePath stays
                // null.
                result.extraDataFilePath = outDir.getAbsolutePath();
            } else {
                entity = new File(outDir, MOVIE_BINARY);
                // The whole file is read as zlib-wrapped data and written as movie.binary. Data
                // that isn't zlib throws and becomes a failed result.
                inflate(source, entity);
            }
            result.movieEntityFilePath = entity.getAbsolutePath();
            result.success = true;
        } catch (Exception e) {
            result.success = false;
            result.error = e;
        }
        return result;
    }

    private static String baseName(String name) {
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a leading-dot name whole, and only the last extension goes: a.b.svga gives
        // a.b.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static boolean isZip(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] head = new byte[4];
            int n = in.read(head);
            // Checks for the zip local file header signature; a read of fewer than 4 bytes counts
            // as not a zip.
            return n == 4 && head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4;
        } finally {
            in.close();
        }
    }

    private static void inflate(File source, File target) throws IOException {
        InputStream in = new InflaterInputStream(new BufferedInputStream(new FileInputStream(source)));
        try {
            copy(in, target);
        } finally {
            in.close();
        }
    }

    private static void unzip(File source, File outDir) throws IOException {
        // The trailing separator makes the prefix test match only paths inside the folder, not a
        // sibling such as process/gift2.
        String root = outDir.getCanonicalPath() + File.separator;
        ZipInputStream zip = new ZipInputStream(new BufferedInputStream(new FileInputStream(source)));
        try {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(outDir, entry.getName());
                // entries that would land outside the output folder are refused
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("bad zip entry " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // copy reads only to the end of the current entry and leaves the zip stream
                    // open for the next one.
                    copy(zip, target);
                }
                zip.closeEntry();
            }
        } finally {
            zip.close();
        }
    }

    private static void copy(InputStream in, File target) throws IOException {
        File parent = target.getParentFile();
        // Creates parent folders for entries whose folders were not listed in the zip.
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
    }

    private static void deleteAll(File file) {
        // listFiles is null for plain files and missing paths, which ends the recursion; children
        // are removed before their folder.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        if (file.exists()) {
            file.delete();
        }
    }
}
