/*
 * A two-button dialog fragment whose layout is chosen by initDialog. initDialog must run before
 * the view is created, because onCreateView inflates layoutID and wires btn_first and btn_second.
 * Both buttons play the activity's click sound. The first only closes the dialog, while the second
 * asks the activity's ad helper for a rewarded ad tagged with layoutID and then closes. show and
 * onDismiss keep isShowing in step with whether the dialog is up.
 */
package com.belnorix.fishgametoyforcats;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Dialog extends DialogFragment implements View.OnClickListener {

    private MainActivity activity;
    private static final String TAG = "Dialog";
    View dialogView;
    boolean isShowing;
    int layoutID;

    public void initDialog(MainActivity context, int layoutID) {
        this.activity = context;
        this.layoutID = layoutID;
        setStyle(STYLE_NORMAL, R.style.DIALOG_THEME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain views with ids btn_first and btn_second for the two
        // listener calls below to find them.
        dialogView = inflater.inflate(layoutID, null);
        dialogView.findViewById(R.id.btn_first).setOnClickListener(this);
        dialogView.findViewById(R.id.btn_second).setOnClickListener(this);
        setStyle(STYLE_NORMAL, getTheme());
        return dialogView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_first:
                activity.sp.play(activity.soundIdClick, 1, 1, 0, 0, 1);
                dismiss();
                break;
            case R.id.btn_second:
                activity.sp.play(activity.soundIdClick, 1, 1, 0, 0, 1);
                // layoutID is passed on so the activity records which dialog asked for the reward.
                activity.googleAd.showRewarded(activity, layoutID);
                dismiss();
                break;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        isShowing = true;
        super.show(manager, tag);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        isShowing = false;
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }
}
