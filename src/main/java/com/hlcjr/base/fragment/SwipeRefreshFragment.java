/*
 * Drives a paged list: launchRequest writes the page number into the request by reflection, sends
 * it through the subclass's doRequest, and wraps the subclass callback so each reply reaches it
 * first and then afterReply, which updates the row counts, caches page 1 and stops the spinner. A
 * generation counter drops replies to requests that a newer page-1 request has replaced, and
 * mLoading keeps the scroll listener from starting a second next-page load. When the view is
 * built, a cached first page is handed to onRefresh before the server answers.
 */
package com.hlcjr.base.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.garteno.customer.R;
import com.hlcjr.base.json.GsonUtil;
import com.hlcjr.base.net.request.BaseRequest;
import com.hlcjr.base.net.response.PageTotalParams;
import com.hlcjr.base.net.response.ResponseCallback;
import com.hlcjr.base.net.response.ResponseHeadImpl;
import com.hlcjr.base.util.ACache;
import com.hlcjr.base.util.StringUtil;
import com.hlcjr.base.util.log.LogUtil;

import java.lang.reflect.Method;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A paged list with pull-to-refresh. The request comes from {@link #initPageRequest()} (a bean
 * with String pagenum/pagesize); {@link #launchRequest()} loads page 1 when {@link #isTOP}
 * (the default), pulling down reloads page 1 and scrolling to the bottom loads the next page
 * while fewer rows than the reply's total are loaded. A first page arrives in
 * {@link #onRefresh(Object)}, a later page in {@link #onPageUpdate(Object)}.
 */
public abstract class SwipeRefreshFragment extends RecyclerViewFragment implements ResponseCallback {
    private static final String TAG = "SwipeRefreshFragment";

    /**
     * Whether the next request loads page 1 and its reply replaces the list. True except while a
     * next page is loading.
     */
    protected boolean isTOP = true;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private BaseRequest mRequest;
    /**
     * Set by resetRequest so the next page-1 launch uses that request rather than building a new
     * one; cleared at every page-1 launch.
     */
    private boolean mRequestReset;
    private int mPageNum = 1;
    /**
     * Rows received since the last page 1; with mTotalRows, the total from the reply, it decides
     * whether another page is asked for.
     */
    private int mLoadedRows;
    private int mTotalRows;
    /**
     * True when the latest page came back with no rows, which stops paging even if the total says
     * there are more.
     */
    private boolean mLastPageEmpty;
    /**
     * True from sending a request until the reply to the latest request has been handled.
     */
    private boolean mLoading;
    /** Counts the page-1 requests; a reply to a request made before the latest page 1 is dropped. */
    private int mGeneration;

    /**
     * Called at each page-1 launch unless resetRequest supplied a request; returning null makes
     * launchRequest send nothing.
     */
    protected abstract BaseRequest initPageRequest();

    /**
     * ACache key under which the first page is kept and shown before the server answers; null
     * for no cache.
     */
    public abstract String getCacheKey();

    /**
     * Fetched once per launch; it gets each reply before afterReply updates the paging state.
     */
    protected abstract Callback getPageCallback();

    /**
     * Must send the call and deliver its reply to the given callback, since launchRequest's
     * bookkeeping runs in that callback.
     */
    protected abstract void doRequest(BaseRequest req, Callback callback);

    @Override
    protected int getContentLayoutId() {
        return R.layout.base_fragment_swipe_list;
    }

    @Override
    protected void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_refresh);
        // The swipe layout is optional: without a swipe_refresh view the list still pages on
        // scroll, but has no pull-to-refresh or spinner.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setColorSchemeResources(R.color.primary);
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    isTOP = true;
                    launchRequest();
                }
            });
        }
        // Runs after the refresh listener is set; super finds the RecyclerView and calls
        // initRecyclerView, which adds the scroll listener.
        super.initView();
        // Shows the cached first page once the RecyclerView exists, before any request is sent.
        showCachedPage();
    }

    @Override
    protected void initRecyclerView() {
        super.initRecyclerView();
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // onScrolled fires on every scroll step, so mLoading stops a load already in
                // flight from starting again, and hasMore stops at the total or at an empty page.
                if (atBottom(recyclerView) && hasMore() && !mLoading) {
                    loadNextPage();
                }
            }
        });
    }

    /**
     * Sends the request: page 1 (built anew from initPageRequest unless resetRequest gave one)
     * when isTOP, else the next page.
     */
    public void launchRequest() {
        // Captured because isTOP is changed later by afterReply and by the pull handler; the reply
        // must be handled by what this request was.
        final boolean top = isTOP;
        if (top) {
            // A fresh request for each page-1 launch, unless resetRequest just supplied one; that
            // one is used once, and later refreshes build again from initPageRequest.
            if (mRequest == null || !mRequestReset) {
                mRequest = initPageRequest();
            }
            mRequestReset = false;
            mPageNum = 1;
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        }
        if (mRequest == null) {
            return;
        }
        // The page goes in as a string: "1" for page 1, then "2", "3" as loadNextPage moves on.
        setPagenum(mRequest, mPageNum);
        mLoading = true;
        final Callback callback = getPageCallback();
        // Only page-1 requests move the generation; a next-page request shares the current one.
        // E.g. page 1 (gen 1), scroll to page 2 (gen 1), pull to refresh (gen 2): both gen-1
        // replies are ignored.
        final int generation = top ? ++mGeneration : mGeneration;
        doRequest(mRequest, new Callback<Object>() {
            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (generation != mGeneration) {
                    return;
                }
                // Restores this request's kind before the subclass callback runs, so code reached
                // from it that reads isTOP, such as onResponseSuccess, sees the right kind.
                isTOP = top;
                try {
                    callback.onResponse(call, response);
                } finally {
                    // In finally so the counts, the loading flag and the spinner are reset even if
                    // the callback throws.
                    afterReply(top, response.body());
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onFailure(Call<Object> call, Throwable t) {
                if (generation != mGeneration) {
                    return;
                }
                isTOP = top;
                try {
                    callback.onFailure(call, t);
                } finally {
                    // A failure counts as unsuccessful, so for a next page the page number steps
                    // back and the same page is asked for again.
                    afterReply(top, null);
                }
            }
        });
    }

    /**
     * Replaces the kept request; the next launch with isTOP loads its page 1.
     */
    protected void resetRequest(BaseRequest request) {
        // Zeroing the counts makes hasMore false until the new request's first reply arrives.
        mRequest = request;
        mRequestReset = true;
        mPageNum = 1;
        mLoadedRows = 0;
        mTotalRows = 0;
    }

    protected void refreshAnimationStop() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * The reply to a page-1 request.
     */
    protected void onRefresh(Object body) {
    }

    /**
     * The reply to a later page.
     */
    protected void onPageUpdate(Object body) {
    }

    @Override
    public void onResponseSuccess(Response response) {
        Object body = response.body();
        // isTOP here is the kind of the request being answered, set by the wrapper in
        // launchRequest.
        if (isTOP) {
            onRefresh(body);
        } else {
            onPageUpdate(body);
        }
        refreshAnimationStop();
    }

    @Override
    public void onResponseFailure(String errorCode, String errorMessage) {
        refreshAnimationStop();
    }

    private void loadNextPage() {
        // The page number moves forward before the launch; afterReply moves it back if that page
        // fails.
        isTOP = false;
        mPageNum++;
        launchRequest();
    }

    private void afterReply(boolean top, Object body) {
        mLoading = false;
        if (isSuccess(body)) {
            if (body instanceof PageTotalParams) {
                PageTotalParams page = (PageTotalParams) body;
                List list = page.getList();
                int rows = list == null ? 0 : list.size();
                // Page 1 sets the count and later pages add to it. E.g. total "45": page 1 gives
                // 20 rows (loaded 20), page 2 gives 20 (40), page 3 gives 5 (45), and hasMore
                // turns false.
                mLoadedRows = top ? rows : mLoadedRows + rows;
                mLastPageEmpty = rows == 0;
                mTotalRows = parseInt(page.getPageTotal());
            } else if (top) {
                mLoadedRows = 0;
                mTotalRows = 0;
            }
            if (top) {
                cacheFirstPage(body);
            }
        } else if (!top) {
            // The failed page number is taken back, so the next scroll to the bottom asks for the
            // same page.
            mPageNum--;
        }
        // Back to page-1 mode, so a plain launchRequest after any reply reloads page 1.
        isTOP = true;
        refreshAnimationStop();
    }

    private boolean hasMore() {
        return !mLastPageEmpty && mLoadedRows < mTotalRows;
    }

    private static boolean atBottom(RecyclerView recyclerView) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Layout managers not derived from LinearLayoutManager, a missing adapter or an empty list
        // never count as the bottom.
        if (!(lm instanceof LinearLayoutManager) || adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        // The bottom is reached when the last row is visible, e.g. 20 rows and last visible
        // position 19.
        return ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= adapter.getItemCount() - 1;
    }

    private static boolean isSuccess(Object body) {
        if (!(body instanceof ResponseHeadImpl)) {
            return false;
        }
        ResponseHeadImpl head = (ResponseHeadImpl) body;
        // Success means retcode "0" in the response head; a null body, a body without a head or
        // any other code is a failure.
        return head.getResponseHead() != null && head.getResponseHead().getRetinfo() != null
                && "0".equals(head.getResponseHead().getRetinfo().getRetcode());
    }

    private static void setPagenum(BaseRequest request, int page) {
        try {
            // Looked up as a public setPagenum(String); a request without one is sent with its
            // page field unchanged, and only a warning is logged.
            Method setter = request.getClass().getMethod("setPagenum", String.class);
            setter.invoke(request, String.valueOf(page));
        } catch (NoSuchMethodException e) {
            LogUtil.w(TAG, request.getClass().getSimpleName() + " has no pagenum");
        } catch (Exception e) {
            LogUtil.e(TAG, "cannot set pagenum: " + e);
        }
    }

    private static int parseInt(String s) {
        try {
            // A blank or non-numeric total counts as 0, which ends paging; spaces around the
            // number are trimmed.
            return StringUtil.isEmpty(s) ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void cacheFirstPage(Object body) {
        String key = getCacheKey();
        ACache cache = ACache.get();
        if (key != null && cache != null) {
            // Stored as the class name, a newline, then the JSON, so showCachedPage can rebuild
            // the same type.
            cache.put(key, body.getClass().getName() + "\n" + GsonUtil.toJson(body));
        }
    }

    private void showCachedPage() {
        String key = getCacheKey();
        ACache cache = ACache.get();
        String cached = key == null || cache == null ? null : cache.getAsString(key);
        if (cached == null) {
            return;
        }
        // A cache entry without a newline gives -1 here, and the substring below then throws
        // inside the try; that, an unknown class name and any other failure there are only logged.
        int split = cached.indexOf('\n');
        try {
            Class<?> type = Class.forName(cached.substring(0, split));
            onRefresh(GsonUtil.fromJson(cached.substring(split + 1), type));
        } catch (Exception e) {
            LogUtil.w(TAG, "unreadable cache " + key + ": " + e);
        }
    }
}
