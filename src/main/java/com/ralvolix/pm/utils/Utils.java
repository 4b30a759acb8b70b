/*
 * Static helpers for an Android app: reflection-based filling of an object's fields from a
 * JSONObject, one shared progress dialog that three show methods replace or reuse, a cached
 * "login" SharedPreferences store with a single reused editor, custom toasts, package, network and
 * screen queries, a per-view click debounce, a static activity list that can be finished at once,
 * and AMap point distance. The dialog methods share mProgressDialog and clearOnDismiss keeps it in
 * step with dismissals. getQyCode reads stored keys through getMsg. Every field is static, so this
 * state is shared by all callers in the process.
 */
package com.ralvolix.pm.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.ralvolix.pm.OaApplication;
import com.ralvolix.pm.R;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class Utils {

	/**
	 * Copies JSON values into o's own declared fields (not inherited ones), matching keys to field
	 * names. Missing or JSON-null keys are skipped, and only int, String, double and boolean
	 * fields are set. The first exception, such as getInt on non-numeric text, ends the loop with
	 * earlier fields already written; it is printed, not thrown. Example: fields int age and
	 * String name with {"age":3} set age to 3 and leave name untouched.
	 */
	public static void inSetter(Object o, JSONObject object) {
		try {
			Field[] fields = o.getClass().getDeclaredFields();
			for (Field field : fields) {

				// Lets private fields be written.
				field.setAccessible(true);
				if (object.isNull(field.getName())) {
					continue;
				}
				// Compares type names, so "int" matches only the primitive; an Integer field is
				// ignored.
				if (field.getType().getName().equals("int")) {
					field.setInt(o, object.getInt(field.getName()));
				} else if (field.getType().getName().equals("java.lang.String")) {
					field.set(o, object.getString(field.getName()));
				} else if (field.getType().getName().equals("double")) {
					field.setDouble(o, object.getDouble(field.getName()));
				} else if (field.getType().getName().equals("boolean")) {
					field.setBoolean(o, object.getBoolean(field.getName()));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static int getImageResourceId(String name) {
		// fallback mipmap resource id when the name is not found
		int resourceId = R.mipmap.icon;

		try {
			// R.mipmap fields are static, so the instance passed to getInt is ignored.
			resourceId = R.mipmap.class.getField(name).getInt(new R.mipmap());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resourceId;
	}

	// 进度对话框
	private static Dialog mProgressDialog;

	/**
	 * The listener clears the shared field only while it still points to this dialog, so a newer
	 * dialog stored after this one is never dropped. It runs however the dialog closes, including
	 * back press or cancel.
	 */
	private static void clearOnDismiss(final Dialog dialog) {
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (mProgressDialog == dialog) {
					mProgressDialog = null;
				}
			}
		});
	}

	/**
	 * Dismisses the dialog shown before, as only the one created most recently by any of the
	 * show methods is held for dismissProgressDialog.
	 */
	public static void showOldProgressDialog(Context context, String content, boolean isCanCaneled) {
		dismissProgressDialog();
		// Only this show method applies the progress_dialog style.
		mProgressDialog = new Dialog(context, R.style.progress_dialog);
		clearOnDismiss(mProgressDialog);
		mProgressDialog.setContentView(R.layout.item_self_util_progress_dialog);
		mProgressDialog.setCancelable(isCanCaneled);
		TextView mTvLoadingmsg = mProgressDialog.findViewById(R.id.id_tv_loadingmsg);
		mTvLoadingmsg.setText(content);
		try {
			// A failed show is swallowed; the field still holds the unshown dialog, so
			// dismissProgressDialog skips it and showProgressDialog replaces it.
			mProgressDialog.show();
		} catch (Exception e) {

		}
	}

	/**
	 * 取消进度对话框
	 * 
	 */
	public static void dismissProgressDialog() {
		// A dialog dismissed or cancelled otherwise clears the reference in its dismiss listener.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			try {
				mProgressDialog.dismiss();
			} catch (Exception ex) {

			}
			// Cleared here as well, so a dialog whose dismiss threw is still dropped.
			mProgressDialog = null;
		}
	}

	/**
	 * Unlike the other show methods, a dialog that is already showing is kept as is, and the new
	 * content and cancelable flag are ignored. A null field, or one holding a dialog no longer
	 * showing, gets a new dialog with an animated image; both branches build it the same way.
	 */
	public static void showProgressDialog(Context context, String content, boolean isCanCaneled) {
		if (mProgressDialog == null) {

			mProgressDialog = new Dialog(context);
			clearOnDismiss(mProgressDialog);
			final View llMain = LayoutInflater.from(context).inflate(R.layout.item_self_util_new_progress_dialog, null, false);
			ImageView im_progress = llMain.findViewById(R.id.im_progress);
			try {
				// If the background is not an AnimationDrawable the cast throws, and the
				// transparent window and 0.2 dim below are skipped with it.
				AnimationDrawable anim = (AnimationDrawable) im_progress.getBackground();
				anim.start();
				mProgressDialog.getWindow()
						.setBackgroundDrawableResource(android.R.color.transparent);
				mProgressDialog.getWindow().setDimAmount(0.2f);
			} catch (Exception e) {
			}
			mProgressDialog.setContentView(llMain);
			mProgressDialog.setCancelable(isCanCaneled);
			TextView mTvLoadingmsg = mProgressDialog.findViewById(R.id.id_tv_loadingmsg);
			mTvLoadingmsg.setText(content);
			try {
				mProgressDialog.show();
			} catch (Exception ex) {

			}

		} else {
			// A stored dialog that is not showing, for example after a failed show, is replaced
			// rather than shown again.
			if (!mProgressDialog.isShowing()) {
				mProgressDialog = new Dialog(context);
				clearOnDismiss(mProgressDialog);
				final View llMain = LayoutInflater.from(context).inflate(R.layout.item_self_util_new_progress_dialog, null, false);
				ImageView im_progress = llMain.findViewById(R.id.im_progress);
				try {
					AnimationDrawable anim = (AnimationDrawable) im_progress.getBackground();
					anim.start();
					mProgressDialog.getWindow()
							.setBackgroundDrawableResource(android.R.color.transparent);
					mProgressDialog.getWindow().setDimAmount(0.2f);
				} catch (Exception e) {
				}
				mProgressDialog.setContentView(llMain);
				mProgressDialog.setCancelable(isCanCaneled);
				TextView mTvLoadingmsg = mProgressDialog.findViewById(R.id.id_tv_loadingmsg);
				mTvLoadingmsg.setText(content);
				try {
					mProgressDialog.show();
				} catch (Exception ex) {

				}
			}

		}

	}

	/**
	 * Dismisses any current dialog first like showOldProgressDialog, but uses the default dialog
	 * theme and its own layout, with the text in R.id.textView.
	 */
	public static void showProgressDialogShenPi(Context context, String content, boolean isCanCaneled) {
		dismissProgressDialog();
		mProgressDialog = new Dialog(context);
		clearOnDismiss(mProgressDialog);
		mProgressDialog.setContentView(R.layout.item_self_util_shenpi);
		mProgressDialog.setCancelable(isCanCaneled);
		TextView mTvLoadingmsg = mProgressDialog.findViewById(R.id.textView);
		mTvLoadingmsg.setText(content);
		try {
			mProgressDialog.show();
		} catch (Exception ex) {

		}
	}

	/**
	 * Built on first use from the context passed then, and reused for the rest of the process.
	 */
	private static SharedPreferences sharedPreferences;
	private static SharedPreferences.Editor editor;

	private static SharedPreferences getSharedPreferences(Context context) {
		if (sharedPreferences == null) {
			sharedPreferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		}
		return sharedPreferences;
	}

	/**
	 * One Editor serves every write; saveMsg and deleteMsg stage a change on it and then apply.
	 */
	private static SharedPreferences.Editor getEditor(Context context) {
		if (editor == null) {
			editor = getSharedPreferences(context).edit();
		}
		return editor;
	}

	public static void saveMsg(Context context, String key, String values) {
		 // apply updates the in-memory values at once and writes to disk in the background. A null
		 // context throws here, unlike getMsg.
		 getEditor(context.getApplicationContext()).putString(key, values);
		 getEditor(context.getApplicationContext()).apply();
		
	}

	/**
	 * Returns "" for a null context or a missing key, so callers such as getQyCode can call equals
	 * without a null check.
	 */
	public static String getMsg(Context context, String key) {
		if (context == null) {
			return "";
		} else {
			return getSharedPreferences(context.getApplicationContext()).getString(key, "");
		}
	}

	/** The text as it may stand between single quotes in a javascript: call. */
	public static String escapeJs(String value) {
		// Backslashes are escaped first so the backslashes added for quotes and line breaks are
		// not doubled. Example: a'b\c becomes a\'b\\c. A null value becomes the text null.
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

	public static void deleteMsg(Context context, String key) {
		getEditor(context.getApplicationContext()).remove(key);
		getEditor(context.getApplicationContext()).apply();
	}

	/**
	 * The four-letter text "null" also counts as no value; whitespace-only text counts as a value.
	 */
	public static boolean haveValue(String s) {
		if (s == null || s.equals("") || s.equals("null")) {
			return false;
		} else {
			return true;
		}
	}
	/**
	 * 自定义短暂toast 居中显示
	 */
	public static void showShort(Context context, String msg) {
		// Null or empty messages show nothing, while showLong shows even an empty one.
		if (TextUtils.isEmpty(msg)) {
			return;
		}
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		// The layout's root must be a TextView or this cast fails.
		TextView textView = (TextView) View.inflate(context, R.layout.item_self_utils_tv_toast, null);
		textView.setText(msg);
		toast.setView(textView);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 自定义短暂toast 左上显示
	 */
	public static void showShortLeftTop(Context context, String msg) {
		Toast mAGToast = new Toast(context);
		// The x offset of -300 pixels moves the toast left of where TOP gravity alone puts it.
		mAGToast.setGravity(Gravity.TOP, -300, 0);
		View mViewAGToast = LayoutInflater.from(context).inflate(R.layout.item_self_left_top_tv_toast, null);
		TextView msgTv = mViewAGToast.findViewById(R.id.tv_message_toast_rl);
		msgTv.setText(msg);
		mAGToast.setView(mViewAGToast);
		mAGToast.setDuration(Toast.LENGTH_SHORT);
		mAGToast.show();
	}

	/**
	 * 自定义长时间toast 居中显示
	 */
	public static void showLong(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		TextView textView = (TextView) View.inflate(context, R.layout.item_self_utils_tv_toast, null);
		textView.setText(msg);
		toast.setView(textView);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 得到包信息
	 * 
	 * @throws PackageManager.NameNotFoundException
	 */
	public static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
		return pi;
	}

	/**
	 * 得到当前版本号
	 * 
	 * @throws PackageManager.NameNotFoundException
	 */
	public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
		return getPackageInfo(context).versionCode;
	}

	/**
	 * 得到版本名
	 * 
	 * @throws PackageManager.NameNotFoundException
	 */
	public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
		return getPackageInfo(context).versionName;
	}

	/**
	 * 检测是否有网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		// True only with an active network that reports isConnected and state CONNECTED; a network
		// still connecting, or no ConnectivityManager, gives false.
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo info = connectivity.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 仿微信 成功失败警告Toast
	 * 
	 * @param context
	 * @param message
	 * @param state   "success"="error"="warn"
	 */
	public static void CustomToast(Context context, String message, String state) {
		// The alpha of 0.8 applies to the whole toast view.
		View mView = LayoutInflater.from(context).inflate(R.layout.item_self_util_toast_wechat, null);
		mView.setAlpha(0.8f);
		Toast mToast = new Toast(context);
		ImageView im = mView.findViewById(R.id.imageView);
		TextView textView = mView.findViewById(R.id.textView);
		/* 显示Toast */
		mToast.setView(mView);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		// Any other state, null included, keeps the layout's default image; the constant-first
		// equals calls cannot throw on null.
		if ("error".equals(state)) {
			im.setImageResource(R.mipmap.error);
		} else if ("success".equals(state)) {
			im.setImageResource(R.mipmap.right);
		} else if ("warn".equals(state)) {
			im.setImageResource(R.mipmap.warn);
		}
		textView.setText(message);
		mToast.setDuration(Toast.LENGTH_SHORT);
		mToast.show();
	}

	public static int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive results to nearest. Example: 10 dp at
		// density 2.75 gives 27.5 + 0.5 = 28.0, so 28. Negative values round toward zero: -1 dp at
		// 1.5 gives -1.0, so -1.
		return (int) (dp * scale + 0.5f);
	}

	public static byte[] bitmap2ByteArray(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

		return baos.toByteArray();
	}
	//获取视频的缩略图
	public static Bitmap getVideoThumbnail(String url) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// Any url containing "http" anywhere, https included, uses the network overload with
			// no headers; everything else is read as a local path. A null url throws inside the
			// try and yields null.
			if ((url).contains("http")) {
				retriever.setDataSource(url, new HashMap());
			} else {
				retriever.setDataSource(url);
			}
			// Without a time argument the retriever picks a representative frame itself.
			bitmap = retriever.getFrameAtTime();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();

		} catch (RuntimeException e) {
			e.printStackTrace();

		} finally {
			try {
				// In finally so the retriever is released whether or not a frame was read.
				retriever.release();
			} catch (java.io.IOException | RuntimeException e) {
				e.printStackTrace();
			}
		}
		Log.v("bitmap", "bitmap="+bitmap);
		return bitmap;
	}

	private static int mLastClickViewId;
	private static long lastClickTime;// 记录上次点击的时间
	private static final int MIN_DELAY_TIME = 1000;// 两次点击间隔不能少于1000ms

	/**
	 * 按钮重复点击
	 * 
	 * @return true：1000ms内重复同样先击，false：可以执行击事件
	 */
	public static boolean isFastClick(View view) {
		boolean flag = true;
		int currentViewId = view.getId();
		long currentClickTime = System.currentTimeMillis();
		if ((currentClickTime - lastClickTime) >= MIN_DELAY_TIME
				|| currentViewId != mLastClickViewId) {// 判断两次点击的间隔是否大于最小间隔或者是否为不同的View
			flag = false;
			lastClickTime = currentClickTime;
			mLastClickViewId = view.getId();
		}
		return flag;
	}

	/************************
	 * 添加Activity到容器中
	 *********************************/
	private static List<Activity> list = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		if (!list.contains(activity)) {
			list.add(activity);
		}
	}

	/*************
	 * 从容器中移除Activity
	 *********************************/
	public static void delActivity(Activity activity) {
		list.remove(activity);
	}

	/*************
	 * 遍历所有Activity并finish
	 *********************************/
	public static void finishActivity() {
		if (list.size() != 0) {
			for (int i = 0; i < list.size(); i++) {
				Activity activity = list.get(i);
				activity.finish();
			}
		}
		// The list is emptied whether or not any activity was in it.
		list.clear();
	}
	/**
	 * 计算两个坐标距离
	 * @param longitude1
	 * @param latitude1
	 * @param longitude2
	 * @param latitude2
	 */
	public static float myDisTance(double longitude1,double latitude1,double longitude2,double latitude2) {
		try {
			DPoint startpoit=new DPoint();
        	startpoit.setLatitude(latitude1);
        	startpoit.setLongitude(longitude1);
        	DPoint endpoit=new DPoint();
        	endpoit.setLatitude(latitude2);
        	endpoit.setLongitude(longitude2);
        	return CoordinateConverter.calculateLineDistance(startpoit ,endpoit);
		} catch (Exception e) {
			return 0f;
		}
	}
	/**
	 * A stored qycode always wins. Otherwise, isconnect "1" selects BZB001. isconnect "2" selects
	 * BZB001 only when zxjgbm starts with "09". Every other case returns "ralvolix".
	 */
	public static String getQyCode() {
		String goalqycode = "ralvolix";
		String qycode = Utils.getMsg(OaApplication.application, "qycode");
		if (!Utils.haveValue(qycode)) {
			String isconnect = Utils.getMsg(OaApplication.application, "isconnect");
			if (isconnect.equals("1")) { // 市网版
				goalqycode = "BZB001";
			} else if (isconnect.equals("2")) { // 未设置，按中心机构编码判断
				String zxjgbm = Utils.getMsg(OaApplication.application, "zxjgbm");
				try {
					// A code shorter than two characters makes substring throw, leaving it whole,
					// so "0" or "" never matches "09"; "0912" becomes "09" and selects BZB001.
					zxjgbm=zxjgbm.substring(0,2);
				} catch (Exception e) {
				}
				if (zxjgbm.equals("09")) {
					goalqycode = "BZB001";
				}
			}
		}else {
			goalqycode=qycode;
		}
		return goalqycode;
	}
	/**
	 * Size buckets are ordered, so large and xlarge screens return true and small or normal return
	 * false.
	 */
	public static boolean isPad(Context context){
		return (context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK)
				>= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

}
