/*
 * Builds an answer sheet with one section per question type. Each section shows a five-column grid
 * of numbered question cells, coloured by whether each question was answered. The outer list gives
 * the type codes, and the map supplies each type's cells. Tapping a cell reports that question's
 * position through ExamSheetListener.skip.
 */
package com.torbetro.henanyaoxie.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.QuestionSheetBean;
import com.torbetro.henanyaoxie.utils.DensityUtil;
import com.torbetro.henanyaoxie.utils.SpacesItemDecoration;

import java.util.List;
import java.util.Map;

import org.byteam.superadapter.OnItemClickListener;
import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.internal.SuperViewHolder;

public class ExamSheetAdapter extends SuperAdapter<Integer>{

    /**
     * Cells for each type code, looked up with the outer list's items as keys.
     */
    private Map<Integer,List<QuestionSheetBean>> mData;
    private ExamSheetListener mListener;

    public ExamSheetAdapter(Context context,List<Integer> list,Map<Integer,List<QuestionSheetBean>> data) {
        super(context,list, R.layout.layout_exam_sheet_item);
        this.mData = data;
    }

    public void setListener(ExamSheetListener listener){
        this.mListener = listener;
    }

    @Override
    public void onBind(SuperViewHolder viewHolder, int viewType, int layoutPosition, final Integer item) {
        TextView tvType = (TextView) viewHolder.findViewById(R.id.tvType);
        // Type code 0 is single choice, 1 is multiple choice, and anything else is true/false.
        if(item == 0){
            tvType.setText("单选题");
        }else if(item == 1){
            tvType.setText("多选题");
        }else {
            tvType.setText("判断题");
        }

        RecyclerView recyclerView = (RecyclerView) viewHolder.findViewById(R.id.recyclerView);
        // The grid layout and its SpacesItemDecoration are set up once per view, so a recycled
        // view keeps a single decoration.
        if(recyclerView.getLayoutManager() == null){
            recyclerView.setLayoutManager(new GridLayoutManager(mContext,5));
            recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dp2px(mContext,21f)));
        }

        // A new section adapter is made on every bind, so the grid always shows the cells for this
        // row's type; the click listener captures it to resolve the tapped cell.
        final ExamSheetSectionAdapter mAdapter = new ExamSheetSectionAdapter(mContext,mData.get(item));
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int viewType, int layoutPosition) {
                if(mListener != null){
                    // Passes the question's own pos rather than the grid position, so the listener
                    // can jump straight to that question.
                    mListener.skip(mAdapter.getItem(layoutPosition).pos);
                }
            }
        });
    }

    /**
     * Grid of one type's questions, one cell each.
     */
    public  static class ExamSheetSectionAdapter extends SuperAdapter<QuestionSheetBean> {

        public ExamSheetSectionAdapter(Context context,List<QuestionSheetBean> list) {
            super(context,list, R.layout.layout_exam_sheet_section_item);
        }

        @Override
        public void onBind(SuperViewHolder viewHolder, int viewType, final int layoutPosition, QuestionSheetBean bean) {

            TextView tvSelect = (TextView) viewHolder.findViewById(R.id.tvSelect);
            // Shows pos one-based; e.g. pos 4 is labelled 5.
            tvSelect.setText((bean.pos+1)+"");
            // Answered questions (isDo) get the blue dot, the rest the gray one.
            if(bean.isDo){
                tvSelect.setBackgroundResource(R.drawable.shape_blue_point);
            }else {
                tvSelect.setBackgroundResource(R.drawable.shape_gray_point);
            }
        }
    }

    /**
     * skip receives the zero-based question position of a tapped cell.
     */
    public interface ExamSheetListener{
        void skip(int position);
        void submitPaper();
    }
}
