/*
 * Opens the first camera whose facing matches the "isFrontCamera" extra, starts a preview that
 * nothing displays, and takes one still. The picture callback decodes the still into the ImageView
 * for that side and releases the camera. The callback also clears the shared camera field, so
 * onDestroy releases the camera only when no picture arrived. Back always restarts the capture
 * page, passing "menutype" through, and then finishes.
 */
package com.vallaren.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.widget.ImageView;

import com.vallaren.OneSecure.R;
import com.vallaren.model.NewAntiThiefActivity;

/**
 * The capture demo: takes one picture with the front or back camera, as "isFrontCamera" asks, and
 * shows it.
 */
@SuppressWarnings("deprecation")
public class CameraActivity_Antithief extends Activity {

	/** The str_ menutype. */
	String str_Menutype;

	/** The camera. */
	Camera camera;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_camera_antithief);
		// A missing extra reads as false, so the back camera and iv_backcamera are used unless the
		// caller asks for the front.
		boolean isFrontCamera = getIntent().getBooleanExtra("isFrontCamera", false);
		str_Menutype = getIntent().getStringExtra("menutype");
		final ImageView imageView = (ImageView) findViewById(isFrontCamera ? R.id.iv_frontcamera : R.id.iv_backcamera);
		int facing = isFrontCamera ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;

		Camera.CameraInfo info = new Camera.CameraInfo();
		// Only the first camera with the right facing is tried, because the break after the try
		// ends the loop whether opening succeeded or failed. With no matching camera nothing is
		// opened and both images stay empty.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing != facing) {
				continue;
			}
			// Any failure to open or use the camera is only logged, and no picture is shown.
			try {
				camera = Camera.open(i);
				// The camera needs a preview to take a picture; nothing shows it.
				camera.setPreviewTexture(new SurfaceTexture(0));
				camera.startPreview();
				camera.takePicture(null, null, new Camera.PictureCallback() {
					@Override
					public void onPictureTaken(byte[] data, Camera cam) {
						// The third takePicture argument is the JPEG callback, so data holds the
						// whole encoded image, decoded here from offset 0 to its full length.
						imageView.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
						cam.release();
						// Clearing the field tells onDestroy that this camera is already released,
						// so it is not released a second time.
						camera = null;
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (camera != null) {
			camera.release();
		}
		super.onDestroy();
	}

	/**
	 * Back returns to the capture page, as the try screens do when they finish.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, NewAntiThiefActivity.class);
		intent.putExtra("Feature", "capture");
		intent.putExtra("menutype", str_Menutype);
		startActivity(intent);
		finish();
	}
}
