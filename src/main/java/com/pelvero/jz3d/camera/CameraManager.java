/*
 * Lets the game take a photo or pick one from the album, optionally crop it square and resize it,
 * then report the resulting file path through UnityMessageSender. openCamera or openAlbum stores
 * the target path, size and option, then launches an external activity. The host activity must
 * pass its results to onActivityResult, which copies or crops the image and ends in resizePicture
 * or doCallback. All stages work on the single file at mPhotoSrc, which is overwritten along the
 * way. init must run first to set the activity every method uses.
 */
package com.pelvero.jz3d.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.pelvero.jz3d.GYPermissionHelper;
import com.pelvero.jz3d.UnityMessageSender;
import com.pelvero.jz3d.permission.PermissionParam;
import com.pelvero.jz3d.permission.api.IAction;
import com.pelvero.jz3d.usersystem.IUserSystem;
import com.pelvero.jz3d.utils.LogUtil;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropUtil;
import com.soundcloud.android.crop.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class CameraManager {
	private static final String TAG = "CameraManager";

	private static CameraManager sInstance;

	/**
	 * Lazily created on the first call; the private constructor keeps it the only instance.
	 */
	public static CameraManager getInstance() {
		if (sInstance == null) {
			sInstance = new CameraManager();
		}
		return sInstance;
	}

	private CameraManager() {}

	/**
	 * Set by init; later calls use it to launch intents and resolve files.
	 */
	private Activity mCurAct = null;
	/**
	 * Path of the working image, used both as the camera's output target and as the final result
	 * file. It is static and is saved across recreation by onSaveInstanceState.
	 */
	private static String mPhotoSrc = "";
	private Uri mUri = null;
	/**
	 * Target bounding box for resizePicture, in pixels.
	 */
	private int mShowW = 1;
	private int mShowH = 1;
	/**
	 * Records which request is in progress; doCallback picks its message from it, and the default
	 * 0 sends none.
	 */
	private int mOption = 0;
	/**
	 * Set only by openAlbum, so a camera request keeps whatever value the last album request left.
	 */
	private boolean mNeedCrop = true;
	private static int OPTION_CAMERA	= 101;
	private static int OPTION_ALBUM		= 102;
	private static int OPTION_CAPTURE	= 103;

	public void init(Activity act) {
		mCurAct = act;
		// With no external files directory, the path is left as it was.
		File dir = mCurAct.getExternalFilesDir(null);
		if (dir == null) {
			return;
		}
		try {
			mPhotoSrc = dir.getAbsolutePath() + "/photo/temp_photo";
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 0 routes openAlbum through the permission helper, 1 launches the picker directly, and any
	 * other value opens nothing.
	 */
	private int permissionTag = 0;
	public void setPermissionTag(int tag){
		permissionTag =tag;
	}

	private void readyToCrop() {
		// After a camera result mUri is null, so the URI is built here from mPhotoSrc through
		// FileProvider. An empty path shows the not-supported tip instead of cropping.
		if (mUri == null) {
			if (mPhotoSrc.equals("")) {
				ShowTips();
				return;
			}
			mUri = getFileUri(mPhotoSrc);
		}

		if (mUri != null) {
			startCrop(mUri);
		}
	}

	private void ShowTips() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("flag", IUserSystem.EXTRA_SHOW_ROLL_TIPS);
			obj.put("str", IUserSystem.TIP_NOT_SUPPORT_CAMERA);
			UnityMessageSender.sendToSdk("OnExtraAPI", obj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Cancelled or failed results are ignored for every request, so the game gets no message.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == OPTION_CAMERA) {
				mUri = null;
				// An empty path falls back to the same default file that init sets.
				if (mPhotoSrc.equals("")) {
					File dir = mCurAct.getExternalFilesDir(null);
					if (dir == null) {
						ShowTips();
						return;
					}
					try {
						mPhotoSrc = dir.getAbsolutePath() + "/photo/temp_photo";
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				readyToCrop();
			} else if (requestCode == OPTION_ALBUM) {
				// The picked image is copied into mPhotoSrc, so the crop and no-crop paths both
				// read that file; a failed copy is only printed.
				if (data != null) {
					mUri = data.getData();
				}

				if (mUri != null) {
					try {
						String src = FileUtils.getPath(mCurAct, mUri);
						FileUtils.copyFile(src, mPhotoSrc);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Without a crop, the copied path is reported as is, with no resize.
				if (mNeedCrop) {
					readyToCrop();
				} else {
					doCallback(mPhotoSrc);
				}
			} else if (requestCode == Crop.REQUEST_CROP) {
				handleCrop(resultCode, data);
			}
		}
	}

	public void onSaveInstanceState(final Bundle outState) {
		// Keeps the working path across activity recreation while an external camera, album or
		// crop screen is open.
		outState.putString("mPhotoSrc", mPhotoSrc);
	}

	public void onRestoreInstanceState(final Bundle state) {
		// A path already set in memory wins over the saved one.
		if (mPhotoSrc.equals("")) {
			mPhotoSrc = state.getString("mPhotoSrc");
		}
	}

	/**
	 * Unlike openAlbum, this does not change mNeedCrop or check permissionTag; camera results
	 * always go through readyToCrop.
	 */
	public void openCamera(final String fileName, final int imageWidth, final int imageHeight) {
		mPhotoSrc = fileName;
		mShowW = imageWidth;
		mShowH = imageHeight;
		mOption = OPTION_CAMERA;
		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		GYPermissionHelper.openCamera(new IAction() {
			@Override
			public void onAction(int tag, List<PermissionParam> permissionList, List<PermissionParam> permissionInvalidList) {
				// Proceeds only when no permission was denied; a denial is only logged, and the
				// game gets no message.
				if (permissionInvalidList.size() <= 0) {
					intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					File file = null;
					try {
						file = createImageFile();
					} catch (IOException e) {
						LogUtil.LOGD("create temp photo failed");
					}
			
					if (file != null) {
						// The authority must match a FileProvider declared as the package name
						// plus ".FileProvider", or getUriForFile throws.
						Uri photoUri = FileProvider.getUriForFile(mCurAct, mCurAct.getPackageName() + ".FileProvider", file);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
						mCurAct.startActivityForResult(intent, OPTION_CAMERA); // 启动相机程序
					}
					return;
				} else {
					LogUtil.LOGD("onAction: 用户拒绝使用相机");
				}
			}
		}, mCurAct);

	}

	private File createImageFile() throws IOException {
		// Only wraps the path; no file is created here.
		return new File(mPhotoSrc);
	}

    public void openAlbumAgain() {
        // Reuses the path, size and option from the previous openAlbum call, and skips the
        // permission check.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		mCurAct.startActivityForResult(intent, OPTION_ALBUM);
    }

	public void openAlbum(final String fileName, final int imageWidth, final int imageHeight) {
		mPhotoSrc = fileName;
		mShowW = imageWidth;
		mShowH = imageHeight;
		mOption = OPTION_ALBUM;
		// Example: 256 by 256 crops and resizes, while 0 by 256 reports the copied file unchanged.
		mNeedCrop = imageWidth > 0 && imageHeight > 0;
		if(permissionTag==0) {
			GYPermissionHelper.openAlbum(new IAction() {
				@Override
				public void onAction(int tag, List<PermissionParam> permissionList, List<PermissionParam> permissionInvalidList) {
					if (permissionInvalidList.size() <= 0) {
						Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						mCurAct.startActivityForResult(intent, OPTION_ALBUM);
					}else {
						LogUtil.LOGD("onAction: 用户拒绝使用相册");
					}
				}
			},mCurAct);

		}else if(permissionTag==1){
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			mCurAct.startActivityForResult(intent, OPTION_ALBUM);
		}

	}

	private Uri getFileUri(String fileName) {
		File file = new File(fileName);
		return FileProvider.getUriForFile(mCurAct, mCurAct.getPackageName() + ".FileProvider", file);
	}

	private void startCrop(Uri srcUri) {
		// The crop reads a copy of mPhotoSrc placed in cache file "src", writes to cache file
		// "dest", and fixes the output to a square.
		final Uri src = Uri.fromFile(new File(mCurAct.getCacheDir(), "src"));
		final Uri dest = Uri.fromFile(new File(mCurAct.getCacheDir(), "dest"));
		try {
			FileUtils.copyFile(mPhotoSrc, src.getPath());
		} catch (Exception e) {
			e.printStackTrace();
		}
		Crop.of(src, dest).asSquare().start(mCurAct);
	}

	public void resizePicture(Uri selectedImage) {
		if (selectedImage == null) {
			selectedImage = Uri.fromFile(new File(mPhotoSrc));
		}

		Bitmap srcBitmap = null;
		try {
			srcBitmap = MediaStore.Images.Media.getBitmap(mCurAct.getContentResolver(), selectedImage);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// An image that cannot be read is a failed result, and Unity receives no message.
		if (srcBitmap == null) {
			return;
		}

		int w = srcBitmap.getWidth();
		int h = srcBitmap.getHeight();

		// The image is scaled uniformly to fit the box. A 2000 by 1000 image in a 500 by 500 box
		// gives 0.25 and 0.5, takes 0.25 and ends at 500 by 250; larger boxes enlarge the image.
		float scaleW = (float) mShowW / (float) w;
		float scaleH = (float) mShowH / (float) h;
		float scale = scaleW > scaleH ? scaleH : scaleW;

		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);

		try {
			// The EXIF rotation is prepended, so pixels are rotated before the uniform scale; an
			// unreadable tag leaves the image unrotated.
			ExifInterface exif = new ExifInterface(selectedImage.getPath());
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			matrix.preRotate(CropUtil.exifToDegrees(orientation));
		} catch (Exception e) {
			e.printStackTrace();
		}
		Bitmap resultBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, w, h, matrix, true);
		// createBitmap may hand back the source itself when no transform is needed
		if (resultBitmap != srcBitmap) {
			srcBitmap.recycle();
		}

		// The result overwrites the working file as a JPEG at quality 100.
		File imageFile = new File(mPhotoSrc);
		FileOutputStream out;
		try {
			out = new FileOutputStream(imageFile);
			try {
				if (resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
					out.flush();
				}
			} finally {
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs in finally, so the path is reported even if writing failed and the file still
			// holds its earlier content.
			doCallback(mPhotoSrc);
		}
	}

	private void handleCrop(final int resultCode, final Intent result) {
		// The cropped output URI becomes the source for resizing.
		if (resultCode == Activity.RESULT_OK) {
			final Uri output = Crop.getOutput(result);
			resizePicture(output);
		} else if (resultCode == Crop.RESULT_ERROR) {
			Log.e(TAG, "crop error");
		}
	}

	private void doCallback(final String resFile) {
		// Camera and album results use separate message names, and any other option sends nothing.
		if (mOption == OPTION_CAMERA) {
			UnityMessageSender.sendToSdk("OnOpenCameraResult", resFile);
		} else if(mOption == OPTION_ALBUM) {
			UnityMessageSender.sendToSdk("OnOpenAlbumResult", resFile);
		}
	}
}
