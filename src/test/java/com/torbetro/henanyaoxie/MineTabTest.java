/*
 * Covers the mine tab's entries, its avatar upload and the make-up study screens. pickAndCrop
 * plays the gallery pick and the crop for whichever activity opened the photo popup. It feeds each
 * result back to that host, so the app's own upload runs. Results are checked on screen and
 * against the server's member data. Clicks are spaced with idleFor(100), because ButterKnife drops
 * a click that follows another too soon.
 */
package com.torbetro.henanyaoxie;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.torbetro.henanyaoxie.activity.ApplyMakeupActivity;
import com.torbetro.henanyaoxie.activity.MakeupListActivity;
import com.torbetro.henanyaoxie.bean.HeNanUser;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.photo.CropActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mine tab (MineFragment in MainActivity) and the make-up study screens it opens, against the
 * stand-in.
 */
public class MineTabTest extends StandInTest {

    /** ButterKnife takes clicks again only once the main looper ran after the last one; later tests need that. */
    @After
    public void letClicksThrough() {
        idleFor(100);
    }

    /** Picks a photo in the gallery and crops it, as the user would, for a screen that asked for one. */
    static void pickAndCrop(Activity host) throws Exception {
        // The host must already have shown the photo popup; its gallery item starts the pick for
        // result.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.selected_picture_choose_photo_tv).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        // The picked photo is a real 120 by 80 JPEG written to the cache directory, so the crop
        // screen has an image file to decode.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The host reacts to the pick by starting the crop screen for result. That intent builds
        // CropActivity, and the crop's result intent goes back to the host.
        ShadowActivity.IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
        CropActivity cropActivity = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        cropActivity.findViewById(R.id.b22).performClick();
        shadowOf(host).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropActivity).getResultIntent());
    }

    private static String started() {
        Intent next = nextStarted();
        // A component in the app package has a short name such as .activity.QueryCreditActivity,
        // which is reduced here to QueryCreditActivity; null means nothing was started.
        return next == null ? null : next.getComponent().getShortClassName().replace(".activity.", "");
    }

    @Test
    public void mineTabShowsTheMemberOpensEachEntryAndUploadsTheAvatar() throws Exception {
        JobsTest.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        View tab = CourseTabTest.openTab(R.id.llMine, "page3");
        MainActivity main = (MainActivity) tab.getContext();
        assertEquals("张三", CourseTabTest.text(tab, R.id.tvName));
        assertEquals("13800000001", CourseTabTest.text(tab, R.id.tvPhone));
        // Drains the starts queued while the tab opened, so each entry below is matched with its
        // own start.
        while (nextStarted() != null) {
            // what the start opened
        }
        // entries and screens are parallel arrays: the click at index i must start the screen at
        // index i.
        int[] entries = {R.id.me_credit, R.id.llCredit, R.id.llRecord, R.id.tvEdit, R.id.llMyPublic, R.id.llMyMakeup,
                R.id.llUserKown, R.id.llOrder, R.id.llSet, R.id.llMyRating, R.id.fabAiChat};
        String[] screens = {"QueryCreditActivity", "MyCreditListActivity", "PunchCardRecordActivity", "PersonInfoActivity",
                "PubilcCourseActivity", "MakeupListActivity", "MemberInstructionActivity", "MyOrderListActivity",
                "SetActivity", "MyRatingActivity", "AichatActivity"};
        for (int i = 0; i < entries.length; i++) {
            tab.findViewById(entries[i]).performClick();
            assertEquals(screens[i], started());
            idleFor(100); // ButterKnife drops a click straight after another
        }
        tab.findViewById(R.id.llResume).performClick();  // after asking for the résumé
        // This entry fetches the résumé before starting the editor, so the test waits for the
        // start.
        waitFor(() -> "EditResumeActivity".equals(started()));
        idleFor(100);
        tab.findViewById(R.id.llMyZhuanye).performClick(); // membership: the paid year is offered for study
        waitFor(() -> latestDialogText().contains("您已经报名缴费2024年"));
        // The positive button takes the study offer and switches to the course tab, page1.
        CourseTest.dialog().findViewById(R.id.dialog_factory_positive).performClick();
        idleFor(100);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("page1").isVisible());

        tab.findViewById(R.id.imgPersion).performClick();
        // The main activity hosts the tab, so it is the one that receives the pick and crop
        // results.
        pickAndCrop(main);
        waitFor(() -> !android.text.TextUtils.isEmpty(HeNanUser.getInstance().getImage_url()));
        String url = HeNanUser.getInstance().getImage_url();
        // The stored URL points at the local server that received the upload.
        assertTrue(url, url.startsWith("http://127.0.0.1"));
        String member = JobsTest.post(HttpUrlUtil.URL_GET_MEMBERINFO, null);
        // The server's member record holds the same URL, so the upload was saved and not only
        // shown.
        assertEquals(url, JsonParser.parseString(member).getAsJsonObject().getAsJsonObject("user").get("image_url").getAsString());
    }

    @Test
    public void makeupIsAppliedWithAnUploadedProofAndTheCertificateDownloads() throws Exception {
        JobsTest.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        MakeupListActivity list = Robolectric.buildActivity(MakeupListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // One row, 2022, is already applied for before this test adds another.
        waitFor(() -> CourseTest.count(rv) == 1);
        assertTrue(CourseTest.rowText(rv, 0).contains("2022"));
        list.findViewById(R.id.tvTwoEdit).performClick();
        // The list starts the apply screen for result; its intent is kept so the result can be
        // handed back later.
        ShadowActivity.IntentForResult apply = shadowOf(list).getNextStartedActivityForResult();
        ApplyMakeupActivity a = Robolectric.buildActivity(ApplyMakeupActivity.class, apply.intent).setup().get();

        a.findViewById(R.id.tvApply).performClick();
        // Applying with no picture is refused with a prompt to upload the proof.
        assertTrue(latestDialogText().contains("点击上传证明图片"));
        idleFor(100);
        a.findViewById(R.id.llYear).performClick();
        waitFor(() -> CourseTest.dialog().findViewById(R.id.recyclerView) != null);  // once the years came
        RecyclerView years = CourseTest.dialog().findViewById(R.id.recyclerView);
        assertEquals(1, CourseTest.count(years));              // 2022 is applied for already
        CourseTest.row(years, 0).performClick();
        // The chosen year is shown with the 学年 suffix.
        assertEquals("2023学年", ((TextView) a.findViewById(R.id.tvYear)).getText().toString());
        idleFor(100);
        a.findViewById(R.id.tvChoosePic).performClick();
        pickAndCrop(a);
        waitFor(() -> a.findViewById(R.id.ivPicture).getVisibility() == View.VISIBLE);
        idleFor(100);
        a.findViewById(R.id.tvApply).performClick();
        waitFor(() -> latestDialogText().contains("提交成功"));
        // The screen finishes itself after the success dialog; 1100 ms covers that delay.
        idleFor(1100);
        assertTrue(a.isFinishing());
        // Returning OK to the list makes it reload, with the new application now second and under
        // review.
        shadowOf(list).receiveResult(apply.intent, Activity.RESULT_OK, null);
        waitFor(() -> CourseTest.count(rv) == 2);
        assertTrue(CourseTest.rowText(rv, 1).contains("审核中"));

        // the certificate form, downloaded to the documents folder
        File docs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        // Built without an intent, the screen still offers the download.
        ApplyMakeupActivity again = Robolectric.buildActivity(ApplyMakeupActivity.class).setup().get();
        again.findViewById(R.id.tvDownload).performClick();
        waitFor(() -> latestDialogText().contains("补学证明下载成功"));
        // Only files named like the certificate are counted, and exactly one non-empty PDF must
        // exist.
        File[] pdfs = docs.listFiles((d, n) -> n.startsWith("补学证明-") && n.endsWith(".pdf"));
        assertEquals(1, pdfs.length);
        assertTrue(pdfs[0].length() > 0);

        // leaving while the proof is still uploading: the late reply finds the screen gone
        ActivityController<ApplyMakeupActivity> left = Robolectric.buildActivity(ApplyMakeupActivity.class).setup();
        left.get().findViewById(R.id.tvChoosePic).performClick();
        pickAndCrop(left.get());
        // The screen is destroyed while the proof is still uploading. Waiting for all requests and
        // idling lets the late reply arrive, and the test fails if handling it throws.
        left.pause().stop().destroy();
        waitFor(StandInTest::requestsDone);
        idleFor(100);
    }
}
