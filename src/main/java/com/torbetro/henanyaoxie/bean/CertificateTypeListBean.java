/*
 * Keeps one process-wide list of certificate types. It is restored on first use from the
 * CERTIFICATE_TYPE_LIST string in SPUtil storage and written back there by updata. The lookups
 * translate between type ids and names by linear search. They return null when the list is
 * missing, the key is empty or no entry matches.
 */
package com.torbetro.henanyaoxie.bean;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.torbetro.henanyaoxie.utils.SPUtil;

import java.util.List;

public class CertificateTypeListBean {

    public List<RegisterTypeBean> mData;

    private static CertificateTypeListBean mBean;

    private CertificateTypeListBean(){}
    /**
     * Parsing happens only when the singleton is first created. A parse error is logged and leaves
     * mData null, and later calls do not parse again.
     */
    public static CertificateTypeListBean getInstance(){
        if(mBean == null){
            mBean = new CertificateTypeListBean();

            String string = SPUtil.getShareStringData("CERTIFICATE_TYPE_LIST");
            if(!TextUtils.isEmpty(string)){
                try {
                    List<RegisterTypeBean> array = JSON.parseArray(string, RegisterTypeBean.class);
                    mBean.mData = array;
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("-----","------"+e.getMessage() +"-----"+string);
                }
            }
        }
        return mBean;
    }

    /**
     * 更新
     */
    public void updata(List<RegisterTypeBean> data){
        // Writing to storage before assigning keeps the stored copy and the in-memory list in step
        // for the next process start.
        SPUtil.setShareStringData("CERTIFICATE_TYPE_LIST", JSON.toJSONString(data));
        this.mData = data;
    }

    /**
     * 根据证件类型id获取名称
     */
    public String getType(String id){
        if(!TextUtils.isEmpty(id)&&mData!=null){
            for (int i = 0; i < mData.size(); i++) {
                RegisterTypeBean typeBean = mData.get(i);
                // Returns the first match, so duplicate ids resolve to the earliest entry in the
                // list.
                if(id.equals(typeBean.id)){
                    return typeBean.name;
                }
            }
        }
        return null;
    }

    /**
     * 根据证件类型名称获取id
     */
    public String getTypeId(String name){
        if(!TextUtils.isEmpty(name)&&mData!=null){
            for (int i = 0; i < mData.size(); i++) {
                RegisterTypeBean typeBean = mData.get(i);
                if(name.equals(typeBean.name)){
                    return typeBean.id;
                }
            }
        }
        return null;
    }
}
