/*
 * Shows an exam as a list of questions, and each question row holds a nested list of its options
 * plus a footer row. Answers live in one shared map from question id to chosen option positions.
 * Each nested adapter reads that map when binding and writes to it on clicks, and getSelectMap
 * hands the map back. Multiple-choice options toggle and are confirmed through the footer.
 * Single-choice and true/false options replace the answer and move on by themselves after a short
 * delay. Moving on and finishing are reported through ExamListener.
 */
package com.torbetro.henanyaoxie.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbetro.henanyaoxie.HNYXApplication;
import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.ExamBean;
import com.torbetro.henanyaoxie.utils.DensityUtil;
import com.torbetro.henanyaoxie.utils.QuestionUtil;
import com.torbetro.henanyaoxie.utils.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamListAdapter extends RecyclerView.Adapter<ExamListAdapter.ViewHolder> {

    /**
     * Questions in display order; a question's index in this list is the value
     * ExamListener.nextQuetsuon receives.
     */
    private List<ExamBean.QuesionBean> mData;
    private Context mContext;
    /**
     * Answers keyed by question id, each value a list of zero-based option positions. Every nested
     * adapter shares this one map, so a choice made in one row is seen by all rows.
     */
    private Map<String,List<Integer>> mSelectMap;
    private QuestionListener mListener;
    private ExamListener mExamListener;

    public static final int TYPE_SELECT = 0;
    public static final int TYPE_FOOTER = 1;

    public ExamListAdapter(List<ExamBean.QuesionBean> data, Context context,Map<String,List<Integer>> selectMap){
        this.mData = data;
        this.mContext = context;
        // A null or empty map is replaced by a new HashMap, so later selections go into a map the
        // caller does not hold; read them back with getSelectMap.
        if(selectMap == null || selectMap.size() < 1){
            mSelectMap = new HashMap<>();
        }else {
            mSelectMap = selectMap;
        }
    }


    public void setListener(QuestionListener listener){
        this.mListener = listener;
    }

    public void setExamListener(ExamListener listener){
        this.mExamListener = listener;
    }

    public Map<String, List<Integer>> getSelectMap() {
        return mSelectMap;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_exam_list_item,parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ExamBean.QuesionBean bean = mData.get(position);
        // A type of 1 is multiple choice, 2 is true/false, and any other value is single choice.
        String type = bean.type == 1 ? "多选题" : (bean.type == 2 ? "判断题" : "单选题");
        // Shows a one-based counter; e.g. position 2 of 10 single-choice questions gives "3 / 10
        // (单选题)".
        holder.tvNum.setText((position+1)+" / "+getItemCount()+" ("+type+")");
        holder.tvQTitle.setText(bean.title);
        // Hands the options to this holder's own nested adapter, which rebinds against the shared
        // answer map.
        holder.setData(bean.options,bean.type,position,getItemCount(),bean.qid);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Holds either an option row (type 0) or the footer row (type 1); only the views for its own
     * type are looked up, and the others stay null.
     */
    class NestedViewHolder extends RecyclerView.ViewHolder{
        TextView tvSelect;
        View viewSelect;
        LinearLayout llSectionBg;

        TextView tvLast,tvNext;

        TextView tvDefine;
        public NestedViewHolder(View itemView,int viewType) {
            super(itemView);
            if(viewType == 0){
                tvSelect = (TextView) itemView.findViewById(R.id.tvSelect);
                viewSelect = itemView.findViewById(R.id.viewSelect);
                llSectionBg = (LinearLayout) itemView.findViewById(R.id.llSectionBg);
            }else if(viewType == 1){
                tvLast = (TextView) itemView.findViewById(R.id.tvLast);
                tvNext = (TextView) itemView.findViewById(R.id.tvNext);

                tvDefine = (TextView) itemView.findViewById(R.id.tvDefine);
            }

        }
    }

    /**
     * Lists one question's options and appends a footer row. update must run before binding,
     * because the click handlers read the question id, type and index that it stores.
     */
    class NestedQuestionAdapter extends RecyclerView.Adapter<NestedViewHolder>{

        private List<String> mData;
        private int mType;
        private int mIndex;
        private int mTotal;
        private String mQid;
        //（1：多选，2：判断）
        public NestedQuestionAdapter(){

        }

        public void update(List<String> data,int type,int index,int total,String qid){
            this.mData = data;
            this.mType = type;
            this.mIndex = index;
            this.mTotal = total;
            this.mQid = qid;
            notifyDataSetChanged();
        }

        @Override
        public NestedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View itemView;
            if(viewType == 0){
                itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_question_list_item,parent,false);
            }else {
                itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_questio_footer,parent,false);
            }
            return new NestedViewHolder(itemView,viewType);
        }

        @Override
        public void onBindViewHolder(final NestedViewHolder holder, final int position) {

            List<Integer> list;
            // A question with no entry yet gets a fresh list, which is stored in the map only once
            // an option is clicked.
            if(mSelectMap.containsKey(mQid)){
                list = mSelectMap.get(mQid);
            }else {
                list = new ArrayList<>();
            }
            final List<Integer> selectList = list;
            // Every position except the last is an option; the last one is the footer.
            if(position < getItemCount()-1){
                int viewType;
                // Boxed so that remove below removes this value from the list rather than the
                // element at this index; e.g. with selections [2, 0], remove(0) as an int would
                // drop 2, while the boxed 0 leaves [2].
                final Integer pos = position;
                // A selected option gets the selected background and a visible marker; the else
                // branch resets both, which a recycled row needs.
                if(list != null && list.contains(position)){
                    viewType = View.VISIBLE;
                    holder.llSectionBg.setBackgroundResource(R.drawable.shape_question_section_selected);
                }else {
                    viewType = View.INVISIBLE;
                    holder.llSectionBg.setBackgroundResource(R.drawable.shape_question_section_unselected);
                }
                holder.viewSelect.setVisibility(viewType);
                // Prefixes the option text with the label QuestionUtil gives for this position.
                holder.tvSelect.setText(QuestionUtil.getQuestionSelect(position)+"    "+mData.get(position));
                // Option clicks are wired only when a QuestionListener has been set, although the
                // handler reports to ExamListener.
                if(mListener != null){

                    holder.llSectionBg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //（1：多选，2：判断）
                            if(mType == 1){
                                // Multiple choice toggles the option; putting the list back also
                                // stores a list that was created fresh above.
                                if(selectList.contains(pos)){
                                    selectList.remove(pos);
                                }else {
                                    selectList.add(pos);
                                }
                                mSelectMap.put(mQid,selectList);
                            }else {
                                // Single choice and true/false keep exactly one entry: clicking
                                // the chosen option again changes nothing, and clicking another
                                // option replaces it.
                                if(selectList.contains(pos)){

                                }else {
                                    selectList.clear();
                                    selectList.add(pos);
                                }
                                mSelectMap.put(mQid,selectList);

                                if(mExamListener != null){
                                    //做完题目自动进行下一题
                                    if(mIndex < ExamListAdapter.this.mData.size() - 1){
                                        HNYXApplication.postDelay(new Runnable() {
                                            @Override
                                            public void run() {
                                                HNYXApplication.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mExamListener.nextQuetsuon(mIndex+1);
                                                    }
                                                });
                                            }
                                        },200);
                                    }else {
                                        // On the last question this is true only when the map has
                                        // as many entries as there are questions; e.g. 10
                                        // questions with 9 answered keys gives false.
                                        mExamListener.answerQuestionFinish(!(ExamListAdapter.this.mData.size() != mSelectMap.size()));
                                    }
                                }
                            }
                            // Rebinds the options and the footer so the highlights and the confirm
                            // button follow the new selection.
                            notifyDataSetChanged();
                        }
                    });
                }
            }else {
                Log.e("------","---111111---"+mIndex);
                // The confirm button shows only for a multiple-choice question with at least one
                // option chosen.
                if(mType == 1 && selectList.size() > 0){
                    holder.tvDefine.setVisibility(View.VISIBLE);

                    holder.tvDefine.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(mExamListener != null){
                                // Confirming moves on at once, without the delay used for single
                                // choice, or reports finish on the last question by the same count
                                // rule.
                                if(mIndex < ExamListAdapter.this.mData.size() - 1){
                                    mExamListener.nextQuetsuon(mIndex+1);
                                }else {
                                    mExamListener.answerQuestionFinish(!(ExamListAdapter.this.mData.size() != mSelectMap.size()));
                                }
                            }
                        }
                    });
                }else {
                    holder.tvDefine.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            // One row per option plus the footer; e.g. four options give five rows, so even a
            // question with no options shows its footer.
            int count = mData == null ? 0 : mData.size();
            count = count + 1;
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            // Uses the same split as onBindViewHolder; these values match the types
            // NestedViewHolder expects.
            if(position < getItemCount() - 1){
                return TYPE_SELECT;
            }
            return TYPE_FOOTER;
        }
    }

    /**
     * Each question row owns one nested RecyclerView and adapter. They are set up once here with a
     * vertical layout and 10 dp spacing, so rebinding only swaps the data.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tvQTitle,tvNum;
        private RecyclerView recyclerView;
        private NestedQuestionAdapter mAdapter;
        public ViewHolder(View view){
            super(view);
            tvQTitle = (TextView) view.findViewById(R.id.tvQTitle);
            tvNum = (TextView) view.findViewById(R.id.tvNum);

            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dp2px(mContext,10f)));

            mAdapter = new NestedQuestionAdapter();
            recyclerView.setAdapter(mAdapter);
        }

        public void setData(List<String> data,int type,int index,int total,String qid){
            mAdapter.update(data,type,index,total,qid);
        }
    }

    public interface QuestionListener{
        void submitPaper(Map<String,List<Integer>> selectMap);

        void lastQuestion(int index);

        void nextQuestion(int index);
    }

    /**
     * nextQuetsuon gets the zero-based index of the question to show; answerQuestionFinish gets
     * whether every question has an answer entry.
     */
    public interface ExamListener{
        void answerQuestionFinish(boolean isFinish);

        void nextQuetsuon(int nextId);
    }

}
