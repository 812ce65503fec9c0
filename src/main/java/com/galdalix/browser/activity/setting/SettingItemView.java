/*
 * A configurable settings row that inflates its own layout and reads its kind, texts, choice list
 * and a data-function name from XML attributes. For check and choice rows, that name becomes
 * getter and setter names that are called through ReflectTool on the injected preferences.
 * resetData reads the current value into the checkbox or choice label. onClick writes a new value
 * and then calls resetData, so the display always comes from what was stored. Other row kinds only
 * show text and an optional arrow.
 */
package com.galdalix.browser.activity.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.di.AppDi;
import com.galdalix.browser.utils.ReflectTool;
import com.galdalix.browser.view.cusdlg.CustomAlertDialog;
import com.galdalix.browser.view.hmpage.my.addhomecell.BrowserListBean;
import com.solverio.search.R;
import com.zhy.changeskin.SkinManager;

import javax.inject.Inject;

public class SettingItemView extends LinearLayout implements View.OnClickListener{

    @BindView(R.id.header_title)
    TextView titleView;
    @BindView(R.id.header_summary)
    TextView descView;
    @BindView(R.id.setting_more_icon)
    ImageView moreView;
    @BindView(R.id.header_switch)
    CheckBox checkView;
    @BindView(R.id.setting_more_text)
    TextView spinnerTextView;
    @BindView(R.id.set_item_split)
    View splitView;
    private int type;
    public static final int SETTING_TIEM_TYPE_NORMAL = 1;
    public static final int SETTING_TIEM_TYPE_NORMALEX = 2;
    public static final int SETTING_TIEM_TYPE_CHECK = 3;
    public static final int SETTING_TIEM_TYPE_CHOICE = 4;
    public static final int SETTING_TIEM_TYPE_NORMAL_CENTER = 5;
    /**
     * Index of the stored choice, used to preselect an item when the choice dialog opens.
     */
    private int choiceIndex;
    private String title;
    private String desc;
    /**
     * Suffix for the reflected accessors: SearchChoice, for example, gives getSearchChoice and
     * setSearchChoice.
     */
    private String dataFunc;
    private CharSequence[] selarr;



    @Inject PreferenceManager mPreferences;
    private ReflectTool reflectUtil;

    /**
     * Runs no init, so no layout is inflated and the bound views stay unset. Inflation from XML
     * uses the constructors that take attributes.
     */
    public SettingItemView(Context context) {
        super(context);
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    /**
     * Injection and skinning errors are only printed, so construction still proceeds. The layout
     * is inflated into this view before ButterKnife.bind, which finds the child views in it.
     * Attributes are applied only after binding, because the setters write into those views.
     * Missing attributes give type NORMAL and a visible divider.
     */
    private void init(Context context, AttributeSet attrs) {
        try {
            AppDi.getInstance().getAppComponent().inject(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        reflectUtil = new ReflectTool(mPreferences);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.setting_item_layout,this);
        try {
            SkinManager.getInstance().injectSkin(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ButterKnife.bind(this);

        // Attribute indices within R.styleable.SettingItemView
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);
        type = a.getInt(5, SETTING_TIEM_TYPE_NORMAL);
        title = a.getString(4);
        desc = a.getString(1);
        dataFunc = a.getString(0);
        selarr = a.getTextArray(2);
        boolean split =  a.getBoolean(3,true);
        a.recycle();
        setType(type);
        setTitle(title);
        setDesc(desc);
        setSplitEnable(split);
        // Shows the stored value right away for check and choice rows.
        resetData();
        setOnClickListener(this);
    }

    private void setSplitEnable(boolean split){
        splitView.setVisibility(split ? VISIBLE : GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * An unknown type changes no visibility. NORMAL_CENTER casts the title's layout params to
     * RelativeLayout's, so the title must sit in a RelativeLayout in setting_item_layout; this
     * branch only adds the centering rule.
     */
    public void setType(int type) {
        this.type = type;
        switch (type){
            case SETTING_TIEM_TYPE_NORMAL:
                moreView.setVisibility(GONE);
                checkView.setVisibility(GONE);
                spinnerTextView.setVisibility(GONE);
                break;
            case SETTING_TIEM_TYPE_NORMALEX:
                moreView.setVisibility(VISIBLE);
                checkView.setVisibility(GONE);
                spinnerTextView.setVisibility(GONE);
                break;
            case SETTING_TIEM_TYPE_CHECK:
                moreView.setVisibility(GONE);
                checkView.setVisibility(VISIBLE);
                spinnerTextView.setVisibility(GONE);
                break;
            case SETTING_TIEM_TYPE_CHOICE:
                moreView.setVisibility(VISIBLE);
                checkView.setVisibility(GONE);
                spinnerTextView.setVisibility(VISIBLE);
                break;
            case SETTING_TIEM_TYPE_NORMAL_CENTER:
                moreView.setVisibility(GONE);
                checkView.setVisibility(GONE);
                spinnerTextView.setVisibility(GONE);
                RelativeLayout.LayoutParams  lp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                titleView.setLayoutParams(lp);
                break;
        }
    }


    public void setTitle(String title){
        titleView.setText(title);
    }

    /**
     * A null or empty description hides the summary line instead of leaving a blank gap.
     */
    public void setDesc(String desc){
        if(TextUtils.isEmpty(desc)){
            descView.setVisibility(GONE);
        } else {
            descView.setText(desc);
            descView.setVisibility(VISIBLE);
        }
    }

    /**
     * Only CHOICE and CHECK rows that have a dataFunc are refreshed; other types and a null
     * dataFunc do nothing.
     */
    public void resetData(){
        switch (type){
            case SETTING_TIEM_TYPE_CHOICE:
                if (dataFunc == null) {
                    break;
                }
                // For SearchChoice, the options are replaced by the current browser name list
                // before indexing, so entries given in XML are ignored for that row.
                if(dataFunc.equals("SearchChoice")){
                    selarr = BrowserListBean.getBrowserNameList();
                    try {
                        // Any failure here is caught and printed, leaving the label and
                        // choiceIndex unchanged: a missing getter, a null or non-int result, or an
                        // index outside selarr. For example, a getter returning 3 with a two-entry
                        // selarr throws on the array access, and nothing updates.
                        int index = (int) reflectUtil.reflectInvokeMethod("get" + dataFunc);
                        spinnerTextView.setText(selarr[index]);
                        choiceIndex = index;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        int index = (int) reflectUtil.reflectInvokeMethod("get" + dataFunc);
                        spinnerTextView.setText(selarr[index]);
                        choiceIndex = index;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case SETTING_TIEM_TYPE_CHECK:
               if (dataFunc == null) {
                   break;
               }
               try {
                   // A null or non-boolean result throws on the cast and is caught, so the
                   // checkbox stays as it was.
                   boolean value = (boolean) reflectUtil.reflectInvokeMethod("get" + dataFunc);
                   checkView.setChecked(value);
               } catch (Exception e) {
                   e.printStackTrace();
               }
        }
    }

    @Override
    public void onClick(View v) {
        switch (type) {
            case SETTING_TIEM_TYPE_CHOICE:
                AlertDialog.Builder builder = CustomAlertDialog.create(getContext());
                builder.setTitle(title);
                // which is the picked position, and the ",I" suffix goes with this int argument.
                // After a successful write, resetData re-reads the stored value. The dialog closes
                // whether or not the write worked.
                builder.setSingleChoiceItems(selarr, choiceIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dataFunc != null) {
                            try {
                                reflectUtil.reflectInvokeMethod("set" + dataFunc + ",I", which);
                                resetData();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.setting_cancel, null);
                builder.show();
                break;
            case SETTING_TIEM_TYPE_CHECK:
                if (dataFunc != null) {
                    try {
                        // Writes the inverse of what the checkbox shows, then re-reads it. If the
                        // write fails, the checkbox keeps its old state. For example, with the box
                        // shown unchecked, the setter gets true, and resetData then checks the box
                        // once the getter returns true.
                        boolean value = checkView.isChecked();
                        reflectUtil.reflectInvokeMethod("set" + dataFunc + ",Z", !value);
                        resetData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }


}
