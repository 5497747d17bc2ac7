/*
 * Holds app-wide session and screen state in a lazily created singleton, next to static helpers
 * for launching other apps, installing a downloaded package, reading the version name and
 * formatting times. Instance fields keep login identity, per-URL download state and progress, and
 * the list of open BaseActivity screens. Screens are registered through addActivity or
 * addTempActivity and later closed by delPartActivity or finishAllActivity. The red-point flag
 * persists through SharePreferencesHelper under file "data" and key "redPoint", and the ACTION_
 * strings give shared broadcast action names.
 */
package com.lorvotra.utils;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.dcproxy.framework.util.AppUtil;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.SharePreferencesHelper;
import com.dcproxy.framework.util.UserData;
import com.dcproxy.framework.utils.DcToastUtil;
import com.dcproxy.framework.utils.x;
import com.lorvotra.hallui.base.BaseActivity;
import com.lorvotra.main.LorvoTra_Activity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class LorvoTraUtils {
	
	//单例
	private static byte[] lock = new byte[0];
	/**
	 * Created only by getInstance; lock is the monitor that guards its creation.
	 */
	private static LorvoTraUtils sLorvoTraUtils;
	//X5是否已初始化
	public static boolean isX5Init = false;
	//实名认证值
	public static int idno_checks = 0;
	//标识是否首次登录
	private static boolean sFirstLogin = false;
	public boolean LorvoTra_isInit = false;//是否初始化
	public boolean isHaveGameData = false;//是否有游戏列表数据
	public String LorvoTra_Uid = "";
	public String LorvoTra_UserName = "";
	public String LorvoTra_Token = "";
	public String LorvoTra_QQ_APPID = "YOUR_QQ_APP_ID";
	public String LorvoTra_WeiXin_APPID = "YOUR_WEIXIN_APP_ID";
	public int LorvoTra_QQ_OPEN = 0;
	public int LorvoTra_WeiXin_OPEN = 0;
	public String gamePackageName = "";
	public String gameMainActivityPath = "";

	public static final String ACTION_GOTOHOMESTEP1_UI = "action_gotohomestep1_ui";
	public static final String ACTION_GOTOHOMESTEP2_UI = "action_gotohomestep2_ui";
	public static final String ACTION_GAMETOMINE_UI = "action_gametomine_ui";
	public static final String ACTION_GAMETOMINE_LOGIN_UI = "action_gametomine_login_ui";
	public static final String ACTION_GOTOMINE_UI = "action_gotomine_ui";
	public static final String ACTION_MENUREDPOINT_UI = "action_menuredpoint_ui";
	public static final String ACTION_POINTS_REFRESH = "action_points_refresh";
	public static final String ACTION_JUMPGIFTLIST_REFRESH = "action_jumpgiftlist_refresh";
	public static final String ACTION_GIFTLISTGETCODE_REFRESH = "action_giftlistgetcode_refresh";
	public static final String ACTION_WalletWithDrawal_REFRESH = "action_walletwithdrawal_refresh";
	public static final String ACTION_INITPERMISSION_REFRESH = "action_initpermission_refresh";
	public static final String ACTION_DEMOLISTGETCTASK_REFRESH = "action_demolistgettask_refresh";
	public static final String ACTION_DEMOLISTGETCODE_REFRESH = "action_demolistgetcode_refresh";
	public static final String ACTION_GOTOMINE_TOLOGIN_UI = "action_gotomine_tologin_ui";
	public static final String ACTION_LOGOUT_LOGIN = "action_logout_login";
	public static final String ACTION_BINDORAUTH_UI = "action_bindorauth_ui";
	public static final String ACTION_GIFT_TO_GAME_REFRESH = "action_gift_to_game_refresh";
	public static final String ACTION_LOGINDATA_REFRESH = "action_logindata_refresh";
	//存放下载过的文件
	public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	public static final String ROOT_PATH = SDCARD_PATH + "/Android/data/Game9130Sdk/";
	/**
	 * Built once at class initialization from the external storage root read at that moment.
	 */
	public static final String DOWNFILE_DATA_PATH = ROOT_PATH + "/DownFile/";

	public static LorvoTra_Activity mActLorvoTraMain = null;

	/**
	 * Both maps stay null until the first matching setter call, so their getters can return null.
	 */
	public SortedMap<String,String> mapDownloadState = null;
	public SortedMap<String,Integer> mapDownloadProgess = null;
	public boolean isLogin = false;

	public boolean bindPhone_check = false;//是否绑定手机号
	public String idno_check_Type = "";//实名认证类型
	public String bind_phone_check_Type = "";//绑定手机号状态

    public boolean ShanYan_getPhoneInfo = false;//闪验是否可用

	private UserData mUserData;
	public static LorvoTraUtils getInstance(){

		// The outer check skips locking once the instance exists; the inner check under the lock
		// stops two threads that both saw null from each creating an instance.
		if(sLorvoTraUtils==null){
			synchronized (lock){
				if(sLorvoTraUtils==null){
					sLorvoTraUtils = new LorvoTraUtils();
				}
			}
		}
		return sLorvoTraUtils;
	}
	
	public SortedMap<String,String> getMapDownloadState(){
		return mapDownloadState;
	}
	/**
	 * TreeMap keeps entries sorted by URL, and a second put for the same URL replaces the earlier
	 * value; a null URL throws NullPointerException under natural ordering.
	 */
	public void setMapDownloadState(String url,String progess){
		if(mapDownloadState==null){
			mapDownloadState = new TreeMap<String,String>();
		}
		mapDownloadState.put(url, progess);
	}
	
	public SortedMap<String,Integer> getMapDownloadProgess(){
		return mapDownloadProgess;
	}
	public void setMapDownloadProgess(String url,int len){
		if(mapDownloadProgess==null){
			mapDownloadProgess = new TreeMap<String,Integer>();
		}
		mapDownloadProgess.put(url, len);
	}
	 //记录存入的activity  
    public ArrayList<BaseActivity> actList = new ArrayList<BaseActivity>(); 
    /**
     * Static, unlike actList: it holds the screens whose classes delPartActivity will close.
     */
    public static ArrayList<BaseActivity> tempActList = new ArrayList<BaseActivity>(); 

    public void addActivity(BaseActivity act){
    	actList.add(act);
    }
    public void addTempActivity(BaseActivity act){
    	tempActList.add(act);
    }
    /**
     * Matching is by local class name, so every open instance of a listed class is finished, not
     * only the exact object added. Finished activities are removed from actList and tempActList is
     * emptied. Does nothing when tempActList is empty.
     */
    public void delPartActivity(){

    	if(tempActList.size()>0){
    		for(int i=0;i<tempActList.size();i++){
    			for(int k=0;k<actList.size();k++){
    				// Comparison is by getLocalClassName, so it reaches every instance of that
    				// class in actList.
    				if(actList.get(k).getLocalClassName().equals(tempActList.get(i).getLocalClassName())){
    	           		 actList.get(k).finish();
    	           		 actList.remove(k);
    	           		 // Stepping back after remove keeps the element that shifted into slot k
    	           		 // from being skipped. Example: with actList [A, B, B] and B queued,
    	           		 // removing index 1 sets k to 0, and the next pass checks the second B at
    	           		 // index 1.
    	           		 k--;
	            	}
            	}
        	}
			tempActList.clear();
			if(actList.size()==0){
				actList.clear();
			}
    	}
    }
    /**
     * Uses the same getLocalClassName match as delPartActivity and returns false on an empty list.
     */
    public boolean isActivityExist(String actname){
		boolean bb = false;
		for(int k=0;k<actList.size();k++){
	    	if(actList.get(k).getLocalClassName().equals(actname)){
				bb = true;
				break;
			}
		}
		return bb;
	}
	/**
	 * Entries are removed after finish(), so the list is empty afterwards.
	 */
	public void finishAllActivity(){

		for(BaseActivity mact : actList){
			mact.finish();
		}
		// Clearing after the for-each loop, rather than removing inside it, avoids a
		// ConcurrentModificationException from the list iterator.
		actList.clear();
	}

	public UserData getUserData() {
		return mUserData;
	}

	public void setUserData(UserData userData) {
		this.mUserData = userData;
		// Keeps the object in memory and also hands it to AppUtil.saveDatatoFile; getUserData
		// returns only the in-memory copy, which is null until this is called.
		AppUtil.saveDatatoFile(userData);
	}

	
    public static boolean isFirstLogin(){
    	return sFirstLogin;
    }
    public static void setFirstLogin(boolean firstLogin){
    	sFirstLogin = firstLogin;
    }
    public static void installApp(Context ctx, String appDownUrl, File out) {
		//判断文件是否存在
		  if (out.exists()) { 
                 Intent intent = new Intent(Intent.ACTION_VIEW);   
                 // NEW_TASK lets this start from a non-Activity context.
                 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                 //判断是否是AndroidN以及更高的版本  
                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  
                     intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                     DcLogUtil.d("输出下载后："+ctx.getPackageName() + ".fileprovider");
                     // The authority is the package name plus ".fileprovider", which has to match
                     // a FileProvider declared by the app; getUriForFile throws
                     // IllegalArgumentException when the file lies outside that provider's
                     // configured paths.
                     Uri contentUri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".fileprovider", out);  
                     intent.setDataAndType(contentUri, "application/vnd.android.package-archive");  
                 }else {  
                     intent.setDataAndType(Uri.fromFile(out), "application/vnd.android.package-archive"); 
                }  
                 
                 ctx.startActivity(intent);
          } else {
        	  // A missing file only shows a toast, and no intent is sent.
        	  DcToastUtil.showToast(ctx, "文件不存在");	
          }		
	}
    /**
     * 获取应用的包名
     */
    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }
    /**
     * Returns 0 after launching, -2 when the target is this app itself, and -1 when the launch
     * throws. One case is a package with no launch intent: getLaunchIntentForPackage gives null
     * and startActivity fails. A null package name throws at equals, outside the try.
     */
    public static int openApp(Context context,String packgename){
		int ret = 0;

		String packname = LorvoTraUtils.getAppPackageName(context);
		
		if(packgename.equals(packname)){
			ret = -2;
			return ret;
		}
		try{
			context.startActivity(context.getPackageManager().
					getLaunchIntentForPackage(packgename));			
		}catch (Exception ee){
			ret = -1;			
		}
	    return ret;
	}
	public void copyContent(Context ctx,String content) {
	    // 得到剪贴板管理器
	    ClipboardManager cmb = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
	    // Replaces whatever clip was current, always under the fixed label "Label".
	    cmb.setPrimaryClip(ClipData.newPlainText("Label", content));
	}
	
	/*
	 * 设置标识是否显示小红点
	 * YES:显示小红点
	 * NO:不显示小红点
	 */
	public void setRedPoint(boolean bbb) {		
		if(bbb){
			SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), 0, "data", "redPoint", "YES");
		}else{
			SharePreferencesHelper.getInstance().setCommonPreferences(x.app(), 0, "data", "redPoint", "NO");			
		}
	}
	
	public boolean getRedPoint() {		
		// The default "YES" means the red point shows before setRedPoint is ever called; any
		// stored value other than exactly "YES" reads as false.
		String bbb = SharePreferencesHelper.getInstance().getCommonPreferences(x.app(), 0, "data", "redPoint", "YES");
		boolean bbn = true;
		if(bbb.equals("YES")){
			bbn = true;
		}else{
			bbn = false;
		}
		return bbn;
	}
	
	/* 
	 * 获取本程序的版本名称
	 * 
	 * */
   public static String getPackageVersionName (Context context) {
  	 //下面代码是获取当前应用进程的版本 
  	 PackageInfo pinfo = null;
  	 String packagename = context.getPackageName(); 
  	 PackageManager packageManager = context.getPackageManager();
  	 try {
  		 pinfo = packageManager.getPackageInfo(packagename, 0);
  	} catch (PackageManager.NameNotFoundException e) {
  		// Returns an empty string when the package lookup fails; versionName itself may still be
  		// null when none is declared.
  		return "";
  	}
  	 String versionName =  pinfo.versionName;
	   return versionName;		
	}
   
   public static boolean isForeground(BaseActivity activity) {
       // Matches the fully qualified class name against the top activity of the most recent task.
       return isForeground(activity, activity.getClass().getName());
   }
   /**
    * 判断类名对应的界面是否在前台显示
    *
    * @param className 要判断的activity对应的类名
    */
   private static boolean isForeground(Context context, String className) {
       if (context == null || TextUtils.isEmpty(className)) {
           return false;
       }

       ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
       // Only the first task is asked for; on newer Android versions getRunningTasks reports only
       // the caller's own tasks.
       List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
       if (list != null && list.size() > 0) {
           ComponentName cpn = list.get(0).topActivity;
           if (className.equals(cpn.getClassName())) {
               return true;
           }
       }

       return false;
   }
   
   public static String getDateToString( long milSecond,String pattern){

       Date date = new Date(milSecond);

       // A new formatter is made on each call, so callers share no formatter state; it uses the
       // default locale and time zone, and an invalid pattern throws IllegalArgumentException.
       SimpleDateFormat format = new SimpleDateFormat(pattern);

       return format.format(date);

   }
	
}
