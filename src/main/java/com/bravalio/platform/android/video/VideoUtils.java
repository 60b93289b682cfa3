package com.bravalio.platform.android.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydRequestCode;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Video: uploadVideo picks a clip from the gallery (request 1016), refuses one longer than 15 s
 * (upload_video_limit) and answers with a thumbnail of its first frame and the clip's uri;
 * playVideo shows a clip on VideoPlayActivity.
 */
public class VideoUtils {
	/** onFailed's codes: nothing was picked, the clip is too long, or it can't be read. */
	public static final int ERROR_CANCELED = 1;
	public static final int ERROR_TOO_LONG = 2;
	public static final int ERROR_UNREADABLE = 3;
	private static final int MAX_SECONDS = 15;

	private static XinydInterface.onUploadVideoListener mListener;

	public static void uploadVideo(XinydInterface.onUploadVideoListener listener) {
		mListener = listener;
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
		try {
			Constant.activity.startActivityForResult(intent, XinydRequestCode.REQUEST_CODE_SELECT_VIDEO);
		} catch (Exception e) {
			e.printStackTrace();
			listener.onFailed(ERROR_CANCELED);
		}
	}

	public static void playVideo(String path) {
		Intent intent = new Intent(Constant.activity, VideoPlayActivity.class);
		intent.putExtra(VideoPlayActivity.EXTRA_PATH, path);
		Constant.activity.startActivity(intent);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != XinydRequestCode.REQUEST_CODE_SELECT_VIDEO || mListener == null) {
			return;
		}
		Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
		if (uri == null) {
			mListener.onFailed(ERROR_CANCELED);
			return;
		}
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(Constant.activity, uri);
			int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			// whole seconds, rounded as VideoControlLayout shows them
			if ((duration + 500) / 1000 > MAX_SECONDS) {
				XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("upload_video_limit"));
				mListener.onFailed(ERROR_TOO_LONG);
				return;
			}
			Bitmap thumb = retriever.getFrameAtTime(0);
			File file = XinydFileUtils.getLocalFile(Constant.activity, Environment.DIRECTORY_PICTURES, "video",
					"thumb_" + System.currentTimeMillis() + ".jpg");
			file.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(file)) {
				thumb.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			// a clip just picked has no views and no cash yet
			mListener.onSuccess(0, 0, file.getAbsolutePath(), uri.toString());
		} catch (Exception e) {
			e.printStackTrace();
			mListener.onFailed(ERROR_UNREADABLE);
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
