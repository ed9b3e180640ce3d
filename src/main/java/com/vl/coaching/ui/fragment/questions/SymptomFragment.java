/*
 * Shows one step of a symptom questionnaire: a square image plus either a symptom statement with a
 * start button, a question with yes/no buttons, or a done button. Which of these appears depends
 * on the parcelable that a create overload put into the arguments. onViewCreated reads those
 * arguments once, sets up the toolbar, hides the views the chosen mode does not use and starts the
 * image load. Taps go through onClick to the SymptomListener set with setSymptomListener; without
 * one, a tap only disables its button. The host must be an AppCompatActivity, since the toolbar
 * becomes its support action bar.
 */
package com.vl.coaching.ui.fragment.questions;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;
import com.vl.coaching.R;
import com.vl.coaching.datalayer.network.Auth;
import com.vl.coaching.models.questionModels.Answer;
import com.vl.coaching.models.questionModels.ResultSymptom;
import com.vl.coaching.models.questionModels.Symptom;
import com.ellator.core.picasso.CustomPicassoProvider;
import com.vl.coaching.util.L;
import com.vl.coaching.util.Res;
import com.vl.coaching.util.Utils;

import java.io.File;

public class SymptomFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    /**
     * Argument keys. onViewCreated checks the three ARG_ keys in the order symptom, answer,
     * result, and only the first one present selects the mode.
     */
    public static final String ARG_SYMPTOM = "ARG_SYMPTOM";
    public static final String ARG_ANSWER = "ARG_ANSWER";
    public static final String ARG_RESULT = "ARG_RESULT";
    public static final String TITLE = "TITLE";
    public static final String IMAGE_URL = "IMAGE_URL";
    public static final String FILE_IMAGE = "FILE_IMAGE";

    private Symptom symptom;
    /**
     * Set only in answer mode and null otherwise; it is passed as it is to onSymptomTracked and
     * onSymptomOmitted.
     */
    private Answer answer;

    private ImageView symptomImage;
    private TextView symptomLabel;
    private TextView questionLabel;
    private ProgressBar progressBar;
    private CardView yesButton, noButton, continueButton;
    private Toolbar toolbar;

    private String title = "";
    private SymptomListener listener;
    /**
     * True only in result mode, where it makes the shared start/done button call onDoneClicked
     * instead of onStartClicked.
     */
    private boolean isSymptomDone = false;

    /**
     * The base factory stores the title and both image strings. The mode overloads call it and
     * then add their parcelable to the same Bundle, so their getArguments() is not null. The
     * second argument is stored under IMAGE_URL and is the network address used when no local file
     * exists.
     */
    public static SymptomFragment create(String title, String video, String fileImage) {
        SymptomFragment fragment = new SymptomFragment();

        Bundle args = new Bundle();
        args.putString(IMAGE_URL, video);
        args.putString(FILE_IMAGE, fileImage);
        args.putString(TITLE, title);
        fragment.setArguments(args);

        return fragment;
    }

    public static SymptomFragment create(Symptom symptom, String title, String video, String fileImage) {
        SymptomFragment fragment = create(title, video, fileImage);
        fragment.getArguments().putParcelable(ARG_SYMPTOM, symptom);
        return fragment;
    }

    public static SymptomFragment create(Answer answer, String title, String video, String fileImage) {
        SymptomFragment fragment = create(title, video, fileImage);
        fragment.getArguments().putParcelable(ARG_ANSWER, answer);
        return fragment;
    }

    public static SymptomFragment create(ResultSymptom result, String title, String video, String fileImage) {
        SymptomFragment fragment = create(title, video, fileImage);
        fragment.getArguments().putParcelable(ARG_RESULT, result);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_symptom, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Every create overload sets arguments, so this only fires when the fragment is built
        // without them.
        if (getArguments() == null) {
            throw new AssertionError("Error! Answer or Question Objects should be passed to SymptomFragment");
        }

        // Both init methods must run before the mode branches, which write into the labels and the
        // toolbar that these methods assign.
        initViews(view);
        initToolbar(view);

        View answersLayout = view.findViewById(R.id.answer_layout);
        View doneLayout = view.findViewById(R.id.start_done_button);

        String imageUrl = null;
        if (getArguments().containsKey(IMAGE_URL)) {
            imageUrl = getArguments().getString(IMAGE_URL);
        }

        if (getArguments().containsKey(TITLE)) {
            title = getArguments().getString(TITLE);
            toolbar.setTitle(title);
        }

        String fileImage = null;
        if (getArguments().containsKey(FILE_IMAGE)) {
            fileImage = getArguments().getString(FILE_IMAGE);
        }

        // If none of the three keys is present, as with the plain create overload, no branch runs
        // and every view keeps its layout visibility.
        if (getArguments().containsKey(ARG_SYMPTOM)) {
            symptom = getArguments().getParcelable(ARG_SYMPTOM);
            answersLayout.setVisibility(View.GONE);
            questionLabel.setVisibility(View.GONE);

            symptomLabel.setText(symptom.getQuestion());

        } else if (getArguments().containsKey(ARG_ANSWER)) {
            answer = getArguments().getParcelable(ARG_ANSWER);
            doneLayout.setVisibility(View.GONE);
            symptomLabel.setVisibility(View.GONE);

            questionLabel.setText(answer.getText());

        } else if (getArguments().containsKey(ARG_RESULT)) {
            // Result mode reuses the start button as a done button and turns off the up arrow that
            // initToolbar just enabled.
            isSymptomDone = true;
            TextView startDoneText = view.findViewById(R.id.start_done_text);
            startDoneText.setText(getString(R.string.action_done));

            answersLayout.setVisibility(View.GONE);
            symptomLabel.setVisibility(View.GONE);
            questionLabel.setVisibility(View.GONE);
            showHomeButton(false);
        }

        symptomImage.setVisibility(View.VISIBLE);
        // Cancels any pending load into this ImageView before a new one is chosen; with an empty
        // imageUrl nothing new is loaded.
        CustomPicassoProvider.getInstance().get().cancelRequest(symptomImage);
        if (!TextUtils.isEmpty(imageUrl)) {
            // The target is a square of the screen width, so a display 1080 px wide gives
            // 1080x1080, and centerInside keeps the whole image inside that square.
            int reqWidth = Res.getDisplayMetrics().widthPixels;

            RequestCreator requestCreator;
            // A local copy resolved from fileImage takes precedence; only when it does not exist
            // is the address fetched with an auth token attached.
            File file = Utils.getPath(getActivity(), fileImage);
            if (file.exists()) {
                requestCreator = CustomPicassoProvider.getInstance().get()
                        .load(file);
            } else {
                String url = Auth.getUrlWithToken(imageUrl);
                // log the url without the auth token
                L.i("symptom open url = " + imageUrl);
                requestCreator = CustomPicassoProvider.getInstance().get()
                        .load(url);
            }
            // The spinner stays visible until Picasso reports success or an error, and both
            // callbacks hide it.
            progressBar.setVisibility(View.VISIBLE);
            requestCreator
                    .resize(reqWidth, reqWidth)
                    .centerInside()
                    .into(symptomImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            e.printStackTrace();
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.yes_button:
                // Each button makes itself unclickable before notifying, so a double tap cannot
                // report the same choice twice; this class never makes it clickable again.
                yesButton.setClickable(false);

                if (listener != null) {
                    listener.onSymptomTracked(answer);
                }
                break;

            case R.id.no_button:
                noButton.setClickable(false);

                if (listener != null) {
                    listener.onSymptomOmitted(answer);
                }
                break;

            case R.id.start_done_button:
                continueButton.setClickable(false);

                if (listener != null) {
                    if (isSymptomDone) {
                        listener.onDoneClicked();
                    } else {
                        listener.onStartClicked();
                    }
                }
                break;

            default:
                // Only the three buttons registered in initViews use this listener, so any other
                // id is unexpected.
                throw new AssertionError("Error. Undefined clickable element");
        }
    }

    private void initViews(View view) {
        symptomImage = view.findViewById(R.id.symptom_image);

        symptomLabel = view.findViewById(R.id.symptom_text_label);
        questionLabel = view.findViewById(R.id.question_text_label);

        progressBar = view.findViewById(R.id.progress);
        // Hidden until an image load actually starts.
        progressBar.setVisibility(View.GONE);

        yesButton = view.findViewById(R.id.yes_button);
        noButton = view.findViewById(R.id.no_button);
        continueButton = view.findViewById(R.id.start_done_button);


        // The fragment handles both clicks and touches for every button; onTouch only changes the
        // elevation and lets the click through.
        yesButton.setOnClickListener(this);
        yesButton.setOnTouchListener(this);
        noButton.setOnClickListener(this);
        noButton.setOnTouchListener(this);
        continueButton.setOnClickListener(this);
        continueButton.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v instanceof CardView) {
            ((CardView) v).setCardElevation(20f);
        }
        // Returning false leaves the event unconsumed, so the view still performs its click and
        // onClick runs.
        return false;
    }

    private void initToolbar(View view) {
        toolbar = view.findViewById(R.id.toolbarSymptom);
        toolbar.setTitleTextColor(Res.getColor(R.color.black_secondary_text));
        toolbar.setBackgroundColor(Res.getColor(R.color.toolbar_bg));

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        showHomeButton(true);
    }

    private void showHomeButton(boolean isShow) {
        // getSupportActionBar can return null, and in that case nothing changes.
        ActionBar appCompatActivity = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (appCompatActivity != null) {
            appCompatActivity.setDisplayHomeAsUpEnabled(isShow);
            appCompatActivity.setDisplayShowHomeEnabled(isShow);
            appCompatActivity.setHomeButtonEnabled(isShow);
        }
    }

    public void setSymptomListener(SymptomListener listener) {
        this.listener = listener;
    }


    /**
     * The yes/no buttons in answer mode send the two answer callbacks. The shared start/done
     * button sends the other two, choosing between them by isSymptomDone.
     */
    public interface SymptomListener {
        void onSymptomTracked(Answer answer);

        void onSymptomOmitted(Answer answer);

        void onStartClicked();

        void onDoneClicked();
    }
}
