/*
 * Turns one resume into a list of section rows (job intention, education, work, training,
 * certificates and self-introduction), with one row per JobResumeBean. Each row's view type comes
 * from the item's type and whether the matching part of the shared ResumeBean holds data. A
 * section with no data, or a missing resume, falls to type 7, which onBind draws as an "add"
 * placeholder chosen by row position. List sections nest a child adapter, and every tap and delete
 * is passed to the JobResumeListener, so the adapter itself never edits the resume. setType
 * decides whether the edit controls are shown.
 */
package com.torbetro.henanyaoxie.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.JobResumeBean;
import com.torbetro.henanyaoxie.bean.ResumeBean;
import com.torbetro.henanyaoxie.bean.ResumeWorkExperBean;
import com.torbetro.henanyaoxie.bean.TrainExpBean;
import com.torbetro.henanyaoxie.utils.ResumeJobUtils;
import com.torbetro.henanyaoxie.view.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.byteam.superadapter.IMulItemViewType;
import org.byteam.superadapter.OnItemClickListener;
import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.internal.SuperViewHolder;

public class JobResumeAdapter extends SuperAdapter<JobResumeBean> {

    /**
     * Used only to inflate certificate chips into the FlowLayout; created once from the
     * constructor's context.
     */
    private LayoutInflater mInflater;
    /**
     * Same ResumeBean the view-type resolver was built from; the bind methods read its lists at
     * bind time, so changes to it show only after the rows rebind.
     */
    private ResumeBean mResumeBean;
    /**
     * Receives every navigation and delete request; while it is null, every tap is ignored.
     */
    private JobResumeListener mListener;
    private int mType = 0;// 1 只读查看简历，隐藏删除和添加

    public JobResumeAdapter(final Context context, List<JobResumeBean> items, final ResumeBean resumeBean) {
        super(context, items, new IMulItemViewType<JobResumeBean>() {
            @Override
            public int getViewTypeCount() {
                // Eight slots, so every id that getLayoutId maps (0 through 7) fits.
                return 8;
            }

            @Override
            public int getItemViewType(int position, JobResumeBean jobResumeBean) {
                // Without a resume every row becomes a placeholder, so the bind methods that
                // dereference mResumeBean are never reached.
                if (resumeBean == null) {
                    return 7;
                }
                // A section gets its content type only when its data is non-empty; e.g. type 2
                // with an empty work_exper falls through to 7, so the user sees the add
                // placeholder instead of an empty card.
                if (jobResumeBean.type == 0 && !TextUtils.isEmpty(resumeBean.hope_position)) {
                    return 0;
                } else if (jobResumeBean.type == 1 && resumeBean.education_exper != null && resumeBean.education_exper.size() > 0) {
                    return 1;
                } else if (jobResumeBean.type == 2 && resumeBean.work_exper != null && resumeBean.work_exper.size() > 0) {
                    return 2;
                } else if (jobResumeBean.type == 3 && resumeBean.train_exper != null && resumeBean.train_exper.size() > 0) {
                    return 3;
                } else if (jobResumeBean.type == 4 && resumeBean.certificate_exper != null && resumeBean.certificate_exper.size() > 0) {
                    return 4;
                } else if (jobResumeBean.type == 5 && !TextUtils.isEmpty(resumeBean.self_des)) {
                    return 5;
                }

                // Any unknown type, or a known type whose data is null or empty, ends here.
                return 7;
            }

            @Override
            public int getLayoutId(int viewType) {
                if (viewType == 0) {
                    return R.layout.layout_job_resume_job_intension_item;
                } else if (viewType == 3 || viewType == 1) {
                    return R.layout.layout_job_resume_train_exp_item;
                } else if (viewType == 2) {
                    return R.layout.layout_job_resume_work_rxp_item;
                } else if (viewType == 4) {
                    return R.layout.layout_job_resume_cer_item;
                } else if (viewType == 5) {
                    return R.layout.layout_job_resume_introduceself_item;
                } else if (viewType == 6) {
                    return R.layout.layout_job_resume_subimt_item;
                } else {
                    // Type 7 and any other id use the empty-section layout that setViewTypeSix
                    // fills in.
                    return R.layout.layout_job_empty_item;
                }
            }
        });
        mInflater = LayoutInflater.from(context);
        mResumeBean = resumeBean;
    }

    public void setListener(JobResumeListener listener) {
        mListener = listener;
    }

    /**
     * mType is read during each bind, so call this before rows are bound, or rebind them, for a
     * change to show.
     */
    public void setType(int type) {
        mType = type;
    }

    /**
     * Callbacks the host implements to open editors or delete sections; index arguments are
     * 1-based (position plus one), and a null item or content means a new entry is being added
     * rather than an existing one edited.
     */
    public interface JobResumeListener {
        // 跳转求职意向
        void skipIntension();

        // 跳转教育经历、培训经历
        void skipTrainOrEdu(int tableType, int index, TrainExpBean item);

        // 跳转工作经历
        void skipWorkExper(int index, ResumeWorkExperBean item);

        // 跳转证书
        void skipCert(int index, String content);

        // 跳转个人介绍
        void skipIndro(String content);

        // 删除教育经历、培训经历、工作经历、资格证书
        void deleteItem(String table, int length);
    }

    @Override
    public void onBind(SuperViewHolder holder, int viewType, final int layoutPosition, JobResumeBean item) {
        // Placeholders get the layout position instead of the item because setViewTypeSix picks
        // its texts and its callback from the position alone.
        if (viewType == 7) {
            setViewTypeSix(holder, layoutPosition);
        } else if (viewType == 3 || viewType == 1) {
            setViewTypeOne(holder, viewType, layoutPosition, item);
        } else if (viewType == 4) {
            setViewTypeFour(holder, viewType, layoutPosition, item);
        } else if (viewType == 2) {
            setViewTypeTwo(holder, viewType, layoutPosition, item);
        } else if (viewType == 5) {
            setViewTypeFive(holder, viewType, layoutPosition, item);
        } else if (viewType == 0) {
            setViewTypeZero(holder, viewType, layoutPosition, item);
        }
    }

    /**
     * 设置求职意向
     */
    private void setViewTypeZero(SuperViewHolder holder, int viewType, final int layoutPosition, JobResumeBean item) {
        TextView tvIntensionWork = (TextView) holder.findViewById(R.id.tvIntensionWork);
        TextView tvIntensionSalary = (TextView) holder.findViewById(R.id.tvIntensionSalary);
        TextView tvIntensionCity = (TextView) holder.findViewById(R.id.tvIntensionCity);
        // Codes stored on the resume are turned into display names through ResumeJobUtils;
        // hope_position and hope_city are passed together to look up the names shown as the city.
        tvIntensionWork.setText(ResumeJobUtils.getJobPositionById(mContext, mResumeBean.job_position));
        List<String> selectedCity = ResumeJobUtils.getProvinceCityNameNyId(mContext, mResumeBean.hope_position, mResumeBean.hope_city);
        // One name gives "城市：A" and two give "城市：A-B"; any other count leaves the text view as the
        // layout or an earlier bind left it.
        if (selectedCity.size() == 1) {
            tvIntensionCity.setText("城市：" + selectedCity.get(0));
        } else if (selectedCity.size() == 2) {
            tvIntensionCity.setText("城市：" + selectedCity.get(0) + "-" + selectedCity.get(1));
        }
        tvIntensionSalary.setText(ResumeJobUtils.getJobAcomuntById(mContext, mResumeBean.job_amount));
        // The whole row opens the intention editor; no index is passed because there is only one
        // intention.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.skipIntension();
                }
            }
        });
    }

    /**
     * 设置教育经历
     */
    private void setViewTypeOne(SuperViewHolder holder, int viewType, final int layoutPosition, JobResumeBean item) {
        TextView tvType = (TextView) holder.findViewById(R.id.tvType);
        RecyclerView recycleView = (RecyclerView) holder.findViewById(R.id.recyclerView);
        // A new layout manager and child adapter are built on every bind, so the nested list
        // reflects the resume as it is at that moment.
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        // Each entry is wrapped in a TrainExpBean with only one of trainExperBean or eduExperBean
        // set, which is how JobResumeTrainExpAdapter tells the two kinds apart.
        List<TrainExpBean> trainExpBeans = new ArrayList<>();
        String title = "教育经历";
        // Training rows (view type 3) list train_exper under their own title.
        if (viewType == 3) {
            title = "培训经历";
            for (int i = 0; i < mResumeBean.train_exper.size(); i++) {
                TrainExpBean bean = new TrainExpBean();
                bean.trainExperBean = mResumeBean.train_exper.get(i);
                trainExpBeans.add(bean);
            }
        } else {
            for (int i = 0; i < mResumeBean.education_exper.size(); i++) {
                TrainExpBean bean = new TrainExpBean();
                bean.eduExperBean = mResumeBean.education_exper.get(i);
                trainExpBeans.add(bean);
            }
        }
        tvType.setText(title);

        // 可编辑时末尾追加添加入口
        if (mType != 1) {
            // The null becomes the child adapter's add row; it goes into this wrapper list only,
            // so the resume's own lists are unchanged.
            trainExpBeans.add(null);
        }

        // viewType (1 or 3) is passed on so the child adapter can pick the wording of its add row.
        final JobResumeTrainExpAdapter adapter = new JobResumeTrainExpAdapter(mContext, trainExpBeans, viewType);
        recycleView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int viewType, int i) {
                if (mListener != null) {
                    // tableType is this row's adapter position and the index is 1-based; e.g. with
                    // two education entries plus the add row, tapping the add row (i = 2) sends
                    // index 3 and a null item.
                    mListener.skipTrainOrEdu(layoutPosition, i + 1, adapter.getItem(i));
                }
            }
        });
        ImageView imgDelete = (ImageView) holder.findViewById(R.id.imgDelete);
        // In read-only mode the delete icon is hidden; its listener is still attached but cannot
        // be tapped while the icon is gone.
        if (mType == 1) {
            imgDelete.setVisibility(View.GONE);
        }
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {

                    String table;
                    int length;
                    // The table is picked by row position, not by viewType: position 1 targets
                    // education_exper and any other position train_exper, with length set to that
                    // list's current entry count.
                    if (layoutPosition == 1) {
                        table = "education_exper";
                        length = mResumeBean.education_exper.size();
                    } else {
                        table = "train_exper";
                        length = mResumeBean.train_exper.size();
                    }

                    mListener.deleteItem(table, length);
                }
            }
        });
    }

    /**
     * 设置工作经历
     */
    private void setViewTypeTwo(SuperViewHolder holder, int viewType, final int layoutPosition, JobResumeBean item) {
        RecyclerView recycleView = (RecyclerView) holder.findViewById(R.id.recyclerView);
        recycleView.setLayoutManager(new LinearLayoutManager(mContext));
        List<ResumeWorkExperBean> workExperBeans = new ArrayList<>();
        // Copying into a fresh list lets the null add row be appended without touching
        // mResumeBean.work_exper.
        workExperBeans.addAll(mResumeBean.work_exper);
        if (mType != 1) {
            workExperBeans.add(null);
        }
        final JobResumeWorkExpAdapter adapter = new JobResumeWorkExpAdapter(mContext, workExperBeans);
        recycleView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int i, int i1) {
                if (mListener != null) {
                    // The third callback argument is the clicked position; the index is position
                    // plus one, so the add row after n entries sends n + 1 with a null item.
                    mListener.skipWorkExper(i1 + 1, adapter.getItem(i1));
                }
            }
        });
        ImageView imgDelete = (ImageView) holder.findViewById(R.id.imgDelete);
        if (mType == 1) {
            imgDelete.setVisibility(View.GONE);
        }

        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // length is the number of work entries at the moment of the tap.
                    mListener.deleteItem("work_exper", mResumeBean.work_exper.size());
                }
            }
        });
    }

    /**
     * 设置证书
     */
    private void setViewTypeFour(SuperViewHolder holder, int viewType, final int layoutPosition, JobResumeBean item) {
        TextView tvAddTip = (TextView) holder.findViewById(R.id.tvAddTip);
        TextView tvTip = (TextView) holder.findViewById(R.id.tvTip);
        holder.findViewById(R.id.viewLine).setVisibility(View.VISIBLE);
        // The add text and tip are set in code because this layout carries no section-specific
        // text of its own.
        tvAddTip.setText("添加资格证书");
        tvTip.setText("请填写和求职意向匹配的相关证书");
        FlowLayout flowLayout = (FlowLayout) holder.findViewById(R.id.flowLayout);
        // A recycled holder keeps the chips from its previous bind, so they are cleared first;
        // without this, each rebind would append duplicates.
        flowLayout.removeAllViews();
        for (int i = 0; i < mResumeBean.certificate_exper.size(); i++) {
            // Inflated with attachToRoot false so the FlowLayout's layout params apply, then added
            // explicitly on the next lines.
            TextView tvCer = (TextView) mInflater.inflate(R.layout.layout_job_resume_cer_textview, flowLayout, false);
            final String name = mResumeBean.certificate_exper.get(i).cretificate_name;
            tvCer.setText(name);
            flowLayout.addView(tvCer);
            // A final copy of the loop index is captured so each chip reports its own position;
            // e.g. the third chip sends index 3 and its own name.
            final int finalI = i;
            tvCer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.skipCert(finalI + 1, name);
                    }
                }
            });
        }

        LinearLayout llAdd = (LinearLayout) holder.findViewById(R.id.llAdd);
        llAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // Adding targets the slot after the last certificate: with 4 certificates the
                    // index is 5 and the content is null.
                    mListener.skipCert(mResumeBean.certificate_exper.size() + 1, null);
                }
            }
        });

        ImageView imgDelete = (ImageView) holder.findViewById(R.id.imgDelete);
        // Read-only mode hides both the delete icon and the add entry for certificates.
        if (mType == 1) {
            imgDelete.setVisibility(View.GONE);
            llAdd.setVisibility(View.GONE);
        }

        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.deleteItem("certificate_exper", mResumeBean.certificate_exper.size());
                }
            }
        });
    }

    /**
     * 设置自我介绍
     */
    private void setViewTypeFive(SuperViewHolder holder, int viewType, final int layoutPosition, JobResumeBean item) {
        TextView tvIndro = (TextView) holder.findViewById(R.id.tvIndro);
        // self_des is non-empty here, because type 5 is only chosen when it is.
        tvIndro.setText(mResumeBean.self_des);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.skipIndro(mResumeBean.self_des);
                }
            }
        });
    }

    /**
     * 设置空布局
     *
     * @param type 0 求职意向  1 教育经历 2 工作经历 4 资格证书 其他 个人介绍
     */
    private void setViewTypeSix(SuperViewHolder holder, int type) {
        // type is the row's layout position; the branch below sets the labels, the required-field
        // icon (intention, education and self-introduction only) and the editor a tap opens,
        // always for a new entry and with index 1 where an index is passed.
        TextView tvType = (TextView) holder.findViewById(R.id.tvType);
        TextView tvAddTip = (TextView) holder.findViewById(R.id.tvAddTip);
        TextView tvTip = (TextView) holder.findViewById(R.id.tvTip);

        String typeStr = "";
        String addTip = "";
        String tip = "";
        Drawable drawable = null;

        if (type == 0) {
            typeStr = "求职意向";
            addTip = "添加求职意向";
            tip = "请根据实际情况和经历进行填写";
            drawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_job_must);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.skipIntension();
                    }
                }
            });
        } else if (type == 1) {
            typeStr = "教育经历";
            addTip = "添加教育经历";
            tip = "从最高学历写起";
            drawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_job_must);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        // tableType 1 and index 1 request the first education entry, with no
                        // existing item to edit.
                        mListener.skipTrainOrEdu(1, 1, null);
                    }
                }
            });
        } else if (type == 2) {
            typeStr = "工作经历";
            addTip = "添加工作经历";
            tip = "应届毕业生课填写实习经历或校内活动经历";
            drawable = null;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.skipWorkExper(1, null);
                    }
                }
            });
        } else if (type == 4) {
            typeStr = "资格证书";
            addTip = "添加资格证书";
            tip = "请填写和求职意向匹配的相关证书";
            drawable = null;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.skipCert(1, null);
                    }
                }
            });
        } else {
            typeStr = "个人评价";
            addTip = "添加个人介绍";
            tip = "请详细描述一下你自己的经历和优势";
            drawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_job_must);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.skipIndro(null);
                    }
                }
            });
        }
        tvType.setText(typeStr);
        // Passing null for every other side, and for the end side when drawable is null, clears
        // any icon left on a recycled view.
        tvType.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        tvAddTip.setText(addTip);
        tvTip.setText(tip);
    }
}
