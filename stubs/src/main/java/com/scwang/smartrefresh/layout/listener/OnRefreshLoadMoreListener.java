/*
 * Stand-in for SmartRefreshLayout's OnRefreshLoadMoreListener (no registry here serves the
 * library): both listeners in one.
 */
package com.scwang.smartrefresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
