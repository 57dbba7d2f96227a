/*
 * Composes a marriage-notice post of text plus picked photos and sends it in stages. After the
 * first layout pass, photos holds an add-picture placeholder, and picked images are inserted just
 * before the last item. Publishing copies photos into uploadQueue, and uploadNextImage then sends
 * one image per request, adding each returned name to imageUrls. Once only the last queue entry
 * remains, the handler triggers postWall, which sends the text and imageUrls. Grid events ask to
 * pick more images or remove one.
 */
package com.belbetro.moshengren.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.loopj.android.http.RequestParams;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.adapter.ZhGridAdapter;
import com.belbetro.moshengren.entity.MyZH;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.utils.AppUtils;
import com.belbetro.moshengren.utils.DialogHelper;
import com.belbetro.moshengren.utils.ImageCompressor;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.utils.MatchState;
import com.belbetro.moshengren.utils.ScreenUtil;
import com.belbetro.moshengren.utils.Type;

import io.github.rockerhieu.emojicon.EmojiconEditText;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 发布征婚启事
 *
 */
@ContentView(R.layout.activity_public_zhq)
public class Public_ZHQ_Activity extends BaseActivity {

	@ViewInject(R.id.ed_zhq)
	public EmojiconEditText ed;

	@ViewInject(R.id.gv_tupian)
	public GridView gv;

	@ViewInject(R.id.emojicons_container)
	private LinearLayout emoji_container;

	@ViewInject(R.id.view_view)
	public View view_view;

	Dialog progressDialog;

	ZhGridAdapter photoadapter;

	/**
	 * Once the placeholder is added, size() is one more than the number of real photos.
	 */
	ArrayList<MyZH> photos = new ArrayList<MyZH>();

	@Subscriber(tag = "TAG_ZH_XUANZHETUPIAN")
	private void zhxz(int i) {
		// Asks for the camera permissions; onPermissionGranted opens the picker for request code
		// 19.
		checkAndRequest(MatchState.cameraPermissions, 19);
	}

	@SuppressWarnings("deprecation")
	@Subscriber(tag = "TAG_ZH_SHUAXIN")
	private void xuanze(int i) {
		photos.remove(i);
		photoadapter.setItems(photos);
	}

	// 计算弹出视图的位置：下方空间不足时显示在锚点视图上方
	private int[] calculatePopupPosition(View anchor, View popup) {
		int[] position = new int[2];
		int[] anchorLocation = new int[2];
		anchor.getLocationOnScreen(anchorLocation);
		int anchorHeight = anchor.getHeight();
		int screenHeight = ScreenUtil.getScreenHeight(anchor.getContext());
		ScreenUtil.getScreenWidth(anchor.getContext());
		// Measuring with unspecified specs makes the popup report its natural height before it is
		// shown.
		popup.measure(0, 0);
		int popupHeight = popup.getMeasuredHeight();
		popup.getMeasuredWidth();
		// The popup goes above the anchor when the space below it is shorter than the popup. For
		// example, on a 2000 px screen with a 200 px anchor at y 1700, 100 px remain, so a 150 px
		// popup is placed at y 1550. x is half the anchor width in both cases.
		boolean showAbove = screenHeight - anchorLocation[1] - anchorHeight < popupHeight;
		int x = anchor.getWidth() / 2;
		if (showAbove) {
			position[0] = x;
			position[1] = anchorLocation[1] - popupHeight;
		} else {
			position[0] = x;
			position[1] = anchorLocation[1] + anchorHeight;
		}
		return position;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The picked photos are taken in onActivityResult below, not by BaseActivity's crop flow.
		pickMode = 0;

		emojiTitle.setText("发布征婚");
		rightText1.setVisibility(View.VISIBLE);
		// 发布事件
		rightText1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ed.getText().toString().length() == 0) {
					AppUtils.showToast(Public_ZHQ_Activity.this, "介绍内容不能为空");
				} else if (photos.size() == 1) {
					AppUtils.showToast(Public_ZHQ_Activity.this, "请选择图片");
				} else {
					imageUrls = "";
					uploadQueue.clear();
					// The queue ends with the placeholder, and uploads stop once it is the only
					// entry left.
					uploadQueue.addAll(photos);
					progressDialog = DialogHelper.showLoadingDialog(Public_ZHQ_Activity.this, null, false);
					uploadNextImage();
				}
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				confirmExit();
			}
		});

		gv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				gv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				int width = gv.getWidth() / 3;
				photos.add(new MyZH(R.mipmap.fabu_add_pic, null));
				photoadapter = new ZhGridAdapter(Public_ZHQ_Activity.this, photos, width);
				gv.setAdapter(photoadapter);

				// 表情布局弹出
				int[] screenSize = getScreenSize();
				LogUtils.logDebug("MainActivity", "手机屏幕高度= " + screenSize[1] + "像素p");

				// On screens taller than 1920 px, the spacer is sized to the keyboard height and
				// the emoji panel gets a fixed height.
				if (screenSize[1] > 1920) {
					int keyH = Type.ScreenUtils.getKeyboardHeight(Public_ZHQ_Activity.this);
					view_view.getLayoutParams().height = keyH;
					setEmojiHeight(Type.ScreenUtils.getEmotionPanelHeight(Public_ZHQ_Activity.this));
				}
				Type.ScreenUtils.showKeyboard(ed);

			}
		});

		// 计算键盘高度，结果未使用
		ed.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();

				// 获取窗口可见区域
				getWindow().getDecorView().getWindowVisibleDisplayFrame(r);

				// DecorView即为activity的顶级view
				int screenHeight = getWindow().getDecorView().getRootView().getHeight();

				int heightDifference = screenHeight - r.bottom;
				int sc_h = screenHeight / 3;

			}
		});

	}

	// 获取屏幕高宽
	private int[] getScreenSize() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int[] screenSize = new int[2];
		screenSize[0] = size.x;
		screenSize[1] = size.y;

		return screenSize;
	}

	// 设置表情栏高度
	private void setEmojiHeight(int i) {
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emoji_container.getLayoutParams();
		layoutParams.height = i;
		// A weight of 0 keeps the parent from stretching the panel beyond the fixed height.
		layoutParams.weight = (float) 0.0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 returns the picked paths in the "selectItems" extra.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			pendingItems.clear();
			ArrayList<String> mSelectedImages = data.getStringArrayListExtra("selectItems");
			for (int i = 0; i < mSelectedImages.size(); i++) {
				String path = mSelectedImages.get(i);
				String compress_img = path;
				try {
					int lastIndex = path.lastIndexOf("/");
					String fnm = path.substring(lastIndex + 1);
					String fname = path.substring(0, lastIndex);
					// Each image is compressed into a compressimage folder beside it, so
					// /x/DCIM/a.jpg becomes /x/DCIM/compressimage/a.jpg. If compression throws,
					// the original path is used instead.
					compress_img = ImageCompressor.compress(path, fname + "/compressimage/" + fnm, 150);
					pendingItems.add(new MyZH(0, compress_img));
				} catch (Exception e) {
					LogUtils.logDebug("fabu", "压缩图片异常");
					pendingItems.add(new MyZH(0, path));
					e.getStackTrace();
				}
			}
			for (int i = 0; i < pendingItems.size(); i++) {
				// Inserting at size()-1 keeps the placeholder in the last slot.
				photos.add(photos.size() - 1, pendingItems.get(i));
			}
			pendingItems.clear();
			photoadapter.setItems(photos);
		}
	}

	ArrayList<MyZH> pendingItems = new ArrayList<MyZH>();

	//服务器取的
	String imageUrls;

	ArrayList<MyZH> uploadQueue = new ArrayList<MyZH>();

	private void uploadNextImage() {
		RequestParams params = new RequestParams();
		// Reads the head of the queue. The recursion stops before the placeholder becomes the
		// head.
		String path = uploadQueue.get(0).getUrl();
		File file = new File(path);
		try {
			params.put("ucode", getUserCode());
			params.put("type", "zhq");
			params.put("img", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			try {
				progressDialog.dismiss();
			} catch (Exception ex) {
			}
			AppUtils.showToast(this, "图片文件异常，请重新选择后再试");
			return;
		}
		new ApiRequest(Public_ZHQ_Activity.this, "http://api.app.example/album_add", params, false, null, null, true, false, new ApiRequest.ResultCallback() {

			@Override
			public void onResult(Message msg) {
				if (msg.what == 0) {
					Bundle data = msg.getData();
					String rmsg = data.getString("data");
					// Strips brackets and quotes instead of parsing JSON, so a reply of ["a.jpg"]
					// becomes a.jpg. Later replies are appended after a comma.
					String noblankStr = rmsg.replace("[", "").replace("]", "").replace("\"", "");
					if (imageUrls != null && !imageUrls.equals("")) {
						imageUrls = imageUrls + "," + noblankStr;
					} else {
						imageUrls = noblankStr;
					}

					if (uploadQueue != null) {
						uploadQueue.remove(0);
						// For example, two photos make a queue of three. After the first reply two
						// entries remain, so the next upload starts. After the second, one entry
						// (the placeholder) remains, so the post is triggered.
						if (uploadQueue.size() > 1) {
							uploadNextImage();
						} else {
							handler.sendEmptyMessage(1);
						}
					}

				} else {
					try {
						progressDialog.dismiss();
					} catch (Exception e) {
					}
					// Clears the collected names; the next publish tap rebuilds the queue from
					// photos and starts over.
					imageUrls = "";
					AppUtils.showToast(Public_ZHQ_Activity.this, "上传图片失败，请稍后再试！");
				}
			}
		});
	}

	/**
	 * Only message 1 is acted on, and it starts postWall.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 1) {
				postWall();
			}
			return false;
		}
	});

	private void postWall() {
		requestParams.put("ucode", getUserCode());
		requestParams.put("text", ed.getText().toString());
		requestParams.put("img", imageUrls);
		new ApiRequest(this, "http://api.app.example/addWall", requestParams, false, null, null, true, false, new ApiRequest.ResultCallback() {

			@Override
			public void onResult(Message msg) {
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
				}
				// Code 0 broadcasts a refresh and closes the screen, and code 10006 opens
				// My_MolidouActivity. Any other code only dismisses the dialog.
				switch (msg.what) {
					case 0:
						EventBus.getDefault().post("suc", "TAG_REFRESH_RESOURCE_ZHQ");
						exitWithAnimation();
						break;

					case 10006:
						Intent intent = new Intent(Public_ZHQ_Activity.this, My_MolidouActivity.class);
						startActivity(intent);
						break;
				}
			}
		});
	}

	/**
	 * This field is reused by every postWall call.
	 */
	RequestParams requestParams = new RequestParams();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	//当按返回键的时候，若已有编辑内容则确认是否放弃
	private void confirmExit() {
		String s = ed.getText().toString();
		// && binds tighter than ||, so the prompt appears when there is text or at least one real
		// photo.
		if (s != null && s.length() > 0 || photos.size() > 1) {
			DialogHelper money_dialog_helper = new DialogHelper(Public_ZHQ_Activity.this);
			money_dialog_helper.showTwoButtonDialog(2, "", "否", "是", null, "是否放弃本次编辑？", new DialogHelper.IndexCallback() {
				@Override
				public void onSelect(int index) {
					if (index == 2) {
						exitWithAnimation();
					}
				}
			});
		} else {
			exitWithAnimation();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Type.ScreenUtils.hideKeyboard(ed);
	}

	@Override
	public void onPermissionGranted(int requestCode) {
		super.onPermissionGranted(requestCode);
		switch (requestCode) {
			case 19:
				// The placeholder is counted, so 4 - size() leaves room for three real photos in
				// all. With one photo picked (size 2), two more are allowed.
				openImagePicker(4 - photos.size());
				break;

			default:
				break;
		}
	}
}
