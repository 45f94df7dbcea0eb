/*
 * Resolves emoticon ids to drawable resource ids and drawables kept in a separate apk that ships
 * in the app's assets. getEmoticonResources copies that apk into a private folder on first use and
 * wraps it in an EmoticonResources whose lookups are pinned to one package. It keeps the result
 * behind a weak reference. The id lookups turn an id into a position in emoticonNames or
 * vipEmoticonNames and ask those resources for the drawable with that name. If the apk cannot be
 * copied or loaded, the context's own resources are used instead.
 */
package com.zaltatro.dorvatia.allinone.provider.emoticon;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.zaltatro.dorvatia.allinone.adapter.emoticon.EmoticonAdapter;
import com.zaltatro.dorvatia.allinone.common.utils.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class EmoticonProvider extends EmoticonAdapter {
    /**
     * No path, alias or default id is offered here: these three methods return null, null and 0
     * whatever id they get.
     */
    @Override
    public String getEmoticonPath(String id) {
        return null;
    }

    @Override
    public String getEmoticonAlias(String id) {
        return null;
    }

    @Override
    public int getDefaultEmoticonId(Context context, String id) {
        return 0;
    }

    /**
     * Turns the id into a position with indexOfEmoticon. A null context, -1, or a position past
     * the end of emoticonNames yields 0. Otherwise the name at that position is looked up as a
     * drawable in the emoticon resources, and getIdentifier itself returns 0 when no such drawable
     * exists.
     */
    @Override
    public int getEmoticonResId(Context context, String id) {
        if (context == null) return 0;
        int index = indexOfEmoticon(id);
        if (index == -1 || index >= emoticonNames.length) return 0;
        Resources res = getEmoticonResources(context);
        return res.getIdentifier(emoticonNames[index], "drawable", null);
    }

    /**
     * Same resolution as getEmoticonResId, but the position comes from indexOfVipEmoticon and is
     * read from vipEmoticonNames.
     */
    @Override
    public int getVipEmoticonResId(Context context, String id) {
        if (context == null) return 0;
        int index = indexOfVipEmoticon(id);
        if (index == -1 || index >= vipEmoticonNames.length) return 0;
        Resources res = getEmoticonResources(context);
        return res.getIdentifier(vipEmoticonNames[index], "drawable", null);
    }

    /**
     * Identical to getVipEmoticonResId, so both return the same value for a given id.
     */
    @Override
    public int getVipEmoticonDrawableId(Context context, String id) {
        if (context == null) return 0;
        int index = indexOfVipEmoticon(id);
        if (index == -1 || index >= vipEmoticonNames.length) return 0;
        Resources res = getEmoticonResources(context);
        return res.getIdentifier(vipEmoticonNames[index], "drawable", null);
    }

    /**
     * Zero or negative ids return null without touching the resources. Other ids are decoded from
     * the emoticon resources, the same ones the lookups above resolve against. Unlike those
     * lookups, the context is not checked for null here.
     */
    @Override
    public Drawable getEmoticonDrawable(Context context, int drawableId) {
        if (drawableId <= 0) return null;
        return getEmoticonResources(context).getDrawable(drawableId);
    }

    /**
     * Weak, so the loaded apk resources can be reclaimed when nothing else holds them; the next
     * call to getEmoticonResources then rebuilds them.
     */
    private static WeakReference<Resources> cachedResources;

    /**
     * Loads the emoticon resources from the bundled apk, falling back to the context's resources.
     */
    public static Resources getEmoticonResources(Context context) {
        Resources resources = null;
        if (cachedResources != null) resources = cachedResources.get();
        if (resources != null) return resources;
        // Starts from the context's resources so that every failure path below still returns
        // usable resources.
        resources = context.getResources();
        File folder = context.getDir("emoticon", Context.MODE_PRIVATE);
        if (!folder.exists()) folder.mkdirs();
        // Removes apk copies named 1 to 4 from the folder; only 5_default.apk is kept and read.
        for (int i = 4; i > 0; i--) {
            File old = new File(folder, i + "_default.apk");
            if (old.exists()) old.delete();
        }
        File apk = new File(folder, "5_default.apk");
        // Copies the bundled asset only when the file is absent, so an existing copy is reused
        // as-is on later calls and launches.
        if (!apk.exists()) {
            InputStream stream = null;
            FileOutputStream fos = null;
            try {
                stream = context.getAssets().open("emoticon/default.apk");
                fos = new FileOutputStream(apk);
                IoUtils.copyStream(stream, fos);
            } catch (IOException e) {
                // On a failed copy the output stream is closed before the partial file is deleted,
                // so a truncated apk does not pass the exists check on a later call.
                IoUtils.closeQuietly(fos);
                apk.delete();
            } finally {
                IoUtils.closeQuietly(stream);
                IoUtils.closeQuietly(fos);
            }
        }
        // Without the file on disk, the context's resources are returned and nothing is cached, so
        // the next call retries the copy.
        if (!apk.exists()) return resources;
        try {
            // If building the wrapper throws, resources still holds the context's resources and
            // the cache is left unchanged.
            resources = new EmoticonResources(resources, apk.getAbsolutePath());
            cachedResources = new WeakReference<>(resources);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resources;
    }

    /**
     * Resources view over the copied apk. It shares the display metrics and configuration of the
     * given resources, so drawables are chosen for the current screen and settings.
     */
    static class EmoticonResources extends Resources {

        public EmoticonResources(Resources resources, String apk) {
            super(createAssetManager(apk), resources.getDisplayMetrics(), resources.getConfiguration());
        }

        /**
         * Creates an AssetManager through reflection and registers the apk path with addAssetPath.
         * On any exception it prints the stack trace and returns null.
         */
        private static AssetManager createAssetManager(String apk) {
            try {
                AssetManager am = AssetManager.class.newInstance();
                Method addAssetPath = am.getClass().getMethod("addAssetPath", String.class);
                addAssetPath.invoke(am, apk);
                return am;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Ignores the caller's package and always searches one fixed package, which is why the
         * lookups above can pass null.
         */
        @Override
        public int getIdentifier(String name, String defType, String defPackage) {
            return super.getIdentifier(name, defType, "com.zaltatro.dorvatia.emoticon");
        }
    }

    /**
     * getEmoticonResId reads this array at the position returned by indexOfEmoticon, so reordering
     * or removing entries changes which drawable an id resolves to; each entry is a drawable name
     * searched in the emoticon apk.
     */
    public static final String[] emoticonNames = new String[]{
            "fx_faceweixiao", "fx_facepiezui", "fx_facese", "fx_facefadai", "fx_facedeyi", "fx_faceliulei",
            "fx_facehaixiu", "fx_facebizui", "fx_faceshui", "fx_facedaku", "fx_faceganga", "fx_facefanu",
            "fx_facetiaopi", "fx_faceciya", "fx_facejingya", "fx_facenanguo", "fx_facejiong",
            "fx_facezhuakuang", "fx_facetouxiao", "fx_facekeai", "fx_facebaiyan", "fx_faceaoman",
            "fx_facekun", "fx_facejingkong", "fx_faceliuhan", "fx_facehanxiao", "fx_facedabing",
            "fx_facefendou", "fx_facezhouma", "fx_faceyiwen", "fx_facexu", "fx_faceyun", "fx_facezhemo",
            "fx_faceshuai", "fx_facekulou", "fx_faceqiaoda", "fx_facezaijian", "fx_facecahan",
            "fx_facekoubi", "fx_faceguzhang", "fx_facehuaixiao", "fx_facezuohengheng", "fx_faceyouhengheng",
            "fx_facehaqian", "fx_facebishi", "fx_faceweiqu", "fx_facekuaikule", "fx_faceyinxian",
            "fx_faceqinqin", "fx_facekelian", "fx_facecaidao", "fx_facexigua", "fx_facepijiu",
            "fx_facekafei", "fx_facezhutou", "fx_facemeigui", "fx_facediaoxie", "fx_faceshiai",
            "fx_faceaixin", "fx_facexinsui", "fx_facedangao", "fx_facezhadan", "fx_facezuqiu",
            "fx_faceyueliang", "fx_facetaiyang", "fx_faceliwu", "fx_facebaobao", "fx_faceqiang",
            "fx_facewoshou", "fx_faceshengli", "fx_facebaoquan", "fx_facegouyin", "fx_facequantou",
            "fx_faceok", "fx_facebianbian", "fx_facejizhang", "fx_faceshoubi", "fx_facehongbao",
            "fx_faceqingzhu", "fx_facefa", "fx_facegui", "fx_facewunai",
            "fx_faceyinxiao", "fx_faceyoushang", "fx_facebuyukuai",
            "fx_faceheiha", "fx_facewulian", "fx_facegaoxing", "fx_facekouzhao", "fx_facetushe",
            "fx_facelianhong", "fx_facejizhi", "fx_faceye", "fx_facejinghun", "fx_faceruo", "fx_facetu",
            "fx_facekuxiaobude", "fx_facefu", "fx_facehaode", "fx_faceemm", "fx_faceshehuishehui",
            "fx_facejiayou", "fx_facewangchai", "fx_facewa", "fx_facechigua",
            "fx_facedalian", "fx_facelenghan", "fx_facefanbaiyan", "fx_face666", "fx_facerangwokankan",
            "fx_facetanqi", "fx_facekuse", "fx_faceliekai", "fx_faceku", "fx_facejuezui",
            "fx_facejie", "fx_faceqiudale", "fx_facexia", "fx_facelanqiu", "fx_facepingpang",
            "fx_facefan", "fx_faceshandian", "fx_facedao", "fx_facepiaochong", "fx_faceshouji", "fx_facehecai",
            "fx_facechajin", "fx_faceaini", "fx_faceno", "fx_facecabixue", "fx_facehenghengheng", "fx_facetushetou",
            "fx_facewaaa", "fx_faceweisuoxiao", "fx_faceaoaoao", "fx_facezhayan"};

    /**
     * Read the same way by the VIP lookups, at the position returned by indexOfVipEmoticon.
     */
    public static final String[] vipEmoticonNames = new String[]{
            "fx_facevip1", "fx_facevip2", "fx_facevip3", "fx_facevip4", "fx_facevip5",
            "fx_facevip6", "fx_facevip7", "fx_facevip8", "fx_facevip9", "fx_facevip10",
            "fx_facevip11", "fx_facevip12", "fx_facevip13", "fx_facevip14", "fx_facevip15",
            "fx_facevip16", "fx_facevip17", "fx_facevip18", "fx_facevip19", "fx_facevip20",
            "fx_facevip21", "fx_facevip22", "fx_facevip23", "fx_facevip24", "fx_facevip25",
            "fx_facevip26", "fx_facevip27", "fx_facevip28", "fx_facevip29", "fx_facevip30",
            "fx_facevip31", "fx_facevip32", "fx_facevip33", "fx_facevip34", "fx_facevip35",
            "fx_facevip36", "fx_facevip37", "fx_facevip38", "fx_facevip39"};
}
