/*
 * Shows a dialog with an account name and password, and at creation also saves its content panel
 * as a JPEG in the camera folder of external storage. onCreate fills the text views and colours
 * the bracketed app name inside the tip. It then forces a measure and layout with unspecified
 * sizes, so the panel has a size before it is on screen, and draws it through loadBitmapFromView.
 * saveFile writes the image under SAVE_REAL_PATH, and ImageShow broadcasts a media-scan request so
 * the new file can appear in galleries.
 */
package com.lorvotra.hallui.mine.reg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dcproxy.framework.util.AppInfo;
import com.dcproxy.framework.util.ResourcesUtil;
import com.lorvotra.hallui.base.DcBaseDialogAct;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class QuickAccountInfoPage extends DcBaseDialogAct {
		private String mUsername = "";
		private String mUserpwd = "";
		private TextView tvusername,tvuserpwd,tvtip;
		
		private LinearLayout contentLayout;

	/**
	 * Chosen once at class load: the external storage root when media is mounted, otherwise a
	 * fixed sdcard path.
	 */
	private static final String SAVE_PIC_PATH = Environment.getExternalStorageState()
			.equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? Environment
			.getExternalStorageDirectory().getAbsolutePath()
			 : "/mnt/sdcard";// 保存到SD卡
	/**
	 * saveFile appends its path argument to this, so an empty path writes straight into the Camera
	 * folder.
	 */
	private static final String SAVE_REAL_PATH = SAVE_PIC_PATH +"/DCIM/Camera/";// 保存的确切位置

		/**
		 * The credentials are only stored here; they reach the text views in onCreate.
		 */
		public QuickAccountInfoPage(Context context, String username, String userpwd){
			super(context);
			mUsername = username;
			mUserpwd = userpwd;
		}

		public QuickAccountInfoPage(Context context, String username,
				String userpwd, int theme) {
			super(context, theme);
			mUsername = username;
			mUserpwd = userpwd;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			 
			setCanceledOnTouchOutside(true); 
			setCancelable(true); 
			
			setContentView(ResourcesUtil.getLayoutId(mContext, "lorvotra_quicklogin_info"));
			contentLayout = (LinearLayout) findViewById(ResourcesUtil.getViewID(mContext, "content"));
			
			tvusername = (TextView) findViewById(ResourcesUtil.getViewID(mContext, "tvusername"));
			tvuserpwd = (TextView) findViewById(ResourcesUtil.getViewID(mContext, "tvuserpwd"));
			tvtip = (TextView) findViewById(ResourcesUtil.getViewID(mContext, "tvtip"));
			
			contentLayout.setDrawingCacheEnabled(true);
			
			tvusername.setText("账号：" + mUsername);
			tvuserpwd.setText("密码：" + mUserpwd);
			
			
			//提示中的应用名单独着色
			String appName = "[" + AppInfo.getAppName(mContext) + "]";
			// The tip resource is formatted with the bracketed app name as its argument, and
			// indexOf then finds that same text so only it gets coloured. Example: for the app
			// name "Hall", the span covers the six chars of "[Hall]".
			String tip = mContext.getString(ResourcesUtil.getStringId(mContext, "lorvotra_quicklogin_tip_tv"), appName);
			
			int appIndex = tip.indexOf(appName);
			
			SpannableString msp = new SpannableString(tip);  
			// SPAN_EXCLUSIVE_INCLUSIVE lets the colour extend over text inserted right after the
			// app name.
			msp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(ResourcesUtil.getColorId(mContext, "lorvotra_ff6c72"))),  
					appIndex, appIndex + appName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);  
					
			tvtip.setText(msp);  
			
			// UNSPECIFIED lets the panel take its natural size, and layout then places it at 0,0
			// with that size. Without these steps, getWidth and getHeight would still be 0 here,
			// and Bitmap.createBitmap rejects a zero size.
			contentLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED));
			contentLayout.layout(0, 0, contentLayout.getMeasuredWidth(),
					contentLayout.getMeasuredHeight());
			
			Bitmap bitmap = loadBitmapFromView(contentLayout,
					false);
			
			if (bitmap != null) {
				try {
					// The name joins a fixed prefix with the username, so the same username writes
					// over its earlier image.
					saveFile(bitmap, "游戏大厅用户" +  mUsername + ".jpg", "");
				} catch (IOException e) {
					// A failed save is only printed, and the dialog still shows.
					e.printStackTrace();
				}
			} else {
				Log.i("CACHE_BITMAP", "DrawingCache=null");
			}
			
		}
		
		   public void saveFile(Bitmap bm, String fileName, String path) throws IOException {
			   
			   String subForder = SAVE_REAL_PATH +path;  
		       File foder = new File(subForder);  
		       if (!foder.exists()) {  
		           foder.mkdirs();  
		       }  
			   
		       File myCaptureFile = new File(subForder, fileName);  
		       if (!myCaptureFile.exists()) {  
		           myCaptureFile.createNewFile();  
		       }  
		       // FileOutputStream truncates an existing file, so the createNewFile above matters
		       // only for a new file.
		       BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));  
		       try {
		           // Writes a JPEG at quality 100, and the finally block closes the stream even if
		           // compress or flush throws.
		           bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);  
		           bos.flush();  
		       } finally {
		           bos.close();  
		       }
		       
		       // The scan is requested only after the stream is closed and the file is complete.
		       ImageShow(myCaptureFile);
		   }  
		
		public Bitmap loadBitmapFromView(View v, boolean isDelCache) {
			if (v == null) {
				return null;
			}

			// Draws the view's current content at its present size. The negative translate cancels
			// any scroll offset, so the visible top-left lands at 0,0.
			Bitmap screenshot;
			screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(screenshot);
			c.translate(-v.getScrollX(), -v.getScrollY());
			v.draw(c);

			return screenshot;
		}		
		
	    public  void ImageShow(File file)
	    {
	        Intent intent = new  Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	        // Builds a file URI from the saved file and sends it as a media-scanner broadcast
	        // through mContext.
	        Uri uri =Uri.fromFile(file);
	        intent.setData(uri);
	        mContext.sendBroadcast(intent);
	    }

		
	}
