package com.belbetro.moshengren.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belbetro.moshengren.Application;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.activity.ChatBoard_LY_Activity;
import com.belbetro.moshengren.activity.Detial_Self_Activity;
import com.belbetro.moshengren.activity.My_HudongActivity;
import com.belbetro.moshengren.activity.My_HuiYuanActivity;
import com.belbetro.moshengren.activity.My_MeLove_Activity;
import com.belbetro.moshengren.db.ChatMessage;
import com.belbetro.moshengren.db.ChatToUserRecorder;
import com.belbetro.moshengren.entity.Count;
import com.belbetro.moshengren.entity.UserInfo;
import com.belbetro.moshengren.http.SessionState;
import com.belbetro.moshengren.library.view.EasySwipeMenuLayout;
import com.belbetro.moshengren.utils.DateUtils2;
import com.belbetro.moshengren.utils.LogUtils;
import com.belbetro.moshengren.utils.PreferenceUtils;
import com.belbetro.moshengren.utils.PrefsHelper;
import com.belbetro.moshengren.view.XCRoundRectImageView;

import io.github.rockerhieu.emojicon.EmojiconTextView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * Adapter whose first headerCount positions are notice rows and the rest are chat rows. Chat index
 * = adapter position - headerCount.
 */
public class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	Context context;
	boolean isSilent;

	List<ChatToUserRecorder> chatList = new ArrayList<ChatToUserRecorder>();

	/**
	 * Static, so the counters are shared by every instance; the setters below write these shared
	 * fields.
	 */
	public static int loveCount, helpCount, dynamicCount;//未读消息的数量
	public static String likeMeText = "";//关心我的人的数量


	/**
	 * Every position conversion depends on this value: item count, view type and the offset passed
	 * to bindChatItem. With 2, chat index 0 is adapter position 2.
	 */
	private int headerCount = 2;//头部数量

	RecyclerView recyclerView;

	public ChatListAdapter(Activity activity, List<ChatToUserRecorder> chatList, RecyclerView recyclerView) {
		super();
		this.context = activity;
		this.chatList = chatList;
		this.recyclerView = recyclerView;
	}

	public static class ChatHolder extends RecyclerView.ViewHolder {

		public ImageView icon;

		public EmojiconTextView nameView;
		public TextView messageView;
		public TextView timeView;
		public TextView unreadView;

		public TextView tagView1;
		public TextView tagView2;
		EasySwipeMenuLayout swipeLayout;
		public TextView deleteButton;
		public XCRoundRectImageView avatarView;
		LinearLayout nicknameLayout;
		LinearLayout contentLayout;


		public ChatHolder(View itemView) {
			super(itemView);

			contentLayout = (LinearLayout) itemView.findViewById(R.id.content);
			tagView1 = (TextView) itemView.findViewById(R.id.tv_biaoqian1);
			tagView2 = (TextView) itemView.findViewById(R.id.tv_biaoqian2);

			nameView = (EmojiconTextView) itemView.findViewById(R.id.tv_name);
			messageView = (TextView) itemView.findViewById(R.id.tv_contents);
			swipeLayout = (EasySwipeMenuLayout) itemView.findViewById(R.id.es);
			deleteButton = (TextView) itemView.findViewById(R.id.right_menu_1);
			avatarView = (XCRoundRectImageView) itemView.findViewById(R.id.iv_header);
			nicknameLayout = (LinearLayout) itemView.findViewById(R.id.ll_nicheng);
			timeView = (TextView) itemView.findViewById(R.id.tv_time);
			unreadView = (TextView) itemView.findViewById(R.id.tv_num);
		}
	}

	public static class NoticeHolder  extends RecyclerView.ViewHolder {

		public LinearLayout jumpLayout;

		public TextView countView, nameView, contentView;
		public XCRoundRectImageView avatarView;

		public NoticeHolder(View itemView) {
			super(itemView);

			jumpLayout = (LinearLayout) itemView.findViewById(R.id.ll_jump);
			countView = (TextView) itemView.findViewById(R.id.tv_num);
			nameView = (TextView) itemView.findViewById(R.id.tv_name);
			contentView = (TextView) itemView.findViewById(R.id.tv_content);
			avatarView = (XCRoundRectImageView) itemView.findViewById(R.id.iv_header);
		}

	}

	/**
	 * position is an index into chatList, not an adapter position.
	 */
	private void bindChatItem(final ChatHolder holder, final int position) {
		final ChatToUserRecorder item = chatList.get(position);
		LogUtils.logDebug("shuliang", "item=" + item.toString());
		holder.timeView.setText(DateUtils2.formatSmartTime(item.getAddtime() + ""));
		// The badge shows the sum of both counters, e.g. num 2 + new_num 3 shows 5. It is hidden
		// when the sum is 0.
		int unReadNum = item.getNum() + item.getNew_num();
		if (unReadNum == 0) {
			holder.unreadView.setVisibility(View.GONE);
		} else {
			holder.unreadView.setVisibility(View.VISIBLE);
			holder.unreadView.setText(unReadNum + "");
		}

		ImageLoader.getInstance().displayImage("https://api.chatapp.example/" + item.getChatTouid_logo(), holder.avatarView, Application.getInstance().options);
		if (item.getChatToUserId().equals("0")) {//对方id为0时不显示删除按钮
			holder.deleteButton.setVisibility(View.GONE);
		} else {
			holder.deleteButton.setVisibility(View.VISIBLE);
		}
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Posted before the removal, so subscribers receive the record being deleted.
				EventBus.getDefault().post(item, "TAG_SHANCHUXIAOXI");


				chatList.remove(position);
				// The notify calls take adapter positions, so headerCount is added back to the
				// chat index.
				notifyItemRangeRemoved(position + headerCount, 1);
				// Rows after the removed one are rebound so their click listeners capture their
				// new shifted index.
				notifyItemRangeChanged(position + headerCount, chatList.size());
				holder.swipeLayout.closeMenu();
			}
		});

		// inContacts is true when is_contacts is "0". For ordinary types the content is replaced
		// by a generic notice unless this or isSilent is true.
		boolean inContacts = item.getIs_contacts().equals("0");
		boolean isSilentForPosition = isSilent;
		// Types 5 and 7 always show a fixed label, whatever the content or silent flag.
		switch (item.getType()) {
			case 5:
				holder.messageView.setText("[摇骰子]");
				break;
			case 7:
				holder.messageView.setText("[猜拳]");
				break;

			default:
				if (!inContacts && !isSilentForPosition) {
					holder.messageView.setText("您有一条新消息");

				} else {
					String is_read = item.getIs_repeat();
					if (is_read != null && is_read.equals("1")) {
						String title = "[重发] ";
						String message = title + item.getContent();
						SpannableString spannableString = new SpannableString(message);
						// Span 0..4 covers exactly the four characters "[重发]" and leaves the
						// trailing space uncoloured.
						spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#d86169")), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						holder.messageView.setText(spannableString);
					} else {
						holder.messageView.setText(item.getContent());
					}
				}
				break;
		}

		holder.nameView.setText(item.getChatTouid_name());
		holder.contentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//跳转到聊天界面
				if (isSilent) {
					// isSilent is read when clicked, not copied at bind time. Otherwise the badge
					// is reduced to new_num alone.
					holder.unreadView.setVisibility(View.GONE);
				} else {
					int unReadNum = item.getNew_num();
					if (unReadNum != 0) {

						holder.unreadView.setText(unReadNum + "");
					} else {
						holder.unreadView.setVisibility(View.GONE);

					}
				}
				ChatMessage chatMessage = new ChatMessage();
				chatMessage.setTo_uid(item.getChatToUserId());
				chatMessage.setTouid_logo(item.getChatTouid_logo());
				chatMessage.setTouid_name(item.getChatTouid_name());
				context.startActivity(new Intent(context, ChatBoard_LY_Activity.class).putExtra("obj_send",
						chatMessage));
			}
		});
		holder.avatarView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Id "0" opens no profile, matching the hidden delete button above.
				if (!item.getChatToUserId().equals("0")) {
					context.startActivity(new Intent(context, Detial_Self_Activity.class).putExtra("uid", item.getChatToUserId()));

				}

			}
		});

	}

	public String getUcode() {
		return PreferenceUtils.get(context, "ucode", "").toString();
	}

	/**
	 * position is the adapter position. Only 0 and 1 bind anything.
	 */
	private void bindNoticeItem(final NoticeHolder holder, int position) {
		switch (position) {
			case 0:
				//设置动态
				holder.contentView.setVisibility(View.GONE);
				// Row 0's badge is the sum of both counters, e.g. dynamic 3 + help 2 shows 5.
				if (dynamicCount > 0 || helpCount > 0) {
					holder.countView.setVisibility(View.VISIBLE);

					holder.countView.setText(dynamicCount + helpCount + "");

				} else {
					holder.countView.setVisibility(View.GONE);

				}
				holder.avatarView.setImageResource(R.mipmap.message_icon_shudong);
				holder.nameView.setText("动态通知");
				holder.jumpLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The interaction list opens when nothing is unread or the mutual flag is
						// "1". Otherwise the membership page opens with huzhu=1. Only dynamicCount
						// is cleared, so a help count stays on the badge.
						if ((dynamicCount + helpCount) == 0 || getUserInfo().getIsMutual().equals("1")) {//已经是会员或者只需要读取消息
							dynamicCount = 0;
							if (helpCount > 0) {
								holder.countView.setVisibility(View.VISIBLE);

								holder.countView.setText(helpCount + "");
							} else {//帮助的是零
								holder.countView.setVisibility(View.GONE);
							}
							EventBus.getDefault().post("", "TAG_XIANSHINUMBER");//是否显示关心列表消息数目
							context.startActivity(new Intent(context, My_HudongActivity.class));
						} else {
							context.startActivity(new Intent(context, My_HuiYuanActivity.class).putExtra("huzhu", "1"));
						}
					}
				});
				break;

			case 1:
				holder.contentView.setVisibility(View.VISIBLE);
				if (loveCount > 0) {
					holder.countView.setVisibility(View.VISIBLE);
					holder.countView.setText(loveCount + "");
				} else {
					holder.countView.setVisibility(View.GONE);
				}
				// The server text is used unless it is null, empty or "0". Otherwise the cached
				// user's like count is shown.
				if (likeMeText != null && !likeMeText.equals("") && !likeMeText.equals("0")) {
					holder.contentView.setText("已有" + likeMeText + "人关心了你");

				} else {
					holder.contentView.setText("已有" + getUserInfo().getLikeMe() + "人关心了你");

				}
				holder.avatarView.setImageResource(R.mipmap.message_icon_guanxin);
				holder.nameView.setText("关心通知");
				holder.jumpLayout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loveCount = 0;
						holder.countView.setVisibility(View.GONE);
						EventBus.getDefault().post("", "TAG_XIANSHINUMBER");//是否显示关心列表消息数目
						context.startActivity(new Intent(context, My_MeLove_Activity.class));
					}
				});
				break;
		}
	}

	/**
	 * Tries the session first, then the JSON saved in preferences, and caches a successful parse
	 * back into the session. Returns null when neither yields a user; a parse error is only
	 * printed.
	 */
	public UserInfo getUserInfo() {
		UserInfo userInfo = SessionState.getInstance().getUserInfo();
		if (userInfo == null) {
			String userJson = PrefsHelper.getSecureString(context.getSharedPreferences("user_share_moshengren", Activity.MODE_PRIVATE), "user_detail");
			if (!userJson.equals("")) {
				try {
					userInfo = new Gson().fromJson(userJson, UserInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				if (userInfo != null) {//缓存到用户单实例
					SessionState.getInstance().setUserInfo(userInfo);
				}
			}
		}
		return userInfo;
	}

	public void updateChatList(List<ChatToUserRecorder> chatList2) {
		chatList = chatList2;
		notifyDataSetChanged();

	}

	public static final int TYPE_NOTICE = 0;
	public static final int TYPE_CHAT = 1;

	@Override
	public int getItemCount() {
		// The two header rows are counted even when chatList is empty.
		return chatList.size() + headerCount;
	}

	// 根据position，返回item的type
	@Override
	public int getItemViewType(int position) {
		LogUtils.logDebug("getItemViewType", "position=" + position);
		if (position < headerCount && headerCount != 0) {
			//返回头
			return TYPE_NOTICE;
		} else {
			//返回尾
			return TYPE_CHAT;
		}

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The holder's class decides how it is bound, since both types arrive through the same
		// callback.
		if (holder instanceof NoticeHolder) {//这个方法是后绑定，所以先判断类型
			ChatListAdapter.NoticeHolder noticeHolder = (NoticeHolder) holder;
			bindNoticeItem(noticeHolder, position);
		} else if (holder instanceof ChatHolder) {
			ChatListAdapter.ChatHolder chatHolder = (ChatHolder) holder;
			bindChatItem(chatHolder, position - headerCount);
		}
	}

	// 有payloads的时候，更新部分布局，提高效率
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {


		LogUtils.logDebug("my", "payloads=" + payloads + "   position=" + position);
		// A non-empty payload rebinds only notice rows. Chat rows keep their current views. The
		// refresh methods below send "" to reach this path.
		if (!payloads.isEmpty()) {
			if (holder instanceof NoticeHolder) {
				NoticeHolder noticeHolder = (NoticeHolder) holder;
				bindNoticeItem(noticeHolder, position);
			}
			return;
		}
		onBindViewHolder(holder, position);
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		RecyclerView.ViewHolder holder = null;
		// 0 and 1 correspond to TYPE_NOTICE and TYPE_CHAT. Any other value returns null.
		if (viewType == 0) {
			holder = new NoticeHolder(
					LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.items_recyclerview_xiaoxi1, viewGroup, false));
		} else if (viewType == 1) {
			holder = new ChatHolder(
					LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.items_recyclerview_xiaoxi, viewGroup, false));
		}
		return holder;

	}

	/**
	 * Writes the shared static counter. The header shows it only after refreshNoticeHeader.
	 */
	public void setDynamicCount(int dynamicCount) {
		ChatListAdapter.dynamicCount = dynamicCount;
	}

	public void setHelpCount(int helpCount) {
		ChatListAdapter.helpCount = helpCount;
	}

	public void setSilent(boolean isSilent) {
		this.isSilent = isSilent;
	}

	public void refreshNoticeHeader() {
		// Rebinds adapter position 0 (dynamic notice) through the payload path.
		notifyItemRangeChanged(0, 1, "");
	}

	public void refreshChatHeader() {
		// Rebinds adapter position 1 (care notice) through the payload path.
		notifyItemRangeChanged(1, 1, "");
	}

	public void updateCounts(Count count) {
		if (count != null) {
			String loveCount1 = count.getCount1();
			if (loveCount1 != null && !loveCount1.equals("")) {
				// count1 must be a decimal integer. Integer.valueOf throws NumberFormatException
				// otherwise.
				loveCount = Integer.valueOf(loveCount1);
			} else {
				loveCount = 0;
			}
			// Stored as given, possibly null. bindNoticeItem falls back to the user info in that
			// case. A null count leaves likeMeText unchanged.
			likeMeText = count.getCount2();
		} else {
			loveCount = 0;
		}

	}

}
