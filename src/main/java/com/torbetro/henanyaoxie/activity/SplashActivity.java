/*
 * Shows a launch screen that counts down from 3 seconds and then opens MainActivity, adding a
 * "login" extra when the stored IS_LOGIN flag is false. On first run, judged by SPUTIL_FIRST_IN, a
 * non-cancellable agreement dialog comes first: declining kills the process, and accepting stores
 * the flag and starts the countdown. mHandler drives the countdown by re-posting one delayed
 * message per second. Tapping tvTaste or tvLogin removes that message before leaving. isTurnMain
 * guards enterMain so that the timer and the skip tap cannot both launch MainActivity.
 */
package com.torbetro.henanyaoxie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torbetro.henanyaoxie.MainActivity;
import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.utils.CustomDialogUitl;
import com.torbetro.henanyaoxie.utils.SPUtil;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity {

    @BindView(R.id.tvTime)
    TextView mTvTime;//跳过
    @BindView(R.id.llBottom)
    LinearLayout mLlBottom;
    /**
     * Seconds left. Each tick decrements it before updating the label, so the label shows 2s, then
     * 1s, and the third tick, about 3 seconds after start, reaches 0 and calls enterMain.
     */
    private int mTime = 3;
    /**
     * Set once enterMain has launched MainActivity and never reset, so any later tick or tap does
     * nothing.
     */
    private boolean isTurnMain = false;

    private final int MSG_TYPE_MAIN = 0;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_TYPE_MAIN) {
                mTime--;
                mTvTime.setText(mTime + "s跳过");
                if (mTime <= 0) {
                    // Disables the skip label during the hand-off; on this timer path, enterMain's
                    // flag is what prevents a second launch.
                    mTvTime.setClickable(false);
                    enterMain();
                } else {
                    // Each message schedules the next one, one per second, until mTime reaches
                    // zero.
                    mHandler.sendEmptyMessageDelayed(MSG_TYPE_MAIN, 1 * 1000);
                }
            }
        }
    };

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Closes at once when this activity is not the root of its task. The return skips layout
        // and binding, so nothing below may touch views in that case.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        // The flag defaults to true, so a missing value shows the dialog, and the countdown then
        // waits for acceptance.
        if (SPUtil.getShareBooleanDataDefaultTrue("SPUTIL_FIRST_IN")) {
            showDialog();
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_TYPE_MAIN, 1 * 1000);
            // Hides mLlBottom for logged-in users; INVISIBLE keeps the space it takes in the
            // layout.
            if(SPUtil.getShareBooleanData("IS_LOGIN")){
                mLlBottom.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvTaste:
                // Removing the pending tick first stops the countdown from reaching enterMain and
                // launching MainActivity a second time.
                mHandler.removeMessages(MSG_TYPE_MAIN);
                skip(MainActivity.class, true);
                break;
            case R.id.tvLogin:
                mHandler.removeMessages(MSG_TYPE_MAIN);
                // Same target as tvTaste, with a "login" extra of 1.
                skip("login", 1, MainActivity.class, true);
                break;
            case R.id.tvTime:
                // No tick is removed here; if one is still pending, isTurnMain stops it from
                // launching again.
                enterMain();
                break;

        }
    }

    private void enterMain() {
        if (!isTurnMain) {
            isTurnMain = true;
            // Logged-in users open MainActivity directly, and everyone else gets "login" = 1, the
            // same extra that the tvLogin tap sends.
            if (SPUtil.getShareBooleanData("IS_LOGIN")) {
                skip(MainActivity.class, true);
            } else {
                skip("login", 1, MainActivity.class, true);
            }
        }

    }

    //弹出 用户协议 对话框
    private void showDialog() {
        CustomDialogUitl dialog = new CustomDialogUitl(this, R.layout.first_privacy_dialog);
        TextView textView = (TextView) dialog.findViewById(R.id.title);
        textView.setText("河南药师网用户协议和隐私政策");
        TextView leftTextView = (TextView) dialog.findViewById(R.id.leftTextView);
        TextView rightTextView = (TextView) dialog.findViewById(R.id.rightTextView);
        TextView textMessage = (TextView) dialog.findViewById(R.id.center_message);
        // The span offsets 37–43 and 44–50 below are character positions in this message, so they
        // must be moved if the text changes.
        SpannableStringBuilder builder = new SpannableStringBuilder(
                "我们非常注重的个人信息和隐私保护，为了更好的保证您的个人权益，请您认真阅读《用户协议》和《隐私政策》的全部内容，同意并接受全部条款后开始使用我们的产品和服务。");
        //记录未点击时的颜色
        ForegroundColorSpan lightColor = new ForegroundColorSpan(getResources().getColor(R.color.ff1c7));
        ForegroundColorSpan lightPrivacy = new ForegroundColorSpan(getResources().getColor(R.color.ff1c7));
        //1.先把所有的文字都设置未点击的颜色
        builder.setSpan(lightColor, 37, 43, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(lightPrivacy, 44, 50, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //2.再把可以点击的文字单独设置颜色
        builder.setSpan(new TextAgreementClick(), 37, 43, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new TextPrivacyClick(), 44, 50, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        //开始响应点击事件
        textMessage.setMovementMethod(LinkMovementMethod.getInstance());
        textMessage.setHighlightColor(this.getResources().getColor(R.color.transparent));
        textMessage.setText(builder);

        leftTextView.setText("不同意");
        rightTextView.setText("同意");
        //用户隐私协议对话框，点击外部无法取消，无法通过返回键取消
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining ends the app's process outright. SPUTIL_FIRST_IN stays unset, so the
                // dialog appears again on the next launch.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before the countdown starts, so later launches take the timer branch in
                // initView.
                SPUtil.saveBoolean(SplashActivity.this, "SPUTIL_FIRST_IN", false);
                dialog.dismiss();
                //同意之后执行初始化操作
                mHandler.sendEmptyMessageDelayed(MSG_TYPE_MAIN, 1 * 1000);
                // Mirrors the matching check in the non-first-run branch of initView.
                if(SPUtil.getShareBooleanData("IS_LOGIN")){
                    mLlBottom.setVisibility(View.INVISIBLE);
                }
            }
        });
        dialog.show();
        // Applied after show(), so the dialog window is stretched to fill the screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any pending countdown tick, so enterMain isn't called after the activity is
        // destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private class TextAgreementClick extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Replaces the default link colour with ff1c7, the same colour as the foreground spans
            // over this range.
            ds.setColor(getResources().getColor(R.color.ff1c7));
            ds.setUnderlineText(false);  //不显示下划线
        }

        @Override
        public void onClick(View widget) {
            //用户协议
            Intent intent = new Intent(SplashActivity.this, ProtocolActivity.class);
            // Opens ProtocolActivity with the page address and title passed as the "webUrl" and
            // "title" extras; the dialog is not dismissed, so it remains behind the new screen.
            intent.putExtra("webUrl", "http://www.pharmacist-portal.example/app_yhxy.html");
            intent.putExtra("title", "用户协议");
            startActivity(intent);
        }
    }

    private class TextPrivacyClick extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(getResources().getColor(R.color.ff1c7));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            //隐私协议
            Intent intent = new Intent(SplashActivity.this, ProtocolActivity.class);
            // Works like the agreement span but opens the privacy page, titled 隐私协议.
            intent.putExtra("webUrl", "http://www.pharmacist-portal.example/app_ysxy.html");
            intent.putExtra("title", "隐私协议");
            startActivity(intent);

        }
    }
}
