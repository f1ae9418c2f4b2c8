package com.SelvoTro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.smartdisk2.application.R;

/**
 * Picks how a file list shows (101 list, 102 grid) and how it is sorted (201 time descending,
 * 202 time ascending, 203 name descending, 204 name ascending, 205 type ascending, 206 type
 * descending). The current choices are marked; a pick closes the dialog and sends its code as
 * the message what to the handler, and getDialogShowStyle / getDialogSortStyle then hold it.
 * Picking the style already shown only closes the dialog.
 */
public class SortDialog extends Dialog implements View.OnClickListener {

    private static final int[] SHOW_VIEW_IDS = {R.id.sort_dialog_show_list, R.id.sort_dialog_show_grid};
    private static final int[] SHOW_STYLES = {101, 102};
    private static final int[] SORT_VIEW_IDS = {R.id.sort_dialog_time_desc, R.id.sort_dialog_time_asc,
            R.id.sort_dialog_name_desc, R.id.sort_dialog_name_asc, R.id.sort_dialog_type_asc, R.id.sort_dialog_type_desc};
    private static final int[] SORT_STYLES = {201, 202, 203, 204, 205, 206};

    private Handler mHandler;
    private int mShowStyle;
    private int mSortStyle;

    public SortDialog(Context context, Handler handler, int showStyle, int sortStyle) {
        super(context, R.style.wdDialog);
        mHandler = handler;
        mShowStyle = showStyle;
        mSortStyle = sortStyle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sort_dialog);
        setCanceledOnTouchOutside(true);
        initChoices(SHOW_VIEW_IDS, SHOW_STYLES, mShowStyle);
        initChoices(SORT_VIEW_IDS, SORT_STYLES, mSortStyle);
    }

    private void initChoices(int[] viewIds, int[] styles, int curStyle) {
        for (int i = 0; i < viewIds.length; i++) {
            TextView choice = (TextView) findViewById(viewIds[i]);
            choice.setTag(styles[i]);
            choice.setSelected(styles[i] == curStyle);
            choice.setTextColor(getContext().getResources().getColor(styles[i] == curStyle ? R.color.apptopbgcolor : R.color.appblack));
            choice.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int style = (Integer) v.getTag();
        dismiss();
        if (style < 200) {
            if (style == mShowStyle) {
                return;
            }
            mShowStyle = style;
        } else {
            mSortStyle = style;
        }
        mHandler.sendEmptyMessage(style);
    }

    public int getDialogShowStyle() {
        return mShowStyle;
    }

    public int getDialogSortStyle() {
        return mSortStyle;
    }
}
