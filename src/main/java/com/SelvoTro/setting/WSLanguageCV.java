/*
 * Language settings page: a single-choice list of three names whose order matches LANGUAGE_CODES,
 * with the stored language checked. A click looks up the code at the clicked position, stores it
 * with Strings.setLanguage and sends the change notice. refreshChildValue re-reads the names and
 * the check.
 */
package com.SelvoTro.setting;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.SelvoTro.Language.Strings;
import com.SelvoTro.umengEvent.UMengEventUtil;
import com.smartdisk2.application.R;

import valsadex.BasicHandleRelated.common.utils.NotifyCode;
import valsadex.BasicHandleRelated.logmanage.LogWD;

import java.util.ArrayList;

/**
 * 语言设置页面: the phone's language or one the app has texts in. A new choice is kept by Strings
 * and told to the screens with the "languageChangeNotify" notice, on which they set their texts
 * again.
 */
public class WSLanguageCV extends CenterView implements AdapterView.OnItemClickListener {

    // "" 跟随系统
    private static final String[] LANGUAGE_CODES = {"", "en", "zh"};

    private Context mContext;
    private ListView mLanguageLV;
    private ArrayList<String> mLanguageNames = new ArrayList<String>();
    private ArrayAdapter<String> mLanguageAdapter;

    public WSLanguageCV(Context context) {
        super(context);
        mContext = context;
        getInflater().inflate(R.layout.ws_language, this);
        getListDatas();
        mLanguageLV = (ListView) findViewById(R.id.ws_language_list);
        mLanguageAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_single_choice,
                mLanguageNames);
        mLanguageLV.setAdapter(mLanguageAdapter);
        mLanguageLV.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mLanguageLV.setOnItemClickListener(this);
        showCurLanguage();
    }

    private void getListDatas() {
        // The order must stay the same as LANGUAGE_CODES, because onItemClick and showCurLanguage
        // use the list position as the index into that array.
        mLanguageNames.clear();
        mLanguageNames.add(Strings.getString(R.string.Settings_Label_Language_System, mContext));
        mLanguageNames.add(Strings.getString(R.string.Settings_Label_Language_English, mContext));
        mLanguageNames.add(Strings.getString(R.string.Settings_Label_Language_Chinese, mContext));
    }

    /**
     * Checks the row whose code equals the stored language; in single-choice mode this unchecks
     * any other row. A stored code that matches none of the three checks no row here.
     */
    private void showCurLanguage() {
        String curLanguage = Strings.getLanguage(mContext);
        for (int i = 0; i < LANGUAGE_CODES.length; i++) {
            if (LANGUAGE_CODES[i].equals(curLanguage)) {
                mLanguageLV.setItemChecked(i, true);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String language = LANGUAGE_CODES[position];
        LogWD.writeMsg(this, 8192, "onItemClick() language = " + language);
        // Clicking the language already in use returns before saving, so no notice is sent and no
        // screen resets its texts.
        if (language.equals(Strings.getLanguage(mContext))) {
            return;
        }
        Strings.setLanguage(mContext, language);
        UMengEventUtil.onSettingsModulEvent(mContext, UMengEventUtil.newMap("语言设置", language));
        NotifyCode.sendBoradcastNotify("languageChangeNotify", 0, language);
    }

    @Override
    public void refreshChildValue() {
        super.refreshChildValue();
        getListDatas();
        mLanguageAdapter.notifyDataSetChanged();
        showCurLanguage();
    }
}
