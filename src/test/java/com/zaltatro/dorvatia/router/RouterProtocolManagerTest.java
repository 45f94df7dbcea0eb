/*
 * Scans every directory on the test classpath that holds com/zaltatro for compiled classes whose
 * bytes contain the PageInfoAnnotation descriptor, and loads each one to collect the page ids it
 * declares. It then walks RouterProtocolManager.map and checks only the routes whose id was
 * collected, recording a route as broken when its class name does not load or when no class in its
 * superclass chain carries that id. The two counts asserted over 100 keep a scan that found
 * nothing from passing.
 */
package com.zaltatro.dorvatia.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zaltatro.common.base.page.PageInfoAnnotation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class RouterProtocolManagerTest {

    /**
     * The annotation's JVM type descriptor, in the form a class file stores it; a byte match only
     * pre-filters which classes to load.
     */
    private static final byte[] ANNOTATION =
            "Lcom/zaltatro/common/base/page/PageInfoAnnotation;".getBytes(StandardCharsets.UTF_8);

    /**
     * FARouterManager starts a page by Class.forName of the name mapped to its id. Pages still out of
     * the build are skipped: only ids that a built class carries in @PageInfoAnnotation are checked;
     * their route must name that class (or a subclass of it).
     */
    @Test
    public void routesOfBuiltPagesNameTheClassThatCarriesTheirId() throws Exception {
        ClassLoader loader = getClass().getClassLoader();
        Set<String> builtIds = new HashSet<>();
        Enumeration<URL> roots = loader.getResources("com/zaltatro");
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            // Only directory roots are walked; jar roots are skipped.
            if ("file".equals(root.getProtocol())) {
                // The resource URL names the com/zaltatro folder, so going up two parents gives
                // the classpath root; for example root/com/zaltatro becomes root, and paths
                // relative to it turn into class names.
                File base = new File(root.toURI()).getParentFile().getParentFile();
                collectIds(base, base, loader, builtIds);
            }
        }
        assertTrue("page ids found: " + builtIds.size(), builtIds.size() > 100);

        List<String> broken = new ArrayList<>();
        int checked = 0;
        for (Map.Entry<String, String> route : RouterProtocolManager.map.entrySet()) {
            if (!builtIds.contains(route.getKey())) {
                continue;
            }
            checked++;
            Class<?> page;
            try {
                // Passing false loads the class without running its static initializers.
                page = Class.forName(route.getValue(), false, loader);
            } catch (ClassNotFoundException e) {
                broken.add(route.getKey() + " -> missing " + route.getValue());
                continue;
            }
            if (!carriesId(page, route.getKey())) {
                broken.add(route.getKey() + " -> " + route.getValue() + " carries another id");
            }
        }
        assertTrue("routes checked: " + checked, checked > 100);
        // Comparing against an empty list makes a failure print every broken route at once.
        assertEquals(new ArrayList<String>(), broken);
    }

    private static boolean carriesId(Class<?> page, String id) {
        // Climbs the superclass chain until getSuperclass returns null after Object, so an id
        // declared on a parent class also counts.
        for (Class<?> c = page; c != null; c = c.getSuperclass()) {
            PageInfoAnnotation info = c.getAnnotation(PageInfoAnnotation.class);
            // Map keys are strings, so the id is compared in its String.valueOf form.
            if (info != null && String.valueOf(info.id()).equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static void collectIds(File base, File dir, ClassLoader loader, Set<String> ids) throws Exception {
        File[] files = dir.listFiles();
        // listFiles gives null when dir is not a readable directory; that branch is then skipped.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                collectIds(base, f, loader, ids);
            } else if (f.getName().endsWith(".class") && contains(Files.readAllBytes(f.toPath()), ANNOTATION)) {
                // For example, root/com/zaltatro/a/B.class relativizes to com/zaltatro/a/B.class
                // and becomes com.zaltatro.a.B; nested classes keep their '$'.
                String path = base.toURI().relativize(f.toURI()).getPath();
                String name = path.substring(0, path.length() - ".class".length()).replace('/', '.');
                PageInfoAnnotation info = Class.forName(name, false, loader).getAnnotation(PageInfoAnnotation.class);
                // A byte match can come from a class that only refers to the annotation, so a
                // class without one adds no id.
                if (info != null) {
                    ids.add(String.valueOf(info.id()));
                }
            }
        }
    }

    private static boolean contains(byte[] bytes, byte[] part) {
        // Tries each start offset where part still fits; a mismatch at any j jumps to the next
        // offset through the labelled continue.
        outer:
        for (int i = 0; i + part.length <= bytes.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (bytes[i + j] != part[j]) {
                    continue outer;
                }
            }
            return true;
        }
        return false;
    }
}
