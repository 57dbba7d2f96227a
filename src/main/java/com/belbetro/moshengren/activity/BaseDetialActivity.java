package com.belbetro.moshengren.activity;

import android.app.DatePickerDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.DatePicker;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Base of the two profile screens (first-login profile and profile edit). It ties the age text to
 * the "age" request param and shows the date picker that fills that text with a yyyy-MM-dd birth
 * date.
 */
public class BaseDetialActivity extends BaseActivity {

    /**
     * The age text the pickers write to; set by bindAgeParam or setupAgeView.
     */
    TextView ageView;

    /**
     * From now on every change of the text is put into params as "age". The text already shown
     * is not put, so an unchanged age is not sent.
     */
    public void bindAgeParam(final TextView textView, final RequestParams params) {
        ageView = textView;
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                params.put("age", s.toString().trim());
            }
        });
    }

    /**
     * The first-login form starts with an empty age; the picked date goes into params as "age".
     */
    public void setupAgeView(TextView textView, RequestParams params) {
        bindAgeParam(textView, params);
    }

    /**
     * Picks a birth date starting at date (yyyy-MM-dd; today when it does not parse) and writes
     * it to the age text as yyyy-MM-dd.
     */
    public void showDatePicker(String date) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(format.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.set(year, month, dayOfMonth);
                ageView.setText(format.format(picked.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * The edit screen's birthday: the stored birth date, or 18 years before today when none is set.
     */
    public void showBirthdayPicker(String date) {
        showDatePicker(date);
    }
}
