package com.bravalio.platform.android.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.headicon.LocalPictureHelperTest;
import com.bravalio.platform.android.video.widget.VideoBackButton;
import com.bravalio.platform.android.video.widget.VideoCenterPlayButton;
import com.bravalio.platform.android.video.widget.VideoPlayButton;
import com.bravalio.platform.android.video.widget.VideoTotalTime;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Xinyd.uploadVideo and Xinyd.playVideo; the gallery's part is the result the system would hand
 * back, and the clip's length and frame are what the system's media reader would find in it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoUtilsTest {
    private Activity activity;
    private final List<String> answers = new ArrayList<>();
    private final XinydInterface.onUploadVideoListener listener = new XinydInterface.onUploadVideoListener() {
        @Override
        public void onFailed(int errorCode) {
            answers.add("failed " + errorCode);
        }

        @Override
        public void onSuccess(int viewCount, int cashCount, String thumbPicPath, String videoUrl) {
            answers.add(viewCount + " " + cashCount + " " + thumbPicPath + " " + videoUrl);
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(LocalPictureHelperTest.GameActivity.class).setup().get();
        Constant.activity = activity;
        Constant.gameID = 135;
        Constant.language = "zh_TW";
        Constant.packageName = activity.getPackageName();
        Constant.resPackageName = activity.getPackageName();
    }

    @Test
    public void uploadVideoAnswersTheClipAndItsThumbnail() throws Exception {
        Uri clip = pickClip(12000);
        String[] answer = answers.get(0).split(" ");
        assertEquals("0", answer[0]);
        assertEquals("0", answer[1]);
        assertEquals(clip.toString(), answer[3]);
        try (InputStream in = new FileInputStream(answer[2])) {
            Bitmap thumb = BitmapFactory.decodeStream(in);
            assertEquals(320, thumb.getWidth());
            assertEquals(240, thumb.getHeight());
        }
    }

    @Test
    public void clipLongerThan15SecondsOrNoneIsRefused() throws Exception {
        pickClip(15499);
        assertTrue(answers.get(0), answers.get(0).startsWith("0 0 "));
        pickClip(15500);
        assertEquals("failed " + VideoUtils.ERROR_TOO_LONG, answers.get(1));
        assertEquals("上傳影片不可超過15秒", ShadowToast.getTextOfLatestToast());

        VideoUtils.uploadVideo(listener);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals("failed " + VideoUtils.ERROR_CANCELED, answers.get(2));
    }

    @Test
    public void playVideoShowsTheClipUnderItsControls() throws Exception {
        String path = clipFile().getAbsolutePath();
        VideoUtils.playVideo(path);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        View root = player.getWindow().getDecorView();
        VideoView video = find(root, VideoView.class);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals(path, shadow.getVideoPath());

        // the system has read the clip
        shadow.setDuration(12000);
        shadow.getOnPreparedListener().onPrepared(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:12", find(root, VideoTotalTime.class).getText().toString());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        VideoPlayButton play = find(root, VideoPlayButton.class);
        VideoCenterPlayButton centerPlay = find(root, VideoCenterPlayButton.class);
        assertEquals("||", play.getText().toString());
        assertEquals(View.GONE, centerPlay.getVisibility());

        shadow.getOnCompletionListener().onCompletion(null);
        assertEquals(">", play.getText().toString());
        assertEquals(View.VISIBLE, centerPlay.getVisibility());
        centerPlay.performClick();
        assertEquals("||", play.getText().toString());
        assertEquals(View.GONE, centerPlay.getVisibility());

        find(root, VideoBackButton.class).performClick();
        assertTrue(player.isFinishing());
    }

    /** Xinyd.uploadVideo; the gallery answers a clip of the given length. */
    private Uri pickClip(int durationMs) throws Exception {
        VideoUtils.uploadVideo(listener);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1016, pick.requestCode);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        Uri clip = Uri.fromFile(clipFile());
        DataSource source = DataSource.toDataSource(activity, clip);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        ShadowMediaMetadataRetriever.addFrame(source, 0, frame);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(clip));
        return clip;
    }

    private File clipFile() throws Exception {
        return File.createTempFile("clip", ".mp4", activity.getCacheDir());
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
