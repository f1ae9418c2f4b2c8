/*
 * A confirmation dialog asks the user to grant access to an external storage location. Each
 * constructor calls init, which loads the layout, wires both buttons and fills the prompt with the
 * storage name and path. A click is reported by sending APTD_OK or APTD_NO to the caller's
 * Handler, when one was given. Cancel closes the dialog itself, while OK leaves closing to whoever
 * handles the message.
 */
package com.SelvoTro.Explorer.newfilerwapi;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.SelvoTro.Language.Strings;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.filesourcemanage.localfilemanage.GetFinalStorageForLocal;
import valsadex.BasicHandleRelated.filesourcemanage.localfilemanage.MountFileBean;

public class ApplyPermiTipsDialog extends Dialog {

	private TextView layouttop_leftbtn,layouttop_rigthbtn;
	private TextView applypertip_titletv;
    /**
     * These are the message what-codes posted to mHandler: APTD_OK comes from the right button and
     * APTD_NO from the left.
     */
    public static final int APTD_OK =110;
    public static final int APTD_NO =111;

	/**
	 * This context is used to look up each localized string in init, so it must be set before init
	 * runs, as every constructor does.
	 */
	protected Context 	mContext;
	protected Handler 	mHandler;

    public ApplyPermiTipsDialog(Context context)
    {
        super(context);
        this.mContext = context;
        init();
    }

    public ApplyPermiTipsDialog(Context context, int theme)
    {
        super(context, theme);
        this.mContext = context;
        init();
    }

    public ApplyPermiTipsDialog(Context context, String showInfo)
    {
        super(context, R.style.wdDialog);
        this.mContext = context;
        init();
    }


    /**
     * Only this and the next constructor set mHandler; with the others, a button click reports to
     * no one.
     */
    public ApplyPermiTipsDialog(final Context context, final String showInfo,
                           final Handler handler)
    {
        super(context, R.style.wdDialog);
        mContext = context;
        mHandler = handler;
        init();
    }

    public ApplyPermiTipsDialog(final Context context,
                           final Handler handler)
    {
        super(context, R.style.wdDialog);
        mContext = context;
        mHandler = handler;
        init();
    }


    public ApplyPermiTipsDialog(Context context, int theme, String showInfo)
    {
        super(context, theme);
        this.mContext = context;
        init();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

    private void init()
    {
        // All views are found right after the layout is set in this call, so they are ready as
        // soon as any constructor returns.
        setContentView(R.layout.dialog_applypermitips);


        layouttop_leftbtn=(TextView)findViewById(R.id.layouttop_leftbtn);
        layouttop_rigthbtn=(TextView)findViewById(R.id.layouttop_rigthbtn);
        applypertip_titletv=(TextView)findViewById(R.id.applypertip_titletv);

        layouttop_leftbtn.setOnClickListener(btn_onClick);
        layouttop_rigthbtn.setOnClickListener(btn_onClick);

        layouttop_leftbtn.setText(Strings.getString(R.string.App_Button_Cancel,mContext));
        layouttop_rigthbtn.setText(Strings.getString(R.string.App_Button_OK, mContext));

        String applyPermi = Strings.getString(R.string.FileManage_MSG_Android_ApplyPermi, mContext);
        // This lookup may return null, and the else branch covers that case.
        MountFileBean tMountFileBean= GetFinalStorageForLocal.getInstance().getExtandSdcardtorage(101);

        if(tMountFileBean!=null)
        {
            String currSdcardPath=tMountFileBean.getMFBPath();
            String extandSdcardStr=tMountFileBean.getMFBName()+" "+currSdcardPath;
            // The localized message is used as a format string with a single argument. For
            // example, name "SD" and path "/storage/x" fill it with "SD /storage/x".
            String newShowStr=String.format(applyPermi, extandSdcardStr);
            applypertip_titletv.setText(newShowStr);
        }
        else
        {
            // Without mount info, the placeholder is filled with "__" so the message still
            // formats.
            String newShowStr=String.format(applyPermi, "__");
            applypertip_titletv.setText(newShowStr);
        }
    }

	View.OnClickListener btn_onClick=new View.OnClickListener() {

        @Override
        public void onClick(View v) {


            // The two buttons share one listener and are told apart by view id.
            if(v.getId()==R.id.layouttop_leftbtn)
            {
               btnCancelHandle();
            }
            else if(v.getId()==R.id.layouttop_rigthbtn)
            {
               btnOkHandle();
            }


        }
    };


    /**
     * This does not dismiss the dialog, so the handler of APTD_OK must call dialogDismiss if the
     * dialog should close.
     */
    public void btnOkHandle()
    {
        if (mHandler != null)
            mHandler.sendEmptyMessage(APTD_OK);
    }
    public void btnCancelHandle()
    {
        // The dialog is dismissed before APTD_NO is queued, so it is already closing when the
        // message is handled.
        dialogDismiss();
        if (mHandler != null)
            mHandler.sendEmptyMessage(APTD_NO);
    }
	
	public void dialogDismiss(){
		dismiss();
	}

	protected void dialogShow(){
		show();
	}

	public void dialogShow(String mShowInfo){
		show();
	}
}
