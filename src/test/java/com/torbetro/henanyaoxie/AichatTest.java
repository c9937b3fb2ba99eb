/*
 * Robolectric tests that drive the AI chat screen end to end. Each test signs in through the login
 * screen and opens a new chat activity. It then asks questions, opens the history dialog and
 * checks rows by adapter position. ask types a question, taps send and waits until the send button
 * is enabled again; row and text read views from bound holders, and openHistory waits for the
 * dialog's collect button. Asynchronous work is waited out with the inherited waitFor and idleFor,
 * so assertions run only after replies are on screen.
 */
package com.torbetro.henanyaoxie;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbetro.henanyaoxie.activity.AichatActivity;
import com.torbetro.henanyaoxie.activity.LoginActivity;
import com.torbetro.henanyaoxie.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * AI chat (AichatActivity, SSEHelper, ChatMessageAdapter) against the stand-in server.
 */
public class AichatTest extends StandInTest {

    private AichatActivity chat;
    private RecyclerView list;

    @Before
    public void signInAndOpen() {
        // The chat screen is built only after the stored IS_LOGIN flag turns true, so it starts as
        // a signed-in user.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.tvLogin).performClick();
        waitFor(() -> SPUtil.getShareBooleanData("IS_LOGIN"));
        chat = Robolectric.buildActivity(AichatActivity.class).setup().get();
        list = chat.findViewById(R.id.recyclerView);
    }

    /** Sends a question and waits for the streamed answer to be typed out in full. */
    private View ask(String question) {
        ((EditText) chat.findViewById(R.id.etInput)).setText(question);
        chat.findViewById(R.id.imgSend).performClick();
        waitFor(() -> {
            idleFor(100); // the button unlocks once the queued characters are typed
            return chat.findViewById(R.id.imgSend).isEnabled();
        });
        idleFor(5000);
        // The answer is the last adapter position; row needs its holder already bound, which the
        // idle period before it allows.
        return row(list.getAdapter().getItemCount() - 1);
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition returns null for positions not laid out, which is why
        // several checks wait for a non-null holder first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Dialog openHistory() {
        // The dialog can be showing before its content is in place, so the wait also needs the
        // collect button to exist.
        chat.findViewById(R.id.imgTitleRight).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btnCollect) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void questionStreamsAnswerAndIsKeptInHistory() {
        View answer = ask("布洛芬孕妇能用吗");
        // One question gives two rows: the question at position 0 and the answer at position 1.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(text(answer, R.id.tvAiMessage).contains("关于“布洛芬孕妇能用吗”"));
        assertTrue(text(answer, R.id.tvAiMessage).contains("请以药品说明书和现行法规为准"));
        assertEquals(View.VISIBLE, answer.findViewById(R.id.llHelpfulContainer).getVisibility());
        assertTrue(texts(answer.findViewById(R.id.llMaybeWantKnow)).contains("1. 布洛芬孕妇能用吗需要注意什么？"));

        RecyclerView history = openHistory().findViewById(R.id.recyclerView);
        idleFor(100);
        // One asked question gives one history session.
        assertEquals(1, history.getAdapter().getItemCount());
        View item = history.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("布洛芬孕妇能用吗", text(item, R.id.tvTitle));
        // Opening a history item reloads its two rows into the chat list; the wait checks the
        // answer text, not just the count.
        item.performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null
                && text(row(1), R.id.tvAiMessage).contains("药品说明书"));

        // on a new chat screen, a conversation opened from history takes the follow-up question
        chat = Robolectric.buildActivity(AichatActivity.class).setup().get();
        list = chat.findViewById(R.id.recyclerView);
        RecyclerView again = openHistory().findViewById(R.id.recyclerView);
        idleFor(100);
        again.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        ask("哺乳期能用吗");
        RecyclerView after = openHistory().findViewById(R.id.recyclerView);
        idleFor(100);
        // The follow-up is added to the reopened session, so history still lists one entry rather
        // than two.
        assertEquals(1, after.getAdapter().getItemCount());
    }

    @Test
    public void unhelpfulReasonAndCollectionAreStored() {
        ask("阿莫西林怎么吃");
        row(1).findViewById(R.id.tvUnhelpful).performClick();
        Dialog reason = ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.editText)).setText("没有说明剂量");
        // Submitting a reason locks the unhelpful button on that answer.
        reason.findViewById(R.id.btnSubmit).performClick();
        assertFalse(row(1).findViewById(R.id.tvUnhelpful).isEnabled());

        Dialog dialog = openHistory();
        RecyclerView history = dialog.findViewById(R.id.recyclerView);
        idleFor(100);
        history.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgCollect).performClick();
        // The star icon's resource id is the only sign of the collected state the test can read,
        // so it waits for the icon to change.
        waitFor(() -> history.findViewHolderForAdapterPosition(0) != null && shadowOf(((ImageView) history
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgCollect)).getDrawable())
                .getCreatedFromResId() == R.mipmap.icon_star_c);
        dialog.findViewById(R.id.btnCollect).performClick(); // only collected sessions
        // With the filter on, only the collected session remains.
        waitFor(() -> history.getAdapter().getItemCount() == 1 && history.findViewHolderForAdapterPosition(0) != null);
        history.findViewHolderForAdapterPosition(0).itemView.performClick();
        // the reloaded answer carries the stored mark: 没帮助 chosen and locked
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null
                && !row(1).findViewById(R.id.tvUnhelpful).isEnabled());
        // Only the chosen mark is locked; the other button stays enabled.
        assertTrue(row(1).findViewById(R.id.tvHelpful).isEnabled());
    }

    @Test
    public void emptyQuestionIsStoppedBeforeAnyRequest() {
        ((EditText) chat.findViewById(R.id.etInput)).setText("   ");
        chat.findViewById(R.id.imgSend).performClick();
        waitFor(() -> latestDialogText().contains("请输入问题")); // idles: ButterKnife's click debounce resets
        // No row is added and the send button stays enabled, so the blank question is refused
        // before anything is sent.
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(chat.findViewById(R.id.imgSend).isEnabled());
    }
}
