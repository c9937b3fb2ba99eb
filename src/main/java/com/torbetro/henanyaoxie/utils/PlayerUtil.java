/*
 * Sizes a video view against the current screen. In portrait the base area is the full width by
 * two fifths of the height; in landscape it is the whole display. When pageSize holds a percentage
 * such as "50%", the video's own size is fitted into that area with its aspect ratio kept and then
 * reduced by that percentage; an unknown size counts as 600 by 400.
 */
package com.torbetro.henanyaoxie.utils;

import android.content.res.Configuration;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.torbetro.henanyaoxie.HNYXApplication;

/**播放器相关工具类
 */
public class PlayerUtil {
    public static boolean isPortrait(){
        return HNYXApplication.getContext().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    public static RelativeLayout.LayoutParams getScreenSizeParams(WindowManager wm, String pageSize, int videoWidth,int videoHeight){
        int screenWidth;
        int screenHeight;
        if (isPortrait()){
            screenWidth = wm.getDefaultDisplay().getWidth();
            screenHeight = wm.getDefaultDisplay().getHeight()*2/5;
        }else{
            screenWidth = wm.getDefaultDisplay().getWidth();
            screenHeight = wm.getDefaultDisplay().getHeight();
        }
        // indexOf > 0 needs at least one character before '%'; with no '%', or with '%' first, the
        // base screen area is returned unchanged.
        if(pageSize.indexOf("%")>0){
            if (videoWidth==0){
                videoWidth=600;
            }
            if (videoHeight==0){
                videoHeight=400;
            }

            int scaleWidth = 0;
            int scaleHeight = 0;
            if(videoWidth<=screenWidth&&videoHeight<=screenHeight){
                // For example, with a 1080x800 area and a 600x400 video both fit, so scale =
                // min(1.8, 2.0) = 1.8, giving 1080x720; "50%" then yields 540x360.
                float scale = Math.min((float)screenWidth/videoWidth, (float)screenHeight/videoHeight);
                scaleWidth = (int) Math.ceil(videoWidth*scale);
                scaleHeight = (int) Math.ceil(videoHeight*scale);
            }else{
                // If either side overflows, dividing by the larger overflow ratio shrinks the
                // video until both sides fit.
                float scale = Math.max((float)videoWidth/screenWidth, (float)videoHeight/screenHeight);
                scaleWidth = (int) Math.ceil(videoWidth/scale);
                scaleHeight = (int) Math.ceil(videoHeight/scale);
            }
            int ratio = ParamsUtil.getInt(pageSize.substring(0, pageSize.indexOf("%")));
            screenWidth =  scaleWidth*ratio/100;
            screenHeight = scaleHeight*ratio/100;

        }
        return new RelativeLayout.LayoutParams(screenWidth,screenHeight);
    }

}
