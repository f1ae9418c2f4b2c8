/*
 * Builds the explorer's top bar in code and turns its clicks into calls elsewhere: back posts
 * HANDLER_MESSAGE_GO_BACK to the command handler, and select-all and select call the
 * IFileEditModelHandle. Both receivers come in through setters and must be set before the first
 * click, since onClick uses them directly. The bar does not switch modes by itself; the owner
 * calls showEditModel and setIsSelected, and the select button asks for the opposite of the static
 * flag. Select-all keeps its own toggle, which showEditModel resets.
 */
package com.SelvoTro.Explorer.Navigate;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SelvoTro.Language.Strings;
import com.SelvoTro.basicframe.interfaces.IFileEditModelHandle;
import com.SelvoTro.themecolor.view.ButtonWordView;
import com.SelvoTro.themecolor.view.ColorImageView;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.common.utils.AppSrceenInfo;

/**
 * Title bar of the file explorer: back, the name of the open folder and the select button. In
 * select mode the back button gives way to select-all. The select mode itself is app-wide
 * (static), because the list items read it while they bind.
 */
public class ExplorerNavigateBarView extends RelativeLayout implements View.OnClickListener
{
    /** 返回上一级，发给命令handler */
    public static final int HANDLER_MESSAGE_GO_BACK = 51;

    /**
     * The view ids are assigned in code so that onClick can switch on them and the title can be
     * placed between the two text buttons with RIGHT_OF and LEFT_OF.
     */
    private static final int ID_NAVIGATE_BACK_BTN = 0x31;
    private static final int ID_NAVIGATE_SELECT_ALL_BTN = 0x32;
    private static final int ID_NAVIGATE_SELECT_BTN = 0x33;

    /**
     * The flag is static, so a single value is shared by every bar and every reader in the
     * process; only setIsSelected changes it.
     */
    private static boolean isSelected = false;

    private Context mContext;
    private Handler mCommandHandle;
    private IFileEditModelHandle mFileEditHandle;
    private ColorImageView mBackBtn;
    private TextView mTitleText;
    private TextView mSelectAllBtn;
    private TextView mSelectBtn;
    /**
     * The select-all toggle for the current edit session; true means everything was selected and
     * the button offers Unselect All.
     */
    private boolean mIsSelectAll = false;

    public ExplorerNavigateBarView(Context context)
    {
        super(context);
        mContext = context;
        setBackgroundColor(getResources().getColor(R.color.apptopbgcolor));
        initChildViewContentInfo();
    }

    public static boolean getSelected()
    {
        return isSelected;
    }

    public static void setIsSelected(boolean selected)
    {
        isSelected = selected;
    }

    private void initChildViewContentInfo()
    {
        // A single 12dp margin, converted to pixels, spaces the buttons from both edges.
        int margin = AppSrceenInfo.getInstance().dip2px(mContext, 12);

        mBackBtn = new ColorImageView(mContext);
        mBackBtn.setId(ID_NAVIGATE_BACK_BTN);
        mBackBtn.setImageResource(R.drawable.phone_explore_back_btn);
        mBackBtn.setOnClickListener(this);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backParams.leftMargin = margin;
        addView(mBackBtn, backParams);
        ButtonWordView.over(mBackBtn, R.string.ShareToWifiDisk_Button_Back);

        // Select-all takes the same left-aligned spot as back and starts GONE; showEditModel swaps
        // the two.
        mSelectAllBtn = createTextButton(ID_NAVIGATE_SELECT_ALL_BTN, Strings.getString(R.string.Explorer_Button_File_Operate_Select_All, mContext));
        mSelectAllBtn.setVisibility(View.GONE);
        RelativeLayout.LayoutParams selectAllParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        selectAllParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        selectAllParams.addRule(RelativeLayout.CENTER_VERTICAL);
        selectAllParams.leftMargin = margin;
        addView(mSelectAllBtn, selectAllParams);

        mSelectBtn = createTextButton(ID_NAVIGATE_SELECT_BTN, Strings.getString(R.string.Explorer_Button_File_Operate_Select, mContext));
        RelativeLayout.LayoutParams selectParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        selectParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        selectParams.addRule(RelativeLayout.CENTER_VERTICAL);
        selectParams.rightMargin = margin;
        addView(mSelectBtn, selectParams);

        // The title is added last and spans the room between select-all and select; a long name
        // keeps its start and end and is cut in the middle.
        mTitleText = new TextView(mContext);
        mTitleText.setTextColor(Color.WHITE);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleText.setSingleLine(true);
        mTitleText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        mTitleText.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleParams.addRule(RelativeLayout.RIGHT_OF, ID_NAVIGATE_SELECT_ALL_BTN);
        titleParams.addRule(RelativeLayout.LEFT_OF, ID_NAVIGATE_SELECT_BTN);
        addView(mTitleText, titleParams);
    }

    /**
     * Gives the two text buttons a shared look: white 16sp text, this view as click listener, and
     * the id that onClick tests.
     */
    private TextView createTextButton(int id, String text)
    {
        TextView button = new TextView(mContext);
        button.setId(id);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setOnClickListener(this);
        return button;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case ID_NAVIGATE_BACK_BTN:
            mCommandHandle.sendEmptyMessage(HANDLER_MESSAGE_GO_BACK);
            break;
        case ID_NAVIGATE_SELECT_ALL_BTN:
            // Each click flips the toggle before it is used. Starting from false, the first click
            // selects all and shows Unselect All, and the second unselects all and shows Select
            // All again.
            mIsSelectAll = !mIsSelectAll;
            mSelectAllBtn.setText(Strings.getString(mIsSelectAll ? R.string.Explorer_Button_File_Operate_Unselect_All
                    : R.string.Explorer_Button_File_Operate_Select_All, mContext));
            mFileEditHandle.selectAllFile(mIsSelectAll);
            break;
        case ID_NAVIGATE_SELECT_BTN:
            // Asks for the opposite of the static flag; the click does not change the flag itself,
            // which changes only through setIsSelected.
            mFileEditHandle.changeFileEditModel(!isSelected);
            break;
        default:
            break;
        }
    }

    /**
     * Shows the bar of the select mode (select-all and cancel) or of browsing (back and select).
     */
    public void showEditModel(boolean isEditModel)
    {
        // Both directions reset select-all, so each new session starts with the button unpressed
        // and labelled Select All, whichever way the mode changes.
        mIsSelectAll = false;
        mSelectAllBtn.setText(Strings.getString(R.string.Explorer_Button_File_Operate_Select_All, mContext));
        mSelectAllBtn.setVisibility(isEditModel ? View.VISIBLE : View.GONE);
        mBackBtn.setVisibility(isEditModel ? View.GONE : View.VISIBLE);
        // In edit mode the right button reads Cancel; otherwise it reads Select.
        mSelectBtn.setText(Strings.getString(isEditModel ? R.string.App_Button_Cancel
                : R.string.Explorer_Button_File_Operate_Select, mContext));
    }

    /**
     * The root lists cannot be selected, so the select button is hidden there.
     */
    public void setSelectEnable(boolean enable)
    {
        mSelectBtn.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setTitleText(String title)
    {
        mTitleText.setText(title);
    }

    public void setCommandHandle(Handler commandHandle)
    {
        // Receives HANDLER_MESSAGE_GO_BACK and must be set before the back button is clicked.
        mCommandHandle = commandHandle;
    }

    public void setFileEditHandle(IFileEditModelHandle fileEditHandle)
    {
        mFileEditHandle = fileEditHandle;
    }
}
