/*
 * Renders a chat conversation as two kinds of rows: plain user text, and AI replies. AI rows show
 * a thinking animation until content arrives, then the reply as Markdown, with helpful/unhelpful
 * feedback, a copy button and clickable suggested questions. The full bind path goes through
 * onBindViewHolder. updateAIMessageContent refreshes only the text areas of a visible AI row in
 * place, so streamed content can update without resetting buttons. That lookup uses the
 * RecyclerView saved in onAttachedToRecyclerView. Feedback choices are written back into the
 * ChatDetail itself, so a later rebind shows the same button state.
 */
package com.torbetro.henanyaoxie.adapter;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.ChatDetail;
import com.torbetro.henanyaoxie.utils.FileLogUtil;
import com.torbetro.henanyaoxie.utils.MarkdownUtils;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;
import com.torbetro.henanyaoxie.widget.GifImageView;

import java.util.List;

public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType; onCreateViewHolder maps them to the two row
     * layouts.
     */
    private static final int VIEW_TYPE_USER = 0;
    private static final int VIEW_TYPE_AI = 1;

    private List<ChatDetail> mMessageList;
    private Context mContext;
    private OnItemClickListener mListener;
    /**
     * Saved when the adapter is attached. updateAIMessageContent needs it to find the live holder
     * for a position.
     */
    private RecyclerView mRecyclerView;

    public interface OnItemClickListener {
        void onHelpfulClick(ChatDetail message, int helpful); // 1=有帮助, 2=没帮助
        void onUnhelpfulWithReason(ChatDetail message, String reason); // 没帮助并填写原因
        void onMaybeQuestionClick(String question); // 点击可能想了解的问题
    }

    public ChatMessageAdapter(Context context, List<ChatDetail> list) {
        this.mContext = context;
        this.mMessageList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        ChatDetail message = mMessageList.get(position);
        // Only is_ai == 1 makes an AI row; any other value, such as 0, is treated as a user
        // message.
        return message.getIs_ai() == 1 ? VIEW_TYPE_AI : VIEW_TYPE_USER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_USER) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_chat_user, parent, false);
            return new UserViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_chat_ai, parent, false);
            return new AIViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatDetail message = mMessageList.get(position);

        // The holder class, not the view type, picks the bind call; AI rows also get their
        // position for logging.
        if (holder instanceof UserViewHolder) {
            ((UserViewHolder) holder).bind(message);
        } else if (holder instanceof AIViewHolder) {
            ((AIViewHolder) holder).bind(message, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mMessageList != null ? mMessageList.size() : 0;
    }

    /**
     * 只更新指定位置AI消息的内容，不重新绑定
     * @param position 要更新的位置
     */
    public void updateAIMessageContent(int position) {
        // Positions outside the list are ignored silently.
        if (position < 0 || position >= mMessageList.size()) {
            return;
        }

        // 通过RecyclerView获取ViewHolder
        RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, such as one
        // scrolled off screen. Then nothing is updated here, and the row picks up the current
        // content through onBindViewHolder when it comes back. A user row at that position is also
        // skipped.
        if (holder instanceof AIViewHolder) {
            ((AIViewHolder) holder).updateContentOnly(mMessageList.get(position));
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    // 用户消息ViewHolder
    class UserViewHolder extends RecyclerView.ViewHolder {
        TextView tvUserMessage;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            tvUserMessage = itemView.findViewById(R.id.tvUserMessage);
        }

        public void bind(final ChatDetail message) {
            tvUserMessage.setText(message.getContent());
        }
    }

    // AI消息ViewHolder
    class AIViewHolder extends RecyclerView.ViewHolder {
        TextView tvAiMessage;
        TextView tvHelpful;
        TextView tvUnhelpful;
        TextView tvCopy;
        LinearLayout llHelpfulContainer; // 有帮助区域容器
        LinearLayout llThinkingContainer; // 正在思考布局容器
        GifImageView ivThinking;
        LinearLayout llMaybeWantKnow; // 可能想了解外层容器

        public AIViewHolder(@NonNull View itemView) {
            super(itemView);
            tvAiMessage = itemView.findViewById(R.id.tvAiMessage);
            tvHelpful = itemView.findViewById(R.id.tvHelpful);
            tvUnhelpful = itemView.findViewById(R.id.tvUnhelpful);
            tvCopy = itemView.findViewById(R.id.tvCopy);
            llMaybeWantKnow = itemView.findViewById(R.id.llMaybeWantKnow);
            llHelpfulContainer = itemView.findViewById(R.id.llHelpfulContainer);
            llThinkingContainer = itemView.findViewById(R.id.llThinkingContainer);
            ivThinking = itemView.findViewById(R.id.ivThinking);
            // The GIF is set once per holder because holders are reused across AI messages.
            ivThinking.setGifResource(R.mipmap.thinking);
            ivThinking.setSpeedFactor(1.0f);
        }

        /**
         * 更新内容，不刷新按钮状态和点击事件
         */
        public void updateContentOnly(ChatDetail message) {
            // 控制有帮助区域显示/隐藏
            if (message.isShowHelpfulArea()) {
                llHelpfulContainer.setVisibility(View.VISIBLE);
            } else {
                llHelpfulContainer.setVisibility(View.GONE);
            }

            // 控制内容显示
            String content = message.getDisplayContent();
            // 根据内容生成状态判断是否显示「正在思考」状态
            boolean hasContent = content != null && !content.isEmpty();
            // The thinking view shows only while the flag is set and there is no text yet. With
            // isShowThinking true and content "", the animation shows; once content becomes "好",
            // the text shows even if the flag is still true.
            if (message.isShowThinking() && !hasContent) {
                // 显示正在思考状态
                llThinkingContainer.setVisibility(View.VISIBLE);
                tvAiMessage.setVisibility(View.GONE);
            } else {
                // 显示正常内容
                llThinkingContainer.setVisibility(View.GONE);
                tvAiMessage.setVisibility(View.VISIBLE);

                // 解析并显示Markdown
                if (hasContent) {
                    SpannableStringBuilder markdownContent = MarkdownUtils.parseMarkdown(content);
                    tvAiMessage.setText(markdownContent);
                    // LinkMovementMethod makes link spans from the Markdown parser respond to
                    // taps.
                    tvAiMessage.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    // Clearing the text and movement method keeps a reused holder from showing the
                    // previous message's reply.
                    tvAiMessage.setText("");
                    tvAiMessage.setMovementMethod(null);
                }
            }

            // 显示可能想了解
            displayMaybeWantKnow(message);
        }

        /**
         * Repeats the display logic of updateContentOnly, then also sets the button styles and
         * click listeners. A change to how content or the thinking state is shown must be made in
         * both methods.
         */
        public void bind(final ChatDetail message, final int position) {
            Log.d("ChatMessageAdapter", "Binding AI message at position " + position + ", ID: " + message.getId());
            FileLogUtil.d("Adapter", "Bind position " + position + ", ID: " + message.getId());
            // 控制有帮助区域显示/隐藏
            if (message.isShowHelpfulArea()) {
                llHelpfulContainer.setVisibility(View.VISIBLE);
            } else {
                llHelpfulContainer.setVisibility(View.GONE);
            }

            // 控制内容显示
            String content = message.getDisplayContent();
            // 根据内容生成状态判断是否显示「正在思考」状态
            boolean hasContent = content != null && !content.isEmpty();
            if (message.isShowThinking() && !hasContent) {
                // 显示正在思考状态
                llThinkingContainer.setVisibility(View.VISIBLE);
                tvAiMessage.setVisibility(View.GONE);
            } else {
                // 显示正常内容
                llThinkingContainer.setVisibility(View.GONE);
                tvAiMessage.setVisibility(View.VISIBLE);

                // 解析并显示Markdown
                if (hasContent) {
                    SpannableStringBuilder markdownContent = MarkdownUtils.parseMarkdown(content);
                    tvAiMessage.setText(markdownContent);
                    tvAiMessage.setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    tvAiMessage.setText("");
                    tvAiMessage.setMovementMethod(null);
                }
            }

            // 更新有帮助/没帮助按钮状态
            updateHelpfulButtonStyle(message.getHelpful());

            // 有帮助点击事件
            tvHelpful.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("ChatMessageAdapter", "Helpful button clicked, message ID: " + message.getId() + ", helpful: " + message.getHelpful());
                    FileLogUtil.d("Click", "Helpful clicked, ID: " + message.getId());
                    // The click acts only if the message is not already marked helpful and a
                    // listener exists. The listener is called first, then the message and the
                    // button style are updated directly, with no adapter notification.
                    if (message.getHelpful() != 1 && mListener != null) {
                        mListener.onHelpfulClick(message, 1);
                        message.setHelpful(1);
                        updateHelpfulButtonStyle(1); // 立即更新样式
                    }
                }
            });

            // 没帮助点击事件
            tvUnhelpful.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state does not change here. It switches to 2 only when the dialog is
                    // submitted, so cancelling leaves the earlier choice in place.
                    if (message.getHelpful() != 2 && mListener != null) {
                        // 点击时弹出对话框
                        showUnhelpfulReasonDialog(message);
                    }
                }
            });

            // 复制点击事件
            tvCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String contentToCopy = message.getDisplayContent();
                    // A null or empty reply shows a toast instead of copying.
                    if (!TextUtils.isEmpty(contentToCopy)) {
                        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        if (clipboard != null) {
                            // The label is only a description for the clip; the copied text is the
                            // raw display content, not the rendered Markdown.
                            ClipData clip = ClipData.newPlainText("AI回复", contentToCopy);
                            clipboard.setPrimaryClip(clip);
                            ToastUtil.showToast(mContext, "已复制到剪切板", R.mipmap.cuo, 1000);
                        }
                    } else {
                        ToastUtil.showToast(mContext, "暂无可复制的内容", R.mipmap.cuo, 1000);
                    }
                }
            });

            // 显示可能想了解
            displayMaybeWantKnow(message);
        }

        // 显示可能想了解的问题列表
        private void displayMaybeWantKnow(ChatDetail message) {
            // 初始化时先清空所有视图
            llMaybeWantKnow.removeAllViews();
            // The container is emptied and hidden first because the holder may be reused from a
            // message that had questions. Without this, old question views would pile up.
            llMaybeWantKnow.setVisibility(View.GONE);

            ChatDetail.AIContent aiContent = message.getAiContent();
            // With no suggestion data, or the switch below turned off, the early returns leave the
            // area hidden.
            if (aiContent == null || aiContent.getMaybe_want_know() == null || aiContent.getMaybe_want_know().isEmpty()) {
                // 没有可能想了解的内容，不加载子视图
                return;
            }

            // 根据showMaybeWantKnow开关决定是否显示
            if (!aiContent.isShowMaybeWantKnow()) {
                return;
            }

            List<String> questions = aiContent.getMaybe_want_know();
            // 添加标题
            TextView titleView = new TextView(mContext);
            titleView.setText("可能您还想了解：");
            titleView.setTextSize(13);
            titleView.setTextColor(mContext.getResources().getColor(R.color.color_666));
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            titleParams.bottomMargin = 5;
            titleView.setLayoutParams(titleParams);
            llMaybeWantKnow.addView(titleView);

            // 添加问题列表
            for (int i = 0; i < questions.size(); i++) {
                // The question is copied into a final local so each click listener sends its own
                // question text.
                final String question = questions.get(i); // 在循环中创建final变量
                TextView questionView = new TextView(mContext);
                // Questions are numbered from 1, so the first reads "1. " followed by the
                // question.
                questionView.setText((i + 1) + ". " + question);
                questionView.setTextSize(13);
                questionView.setTextColor(mContext.getResources().getColor(R.color.tab_select));
                // setPadding and the margins are in pixels, while setTextSize(13) is in sp.
                questionView.setPadding(10, 8, 10, 8);
                questionView.setBackground(mContext.getResources().getDrawable(R.drawable.shape_corner_20_line));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                params.topMargin = 5;
                questionView.setLayoutParams(params);

                // 点击事件
                questionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onMaybeQuestionClick(question);
                        }
                    }
                });

                llMaybeWantKnow.addView(questionView);
            }

            // 显示可能想了解区域
            llMaybeWantKnow.setVisibility(View.VISIBLE);
        }

        // 更新按钮样式
        private void updateHelpfulButtonStyle(int helpful) {
            // 1 highlights and disables helpful, 2 highlights and disables unhelpful, and any
            // other value shows both as neutral and enabled. The unselected button stays enabled,
            // so a user who chose helpful can still open the unhelpful dialog, because the helpful
            // != 2 check passes.
            if (helpful == 1) {
                // 有帮助选中
                tvHelpful.setTextColor(mContext.getResources().getColor(R.color.color_helpful_selected));
                tvHelpful.setCompoundDrawablesWithIntrinsicBounds(
                        mContext.getResources().getDrawable(R.mipmap.icon_thumb_up_c), null, null, null);
                tvHelpful.setEnabled(false);

                // 没帮助未选中
                tvUnhelpful.setTextColor(mContext.getResources().getColor(R.color.color_666));
                tvUnhelpful.setCompoundDrawablesWithIntrinsicBounds(
                        mContext.getResources().getDrawable(R.mipmap.icon_thumb_down), null, null, null);
                tvUnhelpful.setEnabled(true);
            } else if (helpful == 2) {
                // 没帮助选中
                tvUnhelpful.setTextColor(mContext.getResources().getColor(R.color.color_unhelpful_selected));
                tvUnhelpful.setCompoundDrawablesWithIntrinsicBounds(
                        mContext.getResources().getDrawable(R.mipmap.icon_thumb_down_c), null, null, null);
                tvUnhelpful.setEnabled(false);

                // 有帮助未选中
                tvHelpful.setTextColor(mContext.getResources().getColor(R.color.color_666));
                tvHelpful.setCompoundDrawablesWithIntrinsicBounds(
                        mContext.getResources().getDrawable(R.mipmap.icon_thumb_up), null, null, null);
                tvHelpful.setEnabled(true);
            } else {
                // 都未选中
                tvHelpful.setTextColor(mContext.getResources().getColor(R.color.color_666));
                tvHelpful.setCompoundDrawablesWithIntrinsicBounds(
                        mContext.getResources().getDrawable(R.mipmap.icon_thumb_up), null, null, null);
                tvHelpful.setEnabled(true);

                tvUnhelpful.setTextColor(mContext.getResources().getColor(R.color.color_666));
                tvUnhelpful.setCompoundDrawablesWithIntrinsicBounds(
                        mContext.getResources().getDrawable(R.mipmap.icon_thumb_down), null, null, null);
                tvUnhelpful.setEnabled(true);
            }
        }

        // 显示没帮助原因弹框
        private void showUnhelpfulReasonDialog(final ChatDetail message) {
            // 创建对话框
            final Dialog dialog = new Dialog(mContext, R.style.Theme_Dialog);
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // The view is inflated without a parent, since the dialog supplies its own window
            // through setContentView.
            View view = inflater.inflate(R.layout.dialog_unhelpful_reason, null);

            EditText editText = view.findViewById(R.id.editText);
            ImageView imgClose = view.findViewById(R.id.imgClose);
            TextView btnCancel = view.findViewById(R.id.btnCancel);
            TextView btnSubmit = view.findViewById(R.id.btnSubmit);

            // 提交按钮
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reason is trimmed and may be empty; it is submitted either way.
                    String reason = editText.getText().toString().trim();
                    submitUnhelpful(message, reason);
                    // Submitting, cancelling and closing all dismiss the dialog, but only submit
                    // changes the message.
                    dialog.dismiss();
                }
            });

            // 取消按钮
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // 关闭按钮
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setContentView(view);
            dialog.setCancelable(true);
            dialog.show();

            // 设置对话框位置
            Window window = dialog.getWindow();
            if (window != null) {
                // The window is fetched after show, and the gravity keeps the dialog centred on
                // screen.
                window.setGravity(Gravity.CENTER);
            }
        }

        // 提交没帮助原因
        private void submitUnhelpful(ChatDetail message, String reason) {
            // With no listener set, submitting changes neither the message nor the button style.
            if (mListener != null) {
                mListener.onUnhelpfulWithReason(message, reason);
                // The local state and style are updated right after the callback, the same way as
                // on the helpful path.
                message.setHelpful(2);
                updateHelpfulButtonStyle(2);
            }
        }
    }
}
