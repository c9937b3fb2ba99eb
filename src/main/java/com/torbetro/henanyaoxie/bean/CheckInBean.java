package com.torbetro.henanyaoxie.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A time of 0 or less means no check-in, which the record adapter shows as missed.
 */
public class CheckInBean implements Serializable {
    public long time;//打卡时间
    public String position;//打卡地址
    public String coordinate;//坐标  经度,纬度
    public int status;//课状态
    public List<String> punch;//打卡时间段 起止时间


}
