/*
 * Builds a dialog that cannot be cancelled, with an agreement checkbox, a date picker limited to
 * dates at least three years in the past, a policy link button and a continue button. initDialog
 * must run before the dialog is shown, because onCreateDialog inflates its view with the stored
 * SplashScreen and the continue handler calls the stored callback. Continue does nothing until the
 * box is checked. After that it records "policy5" as agreed through SplashScreen.dataKeeper,
 * dismisses the dialog and passes the picked date to the callback.
 */
package com.belnorix.fishgametoyforcats;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class PolicyDialog2 extends DialogFragment {
    final String LOG_TAG = "POLICY_DIALOG";
    private SplashScreen.Method method;
    private SplashScreen splashScreen;
    /**
     * Static, so the checked state outlasts re-creation of the dialog within the process.
     */
    public static boolean checked;
    public AlertDialog myDialog;

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.d(LOG_TAG, "Dialog 2: onDismiss");
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Log.d(LOG_TAG, "Dialog 2: onCancel");
    }

    public void initDialog(SplashScreen splashScreen, SplashScreen.Method method) {
        this.method = method;
        this.splashScreen = splashScreen;


    }

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {

        // Uses the activity given to initDialog as context, so it must have been set before the
        // dialog is created.
        View view = View.inflate(splashScreen, R.layout.checkbox, null);
        CheckBox checkbox = view.findViewById(R.id.checkbox);
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checked = isChecked;
            }
        });
        DatePicker datePicker = view.findViewById(R.id.datePicker);

        Date date = new Date();
        // Date.getYear is the year minus 1900 and this constructor takes the same offset, so the
        // result is today's day three years back, and later days cannot be picked.
        Date dateBefore = new Date(date.getYear() - 3, date.getMonth(), date.getDate());
        datePicker.setMaxDate(dateBefore.getTime());


        // The buttons get null listeners here and real ones in onShow, because a listener set on
        // the shown button replaces AlertDialog's automatic dismiss, so an unchecked tap leaves
        // the dialog open.
        myDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.policy_title)
                .setCancelable(false)
                .setView(view)
                .setNeutralButton(R.string.btn_policy_text, null)
                .setPositiveButton(R.string.policy_togame, null)
                .create();
        myDialog.setCancelable(false);
        // The fragment's own flag is what blocks back and outside touches for the dialog it shows.
        setCancelable(false);
        myDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button button = myDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!checked) {
                            return;
                        }
                        // The agreement is saved before the callback runs, so SplashScreen skips
                        // this dialog on later launches.
                        SplashScreen.dataKeeper.saveText("policy5", "agreed");
                        dismiss();
                        Calendar calendar = Calendar.getInstance();
                        // Only year, month and day are replaced; the time of day remains the
                        // current one.
                        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        method.onBirthDateSet(calendar.getTime());
                    }
                });
                Button neutralButton = myDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                neutralButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.policy_link))));
                    }
                });
            }
        });

        return myDialog;
    }

}
