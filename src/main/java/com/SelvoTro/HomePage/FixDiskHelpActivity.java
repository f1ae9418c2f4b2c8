/*
 * Shows a fixed help screen from a layout and reuses the shared top bar. On that bar it hides the
 * delete button, sets a localized title and makes the back button close the screen.
 */
package com.SelvoTro.HomePage;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SelvoTro.Language.Strings;
import com.SelvoTro.themecolor.view.ColorImageView;
import com.smartdisk2.application.R;

/**
 * 介绍如何修复硬盘的界面
 */
public class FixDiskHelpActivity extends Activity {
	private TextView titleTV;
	private RelativeLayout topbarLayout;
	private ColorImageView delBtnIV, backBtnIV;
	@Override
 	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fixdisk_help);
		initView();
	}
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		topbarLayout = (RelativeLayout) findViewById(R.id.include_fixdiskview_topbar);
		// The views are looked up inside the included top bar rather than across the whole window.
		backBtnIV = (ColorImageView) topbarLayout.findViewById(R.id.top_tool_back_bt);
		titleTV = (TextView)topbarLayout.findViewById(R.id.top_tool_title_textview);
		delBtnIV = (ColorImageView) topbarLayout.findViewById(R.id.top_tool_delete_bt);
	
		// INVISIBLE keeps the button's space in the layout, so the title and back button stay
		// where they are.
		delBtnIV.setVisibility(View.INVISIBLE);
		titleTV.setText(Strings.getString(R.string.SmartHDD_Label_FixDisk, this));//FixDisk
	
		backBtnIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing the activity returns to the screen below it on the back stack.
				finish();
			}
		});
	}
}
