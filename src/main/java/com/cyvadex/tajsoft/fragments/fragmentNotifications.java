/*
 * Shows the signed-in user's notifications as a paged list with pull-to-refresh, and opens
 * ActivityDialogNotification for a tapped item. The list's refresh and load-more gestures reach
 * refresh and loadMore, and both of these call loadNotifications. Its callback advances page and
 * itemCount and updates the adapter, the spinner and the empty view. refresh cancels the request
 * held in call and starts again from page 1.
 */
package com.cyvadex.tajsoft.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvadex.tajsoft.MyApplication;
import com.cyvadex.tajsoft.R;
import com.cyvadex.tajsoft.adapter.NotificationAdapter;
import com.cyvadex.tajsoft.connection.API;
import com.cyvadex.tajsoft.connection.ApiClient;
import com.cyvadex.tajsoft.connection.response.PagedItemsResponse;
import com.cyvadex.tajsoft.location2.ItemSelectListener;
import com.cyvadex.tajsoft.dialog.ActivityDialogNotification;
import com.cyvadex.tajsoft.model.NotificationItem;
import com.cyvadex.tajsoft.libs.xrecyclerview.XRecyclerView;
import com.cyvadex.tajsoft.helper.AlertHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class fragmentNotifications extends Fragment implements ItemSelectListener {

    @BindView(R.id.rvItems)
    XRecyclerView rvItems;

    @BindView(R.id.liNoItem)
    LinearLayout liNoItem;

    @BindView(R.id.prgLoadingItem)
    ProgressBar prgLoadingItem;

    /**
     * Each instance has its own adapter; initRecyclerView replaces it each time a view is created.
     */
    private NotificationAdapter adapter;

    /**
     * Only loadMore sets this flag and both callbacks clear it, so a second load-more gesture is
     * ignored while a page is on its way.
     */
    boolean loading;
    /**
     * Next page to request; refresh resets it to 1 and each successful response adds one.
     */
    private int page = 1;
    /**
     * Running total of items received since the last refresh, used to decide whether an empty or
     * failed page leaves the list empty.
     */
    private int itemCount = 0;

    Call<PagedItemsResponse> call;

    private API api = ApiClient.getApi();

    /**
     * Uses rvItems, so it must run after ButterKnife.bind; passing this fragment to the adapter
     * routes taps to onItemSelected.
     */
    private void initRecyclerView() {
        adapter = new NotificationAdapter(getActivity(), this);

        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
        rvItems.setLayoutManager(mLayoutManager);
        rvItems.setAdapter(adapter);
        rvItems.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                refresh();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        refresh();
    }

    private void refresh() {
        if (call != null) {
            call.cancel();
        }
        // Clearing here means a refresh whose first page is empty still shows no stale rows,
        // because the callback returns before replaceItems in that case.
        adapter.clearItems();

        itemCount = 0;
        page = 1;

        liNoItem.setVisibility(View.GONE);
        if (prgLoadingItem.getVisibility() == View.GONE)
            prgLoadingItem.setVisibility(View.VISIBLE);
        loadNotifications(true);
    }

    @Override
    public void onItemSelected(NotificationItem item) {
        Intent i = new Intent(getActivity(), ActivityDialogNotification.class);
        // ActivityDialogNotification has to read the item back under this same key.
        i.putExtra("key.EXTRA_OBJECT", item);
        startActivity(i);
    }

    void loadNotifications(boolean isRefresh) {
        // The token is read from MyApplication.currentUser on every call, so it must be set before
        // this fragment loads.
        call = api.getNotificationList(MyApplication.currentUser.getToken(), page);
        call.enqueue(new Callback<PagedItemsResponse>() {
            @Override
            public void onResponse(Call<PagedItemsResponse> paramCall, Response<PagedItemsResponse> response) {
                loading = false;
                // The gesture's indicator is stopped before the body is examined, so it also stops
                // when control passes to onFailure below.
                if (isRefresh)
                    rvItems.refreshComplete();
                else
                    rvItems.loadMoreComplete();
                PagedItemsResponse resp = response.body();
                if (resp == null) {
                    // Retrofit gives a null body for unsuccessful HTTP statuses; wrapping the
                    // response in an HttpException handles it like a network failure.
                    onFailure(paramCall, new HttpException(response));
                    return;
                }
                prgLoadingItem.setVisibility(View.GONE);

                if (!resp.error) {
                    // Only a page that arrived advances, so after an error the next load-more asks
                    // for the same page again.
                    page++;
                    // Example: a refresh returning 10 items makes page 2 and itemCount 10; a
                    // load-more that then returns 0 items makes page 3, itemCount stays 10, and
                    // the empty view stays hidden.
                    itemCount += resp.getItems().size();
                    // An empty page shows the empty view only when nothing is listed.
                    if (resp.getItems().size() == 0) {
                        if (itemCount == 0)
                            liNoItem.setVisibility(View.VISIBLE);
                        return;
                    }
                    // A refresh replaces whatever the adapter holds, while a load-more adds after
                    // the rows already listed.
                    if (isRefresh)
                        adapter.replaceItems(resp.getItems());
                    else
                        adapter.appendItems(resp.getItems());

                } else {
                    if (itemCount == 0)
                        liNoItem.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void onFailure(Call<PagedItemsResponse> paramCall, Throwable t) {
                loading = false;
                if (isRefresh)
                    rvItems.refreshComplete();
                else
                    rvItems.loadMoreComplete();
                // Cancellation from refresh also arrives here; the request that replaced it owns
                // the spinner and the empty view, so nothing more is shown for it.
                if (paramCall.isCanceled())
                    return;
                prgLoadingItem.setVisibility(View.GONE);
                if (itemCount == 0)
                    liNoItem.setVisibility(View.VISIBLE);
                // The alert shows the throwable's message, which for a missing body comes from the
                // HttpException.
                t.printStackTrace();
                AlertHelper.showMessage(getActivity(), "Error: " + t.getMessage());
            }
        });
    }

    void loadMore() {
        if (loading)
            return;
        loading = true;
        // The spinner appears only while nothing is listed, as after a failed first load.
        if (itemCount == 0 && prgLoadingItem.getVisibility() == View.GONE)
            prgLoadingItem.setVisibility(View.VISIBLE);

        liNoItem.setVisibility(View.GONE);
        loadNotifications(false);
    }

    /**
     * A new view and adapter are made on each call and loading restarts from page 1, so paging
     * state never carries over from an earlier view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_notifications, container, false);
        ButterKnife.bind(this, rootView);

        setHasOptionsMenu(true);

        initRecyclerView();

        return rootView;
    }
}
