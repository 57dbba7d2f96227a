package com.belbetro.moshengren.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.belbetro.moshengren.Application;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

/**
 * The invite poster: sending it to WeChat and saving it to the gallery.
 */
public class ShareImageUtils {

    /**
     * Side of the square thumbnail WeChat shows for a shared picture.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Sends bitmap to WeChat through Application.wxApi: to a chat when toSession is true,
     * otherwise to Moments. transaction names the request.
     */
    public static void shareBitmapToWeixin(String transaction, boolean toSession, Bitmap bitmap) {
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        msg.thumbData = AppUtils.compressBitmap(thumb, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = transaction;
        req.message = msg;
        req.scene = toSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        Application.wxApi.sendReq(req);
    }

    /**
     * Saves what imageView shows, as drawn on screen, to the gallery and says whether that
     * worked.
     */
    public static void saveViewScreenshot(Activity activity, ImageView imageView) {
        Bitmap bitmap = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.ARGB_8888);
        imageView.draw(new Canvas(bitmap));
        String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                "moshengren" + System.currentTimeMillis(), null);
        AppUtils.showToast(activity, uri != null ? "图片已保存到相册" : "图片保存失败");
    }
}
