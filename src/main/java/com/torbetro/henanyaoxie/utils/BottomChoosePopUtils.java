/*
 * Builds bottom-anchored, full-width choice dialogs. Two of them are string pickers that write the
 * tapped item into a given TextView, and one is an exam answer sheet that groups questions by
 * type. Each dialog is set up in the same order: create a Dialog with the fullscreen style,
 * inflate its layout, set the window to bottom gravity with full width and wrapped height, and
 * attach the content view. Only after that are the list and close handlers wired, and show is
 * called last. The short chooseBootomType2Dialog overloads all forward to the six-argument version
 * with showTip true, passing null for any title or listener they lack. In both pickers the
 * caller's listener runs after the TextView is updated and before the dialog is dismissed.
 */
package com.torbetro.henanyaoxie.utils;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.activity.ExamActivity;
import com.torbetro.henanyaoxie.adapter.ExamSheetAdapter;
import com.torbetro.henanyaoxie.adapter.PersonalPopAdapter;
import com.torbetro.henanyaoxie.adapter.PersonalPopTypeTwoAdapter;
import com.torbetro.henanyaoxie.bean.ExamBean;
import com.torbetro.henanyaoxie.bean.QuestionSheetBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.byteam.superadapter.OnItemClickListener;

public class BottomChoosePopUtils {

    public static void chooseBootomType2Dialog(Context context, List<String> datas,
                                               final TextView tv, final String title, OnItemClickListener onItemClickListener) {

        chooseBootomType2Dialog(context, datas, tv, true, title, onItemClickListener);
    }


    public static void chooseBootomType2Dialog(Context context, List<String> datas,
                                               final TextView tv, final String title) {

        chooseBootomType2Dialog(context, datas, tv, true, title, null);
    }

    public static void chooseBootomType2Dialog(Context context, List<String> datas, final TextView tv) {
        chooseBootomType2Dialog(context, datas, tv, true, null, null);
    }

    public static void chooseBootomType2Dialog(Context context, List<String> datas,
                                               final TextView tv, OnItemClickListener onItemClickListener) {
        chooseBootomType2Dialog(context, datas, tv, true, null, onItemClickListener);
    }

    /**
     * showTip false hides the tip row. Otherwise the title fills it, falling back to the default
     * prompt when the title is null or empty. Tapping row n sets tv to the string at position n in
     * the adapter.
     */
    public static void chooseBootomType2Dialog(Context context, List<String> datas,
                                               final TextView tv, boolean showTip, String title, OnItemClickListener onItemClickListener) {
        //底部弹窗
        final Dialog diaog_buttom = new Dialog(context, R.style.Dialog_Fullscreen);
        // Tapping outside the panel closes it the same way the close views do, without reporting a
        // choice.
        diaog_buttom.setCanceledOnTouchOutside(true);
        View pop_view = LayoutInflater.from(context).inflate(
                R.layout.layout_personal_pop, null);

        final Window window = diaog_buttom.getWindow();
        // Asks for a minimum width far wider than any window, so the content stretches across the
        // full window width.
        pop_view.setMinimumWidth(10000);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // Passing params again gives the content view the same full-width, wrap-height sizing as
        // the window.
        diaog_buttom.setContentView(pop_view, params);

        // Looked up through the dialog rather than pop_view, which works only because
        // setContentView above has already attached pop_view.
        TextView tvTip = diaog_buttom.findViewById(R.id.tvTip);
        if(showTip) {
            if (TextUtils.isEmpty(title)) {
                tvTip.setText("请选择");
            } else {
                tvTip.setText(title);
            }
        }else{
            tvTip.setVisibility(View.GONE);
        }

        RecyclerView recyclerView = pop_view.findViewById(R.id.recyclerView);

        // With six or more rows, the list is fixed at 300dp (converted to pixels) so it scrolls.
        // Five or fewer rows, or null datas, keep the layout's own height. The cast requires the
        // RecyclerView's parent in the layout to be a RelativeLayout.
        if (datas != null && datas.size() > 5) {
            RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            relParams.height = DensityUtil.dp2px(context, 300);
            recyclerView.setLayoutParams(relParams);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        PersonalPopAdapter adapter = new PersonalPopAdapter(context, datas);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int viewType, int position) {
                // Order matters: tv shows the chosen string before the caller's listener runs, so
                // the listener can read it, and the dialog closes last.
                tv.setText(adapter.getItem(position));
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(itemView, viewType, position);
                }
                diaog_buttom.dismiss();
            }
        });

        // Both close controls only dismiss, so no selection is reported and tv keeps its previous
        // text.
        pop_view.findViewById(R.id.viewClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diaog_buttom.dismiss();
            }
        });
        pop_view.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diaog_buttom.dismiss();
            }
        });

        diaog_buttom.show();
    }

    public static void chooseBootomDialog(Context context, List<String> datas, final TextView tv) {
        chooseBootomDialog(context, datas, tv, null);
    }

    /**
     * Same panel and same tap handling as chooseBootomType2Dialog, including the 300dp cap. The
     * differences are that the tip row is always hidden and rows are drawn by
     * PersonalPopTypeTwoAdapter.
     */
    public static void chooseBootomDialog(Context context, List<String> datas,
                                          final TextView tv, OnItemClickListener onItemClickListener) {
        //底部弹窗
        final Dialog diaog_buttom = new Dialog(context, R.style.Dialog_Fullscreen);
        diaog_buttom.setCanceledOnTouchOutside(true);
        View pop_view = LayoutInflater.from(context).inflate(
                R.layout.layout_personal_pop, null);

        final Window window = diaog_buttom.getWindow();
        pop_view.setMinimumWidth(10000);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        diaog_buttom.setContentView(pop_view, params);

        TextView tvTip = pop_view.findViewById(R.id.tvTip);
        tvTip.setVisibility(View.GONE);

        RecyclerView recyclerView = pop_view.findViewById(R.id.recyclerView);
        if (datas != null && datas.size() > 5) {
            RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            relParams.height = DensityUtil.dp2px(context, 300);
            recyclerView.setLayoutParams(relParams);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        PersonalPopTypeTwoAdapter adapter = new PersonalPopTypeTwoAdapter(context, datas);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int viewType, int position) {
                tv.setText(adapter.getItem(position));
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(itemView, viewType, position);
                }
                diaog_buttom.dismiss();
            }
        });

        pop_view.findViewById(R.id.viewClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diaog_buttom.dismiss();
            }
        });
        pop_view.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diaog_buttom.dismiss();
            }
        });

        diaog_buttom.show();
    }

    /**
     * Only the keys of doneQidMap are read, as the ids of answered questions. Each question's
     * index in datas is the position later handed to listener.skip.
     */
    public static void chooseBootomQuestionSheetDialog(final ExamActivity context, final Map<String, List<Integer>> doneQidMap, final List<ExamBean.QuesionBean> datas,
                                                       final ExamSheetAdapter.ExamSheetListener listener) {
        //底部弹窗
        final Dialog dialog_buttom = new Dialog(context, R.style.Dialog_Fullscreen);
        dialog_buttom.setCanceledOnTouchOutside(true);
        View pop_view = LayoutInflater.from(context).inflate(
                R.layout.layout_exam_sheet_pop, null);

        final Window window = dialog_buttom.getWindow();
        pop_view.setMinimumWidth(10000);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // Unlike the two pickers, this sheet gives its window the PickerAnim animation style.
        window.setWindowAnimations(R.style.PickerAnim);
        dialog_buttom.setContentView(pop_view, params);

        final TextView tvTime = pop_view.findViewById(R.id.tvTime);

        // Whenever the activity reports a timer string, it is copied into the sheet's tvTime
        // header.
        context.setCountTimerListner(new ExamActivity.CountTimerListner() {
            @Override
            public void time(String timerStr) {
                if (tvTime != null) {
                    tvTime.setText(timerStr);
                }
            }
        });

        RecyclerView recyclerView = pop_view.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Groups questions by type: typeList keeps types in first-seen order, and map holds one
        // entry per question for each type. For types [1, 1, 2, 1], this gives typeList [1, 2] and
        // map {1: [pos 0, 1, 3], 2: [pos 2]}.
        Map<Integer, List<QuestionSheetBean>> map = new HashMap<>();
        List<Integer> typeList = new ArrayList<>();
        // The keys are copied once, so each question's done check below is a contains test on this
        // list.
        List<String> realQidList = new ArrayList<>(doneQidMap.keySet());
        for (int i = 0; i < datas.size(); i++) {
            ExamBean.QuesionBean quesionBean = datas.get(i);
            Integer type = quesionBean.type;
            List<QuestionSheetBean> questions = null;
            if (typeList.contains(type)) {
                questions = map.get(type);
            } else {
                questions = new ArrayList<>();
                typeList.add(type);
            }
            QuestionSheetBean bean = new QuestionSheetBean();
            bean.pos = i;
            // A question counts as done when its qid equals one of the doneQidMap keys.
            if (realQidList.contains(quesionBean.qid)) {
                //做过此题
                bean.isDo = true;
            } else {
                //没做过此题
                bean.isDo = false;
            }
            questions.add(bean);
            // Re-putting the list is harmless for a type already seen, and it is what stores a new
            // type's list the first time.
            map.put(type, questions);
        }
        final ExamSheetAdapter adapter = new ExamSheetAdapter(context, typeList, map);
        recyclerView.setAdapter(adapter);

        // A tapped number jumps to that question and closes the sheet, but only when a listener
        // was given; with null the sheet stays open. The adapter's submitPaper callback does
        // nothing here, because submission goes through tvSubmit below.
        adapter.setListener(new ExamSheetAdapter.ExamSheetListener() {
            @Override
            public void skip(int position) {
                if (listener != null) {
                    listener.skip(position);
                    dialog_buttom.dismiss();
                }
            }

            @Override
            public void submitPaper() {

            }
        });

        pop_view.findViewById(R.id.viewClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_buttom.dismiss();
            }
        });

        pop_view.findViewById(R.id.imgClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_buttom.dismiss();
            }
        });

        pop_view.findViewById(R.id.tvSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the sheet is dismissed before submitPaper runs, the reverse of the jump
                // handler's order.
                dialog_buttom.dismiss();
                if (listener != null) {
                    listener.submitPaper();
                }
            }
        });

        dialog_buttom.show();
    }
}
