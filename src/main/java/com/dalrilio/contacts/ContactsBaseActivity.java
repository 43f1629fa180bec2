/*
 * Base for contact screens: it registers with the default EventBus in onCreate and unregisters in
 * onDestroy(Activity), binds the shared header's back button and title, and tracks the activity in
 * OverallSituation.contextList. Subclasses call initView after super.onCreate and must route their
 * own onDestroy to onDestroy(Activity), as ContactsActivity does. onStop and onResume tell
 * MarsWrapple when the app leaves or returns to the foreground, and the MarsControl.backstage flag
 * makes each change be reported once.
 */
package com.dalrilio.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactsBaseActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // A window feature must be requested before any content is set; the content is set later,
        // in initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // EventBus refuses to register a class with no @Subscribe method, so the test subscriber
        // below lets subclasses without their own handlers register.
        EventBus.getDefault().register(this);
    }
    protected void initView(int layout, Activity activity, String headerName) {
        setContentView(layout);
        // Added here and removed in onDestroy(Activity); calling initView twice would add the same
        // activity twice.
        OverallSituation.contextList.add(activity);
        RelativeLayout mHeader = (RelativeLayout)findViewById(R.id.main_header);
        ImageView header_back = (ImageView) mHeader.findViewById(R.id.main_header_back);
        header_back.setVisibility(View.VISIBLE);
        TextView header_name = (TextView) mHeader.findViewById(R.id.main_header_name);
        header_name.setText(headerName);

        header_back.setOnClickListener(this);
    }
    protected void initdata() {};
    protected void setListener() {};

    /**
     * This is the only place that unregisters and removes from contextList, so subclasses have to
     * call it.
     */
    protected void onDestroy(Activity activity) {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        OverallSituation.contextList.remove(activity);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_header_back:
                finish();
                break;
            default:
                break;
        }
    }

    protected void toast(String str){
        Toast.makeText(this,str,Toast.LENGTH_SHORT).show();
    }
    protected void log(String str){
        Log.e("yang",str);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void test(int commonObjectMessage){
        Log.e("yang","i dont know test" );

    }

    protected void hideSoftInput() {
        // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
        InputMethodManager imm = (InputMethodManager)getSystemService("input_method");
        if(imm != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }


    @Override
    protected void onStop() {
        // Only counts as background when the whole app is no longer in front, so moving between
        // the app's own screens sends nothing.
        if (! CommonUtil.getInstance().isAppOnForeground(this)) {
            log("在后台呢");
            MarsControl.getSingleton().backstage=true;
            MarsWrapple.onForeground(false);
        }
        super.onStop();
    }
    @Override
    protected void onResume() {
        // The flag makes sure onForeground(true) is sent only after a matching background report,
        // and only once.
        if( MarsControl.getSingleton().backstage){
            log("在前台呢");
            MarsControl.getSingleton().backstage=false;
            MarsWrapple.onForeground(true);
        }
        super.onResume();
    }
}
