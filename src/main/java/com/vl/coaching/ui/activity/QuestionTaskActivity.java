/*
 * Runs one plan task passed as a parcelable extra. Type 24 goes to QuestionTaskFragment, and type
 * 25 loads symptom data and steps through SymptomFragment pages here. Page 0 is the symptom intro
 * and pages 1 to n show the n answer options. After the last option, the count of tracked answers
 * picks a result page, and the answers are posted to the server. preloadNextImage fetches the
 * following page's image one step ahead. finish is held back while the post is in flight.
 */
package com.vl.coaching.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.crashlytics.android.Crashlytics;
import com.ellator.core.utils.Fragments;
import com.squareup.picasso.RequestCreator;
import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.datalayer.DataErrorCallback;
import com.vl.coaching.datalayer.DataLoadingCallback;
import com.vl.coaching.models.Task;
import com.vl.coaching.models.questionModels.Answer;
import com.vl.coaching.models.questionModels.AnswerSymptomArguments;
import com.vl.coaching.models.questionModels.ResultSymptom;
import com.vl.coaching.models.responses.BooleanResultResponse;
import com.vl.coaching.models.responses.SymptomTaskResponse;
import com.ellator.core.picasso.CustomPicassoProvider;
import com.vl.coaching.ui.fragment.questions.QuestionTaskFragment;
import com.vl.coaching.ui.fragment.questions.SymptomFragment;
import com.vl.coaching.util.Dialogs;
import com.vl.coaching.util.L;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.Res;
import com.vl.coaching.util.Tasks;
import com.vl.coaching.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class QuestionTaskActivity extends BaseActivity implements SymptomFragment.SymptomListener{

    private static final String ARG_TASK = "ARG_TASK";
    private Task curTask;
    /**
     * Parsed from the task's Link and sent back as the document id when answering.
     */
    private int questionId;
    private String title = "";
    private List<Answer> answersOptions;
    /**
     * 0 is the intro page; a value k from 1 to n shows answersOptions[k-1], and n+1 is the result
     * stage.
     */
    private int currentPage = 0;
    /**
     * Counts tracked answers only; omitted answers advance the page without changing it.
     */
    private int numberPositiveAnswers = 0;
    private ResultSymptom resultSymptom = null;
    private SymptomTaskResponse symptomTaskResponse;
    /**
     * True between sending the answers and either server callback. finish reads it to defer
     * closing, and needCloseActivity records that a close was asked for meanwhile.
     */
    private boolean waitServerResponse = false;
    private boolean needCloseActivity = false;
    private List<Answer> answers = new ArrayList<>();

    public static final String IMAGE_FILE_SUFFIX = "_question.jpg";

    public static void open(Activity context, Task task) {
        Intent resultIntent = new Intent(context, QuestionTaskActivity.class);
        resultIntent.putExtra(ARG_TASK, task);
        context.startActivity(resultIntent);
    }

    private AlertDialog alertDialogWait;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);

        if (getIntent() == null || !getIntent().hasExtra(ARG_TASK)) {
            Toast.makeText(this, getString(R.string.label_oops), Toast.LENGTH_LONG).show();
            finish();
            throw new AssertionError("Task should be defined");
        }

        alertDialogWait = Dialogs.progressDialog(this, getString(R.string.please_wait_));

        curTask = getIntent().getParcelableExtra(ARG_TASK);

        try {
            // Example: a Link of "42" gives questionId 42; a non-numeric Link ends in the catch
            // below.
            questionId = Integer.valueOf(curTask.Link);
            title = curTask.Title;
        } catch (NumberFormatException e) {
            Toast.makeText(this, getString(R.string.label_oops), Toast.LENGTH_LONG).show();
            finish();
            throw new AssertionError(e);
        }

        // 24: question task, 25: symptom task
        if (curTask.PlanPhaseTaskLUT == 24) {
            QuestionTaskFragment fragment = QuestionTaskFragment.create(curTask);
            Fragments.replace(getSupportFragmentManager(), R.id.fragment, fragment, null, false);
        } else if ((curTask.PlanPhaseTaskLUT == 25)) {
            //load async symptoms and image

            callSymptomAsync(questionId);
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    private void callSymptomAsync(int questionId) {
        App.getDataLoaderManager().getSymptom(questionId, new DataLoadingCallback<SymptomTaskResponse>() {
            @Override
            public void onDataResponse(SymptomTaskResponse response) {

                // A null response or one without a symptom only shows a toast and leaves the
                // fragment area empty.
                if (response != null && response.getSymptom() != null) {


                    // The response and options are stored first because preloadNextImage and every
                    // later page read them. With currentPage 0, the preload fetches the image of
                    // option 0, which is the image for page 1.
                    symptomTaskResponse = response;
                    answersOptions = symptomTaskResponse.getSymptom().getAnswerOptions();
                    //take first picture from optionlist
                    preloadNextImage();

                    //take first image
                    int imageId = symptomTaskResponse.getSymptom().getAttachmentId();
                    final String onlineUrl = symptomTaskResponse.getImageLinks().get(imageId);
                    final String fileName = imageId + IMAGE_FILE_SUFFIX;

                    SymptomFragment fragment = SymptomFragment.create(symptomTaskResponse.getSymptom(), title, onlineUrl, fileName);
                    fragment.setSymptomListener(QuestionTaskActivity.this);
                    Fragments.replace(getSupportFragmentManager(), R.id.fragment, fragment, null, false);

                } else {
                    Toast.makeText(QuestionTaskActivity.this, getString(R.string.label_oops), Toast.LENGTH_LONG).show();

                }
            }
        }, new DataErrorCallback() {
            @Override
            public void onErrorResponse(Exception ex) {
                L.e(ex);
                Crashlytics.logException(ex);
                Toast.makeText(QuestionTaskActivity.this, "Error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onStartClicked() {

        // A symptom with no answer options closes the activity instead of paging.
        if (answersOptions == null || answersOptions.size() == 0) {
            Toast.makeText(this, getString(R.string.label_oops), Toast.LENGTH_LONG).show();
            finish();
        } else {
            openNextFragment();
        }

    }

    @Override
    public void onDoneClicked() {
        finish();
    }


    @Override
    public void onSymptomTracked(Answer answer) {
        // This count and answers.size() grow together, so both equal the number of tracked
        // answers.
        numberPositiveAnswers++;
        answers.add(answer);
        openNextFragment();
    }


    @Override
    public void onSymptomOmitted(Answer answer) {
        openNextFragment();
    }

    @Override
    protected String pageNameForAnalytics() {
        return Tasks.getTaskDescription(curTask.PlanPhaseTaskLUT);
    }

    private void openNextFragment() {
        // Trace with 3 options: successive calls move currentPage to 1, 2 and 3, showing each
        // option; the fourth call gives 4 > 3 and goes to the result stage.
        currentPage++;
        preloadNextImage();
        if (currentPage <= answersOptions.size()) {
            openAnswerOptionsFragment();

        } else {
            // resultSymptom has to be set before callAnswerSymptomAsync, which sends it with the
            // answers.
            resultSymptom = getResult(numberPositiveAnswers);
            callAnswerSymptomAsync();
            // With a result, its page shows while the post runs. Without one, the wait dialog
            // stays up until the callback finishes the activity.
            if (resultSymptom != null) {
                openResultFragment(resultSymptom);
            } else {
                //wait server response in call back and close activity
                alertDialogWait.show();
            }
        }
    }

    private void openAnswerOptionsFragment() {
        // currentPage is at least 1 here, so page k reads option k-1.
        Answer answer = answersOptions.get(currentPage - 1);
        int imageId = answer.getAttachmentId();

        final String onlineUrl = symptomTaskResponse.getImageLinks().get(imageId);

        final String fileName = imageId + IMAGE_FILE_SUFFIX;
        SymptomFragment fragment = SymptomFragment.create(answer, title, onlineUrl, fileName);
        fragment.setSymptomListener(QuestionTaskActivity.this);
        Fragments.replace(getSupportFragmentManager(), R.id.fragment, fragment, null, false);

    }

    private void openResultFragment(ResultSymptom resultSymptom) {
        if (resultSymptom != null) {
            int imageId = resultSymptom.getAttachmentId();

            final String onlineUrl = symptomTaskResponse.getImageLinks().get(imageId);

            final String fileName = imageId + IMAGE_FILE_SUFFIX;

            // A result without an image URL closes the screen; if the post is still pending,
            // finish only shows the wait dialog.
            if (TextUtils.isEmpty(onlineUrl)) {
                finish();
                return;
            }

            SymptomFragment fragment = SymptomFragment.create(resultSymptom, title, onlineUrl, fileName);
            fragment.setSymptomListener(QuestionTaskActivity.this);
            Fragments.replace(getSupportFragmentManager(), R.id.fragment, fragment, null, false);
        }
    }

    private void callAnswerSymptomAsync() {
        AnswerSymptomArguments arguments = new AnswerSymptomArguments();
        arguments.setPhaseTaskId(curTask.PhaseTasksID);
        arguments.setDocumentId(questionId);
        arguments.setAnswersList(answers);
        arguments.setResultSymptom(resultSymptom);
        // Set before the request so that any finish during the call is deferred.
        waitServerResponse = true;
        App.getDataLoaderManager().answerSymptom(arguments, new DataLoadingCallback<BooleanResultResponse>() {
            @Override
            public void onDataResponse(BooleanResultResponse response) {

                waitServerResponse = false;
                // Closes when a close was requested while waiting, or when no result page is
                // shown; otherwise the result page stays open.
                if (needCloseActivity || resultSymptom == null) finish();

            }
        }, new DataErrorCallback() {
            @Override
            public void onErrorResponse(Exception ex) {
                ex.printStackTrace();
                Crashlytics.logException(ex);
                // The flag is cleared first so that the finish below really closes the activity.
                waitServerResponse = false;
                Toast.makeText(QuestionTaskActivity.this, getString(R.string.label_oops), Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

    /**
     * get result depending on count of positive answers
     */
    private ResultSymptom getResult(int count) {
        List<ResultSymptom> list = symptomTaskResponse.getSymptom().getResultsSymptom();
        if (list != null && list.size() > 0) {
            for (ResultSymptom item : list) {
                // Limits are inclusive and the first matching item wins. Example: with ranges 0–1
                // and 2–3, a count of 2 returns the second item. A count outside every range, or
                // an empty list, gives null.
                if (count >= item.getAnswersLowLimit() && count <= item.getAnswersHighLimit()) {
                    return item;
                }
            }
        }
        return null;
    }

    private void preloadNextImage() {
        // Loads answersOptions[currentPage], the image of the page after the current one; past the
        // last index there is nothing ahead to fetch.
        if (answersOptions == null || currentPage >= answersOptions.size()) {
            return;
        }
        int imageId = answersOptions.get(currentPage).getAttachmentId();

        final String onlineUrl = symptomTaskResponse.getImageLinks().get(imageId);
        final String fileName = imageId + IMAGE_FILE_SUFFIX;
        final String authToken = Prefs.getAuthToken();
        final String sessionToken = Prefs.getSessionToken();
        final int widthPixels = Res.getDisplayMetrics().widthPixels;

        File f = Utils.getPath(this, fileName);
        RequestCreator requestCreator;
        // A file already saved under the same name is loaded from disk; otherwise the URL gets the
        // auth and session tokens as query parameters.
        if (f.exists()) {
            requestCreator = CustomPicassoProvider.getInstance().get()
                    .load(f);
        } else {
            final String request = onlineUrl + "?AuthToken=" +
                    authToken + "&SessionToken=" +
                    sessionToken;
            requestCreator = CustomPicassoProvider.getInstance().get()
                    .load(request);
        }
        // Fits the image into a square of screen width, only ever shrinking it. fetch fills the
        // cache without displaying anything.
        requestCreator.resize(widthPixels, widthPixels)
                .onlyScaleDown()
                .centerInside()
                .fetch();
    }

    @Override
    public void finish() {
        // While the post is pending, the close is only recorded and the wait dialog shown; the
        // answer callback calls finish again later.
        if (waitServerResponse) {
            needCloseActivity = true;
            if (!alertDialogWait.isShowing()) alertDialogWait.show();
        } else {
            // The null check covers finish being called from onCreate before the dialog is
            // created.
            if (alertDialogWait != null && alertDialogWait.isShowing()) alertDialogWait.dismiss();
            super.finish();
        }
    }
}
