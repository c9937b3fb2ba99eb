package com.torbetro.henanyaoxie;

import com.torbetro.henanyaoxie.bean.PayResult;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.updateapp.BaseRequest;
import com.torbetro.henanyaoxie.utils.updateapp.FileRequest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start area's rules (the screens' job tests come with the area's files): the Alipay result
 * string, and the file download used for updates, invoices and the make-up certificate.
 */
public class StartTest extends StandInTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void payResultReadsStatusResultAndMemo() {
        PayResult paid = new PayResult("resultStatus={9000};memo={处理成功};result={{\"alipay_trade_app_pay_response\":{\"code\":\"10000\"}}}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("处理成功", paid.getMemo());
        assertEquals("{\"alipay_trade_app_pay_response\":{\"code\":\"10000\"}}", paid.getResult());
        assertEquals("6001", new PayResult("resultStatus={6001};memo={用户中途取消};result={}").getResultStatus());
    }

    @Test
    public void fileRequestStoresTheDownloadAndReportsProgress() throws Exception {
        AtomicReference<Object> done = new AtomicReference<>();
        AtomicInteger progress = new AtomicInteger();
        FileRequest request = new FileRequest();
        request.setRequestUrl(HttpUrlUtil.APP_DOWNPFD_URL
                + "/static/%E6%89%A7%E4%B8%9A%E8%8D%AF%E5%B8%88%E7%BB%A7%E7%BB%AD%E6%95%99%E8%82%B2%E8%AF%81%E6%98%8E.pdf");
        request.setRequestType(FileRequest.REQUEST_TYPE_GET);
        request.setFile(tmp.getRoot().getPath(), "补学证明.pdf", true);
        request.setOnProgressUpdateListener((current, total) -> progress.set(current));
        request.setOnSuccessedListener((BaseRequest.OnRequestSuccessedListener<Object>) done::set);
        request.execute();
        waitFor(() -> done.get() != null);
        File file = (File) done.get();
        assertEquals(new File(tmp.getRoot(), "补学证明.pdf"), file);
        assertTrue(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").startsWith("%PDF"));
        assertEquals(file.length(), progress.get());
    }

    @Test
    public void fileRequestReportsAMissingFileAsFailure() {
        AtomicReference<Exception> failed = new AtomicReference<>();
        FileRequest request = new FileRequest();
        request.setRequestUrl(HttpUrlUtil.APP_DOWNPFD_URL + "/static/none.pdf");
        request.setFile(tmp.getRoot().getPath(), "none.pdf", true);
        request.setOnFailedListener(failed::set);
        request.create();
        request.execute();
        waitFor(() -> failed.get() != null);
        assertTrue(!new File(tmp.getRoot(), "none.pdf").exists());
    }
}
