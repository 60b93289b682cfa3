package com.bravalio.platform.android.headicon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydRequestCode;
import com.bravalio.platform.android.uploadImgToGM.GameChatImageWindow;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Head icon: a photo from the camera (1004) or an image from the gallery (1005), cropped on
 * ClipImageActivity to the asked {width, height} and saved in the app's external files folder.
 * Chat image: an image from the album (1006) shown on GameChatImageWindow, whose send saves it
 * through saveBitmapToLocal. The results come back through Xinyd.xinydOnActivityResult.
 */
public class LocalPictureHelper {

    private static XinydInterface.onGetHeadIconListener headIconListener;
    private static XinydInterface.onSelectChatImageListener chatImageListener;
    private static int[] clipSize;
    private static Uri photoUri;

    public static void takePhotoToClip(int[] params, XinydInterface.onGetHeadIconListener listener) {
        if (!prepareHeadIcon(params, listener)) {
            return;
        }
        File photo = XinydFileUtils.getLocalFile(Constant.activity, null, "headicon", "photo.jpg");
        photo.getParentFile().mkdirs();
        try {
            // the camera app writes the photo through the file provider
            photoUri = XinydFileUtils.getImageContentUriFromInternal(photo);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Constant.activity.startActivityForResult(intent, XinydRequestCode.REQUEST_CODE_TAKE_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailed();
        }
    }

    public static void pickupGalleryToClip(int[] params, XinydInterface.onGetHeadIconListener listener) {
        if (prepareHeadIcon(params, listener)) {
            pickImage(XinydRequestCode.REQUEST_CODE_ALBUM);
        }
    }

    public static void getImageFromAlbum(XinydInterface.onSelectChatImageListener listener) {
        chatImageListener = listener;
        pickImage(XinydRequestCode.REQUEST_CODE_ALBUM_FOR_CHAT);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean ok = resultCode == Activity.RESULT_OK;
        switch (requestCode) {
            case XinydRequestCode.REQUEST_CODE_TAKE_PHOTO:
                startClip(ok ? photoUri : null);
                break;
            case XinydRequestCode.REQUEST_CODE_ALBUM:
                startClip(ok && data != null ? data.getData() : null);
                break;
            case XinydRequestCode.REQUEST_CODE_ALBUM_FOR_CHAT:
                byte[] bytes = ok && data != null ? readBytes(data.getData()) : null;
                Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap == null) {
                    if (chatImageListener != null) {
                        chatImageListener.onFailed();
                    }
                    return;
                }
                // the label and the size limit of the window are the picked file's size
                new GameChatImageWindow(Constant.activity, bitmap, bytes.length).showWindow();
                break;
        }
    }

    /**
     * Saves the chat image as JPEG in the app's pictures folder and answers the chat listener with
     * its width, height and path. Returns the path, or null when it could not be written.
     */
    public static String saveBitmapToLocal(Bitmap bitmap) {
        File file = XinydFileUtils.getLocalFile(Constant.activity, Environment.DIRECTORY_PICTURES, "chat",
                "chat_" + System.currentTimeMillis() + ".jpg");
        String path = writeBitmap(bitmap, Bitmap.CompressFormat.JPEG, file);
        if (chatImageListener != null) {
            if (path == null) {
                chatImageListener.onFailed();
            } else {
                chatImageListener.onSuccess(bitmap.getWidth(), bitmap.getHeight(), path);
            }
        }
        return path;
    }

    /**
     * ClipImageActivity's answer: the cropped image, or null when the crop was cancelled or failed.
     */
    static void onClipped(Bitmap clip) {
        String path = clip == null ? null : writeBitmap(clip, Bitmap.CompressFormat.PNG,
                XinydFileUtils.getLocalFile(Constant.activity, null, "headicon", "head_icon_" + System.currentTimeMillis() + ".png"));
        if (headIconListener == null) {
            return;
        }
        if (path == null) {
            headIconListener.onFailed();
        } else {
            headIconListener.onComplete(path);
        }
    }

    public static byte[] readBytes(Uri uri) {
        if (uri == null) {
            return null;
        }
        try (InputStream in = Constant.activity.getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The head icon goes to the external storage: without it the listener gets onNoSDCard.
     */
    private static boolean prepareHeadIcon(int[] params, XinydInterface.onGetHeadIconListener listener) {
        headIconListener = listener;
        clipSize = params;
        if (XinydFileUtils.getExternalStoragePath(true) == null) {
            listener.onNoSDCard();
            return false;
        }
        return true;
    }

    private static void pickImage(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        try {
            Constant.activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            onActivityResult(requestCode, Activity.RESULT_CANCELED, null);
        }
    }

    private static void startClip(Uri uri) {
        if (uri == null) {
            onClipped(null);
            return;
        }
        Intent intent = new Intent(Constant.activity, ClipImageActivity.class);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(ClipImageActivity.EXTRA_WIDTH, clipSize[0]);
        intent.putExtra(ClipImageActivity.EXTRA_HEIGHT, clipSize[1]);
        Constant.activity.startActivity(intent);
    }

    private static String writeBitmap(Bitmap bitmap, Bitmap.CompressFormat format, File file) {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            if (bitmap.compress(format, 90, out)) {
                return file.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        XinydUtils.logE("could not save the image to " + file);
        return null;
    }
}
