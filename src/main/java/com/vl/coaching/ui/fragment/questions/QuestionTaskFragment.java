/*
 * Shows one question task and submits its answers. onCreate reads the Task argument and parses its
 * Link as the question id, failing hard if either is missing or invalid. onCreateView fills the
 * titles and requests the question; the response sets the question text, the answers adapter and
 * the image. The adapter reports checks through onAnswerChecked, which toggles the answer button.
 * Its click sends the answers and finishes the activity on both success and failure. questionLabel
 * is nulled in onDestroyView and doubles as the "view gone" flag for late responses.
 */
package com.vl.coaching.ui.fragment.questions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.datalayer.DataErrorCallback;
import com.vl.coaching.datalayer.DataLoadingCallback;
import com.vl.coaching.datalayer.network.Auth;
import com.vl.coaching.models.Task;
import com.vl.coaching.models.questionModels.AnswerArguments;
import com.vl.coaching.models.responses.BooleanResultResponse;
import com.vl.coaching.models.responses.QuestionTaskResponse;
import com.ellator.core.picasso.CustomPicassoProvider;
import com.vl.coaching.ui.adapter.AnswersAdapter;
import com.vl.coaching.util.L;
import com.vl.coaching.util.Prefs;
import com.vl.coaching.util.Res;
import com.vl.coaching.util.Util;
import com.vl.coaching.util.Utils;

import java.io.File;

public class QuestionTaskFragment extends Fragment implements AnswersAdapter.OnAnswerCheckedListener, View.OnClickListener {

    private static final String ARG_TASK = "ARG_TASK";

    private RecyclerView recyclerView;

    private Task curTask;
    /**
     * Parsed from curTask.Link; used both to load the question and as the document id in the
     * answer.
     */
    private int questionId;
    private AnswersAdapter adapter;

    private ImageView questionImage;
    private TextView questionLabel;
    private FloatingActionButton answerButton;

    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private Toolbar toolbar;

    /**
     * The task travels as a Parcelable argument, which the Fragment framework restores on
     * recreation.
     */
    public static QuestionTaskFragment create(Task task) {
        QuestionTaskFragment fragment = new QuestionTaskFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_TASK, task);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no task argument, an alert is shown and an AssertionError is thrown, so the
        // fragment cannot start.
        if (bundle == null || !bundle.containsKey(ARG_TASK)) {
            Util.showAlert(getActivity(), getString(R.string.alert_label), getString(R.string.unable_to_get_response), false);
            throw new AssertionError("Task should be defined");
        }
        curTask = bundle.getParcelable(ARG_TASK);
        try {
            // A non-numeric or null Link throws NumberFormatException, which gets the same alert
            // and AssertionError.
            questionId = Integer.valueOf(curTask.Link);
        } catch (NumberFormatException e) {
            Util.showAlert(getActivity(), getString(R.string.alert_label), getString(R.string.unable_to_get_response), false);
            throw new AssertionError(e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question, container, false);
        initViews(view);
        collapsingToolbarLayout.setTitle(curTask.Title);
        toolbar.setTitle(curTask.Title);
        // The subtitle is shown until the response replaces it with the question text.
        questionLabel.setText(curTask.SubTitle);

        callQuestionAsync(questionId);

        return view;
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        questionImage = view.findViewById(R.id.question_image);
        answerButton = view.findViewById(R.id.answer_button);
        questionLabel = view.findViewById(R.id.question_text_label);
        appBarLayout = view.findViewById(R.id.appbar);
        collapsingToolbarLayout = view.findViewById(R.id.collapsing);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Hidden until the adapter reports a checked answer.
        answerButton.hide();

        // The toolbar becomes the support action bar with up navigation; this assumes the host is
        // an AppCompatActivity.
        toolbar = view.findViewById(com.wellness.aha.R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The scroll range is cached on the first call. At full collapse (range plus offset is 0)
        // the expanded title is set to a space; it is restored once on the first offset after
        // that. For example, with a range of 400, an offset of -400 hides it and -100 restores it.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbarLayout.setTitle(" ");
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbarLayout.setTitle(curTask.Title);
                    isShow = false;
                }
            }
        });
        answerButton.setOnClickListener(this);
    }

    private void callQuestionAsync(int questionId) {
        App.getDataLoaderManager().getQuestion(questionId, new DataLoadingCallback<QuestionTaskResponse>() {
            @Override
            public void onDataResponse(QuestionTaskResponse response) {
                // Ignores responses that arrive after the activity is gone or the view was
                // destroyed.
                if (getActivity() == null || questionLabel == null) {
                    return;
                }
                questionLabel.setText(response.getQuestion().getQuestion());
                adapter = new AnswersAdapter(response, QuestionTaskFragment.this);
                recyclerView.setAdapter(adapter);

                Prefs.getAuthToken();
                Prefs.getSessionToken();

                // Cancels any earlier image load into the same view before starting a new one.
                CustomPicassoProvider.getInstance().get().cancelRequest(questionImage);
                // The image is resized to a square the width of the screen.
                int viewSize = Res.getDisplayMetrics().widthPixels;
                String downloadedImageLink = response.getImageLinks().get(response.getQuestion().getAttachmentId());
                downloadedImageLink = Auth.getUrlWithToken(downloadedImageLink);
                L.i("question open url = " + downloadedImageLink);

                // load the question image from the local file if present, else from the server
                if (response.getQuestion().getAttachmentId() != 0) {
                    String questionImageNameOnDevice = response.getQuestion().getAttachmentId() + "_question.jpg";
                    File file = Utils.getPath(getActivity(), questionImageNameOnDevice);
                    (file.exists()
                            ? CustomPicassoProvider.getInstance().get().load(file)
                            : CustomPicassoProvider.getInstance().get().load(downloadedImageLink))
                            .resize(viewSize, viewSize)
                            .into(questionImage);
                }
            }
        }, new DataErrorCallback() {
            @Override
            public void onErrorResponse(Exception ex) {
                // Load errors show the exception message in a toast if the fragment is still
                // attached.
                ex.printStackTrace();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void callAnswerQuestionAsync() {
        AnswerArguments arguments = new AnswerArguments();
        arguments.setPhaseTaskId(curTask.PhaseTasksID);
        arguments.setDocumentId(questionId);
        // The adapter is set only in the response callback, and the button appears only through
        // that adapter's callback, so the adapter exists by the time this runs.
        arguments.setAnswersList(adapter.getAnswers());
        // On success the activity finishes whatever the boolean result holds. On failure the error
        // is logged to Crashlytics, a toast is shown and the activity also finishes.
        App.getDataLoaderManager().answerQuestion(arguments, (DataLoadingCallback<BooleanResultResponse>) response -> {
            if (getActivity() != null) {
                getActivity().finish();
            }
        },
                e -> {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), getString(R.string.label_oops), Toast.LENGTH_LONG).show();
                        getActivity().finish();
                    }

                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling questionLabel makes the response callback drop results that arrive after the
        // view is destroyed.
        questionLabel = null;
    }

    @Override
    public void onAnswerChecked(boolean isButtonVisible) {
        if (isButtonVisible) {
            answerButton.show();
        } else {
            answerButton.hide();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.answer_button:
                // Disabled before the request so a double tap cannot submit twice; it is not
                // re-enabled, because both outcomes finish the activity.
                answerButton.setEnabled(false);
                callAnswerQuestionAsync();
                break;
        }
    }
}
