/*
 * Supplies display names and an icon URL for two virtual currencies. They are read once from a
 * JSON config held by KuqunStatStore and cached in static fields shared by every caller.
 * Resolution is lazy, and a missing, incomplete or unparsable config falls back to built-in
 * defaults. The replace methods swap fixed placeholder words for the resolved names. The load
 * methods fetch the icon with Glide into an ImageView or a TextView's left compound drawable.
 */
package com.zaltatro.android.kuqun;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zaltatro.common.stat.KuqunStatStore;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.KgLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

public class KuqunFxCoinUtils {
    /**
     * An empty value marks a field as unresolved; all three are filled together.
     */
    private static String beanName;
    private static String coinName;
    private static  boolean fxCoinEnabled;
    private static String coinImageUrl;
    public static void setFxCoinEnabled(boolean enableFx){
      fxCoinEnabled = enableFx;
    }
    public static boolean isFxCoinEnabled(){
        return fxCoinEnabled;
    }

    /**
     * Fills all three cached fields at once, so none is left empty after a fallback.
     */
    private static void loadDefaults(){
        coinName = "星币";
        beanName = "星豆";
        coinImageUrl = "http://images.example/8c9301db233cdf7c4992d82653d751df.png";
        return;
    }
    private static String resolveCoinName(){
      // Resolution runs only while coinName is empty; after one pass or fallback it is non-empty
      // and the config is not read again.
      if(TextUtils.isEmpty(coinName)) {
          String s = KuqunStatStore.getInstance().getFxCoinConfig();
          if(TextUtils.isEmpty(s)){
              loadDefaults();
          } else {
              try {
                  JSONObject object = new JSONObject(s);
                  // All three keys must exist with non-empty values, or the whole config is
                  // dropped for defaults, never mixed.
                  String[] names = new String[]{"coinName", "beanName", "size_33"};
                  boolean pass = true;
                  for(int i=0;i< names.length;i++){
                      if(!object.has(names[i]) || TextUtils.isEmpty(object.optString(names[i])) ) {
                          pass = false;
                          break;
                      }
                  }
                  if(!pass) {
                      loadDefaults();
                  } else {
                      coinName = object.optString("coinName");
                      beanName = object.optString("beanName");
                      coinImageUrl = object.optString("size_33");
                  }
              } catch (Exception e) {
                  // A parse failure also falls back to defaults.
                  e.printStackTrace();
                  loadDefaults();
              }
          }
      }
      return coinName;
    }

    private static String resolveBeanName(){
        if(TextUtils.isEmpty(beanName)){
            // Resolving the coin name fills beanName too.
            resolveCoinName();
        }
        return beanName;
    }

    public static String getCoinName(){
        return resolveCoinName();
    }

    public static String getFxImageUrl(@FX_IMAGE_SIZE int coinSize){
        if(TextUtils.isEmpty(beanName)){
            resolveCoinName();
        }
        // Only size 33 has a URL; any other size gets an empty string.
        if(coinSize == FX_IMAGE_SIZE.FX_IMAGE_SIZE_33) {
            return coinImageUrl;
        }
        return "";
    }

    public static String replaceCoinName(String text){
        // Null or empty text comes back unchanged; every occurrence is replaced, so "100唱币"
        // becomes 100 followed by the resolved coin name.
        if(!TextUtils.isEmpty(text) && text.contains("唱币")) {
            text = text.replace("唱币",resolveCoinName());
        }
        return text;
    }

    public static String replaceBeanName(String text){
        if(!TextUtils.isEmpty(text) && text.contains("唱豆")) {
            text = text.replace("唱豆",resolveBeanName());
        }
        return text;
    }

    public static void loadFxImage(final ImageView view, int size){
        if( view==null || view.getContext()==null)return;

        // Integer.MIN_VALUE for both sizes asks Glide for the original size. The view is set from
        // the listener, and returning true keeps Glide from passing the result on to the target.
        Glide.with(view.getContext()).asBitmap().load(getFxImageUrl(size)).listener(new RequestListener<Bitmap>(){
            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                if(resource!=null && !resource.isRecycled()) {
                    BitmapDrawable drawable = new BitmapDrawable(view.getContext().getResources(), resource);
                    view.setImageDrawable(drawable);
                }

                return true;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                KgLog.ignoreThrowable(e);
                // Returning false lets Glide continue its normal failure handling after the log
                // call.
                return false;
            }
        }).submit(Integer.MIN_VALUE,Integer.MIN_VALUE);
    }

    public static void loadFxTextImage(final TextView view, int size,final int drawableWidth){
        if( view==null || view.getContext()==null)return;

        Glide.with(view.getContext()).asBitmap().load(getFxImageUrl(size)).listener(new RequestListener<Bitmap>(){
            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                if(BitmapUtils.isValid(resource)) {
                    BitmapDrawable drawable = new BitmapDrawable(view.getContext().getResources(), resource);
                    // A positive width gives a square of that size; otherwise the bitmap's
                    // intrinsic size is used.
                    if(drawableWidth > 0) {
                        drawable.setBounds(0, 0, drawableWidth,drawableWidth);
                        view.setCompoundDrawables(drawable, null, null, null);
                    } else {
                        view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    }
                } else {
                    // An invalid bitmap, like a failed load, clears all four compound drawables.
                    view.setCompoundDrawables(null, null, null, null);
                }

                return true;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                view.setCompoundDrawables(null, null, null, null);
                KgLog.ignoreThrowable(e);
                return false;
            }
        }).submit(Integer.MIN_VALUE,Integer.MIN_VALUE);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FX_IMAGE_SIZE{
        int FX_IMAGE_SIZE_33 = 33;

    }
    /**
     * The default is the same placeholder word that replaceCoinName looks for.
     */
    public static String getDefaultCoinName(){
        return "唱币";
    }
}
