/*
 * Lists surveys for the signed-in user page by page with pull-to-refresh, and opens activitySurvey
 * for the one chosen. The list's gestures reach refresh and loadMore, which both call loadSurveys.
 * Its callback updates page, itemCount, the adapter, the spinner and the empty view. Only the
 * latest request is kept in call, and refresh cancels it before starting again from page 1.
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
import com.cyvadex.tajsoft.activitySurvey;
import com.cyvadex.tajsoft.adapter.FreeSessionAdapter;
import com.cyvadex.tajsoft.connection.API;
import com.cyvadex.tajsoft.connection.ApiClient;
import com.cyvadex.tajsoft.connection.response.PagedServiceListResponse;
import com.cyvadex.tajsoft.location2.IndexListener;
import com.cyvadex.tajsoft.libs.xrecyclerview.XRecyclerView;
import com.cyvadex.tajsoft.helper.AlertHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class fragmentSurveys extends Fragment implements IndexListener {

    @BindView(R.id.rvItems)
    XRecyclerView rvItems;

    @BindView(R.id.liNoItem)
    LinearLayout liNoItem;

    @BindView(R.id.prgLoadingItem)
    ProgressBar prgLoadingItem;

    /**
     * Each instance has its own adapter, replaced whenever a view is created.
     */
    private FreeSessionAdapter adapter;

    /**
     * Guards loadMore: it is set when a load-more starts and cleared in either callback, so
     * repeated load-more gestures do not stack requests.
     */
    boolean loading;
    /**
     * Page to ask for next; it starts at 1 and grows by one with each successful response.
     */
    private int page = 1;
    /**
     * Count of items loaded since the last refresh; zero means the list is empty.
     */
    private int itemCount = 0;

    Call<PagedServiceListResponse> call;

    private API api = ApiClient.getApi();

    /**
     * Needs the views bound first; the adapter reports taps through onIndexSelected because this
     * fragment is passed as its listener.
     */
    private void initRecyclerView() {
        adapter = new FreeSessionAdapter(getActivity(), this);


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
        // The adapter is emptied up front, so an empty first page leaves no old rows even though
        // the callback then skips replaceItems.
        adapter.clearItems();
        itemCount = 0;
        page = 1;

        liNoItem.setVisibility(View.GONE);
        if (prgLoadingItem.getVisibility() == View.GONE)
            prgLoadingItem.setVisibility(View.VISIBLE);
        loadSurveys(true);
    }


    /**
     * The selected survey's id is passed as the "surid" extra, and activitySurvey reads it under
     * that key.
     */
    @Override
    public void onIndexSelected(int surveyId) {
        Intent intent = new Intent(getActivity(), activitySurvey.class);
        intent.putExtra("surid", surveyId);
        startActivity(intent);
    }

    void loadSurveys(boolean isRefresh) {
        // The token is read from MyApplication.currentUser at each call and sent together with the
        // current page value.
        call = api.getSurveys(MyApplication.currentUser.getToken(),page);
        call.enqueue(new Callback<PagedServiceListResponse>() {
            @Override
            public void onResponse(Call<PagedServiceListResponse> paramCall, Response<PagedServiceListResponse> response) {
                loading = false;
                if (isRefresh)
                    rvItems.refreshComplete();
                else
                    rvItems.loadMoreComplete();
                PagedServiceListResponse resp = response.body();
                if (resp == null) {
                    // Retrofit gives a null body for unsuccessful HTTP statuses; wrapping the
                    // response in an HttpException reuses onFailure's handling.
                    onFailure(paramCall, new HttpException(response));
                    return;
                }
                prgLoadingItem.setVisibility(View.GONE);

                if (!resp.error) {
                    // Only a page that arrived advances, so after an error the next load-more asks
                    // for the same page again.
                    page++;
                    // Example: after a refresh, a page of 5 items makes page 2 and itemCount 5; if
                    // page 2 then returns no items, page becomes 3, itemCount stays 5, and the
                    // list keeps its rows without showing the empty view.
                    itemCount += resp.getItems().size();
                    // An empty page shows the empty view only when nothing is listed.
                    if (resp.getItems().size() == 0) {
                        if (itemCount == 0)
                            liNoItem.setVisibility(View.VISIBLE);
                        return;
                    }
                    // Refresh results replace the list; load-more results are added at its end.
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
            public void onFailure(Call<PagedServiceListResponse> paramCall, Throwable t) {
                loading = false;
                if (isRefresh)
                    rvItems.refreshComplete();
                else
                    rvItems.loadMoreComplete();
                // Cancellations caused by refresh are not shown to the user; the request that
                // replaced it owns the spinner and the empty view.
                if (paramCall.isCanceled())
                    return;
                prgLoadingItem.setVisibility(View.GONE);
                if (itemCount == 0)
                    liNoItem.setVisibility(View.VISIBLE);
                t.printStackTrace();
                // The alert text is the throwable's message, which for a missing body comes from
                // the HttpException.
                AlertHelper.showMessage(getActivity(), "Error: " + t.getMessage());
            }
        });
    }

    void loadMore() {
        if (loading)
            return;
        loading = true;
        // The spinner is shown only while the list has no items, as after a failed first load.
        if (itemCount == 0 && prgLoadingItem.getVisibility() == View.GONE)
            prgLoadingItem.setVisibility(View.VISIBLE);
        liNoItem.setVisibility(View.GONE);
        loadSurveys(false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view and adapter are made on each call and loading restarts from page 1.
        View rootView = inflater.inflate(R.layout.fragment_surveys, container, false);
        ButterKnife.bind(this, rootView);

        setHasOptionsMenu(true);

        initRecyclerView();

        return rootView;
    }
}
