package com.zaltatro.dorvatia.allinone.watch.liveroom.hepler;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.zaltatro.dorvatia.allinone.common.base.DorvatiaRouter;

public class KugouAppLauncher {

    /**
     * 已安装则打开歌曲卡片，否则打开下载页
     */
    public static void openWeixinSongCardOrDownload(Activity activity,String cid,String name,String singer,String desc,String url) {

        // "Installed" means the com.zaltatro.android package can be found.
        if(isKugouInstalled(activity)){

            openWeixinSongCard(activity,cid,name,singer,desc,url);

        }else{
            String downurl="http://mo.example/download/app/index.php";
            DorvatiaRouter.showBrowserPage(activity,downurl);

        }

    }
    public static void openKugouApp(Activity activity) {

        if(isKugouInstalled(activity)){

            openKugouHome(activity);

        }else{

            Intent intent = new Intent(Intent.ACTION_VIEW);

            Uri ky = Uri.parse("http://mo.example/download/app/index.php");

            intent.setData(ky);

            try {
                // Without an app to handle the intent, startActivity throws
                // ActivityNotFoundException, which is caught here.
                activity.startActivity(intent);
            }catch (Exception e){

             e.printStackTrace();

            }
        }

    }
    public static void  openKugouHome(Activity activity) {

        // Nothing is opened for a missing or finishing activity.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        Uri ky = Uri.parse("musicapp://m.example/home?");


        Intent intent = new Intent(Intent.ACTION_VIEW);


        // The explicit component sends the intent only to that activity; if it is absent or not
        // exported, startActivity throws and the catch below prints it.
        ComponentName cn = new ComponentName("com.zaltatro.android","com.zaltatro.android.app.splash.SplashActivity");

        intent.setComponent(cn);

        intent.setData(ky);

        try {
            activity.startActivity(intent);
        }catch (Exception e){

            e.printStackTrace();

        }

    }

    public static void openWeixinSongCard(Activity activity, String cid, String cname, String singer, String desc, String imgurl) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // Values are URL-encoded, and all but cid are wrapped in double quotes.
        String url="musicapp://start.weixin?isbill=true&ctype=2&cid="+  Uri.encode(cid)+"&cname="+"\""+ Uri.encode(cname)+"\"&singer="+"\""+Uri.encode(singer)+"\""+"&description="+"\""+Uri.encode(desc)+"\""+"&imgurl="+"\""+Uri.encode(imgurl)+ "\"";
        // For example, a cname of "a b" gives cname="a%20b". Uri.encode also escapes & and =, so a
        // value containing them stays inside its own parameter, and a null field appears as the
        // text null.
        Uri ky = Uri.parse(url);


        Intent intent = new Intent(Intent.ACTION_VIEW);


        intent.setData(ky);

        ComponentName cn = new ComponentName("com.zaltatro.android","com.zaltatro.android.app.splash.SplashActivity");

        intent.setComponent(cn);

        try {
            activity.startActivity(intent);
        }catch (Exception e){

            e.printStackTrace();

        }

    }


    public static boolean isKugouInstalled(Activity activity) {

        // A null activity counts as not installed.
        if(activity==null){

            return  false;
        }
        PackageInfo kugouInfo = null;
        try {

            // getPackageInfo throws NameNotFoundException when the package is absent, which leaves
            // the info null and the result false.
            kugouInfo = activity.getPackageManager().getPackageInfo("com.zaltatro.android", 0);

        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();

        }
        return kugouInfo != null;

    }

}
