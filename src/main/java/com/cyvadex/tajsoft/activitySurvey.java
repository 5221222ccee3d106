/*
 * Survey screen that loads the questions of the survey whose ID arrives in the "surid" extra and
 * shows them in a one-column RecyclerView through SurveyAdapter. Each chosen answer is recorded as
 * it comes in through onPageChanged. Confirm checks that every question has a selection, sends all
 * answers with the user's token, adds the points named in the reply to the current user and saves
 * the profile. MyApplication.currentUser must be set before this screen opens, because both
 * requests read its token. The items list is the activity's own list of the questions and is what
 * both onPageChanged and sendSurvey read.
 */
package com.cyvadex.tajsoft;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyvadex.tajsoft.activities.BaseActivity;
import com.cyvadex.tajsoft.adapter.SurveyAdapter;
import com.cyvadex.tajsoft.connection.API;
import com.cyvadex.tajsoft.connection.ApiClient;
import com.cyvadex.tajsoft.connection.response.BaseResponse;
import com.cyvadex.tajsoft.connection.response.ServiceListResponse;
import com.cyvadex.tajsoft.dialog.LoadingDialog;
import com.cyvadex.tajsoft.helper.AlertHelper;
import com.cyvadex.tajsoft.location2.PageChangeListener;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.cyvadex.tajsoft.model.AnswerEntry;
import com.cyvadex.tajsoft.model.SurveyAnswers;
import com.cyvadex.tajsoft.model.SurveyItem;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class activitySurvey extends BaseActivity implements PageChangeListener {

    @BindView(R.id.rvItems)
    RecyclerView rvItems;
    @BindView(R.id.liNoItem)
    LinearLayout liNoItem;
    @BindView(R.id.prgLoadingItem)
    ProgressBar prgLoadingItem;
    @BindView(R.id.btnConfirm)
    Button btnConfirm;

    private SurveyAdapter adapter;
    /**
     * Filled with the same SurveyItem references that are passed to the adapter; a selection of -1
     * marks a question as unanswered.
     */
    private List<SurveyItem> items = new ArrayList<>();

    API api = ApiClient.getApi();

    /**
     * ID taken from the "surid" extra; it stays -1 when the extra is absent and is then sent as
     * is.
     */
    int surveyId = -1;
    private Context context = this;

    LoadingDialog loadingDialog;

    private void initList() {

        // Built before loadQuestions runs, so that replaceItems has an adapter to fill when the
        // reply arrives.
        adapter = new SurveyAdapter(this, this);

        // A grid with span 1 lays the questions out as a single column.
        rvItems.setLayoutManager(
                new GridLayoutManager(
                        this,
                        1));

        rvItems.setAdapter(adapter);

        loadQuestions();
    }

    private void loadQuestions() {

        api.getSurveyQuestions(MyApplication.currentUser.getToken(), surveyId).enqueue(
                new Callback<ServiceListResponse>() {
                    @Override
                    public void onFailure(Call<ServiceListResponse> call, Throwable t) {
                        prgLoadingItem.setVisibility(View.GONE);
                        liNoItem.setVisibility(View.VISIBLE);
                        t.printStackTrace();
                        if (!call.isCanceled()) {
                            AlertHelper.showMessage(context, "Error: " + t.getMessage());
                        }
                    }

                    @Override
                    public void onResponse(Call<ServiceListResponse> call, Response<ServiceListResponse> response) {

                        ServiceListResponse serviceListResponse = response.body();
                        // A null body means a non-2xx reply. onFailure then hides the progress
                        // bar, shows the empty view and an "Error:" message.
                        if (serviceListResponse == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        prgLoadingItem.setVisibility(View.GONE);
                        // An error flag or an empty list both show the no-items view and leave
                        // items unchanged.
                        if (serviceListResponse.error || serviceListResponse.getItems().size() == 0) {
                            liNoItem.setVisibility(View.VISIBLE);
                        } else {
                            // Clearing before addAll keeps items equal to the latest reply, so
                            // indexes match the adapter's rows.
                            items.clear();
                            items.addAll(serviceListResponse.getItems());
                            adapter.replaceItems(serviceListResponse.getItems());
                        }
                    }
                }
        );

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey);

        ButterKnife.bind(this);

        setPageTitle(R.string.survey);

        // Read before initList, since loadQuestions sends this ID.
        surveyId = getIntent().getIntExtra("surid", -1);
        loadingDialog = new LoadingDialog();
        loadingDialog.setCancelable(false);
        context = this;

        initList();
    }

    @OnClick(R.id.btnConfirm)
    void sendSurvey() {
        // Builds question-ID and answer pairs in list order. The first unanswered item shows one
        // error, stops the loop and nothing is sent; for example, with three questions where the
        // second is -1, only the first is added before the method returns.
        boolean isFull = true;
        SurveyAnswers answers = new SurveyAnswers();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getSelected() == -1) {
                isFull = false;
                AlertHelper.showErrorAlert(this, R.string.kindly_fill_all_answers);
                break;
            }

            answers.getAnswers().add(new AnswerEntry(items.get(i).getId(), items.get(i).getSelected()));
        }

        if (!isFull) return;

        // answers.toString() is the request payload, so the string form of SurveyAnswers decides
        // what the server receives.
        Call<BaseResponse> call = api.sendQuestioner(MyApplication.currentUser.getToken(), surveyId, answers.toString());
        // The isAdded guard keeps a second tap from showing the dialog twice.
        if (!loadingDialog.isAdded()) {
            try {
                loadingDialog.show(getFragmentManager(), getString(R.string.loading_data));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // Dismissing only when added, inside try, avoids an exception when the dialog was
                // never shown or the activity state has already been saved.
                if (loadingDialog.isAdded()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (!call.isCanceled()) {
                    AlertHelper.showMessage(context, t.getMessage());
                }
            }

            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                if (loadingDialog.isAdded()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                BaseResponse baseResponse = response.body();
                if (baseResponse == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (!baseResponse.error) {
                    // The reply message is read as an integer number of points; for example, a
                    // message of "5" on a user with 20 points sets 25, which is then saved to the
                    // session.
                    MyApplication.currentUser.setPoints(MyApplication.currentUser.getPoints() + Integer.valueOf(baseResponse.getMessage()));
                    MyApplication.session.saveUserProfile(MyApplication.currentUser);

                    // The same message text fills the success string, and confirming the alert
                    // closes the screen.
                    AlertHelper.showSuccessConfirm(context, getString(R.string.you_have_given_x_session, "" + baseResponse.getMessage()), new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            finish();
                        }
                    });

                } else {
                    // On a server error the message is shown, and confirming it also closes the
                    // screen, so the survey cannot be resent from here.
                    AlertHelper.showConfirm(context, baseResponse.message, new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            finish();
                        }
                    });
                }
            }
        });

    }

    @Override
    public void onPageChanged(int questionIndex, int answerId) {
        // The catch absorbs an index outside items, for example a report that arrives while items
        // is still empty before the questions load.
        try {
            items.get(questionIndex).setSelected(answerId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
