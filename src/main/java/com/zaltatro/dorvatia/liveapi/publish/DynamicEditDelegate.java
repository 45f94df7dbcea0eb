/*
 * Post editor driven by its host. The host forwards its lifecycle calls and activity results, and
 * pushes in text, image paths and a chosen video path. It can ask whether content exists or may be
 * published, while clearContent and onClose reset the content or leave the flow.
 */
package com.zaltatro.dorvatia.liveapi.publish;

import android.content.Intent;

import java.util.List;

/**
 * 类似迷你视频的编辑发布
 */

public interface DynamicEditDelegate {

   void onActivityResult(int requestCode,int resultCode,Intent data);

   /**
    * 添加文字和表情
    */
   void setText(String text);

   /**
    * 添加图片
    */
   void addImages(List<String> pathList);

   boolean isEmpty();

   /**
    * 能否发布
    */
   boolean canPublish();

   /**
    * 编辑页，点击X，退出到整个发布的各个步骤
    */
   void onClose();


   /**
    * 清除发布图片/视频，编辑文字/内容
    */
   void clearContent();

   void onPause();

   void onResume();

   void onDestroy();

   void onResult(int requestCode, String videoPath);


}
