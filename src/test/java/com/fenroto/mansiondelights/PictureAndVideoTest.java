/*
 * Robolectric tests that start the activity's image picking, photo capture, chat image sending,
 * video upload and video playback flows, then feed back the result a gallery or camera would
 * return through the shadow activity. Outcomes are read in two ways: as JSON messages fetched by
 * opCode from TestGame, or as strings the upload listener adds to the answers list. Helpers write
 * red images with a green middle stripe, and clips of random bytes, into the cache folder, so the
 * colour at a pixel of a crop shows which part of the source was kept. setUp runs before each test
 * to mark storage mounted, empty FileProvider's cached roots and build a fresh game; tearDown
 * stops it.
 */
package com.fenroto.mansiondelights;

import static com.bravalio.platform.android.config.XinydRequestCode.REQUEST_CODE_ALBUM;
import static com.bravalio.platform.android.config.XinydRequestCode.REQUEST_CODE_ALBUM_FOR_CHAT;
import static com.bravalio.platform.android.config.XinydRequestCode.REQUEST_CODE_SELECT_VIDEO;
import static com.bravalio.platform.android.config.XinydRequestCode.REQUEST_CODE_TAKE_PHOTO;
import static com.fenroto.mansiondelights.TestGame.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.headicon.ClipImageActivity;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageSendButton;
import com.bravalio.platform.android.uploadImgToGM.widget.GameImageShowImageView;
import com.bravalio.platform.android.video.VideoPlayActivity;
import com.bravalio.platform.android.video.VideoUtils;
import com.bravalio.platform.android.video.widget.VideoBackButton;
import com.bravalio.platform.android.video.widget.VideoCenterPlayButton;
import com.bravalio.platform.android.video.widget.VideoPlayButton;
import com.bravalio.platform.android.video.widget.VideoTotalTime;
import com.bravalio.platform.server.PlatformServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * MainActivity.pickupGallery / takePhoto (opCode 9 / 11) and getImageFromAlbum (27), Xinyd's VIP
 * form, Xinyd.uploadVideo and playVideo. The camera's and the gallery's part is the result the
 * system would hand back to MainActivity; a clip's length and frame are what the system's media
 * reader would find in it.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureAndVideoTest {
    /**
     * The stripe colour that stripes() paints and that the crop tests look for with getPixel.
     */
    private static final int GREEN = Color.rgb(0, 200, 0);
    private TestGame game;
    /**
     * Synchronized because the tests poll its size with TestGame.until while the listener adds to
     * it; entries keep the order the answers came in.
     */
    private final List<String> answers = Collections.synchronizedList(new ArrayList<String>());
    private final XinydInterface.onUploadVideoListener uploadListener = new XinydInterface.onUploadVideoListener() {
        @Override
        public void onFailed(int errorCode) {
            answers.add("failed " + errorCode);
        }

        @Override
        public void onSuccess(int viewCount, int cashCount, String thumbPicPath, String videoUrl) {
            // Joins the four values with single spaces; the tests split on spaces and read them
            // back by index 0 to 3.
            answers.add(viewCount + " " + cashCount + " " + thumbPicPath + " " + videoUrl);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Without a mounted state, takePhoto answers noSDCard, as the last part of
        // aCancelFailsAndNoStorageIsNoSDCard shows by setting it removed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps the folders of the first test that used it; each test has its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        game = new TestGame();
    }

    @After
    public void tearDown() {
        game.stop();
    }

    @Test
    public void pickupGalleryGivesTheImageCroppedToTheAskedSize() throws Exception {
        game.activity.pickupGallery();
        // A 400x300 striped PNG has its green stripe over columns 150 to 249.
        ShadowActivity.IntentForResult pick = picked(REQUEST_CODE_ALBUM, Uri.fromFile(stripedImage(400, 300)));
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Skips any other started activities until it reaches the crop screen and builds it.
        ClipImageActivity clip = startedClip();
        click(clip, "保存");
        assertTrue(clip.isFinishing());
        // The point (63, 256) is the centre of the 126x512 icon that cropped() checks for.
        Bitmap icon = cropped(9);
        // the frame is as tall as the image, in its middle: on the green stripe
        assertEquals(GREEN, icon.getPixel(63, 256));
    }

    @Test
    public void takePhotoGivesThePhotoCroppedToTheAskedSize() throws Exception {
        game.activity.takePhoto();
        // takePhoto must have started the camera for result, or this is null and the next line
        // throws.
        ShadowActivity.IntentForResult camera = shadowOf(game.activity).getNextStartedActivityForResult();
        assertEquals(REQUEST_CODE_TAKE_PHOTO, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera app writes its photo through the file provider
        try (OutputStream out = game.activity.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            // Only status and size are checked for this photo below, not a pixel colour.
            stripes(640, 480).compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // No data intent is needed, since the photo already sits at the output uri.
        shadowOf(game.activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        click(startedClip(), "保存");
        cropped(11);
    }

    @Test
    public void dragAndRotateMoveWhatTheFrameTakes() throws Exception {
        // dragged to the left edge (on the screen as it is drawn), the frame takes the red part
        game.activity.pickupGallery();
        picked(REQUEST_CODE_ALBUM, Uri.fromFile(stripedImage(400, 300)));
        ClipImageActivity clip = startedClip();
        // The crop view is the first child of the layout's first child.
        View clipView = ((ViewGroup) ((ViewGroup) clip.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Draws the view once off-screen, as the system would before any touch reaches it.
        clipView.draw(new Canvas(Bitmap.createBitmap(clipView.getWidth(), clipView.getHeight(), Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        float x = clipView.getWidth() / 2f, y = clipView.getHeight() / 2f;
        clipView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A move of 2000 pixels to the left reaches far past the view, so the frame ends at the
        // image's left side; on a 400-wide image, columns 0 to 149 are red.
        clipView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x - 2000, y, 0));
        clipView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x - 2000, y, 0));
        click(clip, "保存");
        assertEquals(Color.RED, cropped(9).getPixel(63, 256));

        // turned a quarter, the stripe lies across the middle
        game.activity.pickupGallery();
        picked(REQUEST_CODE_ALBUM, Uri.fromFile(stripedImage(400, 300)));
        clip = startedClip();
        // One click on "旋轉" turns the image a quarter, so the green stripe becomes a band across
        // the middle; row 10 is then red and row 256 green.
        click(clip, "旋轉");
        click(clip, "保存");
        Bitmap turned = cropped(9);
        assertEquals(Color.RED, turned.getPixel(63, 10));
        assertEquals(GREEN, turned.getPixel(63, 256));
    }

    @Test
    public void aCancelFailsAndNoStorageIsNoSDCard() throws Exception {
        game.activity.getImageFromAlbum();
        // A cancelled chat pick is answered on opCode 27 with status 0, and no window opens.
        picked(REQUEST_CODE_ALBUM_FOR_CHAT, null);
        assertEquals(0, game.message(27).getInt("status"));
        assertTrue(windows().isEmpty());

        game.activity.pickupGallery();
        // A null uri makes picked() answer RESULT_CANCELED, which gives reason "failed" on opCode
        // 9.
        picked(REQUEST_CODE_ALBUM, null);
        assertEquals("failed", game.message(9).getString("reason"));
        game.activity.pickupGallery();
        picked(REQUEST_CODE_ALBUM, Uri.fromFile(stripedImage(400, 300)));
        // Leaving the crop screen with "取消" also gives reason "failed".
        click(startedClip(), "取消");
        assertEquals("failed", game.message(9).getString("reason"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        game.activity.takePhoto();
        // With storage removed, takePhoto answers on opCode 11 with status 0 and reason noSDCard.
        JSONObject msg = game.message(11);
        assertEquals(0, msg.getInt("status"));
        assertEquals("noSDCard", msg.getString("reason"));
    }

    @Test
    public void aChatImageIsSentScaledTo720Wide() throws Exception {
        // 1080x1440 scaled to 720 wide keeps the 3:4 shape: 1440 * 720 / 1080 = 960.
        View window = pickChatImage(stripedImage(1080, 1440));
        // The checkbox's label contains "原圖" (original image); it is left unchecked here, so the
        // scaled image is sent.
        assertTrue(find(window, CheckBox.class).get(0).getText().toString().contains("原圖"));
        assertNotNull(find(window, GameImageShowImageView.class).get(0).getDrawable());
        find(window, GameImageSendButton.class).get(0).performClick();
        JSONObject msg = game.message(27);
        assertEquals(1, msg.getInt("status"));
        assertEquals(720, msg.getInt("width"));
        assertEquals(960, msg.getInt("height"));
        Bitmap sent = decode(msg.getString("path"));
        assertEquals(720, sent.getWidth());
        assertEquals(960, sent.getHeight());
        // After sending, the chat window is closed.
        assertTrue(windows().isEmpty());
    }

    @Test
    public void theOriginalIsSentAsItIsUnlessAboveTheSizeLimit() throws Exception {
        View window = pickChatImage(stripedImage(500, 400));
        // Checking the box sends the 500x400 image at its own width of 500.
        find(window, CheckBox.class).get(0).performClick();
        find(window, GameImageSendButton.class).get(0).performClick();
        JSONObject msg = game.message(27);
        assertEquals(500, msg.getInt("width"));
        assertTrue(new File(msg.getString("path")).isFile());

        // a noisy PNG of more than 1.8 MiB: refused with the code's message, the window stays;
        // unchecked, the scaled image goes
        Random random = new Random(7);
        int[] pixels = new int[1000 * 1000];
        for (int i = 0; i < pixels.length; i++) {
            // The top byte is forced to 0xff so each pixel is opaque and only the colour is
            // random.
            pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        File big = save(Bitmap.createBitmap(pixels, 1000, 1000, Bitmap.Config.ARGB_8888));
        assertTrue(big.length() > 1.8 * 1024 * 1024);
        window = pickChatImage(big);
        find(window, CheckBox.class).get(0).performClick();
        find(window, GameImageSendButton.class).get(0).performClick();
        // Runs the queued work so the toast is shown before it is read.
        TestGame.idle();
        assertEquals("只可發送小於1.8m的圖片，如需發送更大尺寸的圖片請添加我們的LINE：helpdesk01", ShadowToast.getTextOfLatestToast());
        assertTrue(windows().contains(window));
        // A second click unchecks the box; the scaled 1000x1000 image becomes 720x720, hence a
        // height of 720.
        find(window, CheckBox.class).get(0).performClick();
        find(window, GameImageSendButton.class).get(0).performClick();
        assertEquals(720, game.message(27).getInt("height"));

        // Xinyd's VIP form has its own refusal
        Xinyd.getImageFromAlbum("1", null);
        picked(REQUEST_CODE_ALBUM_FOR_CHAT, Uri.fromFile(big));
        TestGame.idle();
        // Its window is taken as the first one besides the activity's own.
        window = windows().get(0);
        find(window, CheckBox.class).get(0).performClick();
        find(window, GameImageSendButton.class).get(0).performClick();
        TestGame.idle();
        assertEquals("上傳失敗\n您可以點擊秘書頭像增加其餘聯絡方式喔~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uploadVideoSendsTheClipToTheServerWhoseUrlServesIt() throws Exception {
        Uri clip = pickClip(12000);
        // The upload answers off the test's call, so the test waits for the listener.
        TestGame.until("the upload's answer", () -> answers.size() == 1);
        String[] answer = answers.get(0).split(" ");
        // Counts of views and cash come back as 0.
        assertEquals("0", answer[0]);
        assertEquals("0", answer[1]);
        // The thumbnail is the 320x240 frame that pickClip registered for the clip.
        Bitmap thumb = decode(answer[2]);
        assertEquals(320, thumb.getWidth());
        assertEquals(240, thumb.getHeight());
        String url = answer[3];
        // The video url lies under the test server's address, and fetching it returns the clip's
        // exact bytes.
        assertTrue(url, url.startsWith(System.getProperty(PlatformServer.URL_PROPERTY)));
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(clip.getPath()).toPath()), in.readAllBytes());
        }
        Xinyd.playVideo(url);
        // VideoPlayActivity is built from the intent playVideo started, and its VideoView gets the
        // url.
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, shadowOf(game.activity).getNextStartedActivity()).setup().get();
        assertEquals(url, shadowOf(find(player, VideoView.class).get(0)).getVideoPath());

        // With the server stopped, the next upload fails with ERROR_UPLOAD.
        game.server.stop();
        pickClip(12000);
        TestGame.until("the failed upload", () -> answers.size() == 2);
        assertEquals("failed " + VideoUtils.ERROR_UPLOAD, answers.get(1));
    }

    @Test
    public void aClipLongerThan15SecondsOrNoneIsRefused() throws Exception {
        // 15499 ms is accepted and 15500 ms refused, which puts the limit between the two.
        pickClip(15499);
        TestGame.until("the upload's answer", () -> answers.size() == 1);
        assertTrue(answers.get(0), answers.get(0).startsWith("0 0 "));
        pickClip(15500);
        // The refusal is checked without waiting, so it comes back at once as the second answer,
        // with a toast.
        assertEquals("failed " + VideoUtils.ERROR_TOO_LONG, answers.get(1));
        assertEquals("上傳影片不可超過15秒", ShadowToast.getTextOfLatestToast());

        Xinyd.uploadVideo(uploadListener);
        // A cancelled video pick gives ERROR_CANCELED as the third answer.
        picked(REQUEST_CODE_SELECT_VIDEO, null);
        assertEquals("failed " + VideoUtils.ERROR_CANCELED, answers.get(2));
    }

    @Test
    public void playVideoShowsTheClipUnderItsControls() throws Exception {
        String path = clipFile().getAbsolutePath();
        Xinyd.playVideo(path);
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, shadowOf(game.activity).getNextStartedActivity()).setup().get();
        VideoView view = find(player, VideoView.class).get(0);
        ShadowVideoView shadow = shadowOf(view);
        assertEquals(path, shadow.getVideoPath());

        // the system has read the clip
        shadow.setDuration(12000);
        shadow.getOnPreparedListener().onPrepared(null);
        TestGame.idle();
        // 12000 ms shows as "00:12", and preparing starts playback.
        assertEquals("00:12", find(player, VideoTotalTime.class).get(0).getText().toString());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        VideoPlayButton play = find(player, VideoPlayButton.class).get(0);
        VideoCenterPlayButton centerPlay = find(player, VideoCenterPlayButton.class).get(0);
        // While playing, the bottom button reads "||" and the centre button is hidden.
        assertEquals("||", play.getText().toString());
        assertEquals(View.GONE, centerPlay.getVisibility());

        // On completion the button reads ">" and the centre button shows; clicking it plays again.
        shadow.getOnCompletionListener().onCompletion(null);
        assertEquals(">", play.getText().toString());
        assertEquals(View.VISIBLE, centerPlay.getVisibility());
        centerPlay.performClick();
        assertEquals("||", play.getText().toString());
        assertEquals(View.GONE, centerPlay.getVisibility());

        // The back button finishes the player.
        find(player, VideoBackButton.class).get(0).performClick();
        assertTrue(player.isFinishing());
    }

    /** The gallery (started for this request) hands back this uri, or nothing when it is null. */
    private ShadowActivity.IntentForResult picked(int requestCode, Uri uri) {
        // Asserts the next activity started for result used this request code; a null uri is
        // answered with RESULT_CANCELED and no data.
        ShadowActivity.IntentForResult pick = shadowOf(game.activity).getNextStartedActivityForResult();
        assertEquals(requestCode, pick.requestCode);
        shadowOf(game.activity).receiveResult(pick.intent, uri == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                uri == null ? null : new Intent().setData(uri));
        return pick;
    }

    /** MainActivity.getImageFromAlbum; the gallery answers the file; the window it opens. */
    private View pickChatImage(File image) {
        game.activity.getImageFromAlbum();
        picked(REQUEST_CODE_ALBUM_FOR_CHAT, Uri.fromFile(image));
        TestGame.idle();
        List<View> views = windows();
        // Exactly one window must be open besides the activity's own.
        assertEquals(1, views.size());
        return views.get(0);
    }

    /** Xinyd.uploadVideo; the gallery answers a clip of the given length. */
    private Uri pickClip(int durationMs) throws Exception {
        Xinyd.uploadVideo(uploadListener);
        Uri clip = Uri.fromFile(clipFile());
        DataSource source = DataSource.toDataSource(game.activity, clip);
        // The duration and a blue 320x240 frame at time 0 are registered for this uri before the
        // result is delivered, so they are there when the upload reads the clip.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        ShadowMediaMetadataRetriever.addFrame(source, 0, frame);
        // The upload's picker is started with the external video content uri as its data.
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, picked(REQUEST_CODE_SELECT_VIDEO, clip).intent.getData());
        return clip;
    }

    /** Unity's message with this opCode: status 1 and the path of a 126x512 image. */
    private Bitmap cropped(int opCode) throws Exception {
        JSONObject msg = game.message(opCode);
        assertEquals(1, msg.getInt("status"));
        // The message's path must decode to exactly 126x512 pixels.
        Bitmap icon = decode(msg.getString("path"));
        assertEquals(126, icon.getWidth());
        assertEquals(512, icon.getHeight());
        return icon;
    }

    private List<View> windows() {
        // A copy, so the removal below leaves the window manager's own list unchanged; removing
        // the activity's decor view leaves only the windows the code opened.
        List<View> views = new ArrayList<>(((ShadowWindowManagerImpl) shadowOf(game.activity.getWindowManager())).getViews());
        views.remove(game.activity.getWindow().getDecorView());
        return views;
    }

    private ClipImageActivity startedClip() {
        Intent intent;
        // Each started intent read here is consumed, so ones before the crop screen are dropped;
        // if none names ClipImageActivity, it throws.
        while ((intent = shadowOf(game.activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && ClipImageActivity.class.getName().equals(intent.getComponent().getClassName())) {
                return Robolectric.buildActivity(ClipImageActivity.class, intent).setup().get();
            }
        }
        throw new AssertionError("no crop screen");
    }

    private static void click(Activity activity, String text) {
        // Clicks the first button whose text equals the label exactly, and throws if no button
        // matches.
        for (Button button : find(activity, Button.class)) {
            if (text.equals(button.getText().toString())) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static Bitmap decode(String path) throws Exception {
        // BitmapFactory.decodeStream returns null when the file cannot be decoded, so the callers'
        // size checks then throw.
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Red, with a green stripe down the middle quarter. */
    private static Bitmap stripes(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Columns from width*3/8 up to, but not including, width*5/8: for 400 wide, 150 to 249.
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

    private File save(Bitmap bitmap) throws Exception {
        // createTempFile gives each call a new, unique file in the cache folder.
        File file = File.createTempFile("picked", ".png", game.activity.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A clip file of random bytes, binary as a clip is. */
    private File clipFile() throws Exception {
        File file = File.createTempFile("clip", ".mp4", game.activity.getCacheDir());
        byte[] bytes = new byte[100000];
        // The fixed seed gives every clip the same 100000 bytes, though each call writes a new
        // file.
        new Random(16).nextBytes(bytes);
        Files.write(file.toPath(), bytes);
        return file;
    }
}
