/*
 * Tests the news lists under Robolectric. open starts InformationListActivity with a type extra;
 * shownList finds the RecyclerView of the first fragment that has the user-visible hint and a
 * view, and loaded polls until that list holds the expected row count. The tests then drive the
 * refresh layout for paging, click rows to check the url extra of the started intent, and, after a
 * real sign-in, check that a row's read icon changes once the read record has been stored.
 */
package com.torbetro.henanyaoxie;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.torbetro.henanyaoxie.activity.ActionUrlActivity;
import com.torbetro.henanyaoxie.activity.InformationListActivity;
import com.torbetro.henanyaoxie.activity.LoginActivity;
import com.torbetro.henanyaoxie.adapter.HomepageImageAdapter;
import com.torbetro.henanyaoxie.fragment.InfoFragment;
import com.torbetro.henanyaoxie.utils.FragmentUtil;
import com.torbetro.henanyaoxie.utils.HttpUrlUtil;
import com.torbetro.henanyaoxie.utils.SPUtil;
import com.torbetro.henanyaoxie.view.SuperSwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * News lists (InformationListActivity, InfoFragment) against the stand-in server.
 */
public class NewsTest extends StandInTest {

    private static InformationListActivity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InformationListActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(InformationListActivity.class, intent).setup().get();
    }

    /** The list of the tab shown (its fragment is the one marked visible by the pager). */
    private static RecyclerView shownList(FragmentActivity a) {
        // The first fragment that is both marked visible and already has a view is taken; if none
        // qualifies, the AssertionError ends the test.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no tab shown");
    }

    private static RecyclerView loaded(FragmentActivity a, int rows) {
        // The size check runs first so shownList is never called before the pager has added a
        // fragment, since with no fragments it would throw.
        waitFor(() -> a.getSupportFragmentManager().getFragments().size() > 0
                && shownList(a).getAdapter().getItemCount() == rows);
        RecyclerView list = shownList(a);
        // Idles after the count is reached so the rows are bound before callers look up view
        // holders.
        idleFor(100);
        return list;
    }

    @Test
    public void newsByTypeShowsTabsPagesAndOpensThePage() {
        InformationListActivity a = open("政策法规");
        ViewGroup tabs = a.findViewById(R.id.tabLayout);
        RecyclerView list = loaded(a, 10);
        assertEquals(4, tabs.getChildCount());
        assertEquals("政策法规", ((TextView) tabs.getChildAt(0)).getText().toString());

        // next page (pull up), then refresh (pull down) back to page 1
        SuperSwipeRefreshLayout refresh = (SuperSwipeRefreshLayout) list.getParent();
        refresh.setLoadMore(true);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        refresh.setRefreshing(true);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        idleFor(100);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = nextStarted();
        assertEquals(ActionUrlActivity.class.getName(), next.getComponent().getClassName());
        // The row's url must carry the news id as a query parameter, and the web screen must load
        // exactly that url.
        assertTrue(next.getStringExtra("url").endsWith("phone_detail.html?news_id=101"));
        ActionUrlActivity page = Robolectric.buildActivity(ActionUrlActivity.class, next).setup().get();
        WebView web = page.findViewById(R.id.webView);
        assertEquals(next.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void starMemberTypeOpensItsTabAsImageList() {
        InformationListActivity a = open("星级会员/药店");
        RecyclerView list = loaded(a, 2);
        // This type must open on tab index 2, whose list uses HomepageImageAdapter instead of the
        // plain list adapter.
        assertEquals(2, ((ViewPager) a.findViewById(R.id.viewPager)).getCurrentItem());
        assertTrue(list.getAdapter() instanceof HomepageImageAdapter);
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvTitle);
        assertEquals("郑州市康民大药房获评五星药店", title.getText().toString());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(nextStarted().getStringExtra("url").endsWith("news_id=115"));
    }

    @Test
    public void memberYearNewsStoresTheReadRecordBeforeOpening() {
        // Signs in through the real login screen, so the read-record calls that follow run for a
        // signed-in member.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.tvLogin).performClick();
        waitFor(() -> SPUtil.getShareBooleanData("IS_LOGIN"));

        InformationListActivity a = open("政策法规");
        loaded(a, 10);
        // Builds an extra InfoFragment with the news-by-id url and a year argument, adds it over
        // the content view with commitNow so its view exists at once, and then marks it visible by
        // hand, as no pager does this for it.
        InfoFragment year = new InfoFragment();
        FragmentUtil.putString(year, "INFO_URL", HttpUrlUtil.URL_GET_NEWSBYID, "year", "2025");
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, year).commitNow();
        year.setUserVisibleHint(true);
        RecyclerView list = year.getView().findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        idleFor(100);
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvTitle);
        // Reads which drawable resource the title's left compound drawable was made from; the
        // unread icon must show before any click.
        int unread = shadowOf(title.getCompoundDrawables()[0]).getCreatedFromResId();
        assertEquals(R.mipmap.icon_news_posint, unread);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // For this list the click must add a type parameter after the news id.
        assertTrue(nextStarted().getStringExtra("url").endsWith("news_id=111&type=2"));
        // the stored record comes back as the read mark on refresh (the post is not awaited by the
        // app, so refresh until it has arrived)
        SuperSwipeRefreshLayout refresh = (SuperSwipeRefreshLayout) list.getParent();
        // Each poll starts a refresh only when none is running, and row 0 may be missing while the
        // list rebinds, so its holder is null-checked before its icon is read.
        waitFor(() -> {
            if (!refresh.isRefreshing()) {
                refresh.setRefreshing(true);
            }
            TextView t = list.findViewHolderForAdapterPosition(0) == null ? null
                    : list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvTitle);
            return t != null && shadowOf(t.getCompoundDrawables()[0]).getCreatedFromResId() == R.mipmap.icon_news_posint_none;
        });
    }
}
