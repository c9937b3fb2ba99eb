/*
 * Binds each InfoBean into a news row: the cover image, title and source. The cover is loaded from
 * its URL with Glide, or a bundled default image is used when there is no URL.
 */
package com.torbetro.henanyaoxie.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbetro.henanyaoxie.R;
import com.torbetro.henanyaoxie.bean.InfoBean;
import com.bumptech.glide.Glide;

import java.util.List;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.internal.SuperViewHolder;

public class HomepageImageAdapter extends SuperAdapter<InfoBean> {

    public HomepageImageAdapter(Context context, List<InfoBean> items) {
        super(context, items, R.layout.layout_home_law_image_item);
    }

    @Override
    public void onBind(SuperViewHolder viewHolder, int viewType, int layoutPosition, InfoBean bean) {
        ImageView imgIcon = viewHolder.findViewById(R.id.imgIcon);
        // A null or empty cover sets the default icon, so a reused row does not keep showing the
        // previous item's picture.
        if (TextUtils.isEmpty(bean.news_cover)) {
            imgIcon.setImageResource(R.mipmap.icon_default_news);
        } else {
            Glide.with(mContext).load(bean.news_cover).into(imgIcon);
        }
        TextView tvTitle = viewHolder.findViewById(R.id.tvTitle);
        TextView tvType = viewHolder.findViewById(R.id.tvType);
        tvTitle.setText(bean.news_title);
        tvType.setText(bean.news_source);
    }

}
