/*
 * Runs an AI question-and-answer chat screen. A typed question is added as a user row, then an AI
 * placeholder row in a thinking state follows it. The reply streams in as server-sent events,
 * which parseSSEMessage turns into delayed per-character messages for mHandler. Every list change
 * and typing step goes through mHandler, which changes mMessageList and notifies mAdapter. The
 * shared mTypingDelay links the last queued character to the moments when sending unlocks and the
 * feedback area and suggestions appear. A bottom-sheet history dialog pages through sessions with
 * an all/collected filter and can toggle collection; loading a session replaces the list and
 * adopts its id, while switching scene type clears both.
 */
package com.torbetro.henanyaoxie.activity;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.adapter.ChatHistoryAdapter;
import com.torbetro.henanyaoxie.adapter.ChatMessageAdapter;
import com.torbetro.henanyaoxie.bean.ChatDetail;
import com.torbetro.henanyaoxie.bean.ChatHistory;
import com.torbetro.henanyaoxie.utils.DensityUtil;
import com.torbetro.henanyaoxie.utils.FileLogUtil;
import com.torbetro.henanyaoxie.utils.HttpServiceBaseUtils;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.SSEHelper;
import com.torbetro.henanyaoxie.utils.SpacesItemDecoration;
import com.torbetro.henanyaoxie.utils.StatusBarUtil;
import com.torbetro.henanyaoxie.utils.http.CacheManager;
import com.torbetro.henanyaoxie.utils.toast.CustomDialogUtil;
import com.torbetro.henanyaoxie.utils.toast.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AI对话页面
 */
public class AichatActivity extends BaseActivity {

    RelativeLayout mRootLayout;
    View mViewStatus;
    EditText mEtInput;
    ImageView mImgSend;
    TextView mTvTitle;
    ImageView mImgBack;
    ImageView mImgTitleRight;
    RecyclerView mRecyclerView;

    /**
     * What codes for mHandler: MSG_ADD_MESSAGE appends a ChatDetail row, MSG_UPDATE_AI_MESSAGE
     * redraws the current AI row, MSG_TYPING_CHAR appends one character to the reply, and
     * MSG_ERROR shows a toast and unlocks sending.
     */
    private static final int MSG_ADD_MESSAGE = 1;
    private static final int MSG_UPDATE_AI_MESSAGE = 2;
    private static final int MSG_ERROR = 3;
    private static final int MSG_TYPING_CHAR = 4; // 打字效果

    RelativeLayout mRlTitle;
    RelativeLayout mLlBottomInput;
    TextView mTvSceneType;

    private List<ChatDetail> mMessageList = new ArrayList<>();
    private ChatMessageAdapter mAdapter;
    private SSEHelper mSSEHelper;

    /**
     * Empty means no session yet, so sendToAI omits session_id. A complete event or a successfully
     * loaded history detail fills it in, and sceneTypeSelect resets it to empty.
     */
    private String mSessionId = ""; // 会话ID
    /**
     * Held between loadChatDetail and its response so the id becomes mSessionId only when the
     * detail arrives with a code of 200 and a data array.
     */
    private String mDetailSessionId = ""; // 正在加载详情的会话ID
    /**
     * Identity matters here: the complete handler's delayed runnable compares against it with ==,
     * and MSG_UPDATE_AI_MESSAGE finds its row by looking it up in mMessageList.
     */
    private ChatDetail mCurrentAIMessage; // 当前正在接收的AI消息
    /**
     * Rebuilt for each reply in sendToAI. Each typed character is appended here and the whole text
     * is copied into the AI content, so the row always shows the prefix typed so far.
     */
    private StringBuilder mCurrentContent; // 当前AI消息的完整内容
    private int mCurrentType = 1; // 场景类型: 1=全场景 2=搜资料 3=答疑

    /**
     * Running total in milliseconds. Each queued character adds 30, so after 50 characters it is
     * 1500, and the unlock and feedback runnables wait that long after completion arrives.
     */
    private long mTypingDelay = 0; // 打字延迟

    private CustomDialogUtil mCustomDialogUtil;
    private ChatHistoryAdapter mHistoryAdapter; // 历史记录适配器
    private RecyclerView mHistoryRecyclerView; // 历史记录RecyclerView
    /**
     * Last page that came back full (10 items); scrolling requests mHistoryPage + 1.
     */
    private int mHistoryPage = 1; // 历史记录当前页码
    /**
     * Set before each history request and cleared in every callback, so overlapping scroll events
     * cause at most one request at a time.
     */
    private boolean mIsLoadingHistory = false; // 是否正在加载历史记录
    /**
     * Cleared once a page returns fewer than 10 items; only a first load ignores it.
     */
    private boolean mHasMoreHistory = true; // 是否还有更多历史记录
    private int mHistoryFilterType = 0; // 历史记录筛选类型: 0=全部 1=我的收藏

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind and before any view lookup below.
        setContentView(R.layout.activity_aichat);

        // 设置透明状态栏
        StatusBarUtil.transparencyBar(this);
        getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // ADJUST_RESIZE shrinks the visible window frame when the keyboard opens, which the global
        // layout listener measures; STATE_HIDDEN keeps the keyboard closed on entry.
        getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Binding after setContentView lets ButterKnife find the views named by the @OnClick ids
        // on onClick.
        ButterKnife.bind(this);

        // 初始化日志工具
        try {
            FileLogUtil.init(this);
            FileLogUtil.d("AichatActivity", "Activity created");
        } catch (Exception e) {
            Log.e("AichatActivity", "Failed to init FileLogUtil", e);
        }

        mCustomDialogUtil = new CustomDialogUtil();

        // One helper serves every question on this screen; onDestroy cancels its request.
        mSSEHelper = new SSEHelper(this);

        // The init methods configure the views first; the layout listener is attached to
        // mRootLayout last.
        initTitleBar();
        initRecyclerView();
        setupKeyboardListener();
    }

    /**
     * 设置键盘监听
     */
    private void setupKeyboardListener() {
        // Runs on every layout pass of the window. It compares the visible display frame with the
        // root view height to infer whether a soft keyboard covers the bottom of the screen.
        mRootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                mRootLayout.getWindowVisibleDisplayFrame(rect);

                int screenHeight = mRootLayout.getRootView().getHeight();
                // Example: a root height of 2000 px with the visible frame ending at 1200 gives
                // 800. That is above the 300 px threshold (15%), so the input bar gets an 800 px
                // bottom margin.
                int keyboardHeight = screenHeight - rect.bottom;

                // 当键盘高度大于屏幕高度的15%时，认为键盘已弹出
                if (keyboardHeight > screenHeight * 0.15) {
                    // 键盘弹出，给底部输入栏添加与键盘等高的bottomMargin
                    android.widget.RelativeLayout.LayoutParams params =
                            (android.widget.RelativeLayout.LayoutParams) mLlBottomInput.getLayoutParams();
                    // The bottom margin is set to the full keyboard height so the input bar sits
                    // on top of the keyboard. It is applied only when the height changes, since
                    // each change triggers another global layout pass.
                    if (params.bottomMargin != keyboardHeight) {
                        params.bottomMargin = keyboardHeight;
                        mLlBottomInput.setLayoutParams(params);

                        // 延迟滑到最下面，确保所有文本内容都显示在键盘上方
                        mRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scrollToBottom();
                            }
                        }, 100);
                    }
                } else {
                    // 键盘收起，清除bottomMargin
                    android.widget.RelativeLayout.LayoutParams params =
                            (android.widget.RelativeLayout.LayoutParams) mLlBottomInput.getLayoutParams();
                    if (params.bottomMargin != 0) { // 已收起时不再重排，否则每次布局都触发下一次布局
                        params.bottomMargin = 0;
                        mLlBottomInput.setLayoutParams(params);
                    }
                }
            }
        });
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        mTvTitle.setText("AI答疑");
        mImgTitleRight.setImageResource(R.mipmap.icon_history);
        mImgTitleRight.setVisibility(View.VISIBLE);
        mImgBack.setVisibility(View.VISIBLE);

        // 设置状态栏高度
        mViewStatus.getLayoutParams().height = com.torbetro.henanyaoxie.utils.StatusBarUtil.getStatusBarHeight(this);
        mViewStatus.setBackgroundResource(R.color.tab_select);

        // 标题样式
        mRlTitle.setBackgroundResource(R.color.tab_select);
        mTvTitle.setTextColor(Color.WHITE);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mImgBack.setImageResource(R.mipmap.icon_white_back);

        // 更新场景类型文字
        updateSceneTypeText(mCurrentType);
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setStackFromEnd(true); // 从底部开始显示
        mRecyclerView.setLayoutManager(layoutManager);

        // 关闭item动画
        mRecyclerView.setItemAnimator(null);

        // The adapter works on mMessageList itself, so every change to the list must be followed
        // by a notify call, which the handler and the parse methods do.
        mAdapter = new ChatMessageAdapter(this, mMessageList);
        mRecyclerView.setAdapter(mAdapter);

        // 设置点击事件
        mAdapter.setOnItemClickListener(new ChatMessageAdapter.OnItemClickListener() {
            @Override
            public void onHelpfulClick(ChatDetail item, int helpful) {
                // The helpful value from the adapter is passed through unchanged. The message id
                // must already have been set from qid2 or a loaded detail, or submitHelpful
                // refuses.
                submitHelpful(item.getId(), helpful, null);
            }

            @Override
            public void onUnhelpfulWithReason(ChatDetail item, String reason) {
                // Unhelpful feedback that carries a reason is always sent with helpful value 2.
                submitHelpful(item.getId(), 2, reason);
            }

            @Override
            public void onMaybeQuestionClick(String question) {
                // 将推荐问题填入输入框并发送
                mEtInput.setText(question);
                sendMessage();
            }
        });
    }

    /**
     * ButterKnife routes clicks on the four listed ids to this method.
     */
    @OnClick({R.id.imgBack, R.id.imgSend, R.id.imgTitleRight, R.id.tvSceneType})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgSend:
                sendMessage();
                break;
            case R.id.imgTitleRight:
                showHistoryDialog();
                break;
            case R.id.tvSceneType:
                showSceneTypeDialog();
                break;
        }
    }

    /**
     * 发送消息
     */
    private void sendMessage() {
        // The enabled flag doubles as a busy lock. Suggested-question taps reach this method
        // without touching the button, so checking the view state blocks a second question while a
        // reply is still streaming or being typed out.
        if (!mImgSend.isEnabled()) {
            return; // 上一条回复尚未完成
        }
        // Trimming makes whitespace-only input count as empty.
        String question = mEtInput.getText().toString().trim();
        if (TextUtils.isEmpty(question)) {
            ToastUtil.showToast(this, "请输入问题", R.mipmap.cuo, 2000);
            return;
        }

        // 添加用户消息到列表
        ChatDetail userMessage = new ChatDetail();
        userMessage.setContent(question);
        // is_ai 0 marks a user row for the adapter.
        userMessage.setIs_ai(0);
        userMessage.setAddtime(getCurrentTime());

        // The user message and the AI placeholder from sendToAI are both queued on mHandler, so
        // they are appended in that order.
        Message msg = mHandler.obtainMessage(MSG_ADD_MESSAGE);
        msg.obj = userMessage;
        mHandler.sendMessage(msg);

        mEtInput.setText("");
        // Stays disabled until the onComplete runnable or an MSG_ERROR message re-enables it.
        setSendButtonEnable(false);

        // 发送SSE请求
        sendToAI(question, mCurrentType, mSessionId);
    }

    /**
     * 发送AI请求
     */
    private void sendToAI(String question, int type, String sessionId) {
        Map<String, Object> params = new HashMap<>();
        params.put("question", question);
        params.put("type", type);
        // session_id is sent only once a session exists, so the first question opens a new one.
        if (!TextUtils.isEmpty(sessionId)) {
            params.put("session_id", sessionId);
        }

        // 创建AI消息对象（初始状态：显示思考状态）
        mCurrentAIMessage = new ChatDetail();
        mCurrentAIMessage.setIs_ai(1);
        mCurrentAIMessage.setAddtime(getCurrentTime());
        mCurrentAIMessage.setHelpful(0);
        mCurrentAIMessage.setShowThinking(true); // 显示"思考中"状态
        mCurrentAIMessage.setShowHelpfulArea(false); // 初始不显示反馈区
        ChatDetail.AIContent aiContent = new ChatDetail.AIContent();
        mCurrentAIMessage.setAiContent(aiContent);
        mCurrentContent = new StringBuilder();
        mTypingDelay = 0; // 重置打字延迟

        Message msg = mHandler.obtainMessage(MSG_ADD_MESSAGE);
        msg.obj = mCurrentAIMessage;
        mHandler.sendMessage(msg);

        // 发送SSE请求
        String url = HttpUrlUtil.URL_AI_CHAT;
        mSSEHelper.sendSSERequest(url, params, new SSEHelper.SSEListener() {
            @Override
            public void onMessage(String data) {
                parseSSEMessage(data);
            }

            @Override
            public void onComplete() {
                // Completion unlocks the button once the queued characters are typed, and scrolls.
                // Showing the feedback area is driven by the complete event in parseSSEMessage.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setSendButtonEnable(true);
                    }
                }, mTypingDelay);
                scrollToBottom();
            }

            @Override
            public void onError(String error) {
                // Errors go through mHandler, which shows the text as a toast and unlocks sending.
                Message msg = mHandler.obtainMessage(MSG_ERROR);
                msg.obj = error;
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 解析SSE消息
     */
    private void parseSSEMessage(String sseData) {
        try {
            // Each event is one JSON object; a payload that is not JSON throws and is dropped by
            // the catch at the end.
            org.json.JSONObject json = new org.json.JSONObject(sseData);

            String event = json.optString("event", "");
            String role = json.optString("role", "");
            String message = json.optString("message", "");

            // 判断是否是完成消息
            boolean isComplete = "complete".equals(event) || "流式会话完成".equals(message);

            // 记录日志：区分普通消息和完成消息
            if (isComplete) {
                // 完成消息：记录完整数据用于调试
                Log.d("AichatActivity", "SSE complete event: " + sseData);
                FileLogUtil.d("SSE", "Complete event FULL: " + sseData);
            } else if ("chat".equals(role)) {
                // chat消息：只记录前100字符
                FileLogUtil.d("SSE-CHAT", sseData.substring(0, Math.min(100, sseData.length())));
            } else if ("reasoning".equals(role)) {
                Log.d("AichatActivity", "SSE reasoning: " + sseData.substring(0, Math.min(50, sseData.length())));
            } else {
                FileLogUtil.d("SSE", "Message: " + sseData); // 其他消息记录完整
            }

            if (isComplete) {
                Log.d("AichatActivity", "Received complete event");
                FileLogUtil.d("SSE", "=== Received COMPLETE event ===");

                // 保存session_id
                if (json.has("session_id")) {
                    // Later questions send this id, so they continue the same session.
                    mSessionId = json.optString("session_id");
                    Log.d("AichatActivity", "Session ID updated: " + mSessionId);
                }

                // 从complete事件中提取qid2作为消息ID
                if (json.has("qid2")) {
                    String qid2 = json.optString("qid2");
                    Log.d("AichatActivity", "qid2 from complete: " + qid2);
                    FileLogUtil.d("SSE", "qid2: " + qid2);

                    // 直接设置到当前消息
                    if (!TextUtils.isEmpty(qid2) && mCurrentAIMessage != null) {
                        mCurrentAIMessage.setId(qid2);
                        Log.d("AichatActivity", "AI message ID set to qid2: " + qid2);
                        FileLogUtil.d("SSE", ">>> AI message ID SET to: " + qid2);
                    } else {
                        Log.e("AichatActivity", "Failed to set qid2 - qid2 empty or mCurrentAIMessage is null");
                        FileLogUtil.e("SSE", "FAILED to set qid2!");
                    }
                } else {
                    Log.e("AichatActivity", "complete event does not contain qid2 field");
                    FileLogUtil.e("SSE", "complete event NO qid2 field!");
                }

                // 完成事件：等待打字机效果完成后再显示有用/无用按钮和推荐问题
                ChatDetail currentMsg = mCurrentAIMessage;
                if (currentMsg != null) {
                    // 检查是否有maybe_want_know数据
                    boolean hasMaybeWantKnow = false;
                    ChatDetail.AIContent aiContent = currentMsg.getAiContent();
                    // Suggestions stored earlier by a maybe_want_know event are only checked here;
                    // they become visible when the runnable below runs.
                    if (aiContent != null && aiContent.getMaybe_want_know() != null && !aiContent.getMaybe_want_know().isEmpty()) {
                        hasMaybeWantKnow = true;
                    }

                    // 使用final变量供内部类使用
                    final boolean finalHasMaybeWantKnow = hasMaybeWantKnow;
                    // 延迟显示，等待打字机效果完成（mTypingDelay累计了所有字符的延迟时间）
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 确保当前消息仍然是同一个
                            if (mCurrentAIMessage != null && mCurrentAIMessage == currentMsg) {
                                // Clearing the thinking flag here also covers replies that
                                // produced no chat text at all.
                                mCurrentAIMessage.setShowThinking(false);
                                mCurrentAIMessage.setShowHelpfulArea(true); // 显示有用/无用区域

                                // 显示maybe_want_know问题
                                ChatDetail.AIContent aiContent = mCurrentAIMessage.getAiContent();
                                if (aiContent != null && finalHasMaybeWantKnow) {
                                    aiContent.setShowMaybeWantKnow(true);
                                    FileLogUtil.d("SSE", "maybe_want_know 现在显示");
                                }

                                // 更新UI
                                mHandler.sendEmptyMessage(MSG_UPDATE_AI_MESSAGE);
                                FileLogUtil.d("SSE", "complete事件：打字机效果完成后显示有用/无用按钮和推荐问题");
                            }
                        }
                    }, mTypingDelay);
                }
            } else if ("chat".equals(role) || "maybe_want_know".equals(role)) {
                // 处理chat和maybe_want_know消息（不处理reasoning消息）
                if ("chat".equals(role)) {
                    // chat消息：使用打字效果
                    if (json.has("content")) {
                        String content = json.optString("content");
                        if (!TextUtils.isEmpty(content)) {
                            // 第一次收到chat时关闭"思考中"
                            if (mCurrentAIMessage != null && mCurrentAIMessage.isShowThinking()) {
                                mCurrentAIMessage.setShowThinking(false);
                                mHandler.sendEmptyMessage(MSG_UPDATE_AI_MESSAGE);
                            }

                            // 逐个字符显示（打字效果）
                            for (int i = 0; i < content.length(); i++) {
                                char c = content.charAt(i);
                                Message msg = mHandler.obtainMessage(MSG_TYPING_CHAR);
                                msg.obj = String.valueOf(c);
                                mHandler.sendMessageDelayed(msg, mTypingDelay);
                                mTypingDelay += 30; // 每个字符延迟30ms
                            }
                        }
                    }
                } else if ("maybe_want_know".equals(role)) {
                    // 保存maybe_want_know数据，但暂不显示，等待打字机效果完成后再显示
                    if (json.has("content")) {
                        // The content here is a JSON array of question strings; an absent or empty
                        // array stores nothing.
                        org.json.JSONArray questionsArray = json.optJSONArray("content");
                        if (questionsArray != null && questionsArray.length() > 0) {
                            if (mCurrentAIMessage != null) {
                                ChatDetail.AIContent aiContent = mCurrentAIMessage.getAiContent();
                                if (aiContent == null) {
                                    aiContent = new ChatDetail.AIContent();
                                    mCurrentAIMessage.setAiContent(aiContent);
                                }

                                List<String> questions = new ArrayList<>();
                                for (int i = 0; i < questionsArray.length(); i++) {
                                    // optString gives the text form of each element, so non-string
                                    // entries still become strings.
                                    questions.add(questionsArray.optString(i));
                                }
                                aiContent.setMaybe_want_know(questions);

                                // 暂不显示maybe_want_know，等待打字机效果完成后再显示
                                // 不调用 MSG_UPDATE_AI_MESSAGE，避免提前显示
                                FileLogUtil.d("SSE", "maybe_want_know 已保存, 数量: " + questions.size() + ", 等待complete事件后显示");
                            }
                        }
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // 解析失败，可能是非JSON数据，忽略
        }
    }

    /**
     * 提交反馈
     */
    private void submitHelpful(String detailId, int type, String reason) {
        // AI messages get an id only from qid2 in a complete event or from a loaded detail, so
        // feedback on a reply that has not completed is rejected here.
        if (TextUtils.isEmpty(detailId)) {
            ToastUtil.showToast(this, "消息ID为空，无法提交反馈", R.mipmap.cuo, 2000);
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("id", detailId);
        params.put("helpful", type);
        // reason is added only when non-empty, which in practice means unhelpful feedback that
        // carries a reason.
        if (!TextUtils.isEmpty(reason)) {
            params.put("reason", reason);
        }

        // Success needs no UI change; only failures are shown, as toasts.
        new HttpServiceBaseUtils(this).getDataByServiceReturnData(params, HttpUrlUtil.URL_AI_HELPFUL, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object obj) {
                // 成功时无需处理
            }

            @Override
            public void error(String str) {
                super.error(str);
                ToastUtil.showToast(AichatActivity.this, str, R.mipmap.cuo, 2000);
            }

            @Override
            public void errorNotNet(String str) {
                super.errorNotNet(str);
                ToastUtil.showToast(AichatActivity.this, str, R.mipmap.cuo, 2000);
            }
        });
    }

    /**
     * 显示历史记录弹窗
     */
    private void showHistoryDialog() {
        // 重置分页相关变量
        mHistoryPage = 1;
        mHasMoreHistory = true;
        mHistoryFilterType = 0; // 重置为全部

        // 加载第一页历史记录
        loadHistoryList(1, true);
    }

    /**
     * 加载历史记录列表
     */
    private void loadHistoryList(int page, boolean isFirst) {
        // One request at a time: scroll events that arrive during a load are ignored.
        if (mIsLoadingHistory) {
            return; // 正在加载，避免重复请求
        }

        // A first load always goes ahead; later pages stop once a short page has been seen.
        if (!mHasMoreHistory && !isFirst) {
            return; // 没有更多数据，不再加载
        }

        mIsLoadingHistory = true;

        // Only the first load shows the progress dialog; filter reloads and page appends update
        // the open sheet silently.
        if (isFirst) {
            mCustomDialogUtil.showDialog(this);
        }

        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        // The page size of 10 is also the threshold parseHistoryResponse uses to detect the last
        // page.
        params.put("limit", 10);
        // 如果是筛选"我的收藏"，传递is_collect=1
        if (mHistoryFilterType == 1) {
            params.put("is_collect", 1);
        }

        new HttpServiceBaseUtils(this).getDataByServiceReturnJson(params, HttpUrlUtil.URL_AI_HISTORY, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object response) {
                // Clearing the flag before parsing in every callback lets the next scroll request
                // another page.
                mIsLoadingHistory = false;
                if (isFirst) {
                    mCustomDialogUtil.dismissDialog();
                }

                // 解析历史记录响应数据
                parseHistoryResponse((String) response, page, isFirst);
            }

            @Override
            public void error(String str) {
                super.error(str);
                mIsLoadingHistory = false;
                if (isFirst) {
                    mCustomDialogUtil.dismissDialog();
                }
                ToastUtil.showToast(AichatActivity.this, str, R.mipmap.cuo, 2000);
            }

            @Override
            public void errorNotNet(String str) {
                super.errorNotNet(str);
                mIsLoadingHistory = false;
                if (isFirst) {
                    mCustomDialogUtil.dismissDialog();
                }
                ToastUtil.showToast(AichatActivity.this, str, R.mipmap.cuo, 2000);
            }
        });
    }

    /**
     * 解析历史记录响应
     * @param response 服务器返回的JSON字符串
     * @param currentPage 当前页码
     * @param isFirst 是否是首次加载
     */
    private void parseHistoryResponse(String response, int currentPage, boolean isFirst) {
        try {
            FileLogUtil.d("HistoryParse", "========== 解析历史记录 ==========");
            FileLogUtil.d("HistoryParse", "Response: " + response);

            JSONObject json = new JSONObject(response);
            // -1 is the fallback when code is missing, and it is handled like any other non-200
            // failure.
            int code = json.optInt("code", -1);

            FileLogUtil.d("HistoryParse", "Response code: " + code);

            if (code != 200) {
                String message = json.optString("message", "获取历史记录失败");
                ToastUtil.showToast(this, message, R.mipmap.cuo, 2000);
                return;
            }

            // 解析data数组
            String dataString = json.optString("data");
            List<ChatHistory> chatHistoryList = new ArrayList<>();

            FileLogUtil.d("HistoryParse", "Data string: " + dataString);

            if (!TextUtils.isEmpty(dataString)) {
                try {
                    // 尝试作为字符串数组解析
                    JSONArray numberArray = new JSONArray(dataString);
                    FileLogUtil.d("HistoryParse", "Data array length: " + numberArray.length());

                    for (int i = 0; i < numberArray.length(); i++) {
                        JSONObject numObj = numberArray.getJSONObject(i);
                        ChatHistory chatHistory = new ChatHistory();

                        // The item's id is stored as the session id, which is later used both to
                        // load the detail and to toggle collection.
                        String sessionId = numObj.optString("id");
                        String title = numObj.optString("title");
                        String addtime = numObj.optString("addtime");
                        int isCollect = numObj.optInt("is_collect", 0);

                        chatHistory.setSession_id(sessionId);
                        chatHistory.setTitle(title);
                        chatHistory.setCreated_at(addtime);
                        chatHistory.setIs_collect(isCollect);

                        chatHistoryList.add(chatHistory);
                    }
                } catch (JSONException e) {
                    // 如果解析失败，可能是直接的数组对象
                    FileLogUtil.d("HistoryParse", "Data is not string array, try direct array");
                    JSONArray dataArray = json.optJSONArray("data");
                    if (dataArray != null) {
                        FileLogUtil.d("HistoryParse", "Direct array length: " + dataArray.length());
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject sessionObj = dataArray.getJSONObject(i);
                            ChatHistory chatHistory = new ChatHistory();

                            String sessionId = sessionObj.optString("id");
                            String title = sessionObj.optString("title");
                            String addtime = sessionObj.optString("addtime");
                            int isCollect = sessionObj.optInt("is_collect", 0);

                            chatHistory.setSession_id(sessionId);
                            chatHistory.setTitle(title);
                            chatHistory.setCreated_at(addtime);
                            chatHistory.setIs_collect(isCollect);

                            chatHistoryList.add(chatHistory);
                        }
                    }
                }
            }

            // 判断是否还有更多数据
            if (chatHistoryList.isEmpty() || chatHistoryList.size() < 10) {
                mHasMoreHistory = false;
            } else {
                mHistoryPage = currentPage;
            }

            // 更新或显示对话框
            if (isFirst) {
                // 第一次加载，显示对话框
                showHistoryDialogView(chatHistoryList);
            } else if (currentPage == 1) {
                // 筛选切换或刷新，更新列表数据
                updateHistoryListData(chatHistoryList);
            } else {
                // 加载更多，追加数据
                addMoreHistoryToDialog(chatHistoryList);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.showToast(this, "数据解析失败: " + e.getMessage(), R.mipmap.cuo, 2000);
        }
    }

    /**
     * 显示历史记录对话框
     * @param chatHistoryList 历史记录数据列表
     */
    private void showHistoryDialogView(List<ChatHistory> chatHistoryList) {
        // 创建自定义对话框
        android.app.Dialog dialog = new android.app.Dialog(this, R.style.Theme_Dialog);
        View view = getLayoutInflater().inflate(R.layout.dialog_chat_history, null);
        ImageView imgClose = (ImageView) view.findViewById(R.id.imgClose);
        TextView btnAll = (TextView) view.findViewById(R.id.btnAll);
        TextView btnCollect = (TextView) view.findViewById(R.id.btnCollect);

        // 设置筛选按钮状态及点击事件
        updateFilterButtonState(btnAll, btnCollect);

        btnAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the filter that is already selected does nothing; otherwise the filter
                // state, the button styles and the list all reset to page 1.
                if (mHistoryFilterType != 0) {
                    mHistoryFilterType = 0;
                    updateFilterButtonState(btnAll, btnCollect);
                    reloadHistoryList();
                }
            }
        });

        btnCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mHistoryFilterType != 1) {
                    mHistoryFilterType = 1;
                    updateFilterButtonState(btnAll, btnCollect);
                    reloadHistoryList();
                }
            }
        });

        RecyclerView historyRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayout llEmptyHistory = (LinearLayout) view.findViewById(R.id.llEmpty);

        // 设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        historyRecyclerView.setLayoutManager(layoutManager);
        // Item spacing of 10 dp is converted to pixels for the decoration.
        historyRecyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dp2px(this, 10)));

        // 设置适配器
        ChatHistoryAdapter adapter = new ChatHistoryAdapter(this, chatHistoryList);
        historyRecyclerView.setAdapter(adapter);

        // 保存引用以便后续更新
        mHistoryAdapter = adapter;
        mHistoryRecyclerView = historyRecyclerView;

        // 添加滚动监听，实现上拉加载更多
        historyRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // 判断是否滚动到底部
                if (dy > 0 && !mIsLoadingHistory && mHasMoreHistory) {
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();

                    // 当滚动到倒数第三个item时，开始加载更多
                    if (lastVisibleItemPosition >= totalItemCount - 3) {
                        loadHistoryList(mHistoryPage + 1, false);
                    }
                }
            }
        });

        // 检查是否为空
        if (chatHistoryList.isEmpty()) {
            llEmptyHistory.setVisibility(View.VISIBLE);
            historyRecyclerView.setVisibility(View.GONE);
        } else {
            llEmptyHistory.setVisibility(View.GONE);
            historyRecyclerView.setVisibility(View.VISIBLE);
        }

        adapter.setOnItemClickListener(new ChatHistoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ChatHistory item) {
                // The sheet closes first; the chat list is replaced only when the detail response
                // arrives.
                dialog.dismiss();
                loadChatDetail(item.getSession_id());
            }

            @Override
            public void onCollectClick(ChatHistory item, int position) {
                // The position is passed along so only that row is rebound after the server
                // confirms.
                toggleCollect(item, position, adapter);
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.show();

        // 设置底部弹窗样式
        android.view.Window window = dialog.getWindow();
        if (window != null) {
            android.view.WindowManager.LayoutParams params = window.getAttributes();
            params.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            window.setGravity(android.view.Gravity.BOTTOM);
        }
    }

    /**
     * 添加更多历史记录到对话框
     */
    private void addMoreHistoryToDialog(List<ChatHistory> moreHistoryList) {
        // Null or empty pages are ignored; otherwise the adapter appends the new items to its
        // current list.
        if (mHistoryAdapter != null && moreHistoryList != null && !moreHistoryList.isEmpty()) {
            mHistoryAdapter.addMoreData(moreHistoryList);
        }
    }

    /**
     * 更新历史记录列表数据（用于筛选和刷新）
     */
    private void updateHistoryListData(List<ChatHistory> newHistoryList) {
        if (mHistoryAdapter != null && mHistoryRecyclerView != null) {
            // 更新适配器数据
            mHistoryAdapter.updateData(newHistoryList);

            // 更新空状态显示
            LinearLayout llEmptyHistory = (LinearLayout) ((View) mHistoryRecyclerView.getParent().getParent()).findViewById(R.id.llEmpty);
            if (llEmptyHistory != null) {
                if (newHistoryList == null || newHistoryList.isEmpty()) {
                    llEmptyHistory.setVisibility(View.VISIBLE);
                    mHistoryRecyclerView.setVisibility(View.GONE);
                } else {
                    llEmptyHistory.setVisibility(View.GONE);
                    mHistoryRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 更新筛选按钮状态
     */
    private void updateFilterButtonState(TextView btnAll, TextView btnCollect) {
        // Filter 0 highlights the All button and dims Collect; any other value highlights Collect.
        if (mHistoryFilterType == 0) {
            // 全部选中
            btnAll.setBackgroundResource(R.drawable.shape_blue_corner_20);
            btnAll.setTextColor(Color.WHITE);
            btnCollect.setBackgroundResource(R.drawable.shape_corner_20_line);
            btnCollect.setTextColor(getResources().getColor(R.color.color_666));
        } else {
            // 我的收藏选中
            btnCollect.setBackgroundResource(R.drawable.shape_blue_corner_20);
            btnCollect.setTextColor(Color.WHITE);
            btnAll.setBackgroundResource(R.drawable.shape_corner_20_line);
            btnAll.setTextColor(getResources().getColor(R.color.color_666));
        }
    }

    /**
     * 重新加载历史记录列表（用于筛选切换）
     */
    private void reloadHistoryList() {
        // 重置分页相关变量
        mHistoryPage = 1;
        mHasMoreHistory = true;

        // 加载第一页历史记录
        loadHistoryList(1, false);
    }

    /**
     * 切换收藏状态
     */
    private void toggleCollect(ChatHistory item, int position, ChatHistoryAdapter adapter) {
        // The request carries only the session id. The new local state is found by flipping the
        // value captured here, and only on success, so a failed call leaves the row unchanged.
        String sessionId = item.getSession_id();
        int currentCollect = item.getIs_collect();

        Map<String, Object> params = new HashMap<>();
        params.put("session_id", sessionId);

        new HttpServiceBaseUtils(this).getDataByServiceReturnData(
            params,
            HttpUrlUtil.URL_AI_COLLECT,
            new CacheManager.SingleBeanResultObserver() {
                @Override
                public void result(Object obj) {
                    // 更新本地数据
                    int newCollect = currentCollect == 1 ? 0 : 1;
                    item.setIs_collect(newCollect);

                    // 刷新 RecyclerView 中该 item 的显示
                    adapter.notifyItemChanged(position);
                }

                @Override
                public void error(String str) {
                    super.error(str);
                    ToastUtil.showToast(AichatActivity.this, str, R.mipmap.cuo, 2000);
                    FileLogUtil.e("Collect", "收藏操作失败: " + str);
                }

                @Override
                public void errorNotNet(String str) {
                    super.errorNotNet(str);
                    ToastUtil.showToast(AichatActivity.this, str, R.mipmap.cuo, 2000);
                    FileLogUtil.e("Collect", "网络错误: " + str);
                }
            }
        );
    }

    /**
     * 加载会话详情
     */
    private void loadChatDetail(String sessionId) {
        // Kept so parseChatDetailResponse can make this the active session only after a successful
        // load.
        mDetailSessionId = sessionId;
        mCustomDialogUtil.showDialog(this);

        // 打印详细的请求信息
        String separator = "==========";
        android.util.Log.e("AichatActivity", separator + " 加载会话详情 " + separator);
        android.util.Log.e("AichatActivity", "session_id: " + sessionId);
        FileLogUtil.d("AichatActivity", separator + " 加载会话详情 " + separator);
        FileLogUtil.d("AichatActivity", "session_id: " + sessionId);
        FileLogUtil.d("AichatActivity", "session_id长度: " + (sessionId != null ? sessionId.length() : "null"));

        Map<String, Object> params = new HashMap<>();
        params.put("session_id", sessionId);

        // Params are serialized with Gson only for these log lines.
        android.util.Log.e("AichatActivity", "params: " + new com.google.gson.Gson().toJson(params));
        FileLogUtil.d("AichatActivity", "params: " + new com.google.gson.Gson().toJson(params));

        new HttpServiceBaseUtils(this).getDataByServiceReturnJson(params, HttpUrlUtil.URL_AI_DETAIL, new CacheManager.SingleBeanResultObserver() {
            @Override
            public void result(Object response) {
                mCustomDialogUtil.dismissDialog();

                FileLogUtil.d("AichatActivity", "========== 接收到服务器响应 ==========");
                String responseStr = (String) response;
                FileLogUtil.d("AichatActivity", "Response: " + responseStr);

                // 解析会话详情响应数据
                parseChatDetailResponse(responseStr);
            }

            @Override
            public void error(String str) {
                super.error(str);
                mCustomDialogUtil.dismissDialog();
                FileLogUtil.e("AichatActivity", "========== 请求错误 ==========");
                FileLogUtil.e("AichatActivity", "Error: " + str);
                ToastUtil.showToast(AichatActivity.this, str, R.mipmap.cuo, 2000);
            }

            @Override
            public void errorNotNet(String str) {
                super.errorNotNet(str);
                mCustomDialogUtil.dismissDialog();
                FileLogUtil.e("AichatActivity", "========== 网络错误 ==========");
                FileLogUtil.e("AichatActivity", "Network Error: " + str);
                ToastUtil.showToast(AichatActivity.this, str, R.mipmap.cuo, 2000);
            }
        });
    }

    /**
     * 解析会话详情响应
     * @param response 服务器返回的JSON字符串
     */
    private void parseChatDetailResponse(String response) {
        try {
            FileLogUtil.d("DetailParse", "========== 解析会话详情 ==========");
            JSONObject json = new JSONObject(response);
            int code = json.optInt("code", -1);

            FileLogUtil.d("DetailParse", "Response code: " + code);

            if (code == 200) {
                // 解析data数组
                JSONArray dataArray = json.optJSONArray("data");
                if (dataArray != null) {
                    FileLogUtil.d("DetailParse", "Message list length: " + dataArray.length());
                    // The current list is cleared only after a 200 response with a data array, so
                    // a failed load keeps the conversation on screen.
                    mMessageList.clear();
                    mSessionId = mDetailSessionId; // 后续提问继续该会话

                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject msgObj = dataArray.getJSONObject(i);
                        ChatDetail message = new ChatDetail();

                        message.setId(msgObj.optString("id"));
                        // A missing is_ai defaults to 0, so the item is then read as a user
                        // message with string content.
                        message.setIs_ai(msgObj.optInt("is_ai"));
                        message.setHelpful(msgObj.optInt("helpful"));
                        message.setAddtime(msgObj.optString("addtime"));

                        FileLogUtil.d("DetailParse", "Item " + i + " - is_ai: " + message.getIs_ai());

                        if (message.getIs_ai() == 0) {
                            // 用户消息，content为字符串
                            String content = msgObj.optString("content");
                            message.setContent(content);
                            FileLogUtil.d("DetailParse", "Item " + i + " - User content: " + content);
                        } else {
                            // AI消息，content为对象
                            JSONObject contentObj = msgObj.optJSONObject("content");
                            if (contentObj != null) {
                                ChatDetail.AIContent aiContent = new ChatDetail.AIContent();
                                String aiContentStr = contentObj.optString("content");
                                aiContent.setContent(aiContentStr);
                                FileLogUtil.d("DetailParse", "Item " + i + " - AI text length: " + (aiContentStr != null ? aiContentStr.length() : 0));

                                // 解析maybe_want_know
                                JSONArray maybeList = contentObj.optJSONArray("maybe_want_know");
                                if (maybeList != null) {
                                    List<String> maybeQuestions = new ArrayList<>();
                                    for (int j = 0; j < maybeList.length(); j++) {
                                        maybeQuestions.add(maybeList.getString(j));
                                    }
                                    aiContent.setMaybe_want_know(maybeQuestions);
                                    FileLogUtil.d("DetailParse", "Item " + i + " - maybe_want_know count: " + maybeQuestions.size());
                                }

                                message.setAiContent(aiContent);
                            } else {
                                FileLogUtil.e("DetailParse", "Item " + i + " - AI content is null!");
                            }
                        }

                        mMessageList.add(message);
                    }

                    FileLogUtil.d("DetailParse", "Total messages added: " + mMessageList.size());
                    FileLogUtil.d("DetailParse", "Calling notifyDataSetChanged()");
                    // A full refresh is used because the whole list was replaced.
                    mAdapter.notifyDataSetChanged();
                    scrollToBottom();
                    FileLogUtil.d("DetailParse", "UI updated successfully");
                } else {
                    FileLogUtil.e("DetailParse", "Data array is null!");
                }
            } else {
                String message = json.optString("message", "获取对话详情失败");
                FileLogUtil.e("DetailParse", "Error response: " + message);
                ToastUtil.showToast(this, message, R.mipmap.cuo, 2000);
            }

            FileLogUtil.d("DetailParse", "========================================");
        } catch (JSONException e) {
            e.printStackTrace();
            FileLogUtil.e("DetailParse", "Parse exception: " + e.getMessage());
            ToastUtil.showToast(this, "数据解析失败: " + e.getMessage(), R.mipmap.cuo, 2000);
        }
    }

    /**
     * 显示场景类型选择弹窗
     */
    private void showSceneTypeDialog() {
        android.widget.PopupWindow popupWindow = new android.widget.PopupWindow(this);
        View popupView = getLayoutInflater().inflate(R.layout.dialog_scene_type, null);

        popupWindow.setContentView(popupView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is given a fixed height of 130 dp, converted to pixels, for its three options.
        popupWindow.setHeight(DensityUtil.dp2px(this, 130));
        // Focusable lets the popup receive touches and key events while it is open.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(null);

        // 显示在场景类型文字下方
        popupWindow.showAsDropDown(mTvSceneType);

        LinearLayout llSceneAll = (LinearLayout) popupView.findViewById(R.id.llSceneAll);
        LinearLayout llSceneSearch = (LinearLayout) popupView.findViewById(R.id.llSceneSearch);
        LinearLayout llSceneAnswer = (LinearLayout) popupView.findViewById(R.id.llSceneAnswer);

        ImageView imgSceneAll = (ImageView) popupView.findViewById(R.id.imgSceneAll);
        ImageView imgSceneSearch = (ImageView) popupView.findViewById(R.id.imgSceneSearch);
        ImageView imgSceneAnswer = (ImageView) popupView.findViewById(R.id.imgSceneAnswer);

        // 更新选中状态
        final int[] selectedType = {mCurrentType};
        updateSceneRadio(selectedType[0], imgSceneAll, imgSceneSearch, imgSceneAnswer);

        llSceneAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedType[0] = 1;
                updateSceneRadio(1, imgSceneAll, imgSceneSearch, imgSceneAnswer);
                // A tap applies the choice immediately; there is no separate confirm step.
                sceneTypeSelect(popupWindow, selectedType);
            }
        });

        llSceneSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedType[0] = 2;
                updateSceneRadio(2, imgSceneAll, imgSceneSearch, imgSceneAnswer);
                sceneTypeSelect(popupWindow, selectedType);
            }
        });

        llSceneAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedType[0] = 3;
                updateSceneRadio(3, imgSceneAll, imgSceneSearch, imgSceneAnswer);
                sceneTypeSelect(popupWindow, selectedType);
            }
        });
    }

    /**
     * 场景类型选择
     */
    private void sceneTypeSelect(android.widget.PopupWindow popupWindow, int[] selectedType) {
        // Applying a type, even the one already active, drops the session and clears the chat, so
        // the next question starts a new session under that type.
        mCurrentType = selectedType[0];
        updateSceneTypeText(mCurrentType);
        popupWindow.dismiss();
        // 切换场景类型后清空对话记录
        mSessionId = "";
        mMessageList.clear();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 更新场景选择单选按钮状态
     */
    private void updateSceneRadio(int type, ImageView all, ImageView research, ImageView consult) {
        // Exactly one radio is checked for types 1, 2 or 3; any other value leaves all three
        // unchecked.
        all.setImageResource(type == 1 ? R.drawable.icon_radio_checked : R.drawable.icon_radio_unchecked);
        research.setImageResource(type == 2 ? R.drawable.icon_radio_checked : R.drawable.icon_radio_unchecked);
        consult.setImageResource(type == 3 ? R.drawable.icon_radio_checked : R.drawable.icon_radio_unchecked);
    }

    /**
     * 更新场景类型文字
     */
    private void updateSceneTypeText(int type) {
        // Any value other than 2 or 3 falls back to the type 1 label.
        String typeText = "全场景";
        if (type == 2) {
            typeText = "搜资料";
        } else if (type == 3) {
            typeText = "答疑";
        }
        mTvSceneType.setText(typeText);
    }

    /**
     * 滚动到底部
     */
    private void scrollToBottom() {
        // Posting defers the scroll until pending layout changes are applied; the list size is
        // read again when the runnable runs.
        if (mMessageList.size() > 0) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.scrollToPosition(mMessageList.size() - 1);
                }
            });
        }
    }

    /**
     * 设置发送按钮状态
     */
    private void setSendButtonEnable(boolean enable) {
        mImgSend.setEnabled(enable);
        // Half opacity is the visible cue for the busy state set by sendMessage.
        mImgSend.setAlpha(enable ? 1.0f : 0.5f);
    }

    /**
     * 获取当前时间
     */
    private String getCurrentTime() {
        // Formats the current time in the device's default time zone for the row timestamp.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * 消息处理Handler
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ADD_MESSAGE:
                    // 添加新消息
                    ChatDetail message = (ChatDetail) msg.obj;
                    mMessageList.add(message);
                    // Rows are always added at the end, so notifyItemInserted gets the last index.
                    mAdapter.notifyItemInserted(mMessageList.size() - 1);
                    scrollToBottom();
                    break;

                case MSG_UPDATE_AI_MESSAGE:
                    // 更新AI消息
                    if (mCurrentAIMessage != null && mMessageList.contains(mCurrentAIMessage)) {
                        int position = mMessageList.indexOf(mCurrentAIMessage);
                        mAdapter.updateAIMessageContent(position);
                        scrollToBottom();
                    }
                    break;

                case MSG_TYPING_CHAR:
                    // 显示单个字符（打字效果）
                    String char_ = (String) msg.obj;
                    // Characters are dropped when there is no current reply; each accepted one
                    // triggers a row redraw through MSG_UPDATE_AI_MESSAGE.
                    if (mCurrentAIMessage != null && mCurrentContent != null) {
                        mCurrentContent.append(char_);

                        // 更新AI消息内容
                        ChatDetail.AIContent aiContent = mCurrentAIMessage.getAiContent();
                        if (aiContent == null) {
                            aiContent = new ChatDetail.AIContent();
                            mCurrentAIMessage.setAiContent(aiContent);
                        }
                        aiContent.setContent(mCurrentContent.toString());

                        // 更新UI
                        mHandler.sendEmptyMessage(MSG_UPDATE_AI_MESSAGE);
                    }
                    break;

                case MSG_ERROR:
                    String error = (String) msg.obj;
                    ToastUtil.showToast(AichatActivity.this, error, R.mipmap.cuo, 2000);
                    // Unlocks sending after a failure; the placeholder row stays in the list.
                    setSendButtonEnable(true);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Removing every callback and message stops queued typing characters and the delayed
            // unlock and feedback runnables from touching views after destruction; cancelling the
            // request stops further events from arriving.
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mSSEHelper != null) {
            mSSEHelper.cancelRequest();
        }
    }
}
