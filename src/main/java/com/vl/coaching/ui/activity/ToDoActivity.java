/*
 * Shows one task passed in the launching Intent, with its title in the toolbar and its subtitle as
 * the description, and lets the user submit or cancel it. Submitting an unreported task sends it
 * through the app repository on an IO thread, together with the date captured in onCreate. On
 * success the screen returns result code 999 and closes. A task already reported closes without
 * being sent.
 */
package com.vl.coaching.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.vl.coaching.App;
import com.vl.coaching.R;
import com.vl.coaching.models.Task;
import com.vl.coaching.projectconfigs.Constants;
import com.vl.coaching.util.Res;
import com.vl.coaching.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ToDoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set once in onCreate, so a report sent after midnight still carries the day the screen was
     * opened.
     */
    private String date;
    private Task bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.to_do_activity);
        // The extra key is a string resource, so the launching side must use the same resource
        // value as its key. The task is read before setToolbar, which needs its Title.
        bean = getIntent().getParcelableExtra(getString(R.string.bean));

        setToolbar();

        Button submitButton= findViewById(R.id.submitButton);
        Button cancelButton= findViewById(R.id.cancelButton);
        TextView desctiptionTextView= findViewById(R.id.descriptionTextView);


        desctiptionTextView.setText(bean.SubTitle);
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Uses Constants.T_DATE_FORMAT with an English locale, so month or day names do not change
        // with the device language.
        date = new SimpleDateFormat(Constants.T_DATE_FORMAT, Locale.ENGLISH).format(new Date());
    }
    private void setToolbar(){
        Toolbar toolbar=findViewById(com.wellness.aha.R.id.toolbar);


        setSupportActionBar(toolbar);
        ActionBar actionBar=getSupportActionBar();

        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        setTitle(bean.Title);
        toolbar.setTitleTextColor(Res.getColor(R.color.black_secondary_text));
    }

    private void reportTask(Task task) {
        // With no connection nothing is sent and the screen stays open. On a failed request the
        // error is printed, the user is told, and the screen also stays open.
        if (Utils.hasInternetConnection()){
            // The network call runs on the IO scheduler, and both callbacks run on the main
            // thread, so setResult, finish and Toast touch the UI from the right thread.
            App.get().getRepositoryProvider().provideRepository()
                    .reportTask(task.PhaseTasksID, date , task.Link, task.Reported)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(b -> {
                        // Result code 999 tells the caller that a report went through. Other ways
                        // of closing leave the default result.
                        setResult(999);
                        finish();
                    }, throwable -> {
                        throwable.printStackTrace();
                        Toast.makeText(this, R.string.unable_to_get_response, Toast.LENGTH_LONG).show();
                    });

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel and leftTextView both go back without reporting anything.
        if (id == R.id.cancelButton || id == R.id.leftTextView) {
            onBackPressed();
        } else if (id == R.id.submitButton) {
            // The Reported flag chooses the path. An unreported task is sent and closes only on
            // success. A reported one closes at once with no result set.
            if (!bean.Reported) {
                reportTask(bean);
            } else {
                finish();
            }
            Log.d("MeasureGlucoseTracker", "Bean:"+bean);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes the screen without setting a result, just as cancel does.
        if (item.getItemId()==android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
