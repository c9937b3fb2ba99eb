/*
 * Walks the résumé editor through its sub-screens, the preview and the photo upload against the
 * test backend. openEditor waits for the loaded résumé. saveIn then builds each sub-screen the
 * editor starts, lets the test's lambda fill it, saves, and feeds the OK result back so the editor
 * reloads from the server. The reload is detected by text that only the saved data would show.
 * Some entries are set up by posting directly with JobsTest.post rather than through the screens.
 */
package com.torbetro.henanyaoxie;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.torbetro.henanyaoxie.activity.EditResumeActivity;
import com.torbetro.henanyaoxie.activity.PreviewResumeActivity;
import com.torbetro.henanyaoxie.activity.WorkExpActivity;
import com.torbetro.henanyaoxie.bean.ResumeBean;
import com.torbetro.henanyaoxie.bean.ResumeWorkExperBean;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.photo.CropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import static com.torbetro.henanyaoxie.JobsTest.clickInDialog;
import static com.torbetro.henanyaoxie.JobsTest.post;
import static com.torbetro.henanyaoxie.JobsTest.signIn;
import static com.torbetro.henanyaoxie.JobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Résumé: the editor and its sub-screens against the stand-in, preview, and the photo upload.
 */
@Config(qualifiers = "w400dp-h1200dp")
public class ResumeTest extends StandInTest {

    private static EditResumeActivity openEditor() {
        EditResumeActivity edit = Robolectric.buildActivity(EditResumeActivity.class).setup().get();
        // The phone field fills only once the résumé has loaded.
        waitFor(() -> !text(edit, R.id.tvPhone).isEmpty());
        return edit;
    }

    /** Opens the screen the editor started, fills it, saves, hands the result back, waits for the reload. */
    private static void saveIn(EditResumeActivity edit, Consumer<Activity> fill, String reloadedText) {
        Intent next = nextStarted();
        // The started intent names the sub-screen; building the screen with that intent passes
        // along whatever the editor put in it.
        Activity screen = Robolectric.buildActivity(classOf(next), next).setup().get();
        fill.accept(screen);
        screen.findViewById(R.id.tvSave).performClick();
        waitFor(() -> latestDialogText().contains("保存成功"));
        // The sub-screen finishes with RESULT_OK shortly after the success dialog; 1100 ms covers
        // that delay.
        idleFor(1100);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Handing the same intent back as the result is what makes the editor reload.
        shadowOf(edit).receiveResult(next, Activity.RESULT_OK, null);
        // Waiting for text that only the saved data contains confirms the reload, not just the
        // result.
        waitFor(() -> texts(edit.getWindow().getDecorView()).contains(reloadedText));
    }

    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            // A started class that cannot be loaded fails the test.
            throw new AssertionError(e);
        }
    }

    /**
     * The tall screen set in the class's qualifiers lets every editor row lay out;
     * findViewByPosition returns null for a row that has not been laid out.
     */
    private static void clickRow(EditResumeActivity edit, int position) {
        idleFor(100);
        ((RecyclerView) edit.findViewById(R.id.recyclerView)).getLayoutManager().findViewByPosition(position).performClick();
    }

    @Test
    public void editorSubScreensSaveAndTheResumeShowsThem() {
        signIn();
        EditResumeActivity edit = openEditor();
        // A new user's detail section starts out as 待完善.
        assertEquals("待完善", text(edit, R.id.tvDetailInfo));

        edit.findViewById(R.id.imgEdit).performClick(); // 基本信息
        saveIn(edit, a -> {
            a.findViewById(R.id.llSex).performClick();
            clickInDialog("男");
            ((TextView) a.findViewById(R.id.tv_birthday)).setText("1990-05");
            // The region picker takes two steps, province then city, and the editor shows them
            // joined by a space.
            a.findViewById(R.id.llAddress).performClick(); // region.json
            clickInDialog("河南省");
            clickInDialog("郑州市");
            // The phone comes prefilled from the account.
            assertEquals("13800000001", text(a, R.id.et_phone));
        }, "河南省 郑州市");

        // Rows 0 to 3 of the editor list are intention, education, work and self-evaluation;
        // clicking a row starts its sub-screen.
        clickRow(edit, 0); // 求职意向
        saveIn(edit, a -> {
            a.findViewById(R.id.llJob).performClick();
            clickInDialog("执业药师");
            a.findViewById(R.id.llAddress).performClick();
            clickInDialog("湖北省");
            clickInDialog("武汉市");
            a.findViewById(R.id.llSalary).performClick();
            clickInDialog("5K-8K");
        }, "城市：湖北省-武汉市");

        clickRow(edit, 1); // 教育经历
        saveIn(edit, a -> {
            a.findViewById(R.id.llTime).performClick(); // 年份、月份两页
            clickInDialog("2023");
            clickInDialog("03");
            a.findViewById(R.id.llEducation).performClick();
            clickInDialog("本科");
            ((EditText) a.findViewById(R.id.etSchool)).setText("河南中医药大学");
            ((EditText) a.findViewById(R.id.etSpecialty)).setText("药学");
        }, "河南中医药大学");

        clickRow(edit, 3); // 个人评价
        saveIn(edit, a -> ((EditText) a.findViewById(R.id.etIndro)).setText("五年药店工作经验。"), "五年药店工作经验。");

        edit.findViewById(R.id.tvEdit).performClick(); // 预览
        Intent preview = nextStarted();
        PreviewResumeActivity p = Robolectric.buildActivity(PreviewResumeActivity.class, preview).setup().get();
        idleFor(100);
        String shown = texts(p.getWindow().getDecorView());
        // Picking 2023 and 03 shows as 2023-03-01 in the preview, and the intention and the phone
        // appear there too.
        assertTrue(shown, shown.contains("2023-03-01") && shown.contains("湖北省-武汉市") && shown.contains("13800000001"));
    }

    @Test
    public void photoIsPickedCroppedUploadedAndKept() throws Exception {
        signIn();
        // A complete résumé is saved first, so the editor has data to load.
        JobsTest.saveCompleteResume();
        EditResumeActivity edit = openEditor();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        edit.findViewById(R.id.imgIcon).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.selected_picture_choose_photo_tv).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        // The editor hands the picked file's path to the crop screen in the FilePath extra.
        assertEquals(photo.getPath(), crop.intent.getStringExtra("FilePath"));

        CropActivity cropActivity = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        cropActivity.findViewById(R.id.b22).performClick();
        // The crop result carries the cropped image as a byte array in the bitmap extra.
        Intent cropped = shadowOf(cropActivity).getResultIntent();
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, cropped);

        String[] avatar = new String[1];
        // Each poll asks the server for the résumé until user_avatar is set; the one-element array
        // carries the value out of the lambda.
        waitFor(() -> !(avatar[0] = JsonParser.parseString(post(HttpUrlUtil.URL_GET_USER_RESUME_INFO, null))
                .getAsJsonObject().get("user_avatar").getAsString()).isEmpty());
        try (InputStream in = new URL(avatar[0]).openStream()) {
            // The served file is as long as the cropped bytes, so the upload arrived with its size
            // unchanged.
            assertEquals(cropped.getByteArrayExtra("bitmap").length, in.readAllBytes().length);
        }
        idleFor(100);
        edit.findViewById(R.id.tvEdit).performClick(); // 预览带上新头像
        // The preview intent carries a ResumeBean whose avatar is the new URL.
        assertEquals(avatar[0], ((ResumeBean) nextStarted().getSerializableExtra("data")).user_avatar);

        // leaving while a photo is still uploading: the late reply finds the editor gone
        ActivityController<EditResumeActivity> left = Robolectric.buildActivity(EditResumeActivity.class).setup();
        waitFor(() -> !text(left.get(), R.id.tvPhone).isEmpty());
        left.get().findViewById(R.id.imgIcon).performClick();
        MineTabTest.pickAndCrop(left.get());
        // Destroyed mid-upload, the editor gets its late reply during the wait, and the test fails
        // if handling it throws.
        left.pause().stop().destroy();
        waitFor(StandInTest::requestsDone);
        idleFor(100);
    }

    @Test
    public void listEntriesAreEditedByNumberAndTheDeleteIconDropsTheLast() {
        signIn();
        // Two work entries are posted in order, so 康民 is the first entry and 百姓 the second.
        for (String company : new String[]{"郑州市康民大药房", "洛阳市百姓药房"}) {
            ResumeWorkExperBean work = new ResumeWorkExperBean();
            work.work_company_name = company;
            work.work_job_name = "店员";
            work.work_time_start = "2018-01-01";
            work.work_time_end = "2019-01-01";
            work.work_des = "药品销售";
            Map<String, Object> p = new HashMap<>();
            p.put("detail_type", "work_exper");
            p.put("edit_type", "add");
            p.put("edit_num", 1);
            p.put("detail_info", work);
            post(HttpUrlUtil.URL_SAVE_RESUME_DETAIL, p);
        }
        EditResumeActivity edit = openEditor();
        // Row 2 of the editor list holds its own list of work entries.
        RecyclerView works = ((RecyclerView) edit.findViewById(R.id.recyclerView)).getLayoutManager()
                .findViewByPosition(2).findViewById(R.id.recyclerView);
        works.getChildAt(0).performClick(); // 第 1 条
        saveIn(edit, a -> ((EditText) a.findViewById(R.id.etCompany)).setText("郑州市仁和药店"), "郑州市仁和药店");
        String shown = texts(edit.getWindow().getDecorView());
        // Editing entry 1 replaces it in place and leaves the second entry untouched.
        assertTrue(shown, shown.contains("洛阳市百姓药房") && !shown.contains("康民"));

        idleFor(100);
        ((RecyclerView) edit.findViewById(R.id.recyclerView)).getLayoutManager().findViewByPosition(2)
                .findViewById(R.id.imgDelete).performClick();
        // The delete icon removed the last entry, 洛阳, and kept the edited first one.
        waitFor(() -> !texts(edit.getWindow().getDecorView()).contains("洛阳市百姓药房"));
        assertTrue(texts(edit.getWindow().getDecorView()).contains("郑州市仁和药店"));
    }

    @Test
    public void workStartAfterEndIsRefusedBeforeSaving() {
        signIn();
        WorkExpActivity a = Robolectric.buildActivity(WorkExpActivity.class).setup().get();
        ((TextView) a.findViewById(R.id.tvTimeStart)).setText("2020-05");
        ((TextView) a.findViewById(R.id.tvTimeEnd)).setText("2019-01");
        a.findViewById(R.id.tvSave).performClick();
        // The check runs on save before any request is made, so the dialog is there without
        // waiting.
        assertTrue(latestDialogText().contains("起始时间不能大于截止时间"));
    }
}
