/*
 * Lists a user's recorded voice clips, each with its date, time, duration and a play button that
 * plays the clip through MyMusicPlayer. When the static deleteMode is on, each row's delete button
 * pauses playback, asks for confirmation and posts the clip's vid with the user code to the delete
 * endpoint. On success the clip is removed from the list, and removing the last one posts an
 * EventBus event tagged TAG_SHANCHUSHENGYING.
 */
package com.belbetro.moshengren.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.RequestParams;
import com.belbetro.moshengren.R;
import com.belbetro.moshengren.activity.BaseActivity;
import com.belbetro.moshengren.entity.Voice;
import com.belbetro.moshengren.http.ApiRequest;
import com.belbetro.moshengren.utils.AppUtils;
import com.belbetro.moshengren.utils.DateUtils2;
import com.belbetro.moshengren.utils.DialogHelper;
import com.belbetro.moshengren.utils.MyMusicPlayer;
import com.belbetro.moshengren.utils.PreferenceUtils;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

public class VoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list, stored by reference, so successful deletes also remove entries from it.
     */
    private ArrayList<Voice> voices;
    private Context context;
    static int screenWidth;
    /**
     * Static, so it is shared by all instances; a change takes effect on each row only when that
     * row is next bound.
     */
    static boolean deleteMode;

    public VoiceAdapter(Activity activity, ArrayList<Voice> voices) {
        this.context = activity;
        this.voices = voices;
        Display display = activity.getWindowManager().getDefaultDisplay();
        screenWidth = display.getWidth();
    }

    /**
     * Fills a recycled holder from the Voice at this position; the play and delete listeners are
     * replaced on every bind, so each refers to this item.
     */
    private void bindItem(VoiceViewHolder holder, int position) {
        final Voice voice = voices.get(position);

        // 日期
        String ctime = voice.getCtime();
        holder.dayText.setText(DateUtils2.formatMonthDayOrToday(ctime));

        // 时间处理
        String time = DateUtils2.formatHourMinute(ctime);
        holder.timeText.setText(time);

        // 时间长度
        String t = BaseActivity.formatDuration(voice.getSecond());
        holder.durationText.setText(t);

        // 语音点击
        holder.playIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The URL is the API base followed by the clip's stored path, and MyMusicPlayer
                // also receives the play icon.
                String url = "https://api.app.example/" + voice.getUrl();
                MyMusicPlayer.play(url,holder.playIcon);
            }
        });

        // 删除
        if (deleteMode) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Playback is paused before the dialog opens, whatever the user then chooses.
                    MyMusicPlayer.pause();
                    new DialogHelper(context).showTwoButtonDialog(2,
                            "温馨提示",
                            "取消",
                            "确定",
                            null,
                            "是否立即删除该条声音？",
                            new DialogHelper.IndexCallback() {
                                @Override
                                public void onSelect(int which) {
                                    // Only selection 2 sends the request; any other index closes
                                    // the dialog with nothing deleted.
                                    if (which != 2) return;
                                    RequestParams params = new RequestParams();
                                    params.put("ucode", getUcode());
                                    params.put("vid", voice.getVid());
                                    new ApiRequest(context,
                                            "https://api.app.example/del_voice",
                                            params,
                                            false,
                                            null,
                                            null,
                                            false,
                                            false,
                                            new ApiRequest.ResultCallback() {
                                                        @Override
                                                        public void onResult(Message msg) {
                                                            // A non-zero result returns silently, so the clip
                                                            // stays in the list and no toast is shown.
                                                            if (msg.what != 0) return;
                                                            AppUtils.showToast(context,"删除成功");
                                                            // Removing by object rather than by index keeps this
                                                            // correct even if rows moved after binding;
                                                            // notifyDataSetChanged then rebinds every row.
                                                            voices.remove(voice);
                                                            notifyDataSetChanged();
                                                            // The event carries an empty string and fires only
                                                            // when the deletion left the list empty.
                                                            if (voices.size() == 0) {
                                                                EventBus.getDefault().post("", "TAG_SHANCHUSHENGYING");
                                                            }
                                                        }
                                            });
                                }
                            });
                }
            });
        } else {
            // Hides the button and drops the listener, so a holder recycled from delete mode
            // cannot delete another clip.
            holder.deleteButton.setVisibility(View.GONE);
            holder.deleteButton.setOnClickListener(null);
        }
    }

    public static void setDeleteMode(boolean mode) {
        deleteMode = mode;
    }

    /**
     * Reads the user code from preferences, with an empty string as the default; the delete
     * request sends it.
     */
    public String getUcode() {
        return PreferenceUtils.get(context, "ucode", "").toString();
    }

    @Override
    public int getItemCount() {
        return voices.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // There is only one view type, so every holder is a VoiceViewHolder and the cast holds.
        bindItem((VoiceViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VoiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.items_recyclerview_my_voice, parent, false));
    }

    public static class VoiceViewHolder extends RecyclerView.ViewHolder {

        TextView dayText;
        TextView timeText;
        TextView durationText;
        ImageView playIcon;
        ImageView deleteButton;

        public VoiceViewHolder(View itemView) {
            super(itemView);
            dayText = (TextView) itemView.findViewById(R.id.tv_day);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            durationText = (TextView) itemView.findViewById(R.id.tv_sencond);
            playIcon = (ImageView) itemView.findViewById(R.id.iv_play);
            deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }

}
