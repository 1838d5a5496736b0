/*
 * Runs a camera preview and decodes its frames for codes, one frame at a time, on a separate
 * thread. openCamera proceeds only when scanning is on, the activity is resumed and no camera is
 * open, and the preview surface is attached in whichever of openCamera or surfaceCreated comes
 * second. onPreviewFrame sends a frame to the decode thread only while decoding is false; a failed
 * frame clears it, and a result goes to the main handler, which opens JackpotActivity. Pausing,
 * losing the surface and stopCamera release the camera and drop queued work.
 */
package com.norreno.wintreasure.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.norreno.wintreasure.R;
import com.norreno.wintreasure.util.ToastUtil;

import java.io.IOException;
import java.util.List;

/**
 * 扫码界面：底部四个标签，fragmentsRoot 盖在相机预览上面。NewTabActivity 继承它做主页面；
 * 单独启动时（JackpotActivity 领奖后）直接扫码，扫到后关闭自己。
 */
public class MipcaActivityCapture extends FragmentActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private SurfaceView preview_view1;
	private View viewfinder_view1;
	/** 打开的相机，没有扫码时为null */
	Camera camera;
	/**
	 * Read once in openCamera, then used to check frame length and to decode.
	 */
	private int previewWidth, previewHeight;
	/** 是否要扫码（扫码标签或单独的扫码界面） */
	private boolean scanning;
	private boolean resumed;
	private boolean hasSurface;
	/** 正在解码一帧，或已解出结果，此时不再送新的帧 */
	private boolean decoding;
	/**
	 * Allows one permission request per startCamera.
	 */
	private boolean askedPermission;
	private boolean standalone;

	private HandlerThread decodeThread;
	private Handler decodeHandler;
	/**
	 * Used only on the decode thread and reset after every frame.
	 */
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();

	/** 主线程：收到解码结果 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == R.id.decode_succeeded) {
				// Drops a result that arrives after scanning stopped or the activity began
				// finishing; decoding stays true after success, so in tab mode the open camera
				// decodes nothing more until openCamera runs again.
				if (scanning && camera != null && !isFinishing()) {
					Intent intent = new Intent(MipcaActivityCapture.this, JackpotActivity.class);
					intent.putExtra("result", (String) msg.obj);
					startActivity(intent);
					if (standalone) {
						stopCamera();
						finish();
					}
				}
			} else if (msg.what == R.id.decode_failed) {
				// Frees the slot so the next preview frame is decoded.
				decoding = false;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_capture);
		preview_view1 = (SurfaceView) findViewById(R.id.preview_view1);
		viewfinder_view1 = findViewById(R.id.viewfinder_view1);
		preview_view1.getHolder().addCallback(this);

		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == R.id.decode) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};

		// 单独启动时没有标签页，直接扫码
		standalone = getClass() == MipcaActivityCapture.class;
		if (standalone) {
			findViewById(R.id.bottomList).setVisibility(View.GONE);
			findViewById(R.id.fragmentsRoot).setVisibility(View.INVISIBLE);
			setOnSweepCodeView(true);
			startCamera();
		} else {
			setOnSweepCodeView(false);
		}
	}

	/** 开始扫码：打开相机并解码预览帧 */
	public void startCamera() {
		scanning = true;
		askedPermission = false;
		openCamera();
	}

	/** 停止扫码并释放相机 */
	public void stopCamera() {
		scanning = false;
		closeCamera();
	}

	/** 显示或隐藏扫码框 */
	public void setOnSweepCodeView(boolean show) {
		viewfinder_view1.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private void openCamera() {
		// Only one camera at a time, and only while scanning and resumed.
		if (!scanning || !resumed || camera != null) {
			return;
		}
		// From Android 6 on the camera needs a runtime grant; its answer comes to
		// onRequestPermissionsResult, which tries again.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			if (!askedPermission) {
				askedPermission = true;
				requestPermissions(new String[] { Manifest.permission.CAMERA }, 1);
			}
			return;
		}
		Camera c = null;
		try {
			c = Camera.open();
			// Camera.open() gives null on a device with no back camera, so the first camera is
			// used instead.
			if (c == null && Camera.getNumberOfCameras() > 0) {
				c = Camera.open(0);
			}
		} catch (RuntimeException e) {
			Log.e("MipcaActivityCapture", "camera open failed", e);
		}
		if (c == null) {
			ToastUtil.T("无法打开相机", this);
			return;
		}
		camera = c;
		try {
			Camera.Parameters parameters = camera.getParameters();
			List<String> modes = parameters.getSupportedFocusModes();
			if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			// Read again after setParameters so the size is the one the camera uses.
			Camera.Size size = camera.getParameters().getPreviewSize();
			previewWidth = size.width;
			previewHeight = size.height;
			// Only the on-screen preview turns; frames passed to onPreviewFrame keep the sensor
			// orientation.
			camera.setDisplayOrientation(90);
			// 预览面还没建好时，surfaceCreated 里再设置
			if (hasSurface) {
				camera.setPreviewDisplay(preview_view1.getHolder());
			}
			// Clears a flag left from an earlier session so the first frame is decoded.
			decoding = false;
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (IOException e) {
			Log.e("MipcaActivityCapture", "preview failed", e);
			// A failed setup releases the camera, so a later openCamera can retry.
			closeCamera();
		} catch (RuntimeException e) {
			Log.e("MipcaActivityCapture", "preview failed", e);
			closeCamera();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is removed before release so no frame arrives for a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		// Drops queued frames and an unhandled result, so a scan from a closed session does not
		// open JackpotActivity.
		decodeHandler.removeMessages(R.id.decode);
		handler.removeMessages(R.id.decode_succeeded);
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera c) {
		// Frames shorter than width times height bytes cannot hold the luminance plane the decoder
		// reads.
		if (decoding || !scanning || data == null || data.length < previewWidth * previewHeight) {
			return;
		}
		decoding = true;
		decodeHandler.obtainMessage(R.id.decode, previewWidth, previewHeight, data).sendToTarget();
	}

	/** 在解码线程里解一帧 NV21 预览图 */
	private void decode(byte[] data, int width, int height) {
		String text = null;
		try {
			// Uses the whole frame's luminance bytes, not mirrored.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			text = multiFormatReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			// 这一帧没有码
		} finally {
			// Reset in finally so each frame starts with a fresh reader state.
			multiFormatReader.reset();
		}
		if (text != null) {
			handler.obtainMessage(R.id.decode_succeeded, text).sendToTarget();
		} else {
			handler.sendEmptyMessage(R.id.decode_failed);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		openCamera();
	}

	@Override
	protected void onPause() {
		// resumed is cleared first so nothing reopens the camera while paused.
		resumed = false;
		closeCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		closeCamera();
		// Ends the decode looper, dropping any frames still queued.
		decodeThread.quit();
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 拒绝后不再自动询问，下次点扫码时再问
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			ToastUtil.T("没有相机权限，无法扫码", this);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		// If the camera is not open yet, try now; if it is, give it the surface that openCamera
		// could not.
		if (camera == null) {
			openCamera();
		} else {
			try {
				camera.setPreviewDisplay(holder);
			} catch (IOException e) {
				Log.e("MipcaActivityCapture", "preview failed", e);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		// The camera cannot preview without a surface; it reopens on the next surfaceCreated while
		// scanning and resumed.
		closeCamera();
	}
}
