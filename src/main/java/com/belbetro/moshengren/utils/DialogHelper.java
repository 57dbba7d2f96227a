/*
 * Builds and shows the app's custom dialogs. These include prompts with up to three buttons,
 * privacy consent, text boxes for replies, nickname, job and contact, payment pickers, a captcha
 * image prompt, qiandao dialogs that send joinQueue or offQueue requests, and the full-screen
 * pipei sheet. The constructors store a context and a dialog width in static fields. Instance
 * methods and showQiandaoSettingDialog read those fields, so a DialogHelper must be built before
 * they are used. Results go back through the callback interfaces, through EventBus posts with
 * string tags, or through ApiRequest results, where code 0 means success and 10006 goes to
 * handleVipResult. The static pipeiShowing and likeBusy flags and MatchState.isLoading carry state
 * across calls.
 */
package com.belbetro.moshengren.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.moshengren.Application;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.activity.BaseActivity;
import com.belbetro.moshengren.activity.Detial_Report_Activity;
import com.belbetro.moshengren.activity.Detial_Self_Activity;
import com.belbetro.moshengren.activity.Home_TodayMeActivity;
import com.belbetro.moshengren.activity.My_HuiYuanActivity;
import com.belbetro.moshengren.activity.Public_Voice_Activity;
import com.belbetro.moshengren.activity.WebViewActivity;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.http.SessionState;
import com.belbetro.moshengren.entity.PiPeiInfo;
import com.belbetro.moshengren.entity.Qiandao;
import com.belbetro.moshengren.entity.TieZi;
import com.belbetro.moshengren.entity.UserInfo;
import com.belbetro.moshengren.entity.VIP;
import com.belbetro.moshengren.floatingview.FloatingWindowManager;
import com.belbetro.moshengren.fragment.Home_Fragment_Home;
import com.belbetro.moshengren.view.CustomRoundAngleImageView;
import com.belbetro.moshengren.view.XCRoundRectImageView;

import io.github.rockerhieu.emojicon.EmojiconEditText;
import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.simple.eventbus.EventBus;

public class DialogHelper {
	/**
	 * Log tag used by showLoadingDialog.
	 */
	private static final String logTag = "DialogConfig";
	/**
	 * Shared by every instance and static method here, and overwritten by each constructor, so
	 * dialogs open on the context of the most recently built DialogHelper.
	 */
	public static Context context;
	/**
	 * Width in pixels used by most instance dialogs. It is static, so the last constructor to run
	 * decides it for all instances: 4/5 of the display, or 3/5 with the flag constructor.
	 */
	static int dialogWidth;
	/**
	 * The pipei sheet currently shown. Each showPipeiDialog call replaces it, and the click and
	 * dismiss handlers compare against it.
	 */
	public static Dialog pipeiDialog;
	/**
	 * True while the pipei sheet's addLike request is in flight. It is static, so a second tap on
	 * any sheet is ignored until the result arrives.
	 */
	static boolean likeBusy;
	/**
	 * Set when a pipei sheet is shown. Cleared by its cancel listener, or by its dismiss listener
	 * when that sheet is still pipeiDialog.
	 */
	static boolean pipeiShowing;
	/**
	 * Per-instance guard for the like request sent from showPipeiQuitDialog. LikeClickListener
	 * sets it and LikeResponseHandler clears it.
	 */
	boolean likeRequesting = false;

	/**
	 * Returns the session's cached UserInfo. If there is none, parses the JSON stored under
	 * "user_detail" and caches the result. Returns null when nothing is stored or the JSON cannot
	 * be parsed.
	 */
	public static UserInfo getUserInfo(Activity activity) {
		UserInfo userInfo = SessionState.getInstance().getUserInfo();
		if (userInfo == null) {
			// Mode 0 is Context.MODE_PRIVATE.
			SharedPreferences sp = activity.getSharedPreferences("user_share_moshengren", 0);
			String userDetail = PrefsHelper.getSecureString(sp, "user_detail");
			if (!userDetail.equals("")) {
				try {
					userInfo = new Gson().fromJson(userDetail, UserInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				// A parse failure leaves userInfo null, so SessionState is only filled with a real
				// object and the next call tries the stored JSON again.
				if (userInfo != null) {
					SessionState.getInstance().setUserInfo(userInfo);
				}

			}
		}

		return userInfo;
	}

	/**
	 * Sets dialogWidth to 4/5 of the display width. It divides before it multiplies, so a 1080 px
	 * wide display gives 1080/5 = 216, then 216*4 = 864.
	 */
	public DialogHelper(Context mContext) {
		context = mContext;
		// If the window service lookup throws, the exception is swallowed and dialogWidth keeps
		// its previous value, which is 0 if no constructor has ever succeeded.
		try {
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			dialogWidth = width / 5 * 4;
		} catch (Exception ex) {
			ex.getStackTrace();
		}
	}

	/**
	 * The flag's value is never read; any int selects 3/5 of the display width. For a 1080 px
	 * display that is 216*3 = 648.
	 */
	public DialogHelper(Context mContext, int flag) {
		context = mContext;
		try {
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			dialogWidth = width / 5 * 3;
		} catch (Exception ex) {
			ex.getStackTrace();
		}
	}

	public interface DialogCallback {
		void onShow(Dialog dialog);
	}

	/**
	 * Receives the number of the button pressed: 1 to 3, or 1 and 2 for the privacy dialog.
	 */
	public interface IndexCallback {
		void onSelect(int index);
	}

	/**
	 * Receives the text of the option chosen in showFilterDialog.
	 */
	public interface TextCallback {
		void onText(String text);
	}

	/**
	 * showAddServiceDialog calls it with code 1 and empty text when closed, and with code 2 and
	 * the entered title when confirmed.
	 */
	public interface ResultCallback {
		void onResult(int code, String desc);
	}

	/**
	 * The single IndexCallback of this instance. Each button dialog overwrites it, so a dialog
	 * still open from an earlier call reports its buttons to the newest callback.
	 */
	private IndexCallback callback;
	/**
	 * 1 for the rb_alipay button and 2 for rb_wechatpay. It is an instance field, so a later
	 * payment dialog on the same helper starts with the last choice.
	 */
	private int payType = 1;

	/**
	 * Forwards a button number to the stored callback. Nothing happens when no callback has been
	 * set.
	 */
	public void notifyResult(int index) {
		if (callback != null) {
			callback.onSelect(index);
		}
	}

	/**
	 * Shows the consent text with two clickable agreement spans and reports button1 as 1 and
	 * button2 as 2. The dialog cannot be cancelled, so only the buttons close it.
	 */
	public void showPrivacyDialog(IndexCallback indexCallback) {
		this.callback = indexCallback;
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_normal_yinsixieyi);
		LayoutParams attr = dialog.getWindow().getAttributes();
		attr.width = dialogWidth;
		dialog.getWindow().setAttributes(attr);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		final TextView textView = (TextView) window.findViewById(R.id.dialog_showmessage);
		// The TextView link color is set to fully transparent; each ClickableSpan then paints its
		// own green color in updateDrawState after calling super.
		textView.setLinkTextColor(Color.parseColor("#00000000"));
		String s1 = "亲爱的用户，请确保已满18周岁。我们非常重视个人信息保护，首次注册需上传头像和填写年龄等基本信息创建您在平台内的账户。\n" +
				"\n" +
				"相机和存储权限用于上传和剪切图片；位置权限用于展示附近的人和定位所在城市；麦克风权限用于录制语音和语音聊天。权限均不会默认开启，需要时弹出，您可拒绝且不影响使用。\n" +
				"\n" +
				"请认真阅读《用户协议》和《隐私政策》全部条款内容，点击同意表示您已阅读并同意全部条款。";
		// The spans use fixed character offsets into s1: 149–155 opens the agreement URL without
		// an id and 156–162 the one with id=8. Any edit to s1 before those positions moves which
		// characters are clickable.
		SpannableString ss1 = new SpannableString(s1);
		ss1.setSpan(new ClickableSpan() {
			@Override
			public void onClick(@NonNull View view) {
				Intent openWebActivity = new Intent(context, WebViewActivity.class);
				openWebActivity.putExtra("data", "《隐私政策》");
				openWebActivity.putExtra("url", "https://api.service.example/agreement?id=8");
				context.startActivity(openWebActivity);
			}

			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.parseColor("#02cda0"));
				ds.setUnderlineText(false);    //去掉下划线
			}
		}, 156, 162, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		ss1.setSpan(new ClickableSpan() {
			@Override
			public void onClick(@NonNull View view) {
				Intent openWebActivity = new Intent(context, WebViewActivity.class);
				openWebActivity.putExtra("data", "《用户协议》");
				openWebActivity.putExtra("url", "https://api.service.example/agreement");
				context.startActivity(openWebActivity);
			}

			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(Color.parseColor("#02cda0"));
				ds.setUnderlineText(false);    //去掉下划线
			}
		}, 149, 155, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		textView.setText(ss1);
		// Without LinkMovementMethod the TextView does not route taps to the ClickableSpans.
		textView.setMovementMethod(LinkMovementMethod.getInstance());

		View button1 = window.findViewById(R.id.button1);
		View button2 = window.findViewById(R.id.button2);
		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog is dismissed before the callback runs, so the callback may open
				// another dialog without the two overlapping.
				dialog.dismiss();
				notifyResult(1);
			}
		});

		button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				notifyResult(2);
			}
		});
		dialog.show();
	}

	/**
	 * Bottom sheet with three choices. The first two post "1" or "2" under TAG_XIANGQINGTANCHUANG
	 * before closing; the third only closes.
	 */
	public static void showHomeModeDialog(Activity activity) {
		final Dialog dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
		LayoutInflater inflater = LayoutInflater.from(activity);
		View root = inflater.inflate(R.layout.dialog_home_mode, null, false);
		root.findViewById(R.id.spalash_bg1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post("1","TAG_XIANGQINGTANCHUANG");
				dialog.dismiss();
			}
		});
		root.findViewById(R.id.spalash_bg2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post("2","TAG_XIANGQINGTANCHUANG");
				dialog.dismiss();
			}
		});
		root.findViewById(R.id.spalash_bg4).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(root);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.select_photo_dialog_animstyle);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		// x is 0 and y is the full display height, combined with the slide animation style.
		lp.y = activity.getWindowManager().getDefaultDisplay().getHeight();
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// The LayoutParams object returned by getAttributes is edited in place and then passed
		// back to the dialog.
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/**
	 * Bottom sheet that edits the qiandao choice. It relies on the static context, so a
	 * DialogHelper must have been constructed earlier.
	 */
	public static void showQiandaoSettingDialog(final Activity activity, final Qiandao qiandao) {
		final Dialog dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
		LayoutInflater inflater = LayoutInflater.from(activity);
		View root = inflater.inflate(R.layout.dialog_home_shezhi_mode, null, false);
		LayoutParams attr = dialog.getWindow().getAttributes();
		// Width is 6/7 of the display; for a 1080 px display, 1080*6/7 = 925.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int newWidth = width * 6 / 7;
		attr.width = newWidth;
		dialog.getWindow().setAttributes(attr);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		final CheckBox serviceBox1 = root.findViewById(R.id.rb_fuwu1);
		final CheckBox serviceBox2 = root.findViewById(R.id.rb_fuwu2);
		// getToWantText must hold at least two comma-separated entries; one entry throws
		// ArrayIndexOutOfBoundsException at typeTitleList[1].
		String[] typeTitleList = qiandao.getToWantText().split(",");
		serviceBox1.setText(typeTitleList[0]);
		serviceBox2.setText(typeTitleList[1]);
		String[] orginalList = qiandao.getToWant().split(",");

		// Sends offQueue with the stored ucode. Whatever code comes back, the loading flag is
		// cleared and the sheet is closed.
		root.findViewById(R.id.shanchu).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RequestParams params = new RequestParams();
				String ucode = getUcode(context);
				params.put("ucode", ucode);
				new ApiRequest(activity, "https://api.service.example/offQueue", params, false, null, null, true, false, new ApiRequest.ResultCallback() {
					@Override
					public void onResult(Message msg) {
						MatchState.isLoading = false;
						dialog.dismiss();
					}
				});
			}
		});

		// Linking rule: checking box 1 also checks box 2, and unchecking box 2 also unchecks box
		// 1. After the listeners are attached, box 1 is never checked without box 2.
		serviceBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					serviceBox2.setChecked(true);
				}
			}
		});
		serviceBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) {
					if (serviceBox1.isChecked()) {
						serviceBox1.setChecked(false);
					}
				}
			}
		});
		// This loop runs after the linking listeners are attached, so a stored toWant of "1"
		// checks box 1 and, through its listener, box 2 as well.
		for (int i = 0; i < orginalList.length; i++) {
			switch (orginalList[i]) {
				case "1":
					serviceBox1.setChecked(true);
					break;
				case "2":
					serviceBox2.setChecked(true);
					break;
			}
		}

		// Builds the type parameter: both boxes give "1,2", only box 1 gives "1", only box 2 gives
		// "2". With neither checked, a toast is shown and no request is sent.
		root.findViewById(R.id.qiandao).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String typemode = "";
				if (serviceBox1.isChecked()) {
					if (serviceBox2.isChecked()) {
						typemode = "1,2";
					} else {
						typemode = "1";
					}
				} else {
					if (serviceBox2.isChecked()) {
						typemode = "2";
					} else {
						AppUtils.showToast(context, "请选择想要类型");
						return;
					}
				}
				RequestParams params = new RequestParams();
				String ucode = getUcode(context);
				params.put("ucode", ucode);
				params.put("type", typemode);
				new ApiRequest(context, "https://api.service.example/joinQueue", params, false, null, null, true, false, new ApiRequest.ResultCallback() {
					@Override
					public void onResult(Message msg) {
						switch (msg.what) {
							// Code 10006 passes the response bundle to handleVipResult with no
							// dialog, so the sheet stays open while My_HuiYuanActivity may open.
							case 10006: {
								Bundle bundle = msg.getData();
								handleVipResult(null, activity, bundle);
								break;
							}
							// On success, listeners of TAG_SHUJUSHEZHIGAIBIAN are told to refresh
							// before the sheet closes. Any other code leaves the sheet open.
							case 0: {
								EventBus.getDefault().post("", "TAG_SHUJUSHEZHIGAIBIAN");
								MatchState.isLoading = false;
								dialog.dismiss();
								break;
							}
						}
					}
				});
			}
		});
		dialog.setContentView(root);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.select_photo_dialog_animstyle);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = activity.getWindowManager().getDefaultDisplay().getHeight();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);
		// Both listeners clear MatchState.isLoading, so leaving the sheet by any route resets the
		// flag.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				MatchState.isLoading = false;
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				MatchState.isLoading = false;
			}
		});
		dialog.show();
	}

	/**
	 * Shows the full-screen pipei sheet for MatchState.matchInfo. The sheet has a running call
	 * timer, like, report, hang-up and profile actions, and closes any pipei sheet still showing.
	 */
	public static void showPipeiDialog(Activity activity) {
		PiPeiInfo piPeiInfo = MatchState.matchInfo;
		// Dismiss errors are ignored. The earlier dialog's dismiss listener cancels its timer and
		// clears pipeiShowing only while that dialog is still the current one.
		if (pipeiShowing) {
			try {
				pipeiDialog.dismiss();
			} catch (Exception ex) {
			}
		}
		// These returns come after the old sheet is dismissed, so a call with no matchInfo or no
		// head image still closes the previous sheet and shows nothing.
		if (piPeiInfo == null) {
			return;
		}
		if (piPeiInfo.getHead_img() == null) {
			return;
		}
		pipeiShowing = true;
		pipeiDialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
		LayoutInflater inflater = LayoutInflater.from(activity);
		View root = inflater.inflate(R.layout.dialog_home_pipei, null, false);
		XCRoundRectImageView headerImage = (XCRoundRectImageView) root.findViewById(R.id.iv_header);
		ImageView donghuaview = (ImageView) root.findViewById(R.id.icon_donghua);
		// getIdentifier looks the drawable up by name at run time and returns 0 if no drawable
		// named voice_bg exists.
		int imageResId = activity.getResources().getIdentifier("voice_bg", "drawable", activity.getPackageName());
		Glide.with(activity).load(imageResId).into(donghuaview);

		final TextView timeText = (TextView) root.findViewById(R.id.tv_time);
		// The Handler is bound to the looper of the thread that calls showPipeiDialog. The Timer
		// runs on its own thread, so it only sends messages and the TextView is updated here.
		final Handler handler = new Handler() {
			public void handleMessage(@NonNull Message msg) {
				timeText.setText(BaseActivity.formatDuration(Integer.valueOf(Home_Fragment_Home.curre_time)));
			}
		};
		final Timer timer = new Timer();
		// Ticks every 500 ms starting now. It cancels itself once curre_time reaches 1800, and
		// cancel and dismiss of the dialog also stop it.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (Home_Fragment_Home.curre_time < 1800) {
					handler.sendEmptyMessage(0);
				} else {
					timer.cancel();
				}
			}
		}, 0, 500);

		final ImageView guanxinIcon = (ImageView) root.findViewById(R.id.iv_guanxin);
		final TextView guanxinText = (TextView) root.findViewById(R.id.tv_guanxin);
		// A like value of "1" starts the sheet in the liked state; null or any other value starts
		// it unliked.
		String status = piPeiInfo.getLike();
		if (status != null && status.equals("1")) {
			guanxinText.setText("已关心");
			guanxinIcon.setImageResource(R.mipmap.guanxin__icon_pre);
		} else {
			guanxinText.setText("关心");
			guanxinIcon.setImageResource(R.mipmap.guanxin_icon);
		}
		MatchState.bindLikeViews(guanxinIcon, guanxinText);
		// Final copies so the anonymous listener can read the info and activity.
		final PiPeiInfo info = piPeiInfo;
		final Activity finalActivity = activity;
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					// Tapping the background view or the close icon only dismisses the sheet. The
					// dismiss listener then stops the timer.
					case R.id.view:
					case R.id.yuyin_shanchu: {
						pipeiDialog.dismiss();
						break;
					}
					//点击举报
					case R.id.ll_jubao: {
						// Opens the report screen for the other user's uid; the sheet stays open.
						Intent intent = new Intent(activity, Detial_Report_Activity.class);
						intent.putExtra("data", info.getUid());
						activity.startActivity(intent);
						break;
					}
					//点击挂断
					case R.id.ll_guaduan: {
						// Hang-up: tells subscribers of TAG_YUYINPIPEI_GUADUAN, closes the sheet,
						// resets MatchState.pendingUserId to "0" and detaches the floating window.
						EventBus.getDefault().post("", "TAG_YUYINPIPEI_GUADUAN");
						pipeiDialog.dismiss();
						MatchState.pendingUserId = "0";
						FloatingWindowManager.getInstance().detachFromActivity(Application.getContext());
						break;
					}
					//点击关心
					case R.id.ll_guanxin: {
						// Proceeds only when like is null or "0"; any other value means the user
						// is already liked and the tap does nothing.
						String status = info.getLike();
						if (status != null) {//0非关心，1已关心
							if (!status.equals("0")) {
								break;
							}
						}
						// A tap while the previous addLike request is outstanding is dropped.
						if (likeBusy) {
							return;
						}
						likeBusy = true;
						RequestParams params = new RequestParams();
						String ucode = getUcode(activity);
						params.add("ucode", ucode);
						params.add("uid", info.getUid());
						params.add("status", "1");
						new ApiRequest(activity, "https://api.service.example/addLike", params, false, null, null, true, false, new ApiRequest.ResultCallback() {
							@Override
							public void onResult(Message msg) {
								// Only code 0 updates the UI and shows the server's msg text; the
								// views change only when data is "1".
								if (msg.what == 0) {
									Bundle bundle = msg.getData();
									String message = bundle.getString("msg");
									String status = bundle.getString("data");
									if (status != null) {//1已关心
										if (status.equals("1")) {
											// The view changes are posted through a Handler
											// created on the thread running onResult.
											Handler handle = new Handler();
											handle.post(new Runnable() {
												@Override
												public void run() {
													guanxinText.setText("已关心");
													guanxinIcon.setImageResource(R.mipmap.guanxin__icon_pre);
													// Setting like to "1" makes later taps stop at the
													// status check above, so no duplicate addLike is
													// sent.
													info.setLike("1");
												}
											});

										}
									}
									AppUtils.showToast(activity, message);
								}
								// Cleared for every result code, so a failed request allows
								// another attempt.
								likeBusy = false;
							}
						});
						break;
					}
					case R.id.iv_header: {
						// Skips starting the profile screen when the current activity's class name
						// already contains Detial_Self_Activity; the sheet is dismissed either
						// way.
						if (!finalActivity.getComponentName().getClassName().contains("Detial_Self_Activity")) {
							finalActivity.startActivity(new Intent(activity, Detial_Self_Activity.class).putExtra("uid", info.getUid()));
						}
						pipeiDialog.dismiss();
						break;
					}
				}


			}
		};
		// The avatar URL is the fixed API host followed by the head_img path from matchInfo.
		ImageLoader.getInstance().displayImage("https://api.service.example/" + piPeiInfo.getHead_img(), headerImage, Application.getInstance().displayOptions);
		root.findViewById(R.id.yuyin_shanchu).setOnClickListener(listener);
		root.findViewById(R.id.ll_jubao).setOnClickListener(listener);
		root.findViewById(R.id.ll_guaduan).setOnClickListener(listener);
		root.findViewById(R.id.ll_guanxin).setOnClickListener(listener);
		root.findViewById(R.id.iv_header).setOnClickListener(listener);
		root.findViewById(R.id.view).setOnClickListener(listener);

		pipeiDialog.setContentView(root);
		Window dialogWindow = pipeiDialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.select_photo_dialog_animstyle);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = activity.getWindowManager().getDefaultDisplay().getHeight();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		pipeiDialog.onWindowAttributesChanged(lp);
		// Both back and an outside touch cancel the sheet. Cancel clears pipeiShowing without
		// checking which dialog it is, and also leads to the dismiss listener.
		pipeiDialog.setCancelable(true);
		pipeiDialog.setCanceledOnTouchOutside(true);
		pipeiDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				pipeiShowing = false;
				timer.cancel();
			}
		});
		pipeiDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if (dialogInterface == pipeiDialog) {
					pipeiShowing = false;
				}
				timer.cancel();
			}
		});
		pipeiDialog.show();
	}

	/**
	 * Formats seconds given as an Integer or a numeric String. For example, 42 gives "00:42", 75
	 * gives "01:15" and 3725 gives "1:02:05". Any other type counts as 0 and gives "00:00".
	 */
	static public String formatDuration(Object timer) {
		int seconds = 0;
		if (timer instanceof Integer) {
			seconds = (int) timer;
		}

		if (timer instanceof String) {
			// A non-numeric String throws NumberFormatException out of this method.
			seconds = Integer.valueOf((String) timer);
		}

		int second = seconds % 60;
		int minute = seconds / 60;

		String formatTime = "";
		if (minute > 0) {
			String number = minute % 60 + "";
			if (minute % 60 < 10) {
				number = "0" + number;
			}
			int hour = minute / 60;
			if (hour > 0) {
				// hours are not zero-padded
				String numberHour = hour + "";
				String numberSeconds = second + "";
				if (second < 10) {
					numberSeconds = "0" + numberSeconds;
				}
				formatTime = numberHour + ":" + number + ":" + numberSeconds;
			} else {
				String numberSeconds = second + "";
				if (second < 10) {
					numberSeconds = "0" + numberSeconds;
				}
				formatTime = number + ":" + numberSeconds;
			}

		} else {
			String numberSeconds = second + "";
			if (second < 10) {
				numberSeconds = "0" + numberSeconds;
			}
			formatTime = "00:" + numberSeconds;
		}
		return formatTime;
	}

	/**
	 * Reads the stored "ucode" preference, defaulting to an empty string. Every request in this
	 * file sends it as the ucode parameter.
	 */
	public static String getUcode(Context context) {
		return PreferenceUtils.getString(context, "ucode",
				"").toString();
	}

	/**
	 * Instance form of getUserInfo that takes any Context: session cache first, then the stored
	 * "user_detail" JSON, cached on successful parse.
	 */
	public UserInfo loadUserInfo(Context context) {
		UserInfo userInfo = SessionState.getInstance().getUserInfo();
		if (userInfo == null) {
			SharedPreferences sp = context.getSharedPreferences("user_share_moshengren", 0);
			String userDetail = PrefsHelper.getSecureString(sp, "user_detail");
			if (!userDetail.equals("")) {
				try {
					userInfo = new Gson().fromJson(userDetail, UserInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				if (userInfo != null) {
					SessionState.getInstance().setUserInfo(userInfo);
				}
			}
		}

		return userInfo;
	}

	/**
	 * Shows a spinner dialog that can be cancelled with back but not by an outside touch. It
	 * returns the dialog so the caller can dismiss it, or null when building or showing it throws.
	 */
	public static Dialog showLoadingDialog(Context context, String msg, boolean b) {
		try {
			LogUtils.logDebug(logTag, "loadingDialog");
			LayoutInflater inflater = LayoutInflater.from(context);
			View loadingDialog = inflater.inflate(R.layout.dialog_loading_shuju, null);
			ImageView loadingView = (ImageView) loadingDialog.findViewById(R.id.img_loading);
			TextView loadingText = (TextView) loadingDialog.findViewById(R.id.msg);
			Animation loadingAnim = AnimationUtils.loadAnimation(context, R.anim.anim_loading);
			loadingView.setAnimation(loadingAnim);
			// A null msg hides the text view, an empty msg keeps the layout's own text, and any
			// other msg replaces it.
			if (msg == null) {
				loadingText.setVisibility(View.GONE);
			} else if (!msg.equals("")) {
				loadingText.setText(msg);
			}
			final Dialog dialog;
			// b selects the progressDialog style; otherwise CustomDialog is used.
			if (b) {
				dialog = new Dialog(context, R.style.progressDialog);
			} else {
				dialog = new Dialog(context, R.style.CustomDialog);
			}

			dialog.setContentView(loadingDialog);
			dialog.setCancelable(true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
				}
			});
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			return dialog;
		} catch (Exception e) {
			e.getStackTrace();
		}
		// Reached only after an exception, so callers must handle a null dialog.
		return null;
	}

	/**
	 * Generic prompt without a title. Buttons report 1, 2 or 3 through notifyResult, and index
	 * decides which buttons appear.
	 */
	public void showThreeButtonDialog(int index, String title, String btnText1, String btnText2, String btnText3, String msg, final IndexCallback callback) {
		this.callback = callback;
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_normal_dialog);
		LayoutParams attr = dialog.getWindow().getAttributes();
		attr.width = dialogWidth;
		dialog.getWindow().setAttributes(attr);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		// 是否显示标题栏
		RelativeLayout title1 = (RelativeLayout) window.findViewById(R.id.dialog_showtitle);
		title1.setVisibility(View.GONE);
		((TextView) window.findViewById(R.id.dialog_showmessage)).setText(msg);
		final TextView button1 = ((TextView) window.findViewById(R.id.button1));
		button1.setText(btnText1);
		final TextView button2 = ((TextView) window.findViewById(R.id.button2));
		button2.setText(btnText2);
		final TextView button3 = ((TextView) window.findViewById(R.id.button3));
		button3.setText(btnText3);
		View linemore = window.findViewById(R.id.linemore);
		// Index 1 shows only button2. Index 2 shows button1 and button2 and hides the divider.
		// Index 3, or any other value, keeps all three buttons and the divider.
		switch (index) {
			case 1:
				button1.setVisibility(View.GONE);
				button3.setVisibility(View.GONE);
				break;
			case 2:
				button3.setVisibility(View.GONE);
				linemore.setVisibility(View.GONE);
				break;
			case 3:
				break;
		}
		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				notifyResult(1);
			}
		});

		button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				notifyResult(2);
			}
		});

		button3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				notifyResult(3);
			}
		});
		dialog.show();
	}

	/**
	 * Same layout as showThreeButtonDialog but with the divider always hidden. Flag 1 leaves
	 * button2, flag 2 button1 and button2, and any other value all three.
	 */
	public void showTwoButtonDialog(int flag, String title, String btnText1, String btnText2, String btnText3, String msg, final IndexCallback indexCallback) {
		this.callback = indexCallback;
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_normal_dialog);
		LayoutParams attr = dialog.getWindow().getAttributes();
		attr.width = dialogWidth;
		dialog.getWindow().setAttributes(attr);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(true);
		// 是否显示标题栏
		RelativeLayout title1 = (RelativeLayout) window.findViewById(R.id.dialog_showtitle);
		window.findViewById(R.id.linemore).setVisibility(View.GONE);
		title1.setVisibility(View.GONE);
		((TextView) window.findViewById(R.id.dialog_showmessage)).setText(msg);
		final TextView button1 = ((TextView) window.findViewById(R.id.button1));
		button1.setText(btnText1);
		final TextView button2 = ((TextView) window.findViewById(R.id.button2));
		button2.setText(btnText2);
		final TextView button3 = ((TextView) window.findViewById(R.id.button3));
		button3.setText(btnText3);
		switch (flag) {
			case 1:
				button1.setVisibility(View.GONE);
				button3.setVisibility(View.GONE);
				break;
			case 2:
				button3.setVisibility(View.GONE);
				break;
			case 3:
				break;
		}

		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				notifyResult(1);
			}
		});

		button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				notifyResult(2);
			}
		});

		button3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				notifyResult(3);
			}
		});
		dialog.show();
	}

	/**
	 * Like showTwoButtonDialog but with the title bar shown and set to title. Back and outside
	 * touches are both disabled, so only a button closes it.
	 */
	public void showTitledDialog(int flag, String title, String btnText1, String btnText2, String btnText3, String msg, final IndexCallback indexCallback) {
		this.callback = indexCallback;
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_normal_dialog);
		LayoutParams attr = dialog.getWindow().getAttributes();
		attr.width = dialogWidth;
		dialog.getWindow().setAttributes(attr);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		// 是否显示标题栏
		RelativeLayout title1 = (RelativeLayout) window.findViewById(R.id.dialog_showtitle);
		TextView titleText = (TextView) window.findViewById(R.id.tv_title);
		titleText.setText(title);
		View linemore = window.findViewById(R.id.linemore);
		title1.setVisibility(View.VISIBLE);
		linemore.setVisibility(View.GONE);
		((TextView) window.findViewById(R.id.dialog_showmessage)).setText(msg);
		final TextView button1 = ((TextView) window.findViewById(R.id.button1));
		button1.setText(btnText1);
		final TextView button2 = ((TextView) window.findViewById(R.id.button2));
		button2.setText(btnText2);
		final TextView button3 = ((TextView) window.findViewById(R.id.button3));
		button3.setText(btnText3);
		switch (flag) {
			case 1:
				button1.setVisibility(View.GONE);
				button3.setVisibility(View.GONE);
				break;
			case 2:
				button3.setVisibility(View.GONE);
				break;
			case 3:
				break;
		}
		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				notifyResult(1);
			}
		});

		button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				notifyResult(2);
			}
		});

		button3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				notifyResult(3);
			}
		});
		dialog.show();
	}

	/**
	 * Reply box with emoji input. Cancel hides the keyboard and closes; confirm passes non-empty
	 * text to callback.onMessage and closes.
	 */
	public void showReplyDialog(final MessageCallback callback) {
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_fxzq_huifu);
		LayoutParams attr = dialog.getWindow().getAttributes();
		attr.width = dialogWidth;
		dialog.getWindow().setAttributes(attr);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		final EmojiconEditText input = (EmojiconEditText) window.findViewById(R.id.dialog_showmessage);
		// The keyboard request is posted with a delay, so it runs after this method has returned
		// and dialog.show() has been called.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 执行弹出软键盘代码
				Type.ScreenUtils.showKeyboard(input);
			}
		}, 100);
		TextView button1 = (TextView) window.findViewById(R.id.button1);
		TextView button2 = (TextView) window.findViewById(R.id.button2);

		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Type.ScreenUtils.hideKeyboard(input);
				dialog.dismiss();
			}
		});

		button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				String content = input.getText().toString();
				// Empty text shows a toast and keeps the dialog open.
				if (content == null || content.equals("")) {
					AppUtils.showToast(context, "请输入回复内容");
					return;
				}
				Type.ScreenUtils.hideKeyboard(input);
				// The keyboard is hidden and the callback runs before the dialog is dismissed.
				callback.onMessage(content);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Asks for a service name. Close reports (1, "") and confirm reports (2, title).
	 */
	public void showAddServiceDialog(final ResultCallback callback) {
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_home_huzhu_addfuwu);
		LayoutParams attr = dialog.getWindow().getAttributes();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int newWidth = width * 6 / 7;
		attr.width = newWidth;
		dialog.getWindow().setAttributes(attr);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		final EmojiconEditText titleText = (EmojiconEditText) window.findViewById(R.id.tv_title);
		window.findViewById(R.id.shanchu).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onResult(1, "");
				dialog.dismiss();
			}
		});
		window.findViewById(R.id.tv_queding).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = titleText.getText().toString();
				// Names shorter than two characters are rejected with a toast; a single character
				// such as "a" keeps the dialog open.
				if (title == null || title.length() < 2) {
					AppUtils.showToast(context, "请填写正确的服务名称");
					return;
				}
				callback.onResult(2, title);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Qiandao dialog showing the run of days from getSignDay, two linked type checkboxes and,
	 * unless type is 2, the ll_duihuan row that opens Home_TodayMeActivity.
	 */
	public void showQiandaoDialog(final Activity activity, Qiandao qiandao, final int type) {
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_homeqiandao);
		LayoutParams attr = dialog.getWindow().getAttributes();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int newWidth = width * 6 / 7;
		attr.width = newWidth;
		dialog.getWindow().setAttributes(attr);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		final LinearLayout duihuan = window.findViewById(R.id.ll_duihuan);
		final ImageView leftView = window.findViewById(R.id.iv_left);
		final ImageView rightView = window.findViewById(R.id.iv_right);
		// Runs once, after the first layout, because the listener removes itself. It places two
		// 25x53 dp images using the measured height of ll_duihuan.
		duihuan.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				duihuan.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				int layoutHeight = duihuan.getHeight();
				int leftWidth = Type.ScreenUtils.dpToPx(25);
				int leftHeight = Type.ScreenUtils.dpToPx(53);
				int left = Type.ScreenUtils.dpToPx(40);
				int bottom = Type.ScreenUtils.dpToPx(20);
				final FrameLayout.LayoutParams leftParams = new FrameLayout.LayoutParams(leftWidth , leftHeight);
				// The bottom margin is the row height minus 20 dp. With bottom gravity, the
				// image's bottom edge sits 20 dp below the top of a parent as tall as the row. At
				// 3 px per dp with a 300 px row, the margin is 300 - 60 = 240 px.
				leftParams.setMargins(left, 0, 0, layoutHeight - bottom);
				leftParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
				leftView.setLayoutParams(leftParams);
				// 创建右侧 ImageView 的 LayoutParams
				FrameLayout.LayoutParams rightParams = new FrameLayout.LayoutParams(leftWidth, leftHeight);
				rightParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
				rightParams.setMargins(0, 0, left, layoutHeight - bottom);
				rightView.setLayoutParams(rightParams);
			}
		});
		TextView numText = (TextView) window.findViewById(R.id.tv_num_day);
		numText.setText("连续登录：" + qiandao.getSignDay() + "天");
		final CheckBox serviceBox1 = (CheckBox) window.findViewById(R.id.rb_fuwu1);
		final CheckBox serviceBox2 = (CheckBox) window.findViewById(R.id.rb_fuwu2);
		// Type 2 hides the ll_duihuan row.
		if (type == 2) {
			window.findViewById(R.id.ll_duihuan).setVisibility(View.GONE);
		}
		// As in showQiandaoSettingDialog, getToWantText needs at least two comma-separated
		// entries.
		String[] typeTitleList = qiandao.getToWantText().split(",");
		serviceBox1.setText(typeTitleList[0]);
		serviceBox2.setText(typeTitleList[1]);

		String[] orginalList = qiandao.getToWant().split(",");
		// initial state, applied before the linking listeners are attached
		for (int i = 0; i < orginalList.length; i++) {
			switch (orginalList[i]) {
				case "1":
					serviceBox1.setChecked(true);
					break;
				case "2":
					serviceBox2.setChecked(true);
					break;
			}
		}

		window.findViewById(R.id.ll_duihuan).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, Home_TodayMeActivity.class));
			}
		});
		window.findViewById(R.id.shanchu).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MatchState.isLoading = false;
				dialog.dismiss();
			}
		});
		serviceBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					serviceBox2.setChecked(true);
				}
			}
		});
		serviceBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) {
					if (serviceBox1.isChecked()) {
						serviceBox1.setChecked(false);
					}
				}
			}
		});
		// The first pass already set these states, and setChecked notifies listeners only when the
		// state changes, so the linking does not fire here. A stored "1" leaves box 2 unchecked,
		// unlike showQiandaoSettingDialog.
		for (int i = 0; i < orginalList.length; i++) {
			switch (orginalList[i]) {
				case "1":
					serviceBox1.setChecked(true);
					break;
				case "2":
					serviceBox2.setChecked(true);
					break;
			}
		}

		// Same type building and joinQueue handling as showQiandaoSettingDialog; code 0 refreshes
		// listeners, clears the loading flag and closes.
		window.findViewById(R.id.qiandao).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String typemode = "";
				if (serviceBox1.isChecked()) {
					if (serviceBox2.isChecked()) {
						typemode = "1,2";
					} else {
						typemode = "1";
					}
				} else {
					if (serviceBox2.isChecked()) {
						typemode = "2";
					} else {
						AppUtils.showToast(context, "请选择想要类型");
						return;
					}
				}
				RequestParams params = new RequestParams();
				String ucode = getUcode(context);
				params.put("ucode", ucode);
				params.put("type", typemode);
				new ApiRequest(context, "https://api.service.example/joinQueue", params, false, null, null, true, false, new ApiRequest.ResultCallback() {
					@Override
					public void onResult(Message msg) {
						switch (msg.what) {
							case 10006: {
								Bundle bundle = msg.getData();
								handleVipResult(null, activity, bundle);
								break;
							}
							case 0: {
								EventBus.getDefault().post("", "TAG_SHUJUSHEZHIGAIBIAN");
								MatchState.isLoading = false;
								dialog.dismiss();
								break;
							}
						}
					}
				});
			}
		});
		dialog.show();
	}

	/**
	 * Reply box for a post: cancel closes, and send passes tieziId, huifuId and the text to
	 * UserApi.addCritic and then closes.
	 */
	public void showReplyToDialog(final String tieziId, final String huifuId) {
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_hudong_huifu);
		LayoutParams attr = dialog.getWindow().getAttributes();
		attr.width = dialogWidth;
		dialog.getWindow().setAttributes(attr);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		final EmojiconEditText input = (EmojiconEditText) window.findViewById(R.id.dialog_showmessage);
		TextView button1 = (TextView) window.findViewById(R.id.button1);
		TextView button2 = (TextView) window.findViewById(R.id.button2);

		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				String content = input.getText().toString();
				// The text is sent as it is, with no emptiness check in this dialog.
				UserApi.addCritic(context, tieziId, huifuId, content);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Payment picker for a bundle that carries "paymoney", "company" and "c_id". On submit it
	 * closes and calls UserApi.pay with the current payType.
	 */
	public void showPaymodeDialog(final Activity activity, final Bundle bundle) {
		final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_paymode_select);
		LayoutParams attr = dialog.getWindow().getAttributes();
		attr.width = dialogWidth;
		dialog.getWindow().setAttributes(attr);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		RadioGroup rg_paymode = (RadioGroup) window.findViewById(R.id.rg_payment);
		TextView moneyText = (TextView) window.findViewById(R.id.tv_money);
		TextView beanText = (TextView) window.findViewById(R.id.tv_doudou);
		moneyText.setText(bundle.getString("paymoney") + "");
		beanText.setText(bundle.getString("company") + "魔力豆");
		// Only the two known radio ids change payType; any other id leaves the earlier value.
		rg_paymode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				switch (checkedId) {
					case R.id.rb_alipay: {
						payType = 1;
						break;
					}
					case R.id.rb_wechatpay: {
						payType = 2;
						break;
					}
				}
			}
		});
		window.findViewById(R.id.iv_pay_delete).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		window.findViewById(R.id.fl_pay_submit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (payType == 0) {
					AppUtils.showToast(context, "请选择支付方式");
					return;
				}
				// The dialog closes before UserApi.pay runs, so the payment flow is not covered by
				// this dialog.
				dialog.dismiss();
				UserApi.pay(activity, payType, bundle.getString("c_id"));
			}
		});
		dialog.show();
	}

	/**
	 * Same picker for a VIP item: the title and price come from vip, and submit pays with vip's
	 * c_id.
	 */
	public void showVipPaymodeDialog(final Activity activity, final VIP vip) {
		final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_paymode_vip);
		LayoutParams attr = dialog.getWindow().getAttributes();
		attr.width = dialogWidth;
		dialog.getWindow().setAttributes(attr);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		RadioGroup rg_paymode = (RadioGroup) window.findViewById(R.id.rg_payment);
		TextView titleText = (TextView) window.findViewById(R.id.tv_title);
		titleText.setText("开通" + vip.getTitle());
		TextView beanText = (TextView) window.findViewById(R.id.tv_doudou);
		beanText.setText(vip.getTitle() + "服务");
		TextView moneyText = (TextView) window.findViewById(R.id.tv_money);
		moneyText.setText(vip.getPrice());
		rg_paymode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				switch (checkedId) {
					case R.id.rb_alipay: {
						payType = 1;
						break;
					}
					case R.id.rb_wechatpay: {
						payType = 2;
						break;
					}
				}
			}
		});
		window.findViewById(R.id.iv_pay_delete).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		window.findViewById(R.id.fl_pay_submit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (payType == 0) {
					AppUtils.showToast(context, "请选择支付方式");
					return;
				}
				dialog.dismiss();
				UserApi.pay(activity, payType, vip.getC_id());
			}
		});
		dialog.show();
	}

	/**
	 * Dialog showing a post author's avatar, sex icon, name and a like button, with actions that
	 * send offQueue or joinQueue and finish the activity on success. When self is true, the close
	 * icon is hidden and no uid is sent.
	 */
	public void showPipeiQuitDialog(final Activity activity, TieZi tieZi, boolean self) {
		final boolean isSelf = self;
		LogUtils.logDebug("commonDialog_yichangpipei", "4444444444444444");
		final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_pipei_tuichu);
		LayoutParams attr = dialog.getWindow().getAttributes();
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int newWidth = width * 6 / 7;
		attr.width = newWidth;
		dialog.getWindow().setAttributes(attr);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);

		final ImageView headView = (ImageView) window.findViewById(R.id.iv_heafsds);
		headView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				headView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				int width = headView.getWidth();
				// The header height is width/63*21 in integer steps: a 630 px header becomes 210
				// px high, and so does a 640 px one, since 640/63 = 10.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width / 63 * 21);
				headView.setLayoutParams(params);
			}
		});
		XCRoundRectImageView headerImage = (XCRoundRectImageView) window.findViewById(R.id.iv_header);
		final ImageView sexIcon = (ImageView) window.findViewById(R.id.iv_sex);
		EmojiconTextView nickname = (EmojiconTextView) window.findViewById(R.id.tv_name);
		final LinearLayout guanxinLayout = (LinearLayout) window.findViewById(R.id.ll_guanxin);
		final TextView guanxin = (TextView) window.findViewById(R.id.tv_guanxin);
		final ImageView guanxinIcon = (ImageView) window.findViewById(R.id.iv_tubiao);
		TextView buzai = (TextView) window.findViewById(R.id.tv_buzai);
		TextView jixu = (TextView) window.findViewById(R.id.tv_jixu);
		ImageView cancelIcon = (ImageView) window.findViewById(R.id.shanchu);
		ImageLoader.getInstance().displayImage("https://api.service.example/" + tieZi.getHead_img(), headerImage);
		// A switch on a String throws NullPointerException when getSex returns null, so the post
		// must carry a sex. Values other than "男" or "女" hide the icon.
		switch (tieZi.getSex()) {
			case "男":
				sexIcon.setImageResource(R.mipmap.common_male);
				break;
			case "女":
				sexIcon.setImageResource(R.mipmap.common_female);
				break;
			default:
				sexIcon.setVisibility(View.GONE);
				break;
		}
		nickname.setText(tieZi.getName());
		String s = tieZi.getLikeStatus();
		// Null or "0" shows the unliked state with a LikeClickListener; any other value shows the
		// liked state, whose click does nothing.
		if (s != null && !s.equals("0")) {//0非关心，1已关心
			setFollowedState(guanxinIcon, guanxin, guanxinLayout);
		} else {
			guanxin.setText("关心");
			guanxinIcon.setImageResource(R.mipmap.pptc_icon_guanxin);
			guanxin.setTextColor(Color.parseColor("#02cda0"));
			guanxinLayout.setBackground(activity.getResources().getDrawable(R.drawable.shape_circle_detial_guanxi3));
			// The listener keeps this helper, so the request guard is this instance's
			// likeRequesting field.
			guanxinLayout.setOnClickListener(new LikeClickListener(this,activity,tieZi,guanxinIcon,guanxin,guanxinLayout));
		}

		// INVISIBLE keeps the close icon's space in the layout while hiding it.
		if (isSelf) {
			cancelIcon.setVisibility(View.INVISIBLE);
		} else {
			cancelIcon.setVisibility(View.VISIBLE);
		}
		cancelIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		buzai.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// offQueue; only code 0 closes the dialog and finishes the activity, other codes
				// leave both open.
				RequestParams params = new RequestParams();
				params.put("ucode", getUcode(activity));
				if (!isSelf) {
					params.put("uid", tieZi.getUid());
				}
				new ApiRequest(activity, "https://api.service.example/offQueue", params, false, null, null, true, false, new ApiRequest.ResultCallback() {
					@Override
					public void onResult(Message msg) {
						switch (msg.what) {
							case 0: {
								dialog.dismiss();
								activity.finish();
								break;
							}
							default: {
								break;
							}
						}
					}
				});
			}
		});
		jixu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RequestParams params = new RequestParams();
				params.put("ucode", getUcode(activity));
				// joinQueue with type "0". Code 10006 goes to handleVipResult, code 0 finishes the
				// activity and closes the dialog, and other codes do nothing.
				params.put("type", "0");
				if (!isSelf) {
					params.add("uid", tieZi.getUid());
				}

				new ApiRequest(activity, "https://api.service.example/joinQueue", params, false, null, null, true, false, new ApiRequest.ResultCallback() {
					@Override
					public void onResult(Message msg) {
						switch (msg.what) {
							case 10006: {
								Bundle bundle = msg.getData();
								handleVipResult(null, activity, bundle);
								break;
							}
							case 0: {
								activity.finish();
								dialog.dismiss();
								break;
							}
						}
					}
				});
			}
		});

		dialog.show();
	}

	/**
	 * Routes a response bundle by its "data" value. "0" dismisses the given dialog if not null,
	 * "1" opens My_HuiYuanActivity, and "2" opens it with svip=11. The slide transition is applied
	 * for every non-null value, even when no activity starts.
	 */
	public static void handleVipResult(Dialog dialog, Activity context, Bundle bundle) {
		String code = bundle.getString("data");
		if (code != null) {
			switch (code) {
				case "0": {
					if (dialog != null) {
						dialog.dismiss();
					}
					break;
				}
				case "1": {
					Intent intent = new Intent();
					intent.setClass(context, My_HuiYuanActivity.class);
					context.startActivity(intent);
					break;
				}
				case "2": {
					Intent intent = new Intent();
					intent.putExtra("svip", "11");
					intent.setClass(context, My_HuiYuanActivity.class);
					context.startActivity(intent);
					break;
				}
				default:
					break;
			}
			context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
	}


	/**
	 * Full-screen captcha prompt. It loads an image code for the phone, lets the user reload it,
	 * and passes the typed code to UserApi.verifyPhoneSign along with the forget flag.
	 */
	public static void showCaptchaDialog(final Activity activity, final String phone, final boolean forget) {
		final Dialog dialog = new Dialog(activity, R.style.progressDialog1);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.activity_tuxing_yanzheng);
		LayoutParams attr = dialog.getWindow().getAttributes();
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		attr.width = width;
		attr.height = height;
		dialog.getWindow().setAttributes(attr);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		final ImageView yanzhengtuxing = (ImageView) window.findViewById(R.id.yanzhengtuxing);
		final EditText privateContactEt = (EditText) window.findViewById(R.id.shurukuang);
		// A random number plus "1" is added as sss, so each load uses a new URL and the image
		// loader fetches a fresh image instead of a cached one.
		ImageLoader.getInstance().displayImage("https://api.service.example/get_image_code?phone=" + phone + "&sss=" + new Random().nextInt(100000) + "1", yanzhengtuxing);
		yanzhengtuxing.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				yanzhengtuxing.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int layoutWidth = yanzhengtuxing.getWidth();
				// Once the image view is laid out, its height is set to a quarter of its width:
				// 800 px wide gives 200 px high.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layoutWidth, layoutWidth / 4);
				yanzhengtuxing.setLayoutParams(params);
			}
		});
		window.findViewById(R.id.dianjishuaxin).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloading also clears the typed code, since it belonged to the previous image.
				ImageLoader.getInstance().displayImage("https://api.service.example/get_image_code?phone=" + phone + "&sss=" + new Random().nextInt(100000) + "1", yanzhengtuxing);
				privateContactEt.setText("");
			}
		});
		window.findViewById(R.id.quexiao).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		window.findViewById(R.id.queding).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = privateContactEt.getText().toString();
				// An empty code shows a toast and keeps the prompt open.
				if (content == null || content.equals("")) {
					AppUtils.showToast(activity, "请图形输入验证码");
					return;
				}
				UserApi.verifyPhoneSign(activity, phone, content, forget);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Contact editor: button1 fills in presetContact, and button2 sends the box's text to
	 * UserApi.updateUser and closes.
	 */
	public static void showContactDialog(final Activity activity, final String presetContact, String currentContact) {
		final Dialog dialog = new Dialog(activity, R.style.CustomDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_lixian);
		LayoutParams attr = dialog.getWindow().getAttributes();
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		attr.width = wm.getDefaultDisplay().getWidth() / 5 * 4;
		dialog.getWindow().setAttributes(attr);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		final EditText contactInput = (EditText) window.findViewById(R.id.dialog_showmessage);
		window.findViewById(R.id.button1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				contactInput.setText(presetContact);
				// presetContact must not be null, since trim is called on it. The cursor goes to
				// the trimmed length, so " ab " puts it at index 2 rather than at the end.
				contactInput.setSelection(presetContact.trim().length());
			}
		});
		window.findViewById(R.id.button2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Falls back to an empty contact if reading the text throws; the request is still
				// sent.
				String contact = "";
				try {
					contact = contactInput.getText().toString();
				} catch (Exception ex) {
				}
				RequestParams params = new RequestParams();
				params.add("ucode", getUcode(activity));
				params.add("contact", contact);
				UserApi.updateUser(activity, params);
				dialog.dismiss();
			}
		});
		LogUtils.logDebug("contact", "s=" + currentContact);
		// The current contact is filled in unless it is null, empty or "0".
		if (currentContact != null && !currentContact.equals("") && !currentContact.equals("0")) {
			contactInput.setText(currentContact);
			contactInput.setSelection(currentContact.trim().length());
		}
		dialog.show();
	}

	/**
	 * Nickname editor. A non-empty result is posted on TAG_XIUGAINICHEN; the dialog closes on
	 * confirm even when the box is empty.
	 */
	public void showNicknameDialog(String nickname) {
		if (nickname == null) {
			nickname = "";
		}
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_detial_nichen);
		LayoutParams attr = dialog.getWindow().getAttributes();
		attr.width = dialogWidth;
		dialog.getWindow().setAttributes(attr);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		final EmojiconEditText input = (EmojiconEditText) window.findViewById(R.id.dialog_showmessage);
		// The preset is cut to its first 10 UTF-16 units, so a 12-character name shows 10.
		if (nickname.length() > 10) {
			nickname = nickname.substring(0, 10);
		}
		input.setText(nickname);
		input.requestFocus();

		TextView button1 = (TextView) window.findViewById(R.id.button1);
		TextView button2 = (TextView) window.findViewById(R.id.button2);
		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				String name = input.getText().toString();
				// An empty name is not posted, but the dialog still closes below.
				if (!TextHelper.isNullOrEmpty(name)) {
					EventBus.getDefault().post(name, "TAG_XIUGAINICHEN");
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Job editor that posts the text on TAG_XIUGAIZHIYE unless it is empty or contains a character
	 * rejected by containsEmoji.
	 */
	public void showJobDialog(String job) {
		if (job == null) {
			job = "";
		}
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_detial_zhiye);
		LayoutParams attr = dialog.getWindow().getAttributes();
		attr.width = dialogWidth;
		dialog.getWindow().setAttributes(attr);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		final EmojiconEditText input = (EmojiconEditText) window.findViewById(R.id.dialog_showmessage);
		if (job.length() > 10) {
			job = job.substring(0, 10);
		}
		input.setText(job);
		input.requestFocus();

		TextView button1 = (TextView) window.findViewById(R.id.button1);
		TextView button2 = (TextView) window.findViewById(R.id.button2);
		button1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				String name = input.getText().toString();
				if (!TextHelper.isNullOrEmpty(name)) {
					if (!containsEmoji(name)) {
						EventBus.getDefault().post(name, "TAG_XIUGAIZHIYE");
					} else {
						AppUtils.showToast(context, "职业不能含有表情");
					}

				}
				// The dialog closes even after the emoji toast, so the entered text is lost.
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Checks each UTF-16 char on its own with isIllegalChar, so one char outside the allowed
	 * ranges makes the whole string count as containing an emoji.
	 */
	private boolean containsEmoji(String source) {
		int len = source.length();
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);
			if (isIllegalChar(codePoint)) { // 如果不能匹配,则该字符是Emoji表情
				return true;
			}
		}
		return false;
	}

	/**
	 * Shows the liked look: grey 已关心 text, the liked icon and background. The resources come from
	 * the static context.
	 */
	final void setFollowedState(final ImageView guanxinIcon, final TextView guanxin, final LinearLayout guanxinLayout) {
		guanxin.setText("已关心");
		guanxin.setTextColor(Color.parseColor("#999999"));
		guanxinIcon.setImageResource(R.mipmap.pptc_icon_yiguanxin);
		guanxinLayout.setBackground(context.getResources().getDrawable(R.drawable.shape_circle_detial_guanxi2));
		// Replaces the LikeClickListener with an empty listener, so further taps send no addLike.
		guanxinLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Returns true for chars outside 0x0, tab, newline, carriage return, 0x20–0xD7FF and
	 * 0xE000–0xFFFD. These are the other control codes, the surrogate halves that encode
	 * characters above 0xFFFF, and 0xFFFE/0xFFFF.
	 */
	private boolean isIllegalChar(char codePoint) {
		return !(codePoint == 0x0 ||
				codePoint == 0x9 ||
				codePoint == 0xA ||
				codePoint == 0xD ||
				(codePoint >= 0x20 && codePoint <= 0xD7FF) ||
				(codePoint >= 0xE000 && codePoint <= 0xFFFD) ||
				(codePoint >= 0x10000 && codePoint <= 0x10FFFF));
	}

	/**
	 * Shows the rules text: four lines titled 活动说明 when hasGift is true, otherwise three lines
	 * titled 邀请步骤 with tv_4 hidden.
	 */
	public void showInviteRulesDialog(boolean hasGift) {
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_yaoqingshuoming);
		LayoutParams attr = dialog.getWindow().getAttributes();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int newWidth = width * 6 / 7;
		attr.width = newWidth;
		dialog.getWindow().setAttributes(attr);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		// dialog.findViewById searches the content already set on the window, so these lookups
		// work before show.
		TextView data1 = (TextView) dialog.findViewById(R.id.tv_1);
		TextView data2 = (TextView) dialog.findViewById(R.id.tv_2);
		TextView data3 = (TextView) dialog.findViewById(R.id.tv_3);
		TextView data4 = (TextView) dialog.findViewById(R.id.tv_4);
		TextView title = (TextView) dialog.findViewById(R.id.tv_title);
		int visible = View.GONE;
		if (hasGift) {
			visible = View.VISIBLE;
			data1.setText("1. 用户通过该活动页面复制邀请码发送给好友，或点击“分享海报”分享给好友，好友通过扫码或其他方式首次下载一个陌生人，好友填写邀请码成功注册即可获得奖励。");
			data2.setText("2. 邀请的好友必须在注册时填写邀请人的邀请码，被邀请人未填写邀请码，邀请人将无法获得奖励。");
			data3.setText("3. 邀请成功后，邀请人可进入邀请有礼页面查看成功邀请的人，邀请人数达到后可直接在相应位置点击领取奖励。");
			data4.setText("4. 如有疑问请咨询一个陌生人客服(陌生人助手)。");
			title.setText("活动说明");
		} else {
			data1.setText("1. 在当前页面复制邀请码或分享海报给好友");
			data2.setText("2. 好友通过扫描海报中的二维码或其他方式下载一个陌生人");
			data3.setText("3. 好友注册时填写您的邀请码，成功注册即为邀请成功");
			title.setText("邀请步骤");
		}
		data4.setVisibility(visible);
		window.findViewById(R.id.shanchu).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Intro dialog with a close button and a link that closes it and opens Public_Voice_Activity.
	 */
	public void showVoiceIntroDialog() {
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_mine_yuyinjieshao);
		LayoutParams attr = dialog.getWindow().getAttributes();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int newWidth = width * 6 / 7;
		attr.width = newWidth;
		dialog.getWindow().setAttributes(attr);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		final CustomRoundAngleImageView avatar6View = (CustomRoundAngleImageView) window.findViewById(R.id.ivAvatar6);
		//显示语音图片的比例
		avatar6View.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				avatar6View.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				int layoutWidth = avatar6View.getWidth();
				// After the first layout, the image height becomes a third of its width: 900 px
				// wide gives 300 px.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(layoutWidth, layoutWidth / 3);
				avatar6View.setLayoutParams(params);
			}
		});
		window.findViewById(R.id.shanchu).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		window.findViewById(R.id.tv_jumpluzhi).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				context.startActivity(new Intent(context, Public_Voice_Activity.class));
			}
		});
		dialog.show();
	}

	/**
	 * Radio list of up to five options. Picking one reports its text through callback and closes
	 * the dialog. The context parameter hides the static field here.
	 */
	public void showFilterDialog(final Context context, final String selected, String title, String content, final String[] titles, final TextCallback callback) {
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_message_saixuantiaojian);
		LayoutParams attr = dialog.getWindow().getAttributes();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		attr.width = width / 5 * 4;
		dialog.getWindow().setAttributes(attr);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		TextView titleView = (TextView) window.findViewById(R.id.tv_title);
		titleView.setText(title);
		TextView contentView = (TextView) window.findViewById(R.id.tv_tip);
		contentView.setText(content);
		RadioButton item1 = (RadioButton) window.findViewById(R.id.rb_tiaojian1);
		RadioButton item2 = (RadioButton) window.findViewById(R.id.rb_tiaojian2);
		RadioButton item3 = (RadioButton) window.findViewById(R.id.rb_tiaojian3);
		RadioButton item4 = (RadioButton) window.findViewById(R.id.rb_tiaojian4);
		RadioButton item5 = (RadioButton) window.findViewById(R.id.rb_tiaojian5);

		// Only the first five titles are bound to rb_tiaojian1–5; any extra titles are ignored.
		for (int i = 0; i < titles.length; i++) {
			switch (i) {
				case 0:
					bindOption(titles[i], callback, dialog, selected, item1);
					break;
				case 1:
					bindOption(titles[i], callback, dialog, selected, item2);
					break;
				case 2:
					bindOption(titles[i], callback, dialog, selected, item3);
					break;
				case 3:
					bindOption(titles[i], callback, dialog, selected, item4);
					break;
				case 4:
					bindOption(titles[i], callback, dialog, selected, item5);
					break;
			}
		}
		// selected must not be null. An empty selected checks the first option; otherwise
		// bindOption checks the option whose text equals selected.
		if (selected.equals("")) {
			item1.setChecked(true);
		}
		dialog.show();
	}

	/**
	 * Makes the button visible with the option text and checks it when it matches a non-empty
	 * selectedOption. A click reports the button's text and closes the dialog.
	 */
	private void bindOption(final String option, final TextCallback callback, final Dialog dialog, String selectedOption, final RadioButton button) {
		button.setVisibility(View.VISIBLE);
		button.setText(option);
		if (!selectedOption.equals("")) {
			if (selectedOption.equals(option)) {
				button.setChecked(true);
			}
		}
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				callback.onText(button.getText().toString());
				dialog.dismiss();
			}
		});
	}

}
