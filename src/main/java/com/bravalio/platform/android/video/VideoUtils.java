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
import com.bravalio.platform.android.headicon.LocalPictureHelper;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Video: uploadVideo picks a clip from the gallery (request 1016), refuses one longer than 15 s
 * (upload_video_limit), makes a thumbnail of its first frame, uploads the clip to the platform on a
 * thread of its own (upload_video in home_api/batch_request, as PingUtils sends a game log) and
 * answers, from that thread, with the view and cash counts and the clip's URL that the platform
 * gives, and the thumbnail; playVideo shows a clip (a path or a URL) on VideoPlayActivity.
 */
public class VideoUtils {
	/** onFailed's codes: nothing was picked, the clip is too long, it can't be read, or its upload failed. */
	public static final int ERROR_CANCELED = 1;
	public static final int ERROR_TOO_LONG = 2;
	public static final int ERROR_UNREADABLE = 3;
	public static final int ERROR_UPLOAD = 4;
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
			final String thumbPath = file.getAbsolutePath();
			final XinydInterface.onUploadVideoListener listener = mListener;
			new Thread(new Runnable() {
				@Override
				public void run() {
					upload(uri, thumbPath, listener);
				}
			}).start();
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

	/** Sends a copy of the clip (in the app's cache) to the platform and answers what the platform gives. */
	private static void upload(Uri uri, String thumbPath, XinydInterface.onUploadVideoListener listener) {
		File clip = new File(Constant.activity.getCacheDir(), "video_" + System.currentTimeMillis() + ".mp4");
		try {
			try (OutputStream out = new FileOutputStream(clip)) {
				out.write(LocalPictureHelper.readBytes(uri));
			}
			JSONObject params = new JSONObject();
			params.put("game_id", Constant.gameID);
			params.put("device_id", Constant.deviceID);
			params.put("uid", Constant.currentUser.getUserID());
			JSONObject request = new JSONObject();
			request.put("method", "upload_video");
			request.put("params", params);
			HashMap<String, String> fields = new HashMap<>();
			fields.put("batch", new JSONArray().put(request).toString());
			String res = XinydFileUtils.uploadFile(Constant.backupPlatformURL + "home_api/batch_request", clip, fields, "video_file");
			JSONObject answer = new JSONObject(res).getJSONArray("response").getJSONObject(0);
			if (answer.optInt("error", -1) == 0) {
				listener.onSuccess(answer.getInt("view_count"), answer.getInt("cash_count"), thumbPath, answer.getString("video_url"));
			} else {
				listener.onFailed(ERROR_UPLOAD);
			}
		} catch (Exception e) {
			e.printStackTrace();
			listener.onFailed(ERROR_UPLOAD);
		} finally {
			clip.delete();
		}
	}
}
