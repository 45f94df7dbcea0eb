package java.io;

import java.lang.reflect.Method;

/**
 * Stand-in for the framework hack library's file-system proxy (FileSystemHacker): it holds the
 * original file system object of java.io.File and hands normalize and resolve on to it by
 * reflection. It is no java.io.FileSystem itself, so File keeps its own file system and the
 * hacker's install step fails into its catch.
 */
public class FileSystemProxy {

    private final Object orig;

    public FileSystemProxy(Object orig) {
        this.orig = orig;
    }

    public String normalize(String path) {
        Object result = call("normalize", new Class<?>[]{String.class}, path);
        return result instanceof String ? (String) result : path;
    }

    public String resolve(String parent, String child) {
        Object result = call("resolve", new Class<?>[]{String.class, String.class}, parent, child);
        return result instanceof String ? (String) result : parent + File.separator + child;
    }

    private Object call(String name, Class<?>[] types, Object... args) {
        try {
            Method method = orig.getClass().getMethod(name, types);
            method.setAccessible(true);
            return method.invoke(orig, args);
        } catch (Exception e) {
            return null;
        }
    }
}
