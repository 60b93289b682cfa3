package com.bravalio.platform.android.headicon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageSendButton;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageShowImageView;
import com.bravalio.platform.android.video.VideoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The head icon crop (photo and gallery) and the chat image, started as Xinyd starts them; the
 * camera's and the gallery's part is the result the system would hand back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LocalPictureHelperTest {

    /** Hands results on as MainActivity does through Xinyd.xinydOnActivityResult. */
    public static class GameActivity extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            LocalPictureHelper.onActivityResult(requestCode, resultCode, data);
            VideoUtils.onActivityResult(requestCode, resultCode, data);
        }
    }

    private static final int GREEN = Color.rgb(0, 200, 0);
    private Activity activity;
    private final List<String> answers = new ArrayList<>();
    private final XinydInterface.onGetHeadIconListener headIcon = new XinydInterface.onGetHeadIconListener() {
        @Override
        public void onComplete(String iconPic) {
            answers.add("complete " + iconPic);
        }

        @Override
        public void onFailed() {
            answers.add("failed");
        }

        @Override
        public void onNoSDCard() {
            answers.add("noSDCard");
        }
    };
    private final XinydInterface.onSelectChatImageListener chat = new XinydInterface.onSelectChatImageListener() {
        @Override
        public void onSuccess(int width, int height, String path) {
            answers.add(width + "x" + height + " " + path);
        }

        @Override
        public void onFailed() {
            answers.add("failed");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        Constant.activity = activity;
        Constant.gameID = 135;
        Constant.language = "zh_TW";
        Constant.packageName = activity.getPackageName();
        Constant.resPackageName = activity.getPackageName();
        Constant.isVIP = false;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void galleryPickIsCroppedToTheAskedSize() throws Exception {
        LocalPictureHelper.pickupGalleryToClip(new int[]{126, 512}, headIcon);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1005, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

        Uri picked = Uri.fromFile(stripedImage(400, 300));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ClipImageActivity clip = startedClip();
        click(clip, "保存");

        assertEquals(1, answers.size());
        assertTrue(answers.get(0), answers.get(0).startsWith("complete "));
        Bitmap icon = decode(answers.get(0).substring(9));
        assertEquals(126, icon.getWidth());
        assertEquals(512, icon.getHeight());
        // the frame is as tall as the image, in its middle: on the green stripe
        assertEquals(GREEN, icon.getPixel(63, 256));
        assertTrue(clip.isFinishing());
    }

    @Test
    public void photoFromTheCameraIsCroppedToTheAskedSize() throws Exception {
        LocalPictureHelper.takePhotoToClip(new int[]{126, 512}, headIcon);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1004, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());

        // the camera app writes its photo through the file provider
        try (java.io.OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            stripes(640, 480).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        click(startedClip(), "保存");

        Bitmap icon = decode(answers.get(0).substring(9));
        assertEquals(126, icon.getWidth());
        assertEquals(512, icon.getHeight());
    }

    @Test
    public void rotateAndDragMoveWhatTheFrameTakes() throws Exception {
        LocalPictureHelper.pickupGalleryToClip(new int[]{100, 100}, headIcon);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(stripedImage(400, 300))));
        ClipImageActivity clip = startedClip();
        // dragged to the left edge, the 300x300 frame takes the red part and the stripe's start
        View view = ((ViewGroup) clip.findViewById(android.R.id.content)).getChildAt(0);
        View clipView = ((ViewGroup) view).getChildAt(0);
        drag(clipView, -2000, 0);
        click(clip, "保存");
        Bitmap left = decode(answers.get(0).substring(9));
        assertEquals(Color.RED, left.getPixel(10, 50));
        assertEquals(GREEN, left.getPixel(60, 50));

        // turned a quarter, the stripe lies across the middle of the 300x400 image
        LocalPictureHelper.pickupGalleryToClip(new int[]{100, 200}, headIcon);
        pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(stripedImage(400, 300))));
        clip = startedClip();
        click(clip, "旋轉");
        click(clip, "保存");
        Bitmap turned = decode(answers.get(1).substring(9));
        assertEquals(Color.RED, turned.getPixel(50, 10));
        assertEquals(GREEN, turned.getPixel(50, 100));
    }

    @Test
    public void cancelledPickOrCropFailsAndNoStorageIsNoSDCard() throws Exception {
        LocalPictureHelper.pickupGalleryToClip(new int[]{126, 512}, headIcon);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(nextClipIntent());

        LocalPictureHelper.pickupGalleryToClip(new int[]{126, 512}, headIcon);
        pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(stripedImage(400, 300))));
        click(startedClip(), "取消");

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        LocalPictureHelper.takePhotoToClip(new int[]{126, 512}, headIcon);
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            assertNotEquals(1004, started.requestCode);
        }

        assertEquals(List.of("failed", "failed", "noSDCard"), answers);
    }

    @Test
    public void chatImageIsSentScaledTo720Wide() throws Exception {
        View window = pickChatImage(stripedImage(1080, 1440));
        CheckBox original = find(window, CheckBox.class);
        assertTrue(original.getText().toString(), original.getText().toString().contains("原圖"));
        assertNotNull(find(window, GameImageShowImageView.class).getDrawable());

        find(window, GameImageSendButton.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        String[] answer = answers.get(0).split(" ");
        assertEquals("720x960", answer[0]);
        Bitmap sent = decode(answer[1]);
        assertEquals(720, sent.getWidth());
        assertEquals(960, sent.getHeight());
        assertTrue(windows().isEmpty());
    }

    @Test
    public void originalIsSentAsItIsUnlessAboveTheSizeLimit() throws Exception {
        View window = pickChatImage(stripedImage(500, 400));
        find(window, CheckBox.class).performClick();
        find(window, GameImageSendButton.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answers.get(0), answers.get(0).startsWith("500x400 "));
        assertTrue(new File(answers.get(0).substring(8)).isFile());

        // a noisy PNG of more than 1.8 MiB: refused with the code's message, the window stays
        File big = noisyImage(1000, 1000);
        assertTrue(big.length() > 1.8 * 1024 * 1024);
        for (boolean vip : new boolean[]{false, true}) {
            Constant.isVIP = vip;
            window = pickChatImage(big);
            find(window, CheckBox.class).performClick();
            find(window, GameImageSendButton.class).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(vip ? "上傳失敗\n您可以點擊秘書頭像增加其餘聯絡方式喔~"
                    : "只可發送小於1.8m的圖片，如需發送更大尺寸的圖片請添加我們的LINE：helpdesk01", ShadowToast.getTextOfLatestToast());
            assertTrue(windows().contains(window));
            // unchecked, the scaled image still goes
            find(window, CheckBox.class).performClick();
            find(window, GameImageSendButton.class).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, answers.size());
        assertTrue(answers.get(2), answers.get(2).startsWith("720x720 "));
    }

    @Test
    public void cancelledChatPickFails() {
        LocalPictureHelper.getImageFromAlbum(chat);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("failed"), answers);
        assertTrue(windows().isEmpty());
    }

    /** Xinyd.getImageFromAlbum(isvip, l) after setting Constant.isVIP; the gallery answers the file. */
    private View pickChatImage(File image) {
        int before = windows().size();
        LocalPictureHelper.getImageFromAlbum(chat);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1006, pick.requestCode);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        shadowOf(Looper.getMainLooper()).idle();
        List<View> views = windows();
        assertEquals(before + 1, views.size());
        return views.get(views.size() - 1);
    }

    private List<View> windows() {
        List<View> views = new ArrayList<>(((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews());
        views.remove(activity.getWindow().getDecorView());
        return views;
    }

    private ClipImageActivity startedClip() {
        Intent intent = nextClipIntent();
        assertNotNull(intent);
        return Robolectric.buildActivity(ClipImageActivity.class, intent).setup().get();
    }

    private Intent nextClipIntent() {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && ClipImageActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private static Bitmap decode(String path) throws Exception {
        try (java.io.InputStream in = new java.io.FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static void click(Activity activity, String text) {
        for (Button button : findAll(activity.getWindow().getDecorView(), Button.class)) {
            if (text.equals(button.getText().toString())) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static void drag(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private static <T extends View> T find(View root, Class<T> type) {
        return findAll(root, type).get(0);
    }

    private static <T extends View> List<T> findAll(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Red, with a green stripe down the middle quarter. */
    private static Bitmap stripes(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = width * 3 / 8; x < width * 5 / 8; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, GREEN);
            }
        }
        return bitmap;
    }

    private File stripedImage(int width, int height) throws Exception {
        return save(stripes(width, height));
    }

    private File noisyImage(int width, int height) throws Exception {
        Random random = new Random(7);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        return save(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
    }

    private File save(Bitmap bitmap) throws Exception {
        File file = File.createTempFile("picked", ".png", activity.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
