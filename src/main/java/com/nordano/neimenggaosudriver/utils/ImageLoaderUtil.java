/*
 * Static helpers that put remote images into ImageViews and keep one photo on external storage.
 * The setHeadPortrait variants differ in library, checks and fallbacks: the first and fourth
 * prepend UrlUtil.URL to a relative .jpg or .png path, and the second, sixth and seventh load an
 * absolute http(s) URL only when it ends in .jpg or .png. The rest load any non-empty string. The
 * first four use Universal Image Loader and the others use Glide, while isPicture applies the same
 * prefix and suffix test without loading anything. getImagePath decodes a stream through
 * readInputStream and writes it as cardImages/userphoto.jpg, which getLoacalBitmap later decodes
 * back into a Bitmap.
 */
package com.nordano.neimenggaosudriver.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nordano.neimenggaosudriver.R;
import com.nordano.neimenggaosudriver.config.UrlUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 处理图片的加载
 * 主要使用了universalImageLoader框架 与glide框架
 *
 */
public class ImageLoaderUtil {
    private static String TAG = ImageLoaderUtil.class.getSimpleName();
    /**
     * picPath后缀为.jpg或.png时
     * 则拼接服务器图片URL地址
     * @param imgUrl
     *            图片路径
     * @param mUserPhoto
     *            载入图片ImageView的控件
     */
    public static void setHeadPortrait(String imgUrl, ImageView mUserPhoto) {
        // A null or empty path, or one not ending in .jpg or .png (case ignored), returns without
        // touching the view, so whatever image it already showed stays.
        if (!TextUtils.isEmpty(imgUrl)) {
            // The extension is everything from the last dot, so "a/b.JPG" gives ".JPG"; with no
            // dot it is the whole path, which matches no extension and is skipped.
            String endStr = imgUrl.substring(Math.max(imgUrl.lastIndexOf("."), 0), imgUrl.length());
            LogUtil.e(TAG, "endStr: " + endStr);
            if (endStr.equalsIgnoreCase(".jpg")
                    || endStr.equalsIgnoreCase(".png")) {
                // UrlUtil.URL is joined with no separator added, so "upload/a.png" is appended
                // directly after the base; the slash between them must come from the base or the
                // path.
                String url =  UrlUtil.URL + imgUrl;
                // The same drawable serves while loading and on failure; images are cached in
                // memory and on disk, kept unscaled and decoded as RGB_565, which uses 2 bytes per
                // pixel and has no alpha.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnFail(R.drawable.icon_nanchengke_small)
                        .showImageOnLoading(R.drawable.icon_nanchengke_small)
                        .cacheInMemory(true).cacheOnDisk(true)
                        .imageScaleType(ImageScaleType.NONE)
                        .bitmapConfig(Bitmap.Config.RGB_565).build();
                // Universal Image Loader must have been initialized with a configuration before
                // displayImage is called, otherwise it throws IllegalStateException; the load runs
                // asynchronously and this method returns at once.
                ImageLoader.getInstance().displayImage(url, mUserPhoto, options);
            }
        }
    }

    /**
     * 需要前缀为Http
     * 后缀为.jpg或.png时
     * 则可以从网络上加载图片
     */
    public static void setHeadPortrait2(String url, ImageView mUserPhoto) {
        if (!TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(url)) {
                // A string shorter than 4 characters is its own prefix and fails the check;
                // "https" passes because only the first four letters are checked.
                String startStr = url.substring(0, Math.min(4, url.length()));
                String endStr = url.substring(Math.max(url.lastIndexOf("."), 0), url.length());
                if ((startStr.equalsIgnoreCase("http") && endStr.equalsIgnoreCase(".jpg"))
                        || (startStr.equalsIgnoreCase("http") && endStr.equalsIgnoreCase(".png"))) {
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .showImageOnFail(R.drawable.icon_nanchengke_small)
                            .showImageOnLoading(R.drawable.icon_nanchengke_small)
                            .cacheInMemory(true).cacheOnDisk(true)
                            .imageScaleType(ImageScaleType.NONE)
                            .bitmapConfig(Bitmap.Config.RGB_565).build();
                    ImageLoader.getInstance().displayImage(url, mUserPhoto, options);
                }
            }
        }
    }


    /**
     * Loads any non-empty url without an extension check; the two substrings only feed the log
     * calls.
     */
    public static void setHeadPortrait3(String url, ImageView mUserPhoto, int rsIDFail, int rsIDLoading) {

        if (!TextUtils.isEmpty(url)) {
            String startStr = url.substring(0, Math.min(4, url.length()));
            String endStr = url.substring(Math.max(url.lastIndexOf("."), 0), url.length());
            LogUtil.e(TAG, "startStr3: " + startStr);
            LogUtil.e(TAG, "endStr3: " + endStr);
            // The caller chooses the loading and failure drawables; the other options match
            // setHeadPortrait.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnFail(rsIDFail)
                    .showImageOnLoading(rsIDLoading)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.NONE)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            ImageLoader.getInstance().displayImage(url, mUserPhoto, options);
        } else {
            // Unlike the first two variants, an empty url still resets the view, to the failure
            // drawable.
            mUserPhoto.setImageResource(rsIDFail);
        }
    }

    /**
     * picPath后缀为.jpg或.png时
     * 则拼接服务器图片URL地址
     * @param imgUrl
     *            图片路径
     * @param mUserPhoto
     *            载入图片ImageView的控件
     * @param rsIDFail
     *            载入图片失败的图片id
     * @param rsIDLoading
     *            载入图片中加载的图片id
     */
    public static void setHeadPortrait4(String imgUrl, ImageView mUserPhoto, int rsIDFail, int rsIDLoading) {
        if (!TextUtils.isEmpty(imgUrl)) {
            String endStr = imgUrl.substring(Math.max(imgUrl.lastIndexOf("."), 0), imgUrl.length());
            LogUtil.e(TAG, "endStr4: " + endStr);
            if (endStr.equalsIgnoreCase(".jpg")
                    || endStr.equalsIgnoreCase(".png")) {
                String url =  UrlUtil.URL + imgUrl;
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnFail(rsIDFail)
                        .showImageOnLoading(rsIDLoading)
                        .cacheInMemory(true).cacheOnDisk(true)
                        .imageScaleType(ImageScaleType.NONE)
                        .bitmapConfig(Bitmap.Config.RGB_565).build();
                ImageLoader.getInstance().displayImage(url, mUserPhoto, options);
            } else {
                // A path with any other extension also shows the failure drawable instead of
                // keeping the old image, and so does an empty path below.
                mUserPhoto.setImageResource(rsIDFail);
            }
        } else {
            mUserPhoto.setImageResource(rsIDFail);
        }
    }


    /**
     * 使用GLide框架
     * @param mUserPhoto
     *            载入到ImageView上的控件
     * @param url
     *            图片URL地址
     * @param rsIDFail
     *            载入图片失败的图片
     * @param rsIDLoading
     *            载入过程中的图片
     */
    public static void setHeadPortrait5(Context context, final ImageView mUserPhoto, String url, int rsIDFail, int rsIDLoading) {
        if (!TextUtils.isEmpty(url)) {
            String startStr = url.substring(0, Math.min(4, url.length()));
            String endStr = url.substring(Math.max(url.lastIndexOf("."), 0), url.length());
            LogUtil.e(TAG, "startStr5: " + startStr);
            LogUtil.e(TAG, "endStr5: " + endStr);
            // Glide ties the request to the lifecycle of the given context; the loaded drawable is
            // put into the view by the target's onResourceReady, not by Glide itself.
            Glide.with(context)
                    .load(url)
                    .placeholder(rsIDFail)
                    .error(rsIDLoading)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            mUserPhoto.setImageDrawable(resource);
                        }
                    });
        } else {
            mUserPhoto.setImageResource(rsIDFail);
        }
    }

    /**
     * glide 方法6
     * 和方法2相同，使用Glide框架
     */
    public static void setHeadPortrait6(Context context, final ImageView mUserPhoto, String url) {
        if (!TextUtils.isEmpty(url)) {
            String startStr = url.substring(0, Math.min(4, url.length()));
            String endStr = url.substring(Math.max(url.lastIndexOf("."), 0), url.length());
            LogUtil.e(TAG, "startStr6: " + startStr);
            LogUtil.e(TAG, "endStr6: " + endStr);
            // Same prefix and suffix rule as setHeadPortrait2; anything else leaves the view
            // untouched.
            if ((startStr.equalsIgnoreCase("http") && endStr.equalsIgnoreCase(".jpg"))
                    || (startStr.equalsIgnoreCase("http") && endStr.equalsIgnoreCase(".png"))) {
                Glide.with(context)
                        .load(url)
                        .error(R.drawable.icon_nanchengke_small) //请求失败时显示的图片
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                mUserPhoto.setImageDrawable(resource);
                            }
                        });
            }
        }
    }

    /**
     * glide 方法7
     * glide 功能，有磁盘中的缓存
     */
    public static void setHeadPortrait7(Context context, final ImageView mUserPhoto, String url) {
        if (!TextUtils.isEmpty(url)) {
            String startStr = url.substring(0, Math.min(4, url.length()));
            String endStr = url.substring(Math.max(url.lastIndexOf("."), 0), url.length());
            LogUtil.e(TAG, "startStr7: " + startStr);
            LogUtil.e(TAG, "endStr7: " + endStr);
            if ((startStr.equalsIgnoreCase("http") && endStr.equalsIgnoreCase(".jpg"))
                    || (startStr.equalsIgnoreCase("http") && endStr.equalsIgnoreCase(".png"))) {
                // Priority.HIGH lets this request go ahead of lower-priority Glide loads, and
                // DiskCacheStrategy.ALL caches both the downloaded source and the resized result
                // on disk.
                Glide.with(context)
                        .load(url)
                        .priority(Priority.HIGH)//请求优先级
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.icon_nanchengke_small)//设置站位图片
                        .error(R.drawable.icon_nanchengke_small) //请求失败时显示的图片
                        .into(new SimpleTarget<GlideDrawable>() {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                mUserPhoto.setImageDrawable(resource);
                            }
                        });
            }
        }
    }

    /**
     * 使用glide
     * 不设置占位图和失败图
     */
    public static void setHeadPortrait8(Context context, final ImageView mUserPhoto, String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            // DiskCacheStrategy.RESULT keeps only the transformed result on disk, not the source;
            // the view keeps its old image until onResourceReady sets the new one.
            Glide.with(context)
                    .load(imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)//设置缓存策略
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            mUserPhoto.setImageDrawable(resource);
                        }
                    });
        }
    }

    /**
     * 加载图片 仅仅是普通加载
     */
    public static void setHeadPortrait9(Context context, final ImageView mUserPhoto, String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            // Here Glide targets the ImageView itself, so it shows icon_launch1 while loading and
            // on failure and clears any earlier Glide request on the same view.
            Glide.with(context)
                    .load(imageUrl)
                    .placeholder(R.drawable.icon_launch1)
                    .error(R.drawable.icon_launch1)
                    .into(mUserPhoto);
        }
    }

    /**
     * 判断是否是一个图片
     * 通过URL地址的前缀和后缀来确定时否是一个图片
     */
    public static boolean isPicture(String imgUrl) {
        // Uses the same rule as setHeadPortrait2: an http or https prefix and a .jpg or .png
        // suffix, case ignored; a short or dot-less string gives false.
        boolean bool = false;
        if (!TextUtils.isEmpty(imgUrl)) {
            String start = imgUrl.substring(0, Math.min(4, imgUrl.length()));
            String end = imgUrl.substring(Math.max(imgUrl.lastIndexOf("."), 0), imgUrl.length());
            LogUtil.e(TAG, "isPicture start: " + start);
            LogUtil.e(TAG, "isPicture end: " + end);
            if ((start.equalsIgnoreCase("http") && end.equalsIgnoreCase(".jpg"))
                    || (start.equalsIgnoreCase("http") && end.equalsIgnoreCase(".png"))) {
                LogUtil.e(TAG, "图片链接是 图片: ");
                bool = true;
            } else {
                LogUtil.e(TAG, "图片链接 不是 图片: ");
            }
        } else {
            LogUtil.e(TAG, "图片链接 不是 图片: ");
        }
        return bool;
    }

    /**
     * 处理图片的保存
     *
     * 根据一个inputStream 生成一个图片并保存
     * @param inStream 输入流
     */
    public static void getImagePath(InputStream inStream) {
        // path stays empty when external storage is not mounted; then no folder is created and the
        // file below is built from an empty parent.
        String path = "";
        // 获取SDCard的路径
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File sdcardFile = Environment.getExternalStorageDirectory();
            path = sdcardFile.getPath() + "/cardImages/";
            File file = new File(path);
            // The folder is created on the first save and reused after that.
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        String imagePath = path + "userphoto.jpg";
        LogUtil.e(TAG, "imagePath = " + imagePath);
        // The name is fixed, so each call overwrites the previous photo; getLoacalBitmap reads
        // back this same path.
        File file = new File(path, "userphoto.jpg");
        LogUtil.e(TAG, "file 不存在 ");

        try {
            // readInputStream buffers the whole stream in memory and closes it before decoding
            // begins.
            byte[] data = readInputStream(inStream);
            Bitmap bitmap = null;
            // 生成Bitmap
            //将字节数组转换为ImageView可调用的Bitmap对象
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            FileOutputStream fos = new FileOutputStream(file);
            // The image is re-encoded as JPEG at quality 100 whatever its source format, so a PNG
            // stream is saved as JPEG data.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
            imagePath = file.getAbsolutePath();
            LogUtil.e(TAG, "imagePath : file.getAbsolutePath() = " + imagePath);
        } catch (Exception e) {
            // Any exception from reading, decoding or writing is only logged through LogUtil,
            // which prints nothing while DEBUG is false, and the method returns normally.
            LogUtil.e(TAG, e.toString());
        }
    }

    /**
     * 读取输入流
     */
    public static byte[] readInputStream(InputStream inStream) throws Exception
    {
        // Copies the stream in 4096-byte chunks until read returns -1, so an empty stream gives a
        // zero-length array; read errors propagate to the caller.
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1)
        {
            outSteam.write(buffer, 0, len);
        }
        outSteam.close();
        // The caller's stream is closed here, so it can't be read again after this call.
        inStream.close();
        return outSteam.toByteArray();
    }


    /** 加载本地图片 */
    public static Bitmap getLoacalBitmap()
    {
        Bitmap bitmap = null;
        try
        {
            //获取SDCard的路径
            FileInputStream fis = new FileInputStream(Environment.getExternalStorageDirectory() + "/cardImages/userphoto.jpg");
            bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns the text after the last '/', e.g. "a/b/c.jpg" gives "c.jpg"; with no slash the whole
     * string comes back, and a trailing slash gives an empty string.
     */
    private String getFileName(String pathandname) {

        int start = pathandname.lastIndexOf("/");
        if (start != -1) {
            return pathandname.substring(start + 1, pathandname.length());
        } else {
            return pathandname;
        }

    }
}
