/*
 * Builds a horizontal bar of equal-width text buttons and routes clicks by view id. Each button's
 * id is its ACTION_ code, so onClick forwards that id as the message what to mCommandHandle. The
 * four edit buttons switch together on 11/12, while share follows 13/14 alone. mHandler is static
 * and replaced by each constructor, so only the newest bar gets selection messages.
 * setCommandHandle has to be called before any enabled button is clicked.
 */
package com.SelvoTro.basicframe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.SelvoTro.Language.Strings;
import com.smartdisk2.application.R;

/**
 * Bottom bar of the select mode: copy, move, rename, delete and share of the selected files. The
 * file list tells it through the static mHandler whether anything is selected (11 some, 12 none;
 * 13 and 14 say whether one single file is selected, which share needs). A click sends its
 * ACTION_ code to the command handler.
 */
public class TabBarView extends LinearLayout implements View.OnClickListener
{
    /**
     * These double as view ids and as the what codes sent to the command handler, so they must
     * stay distinct.
     */
    public static final int ACTION_COPY = 61;
    public static final int ACTION_MOVE = 62;
    public static final int ACTION_RENAME = 63;
    public static final int ACTION_DELETE = 64;
    public static final int ACTION_SHARE = 65;

    /** 文件列表的选择状态：11 有选中，12 没有选中，13/14 是否只选中了一个文件 */
    public static Handler mHandler;

    private Handler mCommandHandle;
    private TextView[] mButtons;
    private TextView mShareButton;

    /**
     * A Handler built without a Looper binds to the constructing thread's looper, so this view
     * must be created on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    public TabBarView(Context context)
    {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(getResources().getColor(R.color.apptopbgcolor));

        mButtons = new TextView[] {
                createButton(ACTION_COPY, R.string.Explorer_Button_File_Operate_Copy),
                createButton(ACTION_MOVE, R.string.Explorer_Button_File_Operate_Move),
                createButton(ACTION_RENAME, R.string.Explorer_Button_File_Operate_Rename),
                createButton(ACTION_DELETE, R.string.Explorer_Button_File_Operate_Delete) };
        mShareButton = createButton(ACTION_SHARE, R.string.EditModel_ToolBtn_Title_Share);
        // All buttons start disabled until the list reports a selection.
        setButtonsEnable(false);
        setButtonEnable(mShareButton, false);

        mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                case 11:
                    setButtonsEnable(true);
                    break;
                case 12:
                    setButtonsEnable(false);
                    break;
                case 13:
                case 14:
                    // 13 enables share and 14 disables it.
                    setButtonEnable(mShareButton, msg.what == 13);
                    break;
                default:
                    break;
                }
            }
        };
    }

    private TextView createButton(int action, int textRes)
    {
        TextView button = new TextView(getContext());
        button.setId(action);
        button.setText(Strings.getString(textRes, getContext()));
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(this);
        // Width 0 with weight 1 splits the bar evenly among the five buttons.
        addView(button, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return button;
    }

    /**
     * A disabled button is greyed out and sends nothing.
     */
    public void setButtonsEnable(boolean enable)
    {
        // Share is not in mButtons, so it keeps its own state here.
        for (TextView button : mButtons)
        {
            setButtonEnable(button, enable);
        }
    }

    private void setButtonEnable(TextView button, boolean enable)
    {
        button.setEnabled(enable);
        button.setAlpha(enable ? 1.0f : 0.4f);
    }

    @Override
    public void onClick(View v)
    {
        mCommandHandle.sendEmptyMessage(v.getId());
    }

    public void setCommandHandle(Handler commandHandle)
    {
        mCommandHandle = commandHandle;
    }
}
