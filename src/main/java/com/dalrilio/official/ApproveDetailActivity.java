/*
 * Screen for reviewing one document and sending it on with a comment. onCreate builds the views
 * and attachment fragment, then judgeFunction reads functionPos, docId and typeDetail from the
 * intent, picks docType, adjusts the buttons and requests the document detail. urlData parses a
 * detail JSON string into doc and processList; the UI-thread part of that step fills the info and
 * confirmation lists and decides whether the user may act. An action button sets approveWay and
 * opens a personnel picker for result 218. The chosen ids are then posted by postSend, and
 * exitActivity refreshes the document lists and closes the screen.
 */
package com.dalrilio.official;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.renlelin.adapter.ApproveAdapter;
import com.renlelin.adapter.ApproveBean;
import com.renlelin.animation.MyListView;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.BaseActivity;
import com.dalrilio.official.bean.DocBean;
import com.dalrilio.official.bean.OaDocProcessInfo;
import com.dalrilio.official.bean.UserAcceptAndReplyInfo;
import com.dalrilio.official.fragment.AttachFragment;
import com.dalrilio.official.http.HttpRequestURL;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveDetailActivity extends BaseActivity implements OnClickListener {
    /**
     * Holds the most recently created instance; it serves as the Context for the adapters, the
     * attachment fragment and the intents.
     */
    public static ApproveDetailActivity approveDetailActivity;
    private EditText et_advice;
    private ImageView iv_approve, iv_normal_approve, iv_sign;
    private FragmentManager manager;
    private TextView txt_approve, txt_content, txt_normal_approve, txt_sign, txt_title;
    /**
     * 1 for the normal-approve button, 2 for the approve button, 3 for countersign; postSend uses
     * it to decide how to treat the returned user ids.
     */
    private int approveWay;
    private MyListView lv_baseInfo, lv_comfirm;
    private ApproveAdapter infoAdapter, confirmAdapter;
    private TextView main_header_name;
    private List<ApproveBean> infoList1 = new ArrayList<ApproveBean>();
    private List<ApproveBean> comfirmList = new ArrayList<ApproveBean>();
    private LinearLayout ly_content;
    private String docId;
    /**
     * functionPos comes from the intent and selects docType, the labels and the info rows. docType
     * is sent with the post request. typeDetail decides editability in updateData.
     */
    private int functionPos, docType, typeDetail;
    private AttachFragment attachFragment;
    /**
     * Rebuilt by jsonList; updateData reads index 0 as drafter, 1 as proofreader and 2 as
     * reviewer.
     */
    private List<OaDocProcessInfo> processList = new ArrayList<OaDocProcessInfo>();
    private List<UserAcceptAndReplyInfo> acceptUsers;
    DocBean doc;
    private boolean isEditable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a logged-in user, programClear is called and no layout, views or request are set
        // up.
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(ApproveDetailActivity.this);
        } else {
            approveDetailActivity = this;
            // Registers this screen in the shared context holders used elsewhere in the app.
            OverallSituation.context = approveDetailActivity;
            OverallSituation.contextList.add(approveDetailActivity);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.approve_detail);
            CommonUtil.getInstance().setColor(ApproveDetailActivity.approveDetailActivity, this.getResources().getColor(R.color.work));
            initView();
            // The fragment must exist before any detail response is parsed, because jsonList hands
            // the raw JSON to attachFragment.parseAttach.
            attachFragment = new AttachFragment(approveDetailActivity);
            manager = getSupportFragmentManager();
            manager.beginTransaction().add(R.id.ly_attach_fragment, attachFragment).commit();
            initData();
        }
    }

    /**
     * 初始化组件
     */
    public void initView() {
        ImageView main_header_back = (ImageView) findViewById(R.id.main_header_back);
        main_header_back.setVisibility(View.VISIBLE);
        main_header_name = (TextView) findViewById(R.id.main_header_name);
        main_header_name.setText("审阅");

        txt_sign = (TextView) findViewById(R.id.txt_sign);
        iv_sign = (ImageView) findViewById(R.id.iv_sign);
        iv_approve = (ImageView) findViewById(R.id.iv_approve);
        txt_approve = (TextView) findViewById(R.id.txt_approve);
        txt_content = (TextView) findViewById(R.id.txt_content);
        txt_title = (TextView) findViewById(R.id.txt_title);
        iv_normal_approve = (ImageView) findViewById(R.id.iv_normal_approve);
        txt_normal_approve = (TextView) findViewById(R.id.txt_normal_approve);
        et_advice = (EditText) findViewById(R.id.et_advice);
        main_header_back.setOnClickListener(this);
        txt_sign.setOnClickListener(this);
        iv_sign.setOnClickListener(this);
        iv_approve.setOnClickListener(this);
        txt_approve.setOnClickListener(this);
        txt_normal_approve.setOnClickListener(this);
        iv_normal_approve.setOnClickListener(this);

        ly_content = (LinearLayout) findViewById(R.id.ly_content);
        // Kept hidden until updateData has data to show.
        ly_content.setVisibility(View.INVISIBLE);

        lv_baseInfo = (MyListView) findViewById(R.id.lv_baseInfo);
        // Both adapters wrap infoList1 and comfirmList directly; updateData changes those lists in
        // place and then notifies, so the lists must not be replaced.
        infoAdapter = new ApproveAdapter(infoList1, approveDetailActivity, 1);
        lv_baseInfo.setAdapter(infoAdapter);

        lv_comfirm = (MyListView) findViewById(R.id.lv_comfirm);
        confirmAdapter = new ApproveAdapter(comfirmList, approveDetailActivity, 3);
        lv_comfirm.setAdapter(confirmAdapter);
    }

    /**
     * 获取网络数据
     */
    public void initData() {
        judgeFunction();
    }

    private void judgeFunction() {
        Intent intent = this.getIntent();
        // getExtras() is assumed non-null. A functionPos other than 1, 3, 4 or 5 leaves docType at
        // 0 and sends no request.
        if (intent != null) {
            functionPos = intent.getExtras().getInt("functionPos");
            docId = intent.getExtras().getString("docId");
            typeDetail = intent.getExtras().getInt("typeDetail");
            // Example: functionPos 4 sets docType 13, hides the sign and normal-approve buttons
            // and looks up the key for 上行公文.
            if (functionPos == 1) {
                txt_sign.setVisibility(View.INVISIBLE);
                iv_sign.setVisibility(View.INVISIBLE);
                txt_normal_approve.setVisibility(View.GONE);
                iv_normal_approve.setVisibility(View.GONE);
                txt_approve.setText("发出批准");

                docType = 11;
                HttpRequestURL.getInstance().getGet_docDetail(CommonUtil.getInstance().getOaValueByKey("通知消息"), docId, 13);
            } else if (functionPos == 3) {
                txt_sign.setText("会签");
                iv_sign.setImageResource(R.drawable.icon_sign);
                txt_approve.setText("逐级审批");
                docType = 12;
                HttpRequestURL.getInstance().getGet_docDetail(CommonUtil.getInstance().getOaValueByKey("审批事项"), docId, 13);
            } else if (functionPos == 4) {
                txt_sign.setVisibility(View.INVISIBLE);
                iv_sign.setVisibility(View.INVISIBLE);
                txt_normal_approve.setVisibility(View.GONE);
                iv_normal_approve.setVisibility(View.GONE);
                txt_approve.setText("发出批准");
                docType = 13;
                HttpRequestURL.getInstance().getGet_docDetail(CommonUtil.getInstance().getOaValueByKey("上行公文"), docId, 13);
            } else if (functionPos == 5) {
                txt_sign.setVisibility(View.INVISIBLE);
                iv_sign.setVisibility(View.INVISIBLE);
                txt_normal_approve.setVisibility(View.GONE);
                iv_normal_approve.setVisibility(View.GONE);
                txt_approve.setText("发出批准");

                docType = 14;
                HttpRequestURL.getInstance().getGet_docDetail(CommonUtil.getInstance().getOaValueByKey("下行公文"), docId, 13);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each pair of label and icon maps to one approveWay; countersign is the only path that
        // passes 1 to selectPerson.
        switch (v.getId()) {
            case R.id.main_header_back:
                this.finish();
                break;
            case R.id.txt_normal_approve:
            case R.id.iv_normal_approve:
                this.approveWay = 1;
                selectPerson(0);
                break;
            case R.id.txt_approve:
            case R.id.iv_approve:
                this.approveWay = 2;
                selectPerson(0);
                break;
            case R.id.txt_sign:
            case R.id.iv_sign:
                this.approveWay = 3;
                selectPerson(1);
                break;
        }
    }

    private void selectPerson(int sign) {
        Intent intent1 = new Intent(approveDetailActivity, PermissionActivity.class);

        // A comment is required: with empty advice the user gets a toast and the picker is not
        // opened.
        if (TextUtils.isEmpty(et_advice.getText().toString())) {
            toast("请表达您的意见！");
            return;
        }
        Intent intent = new Intent(approveDetailActivity, PersonnelSelectionSingleActivity.class);
        intent.putExtra("doctype", docType);
        // sign is 1 for countersign and 0 otherwise, telling the picker which selection mode to
        // use.
        intent.putExtra("docprocess", 14);
        intent.putExtra("sign", sign);
        startActivityForResult(intent, 218);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 218 matches the request code used in selectPerson; a cancelled picker or missing extras
        // does nothing.
        if (requestCode == 218 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (data.getExtras() != null) {
                    String userid = data.getExtras().getString("data");
                    // An empty selection asks the user to choose an approver and sends nothing.
                    if (userid.equals("")) {
                        toast("请选择批准人！");
                    } else {
                        postSend(userid);
                    }
                }
            }
        }
    }

    /**
     * Returns the data field when result is true and an empty string when it is false; on a parse
     * error or a missing key it returns null. Example: {"result":true,"data":"x"} gives "x".
     */
    public String jsonAnalysis(String json) {
        String data = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.getBoolean("result")) {
                data = jsonObject.getString("data");
            } else {
                data = "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * An empty string is ignored; malformed JSON is only logged, so ly_content stays hidden.
     */
    public void urlData(String string) {
        Log.e("Alice", "审阅string:" + string);
        try {
            if (!TextUtils.isEmpty(string)) {
                final JSONObject jsondata = new JSONObject(string);
                jsonList(jsondata);
            }
        } catch (JSONException e) {
            Log.e("Alice", "列表 错误信息：" + e.getMessage());
        }
    }

    /**
     * getInt and getString throw on a missing key, so one absent field aborts the whole parse
     * before any view is updated. Extra paper fields are read only for docType 13 and 14.
     * processList is cleared only when the process string is non-empty; otherwise the previous
     * entries stay.
     */
    private void jsonList(final JSONObject jsonData) throws JSONException {
        doc = new DocBean();
        doc.setDoctype(jsonData.getInt("doctype"));
        doc.setInfoId(jsonData.getInt("id"));
        doc.setTitle(jsonData.getString("title"));
        doc.setOrgName(jsonData.getString("orgname"));
        doc.setDoc_orgid(jsonData.getInt("doc_orgid"));
        doc.setSendto(jsonData.getString("sendto"));
        doc.setContent(jsonData.getString("content"));
        doc.setDoctime(jsonData.getString("doctime"));

        if (docType == 13) {
            doc.setPapers_type(jsonData.getInt("papers_type"));
            doc.setPapers_number(jsonData.getString("papers_number"));
        } else if (docType == 14) {
            doc.setPapers_src(jsonData.getString("papers_src"));
            doc.setPapers_number(jsonData.getString("papers_number"));
        }

        String processString = jsonData.getString("process");
        if (!TextUtils.isEmpty(processString)) {
            JSONArray jsonArray = new JSONArray(processString);
            processList.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                OaDocProcessInfo process = new OaDocProcessInfo();
                process.setUserName(jsonArray.getJSONObject(i).getString("username"));
                process.setUpdatetime(jsonArray.getJSONObject(i).getString("updatetime"));
                process.setUserid(jsonArray.getJSONObject(i).getInt("userid"));
                processList.add(process);
            }
        }

        // View updates are posted to the UI thread; runOnUiThread runs them at once if this is
        // already that thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                attachFragment.parseAttach(jsonData);
                updateData();
            }
        });
    }

    private void updateData() {
        ly_content.setVisibility(View.VISIBLE);
        txt_title.setText(doc.getTitle());
        // The content is treated as HTML, so tags are rendered rather than shown as text.
        txt_content.setText(Html.fromHtml(doc.getContent()));

        infoList1.clear();
        infoList1.add(setBean("发出部门:", doc.getOrgName()));
        // Rows depend on functionPos. Example: 5 gives department, sendto, file number, source and
        // time (five rows), while 3 gives only department and time.
        switch (functionPos) {
            case 4:
                infoList1.add(setBean("文件号:", doc.getPapers_number()));
                // papers_type is filled only when docType is 13, which judgeFunction sets for
                // functionPos 4, matching this case.
                infoList1.add(setBean("来源:", doc.getPapers_type() == 1 ? "代拟文" : "本单位公文"));
                break;
            case 5:
                infoList1.add(setBean("发送给:", doc.getSendto()));
                infoList1.add(setBean("文件号:", doc.getPapers_number()));
                infoList1.add(setBean("来源:", doc.getPapers_src()));
                break;
            case 1:
                infoList1.add(setBean("发送给:", doc.getSendto()));
                break;
        }
        infoList1.add(setBean("时间:", doc.getDoctime()));
        infoAdapter.notifyDataSetChanged();

        comfirmList.clear();
        int size = processList.size();
        // Only the first three process entries produce rows, each a header block plus two rows, so
        // three entries give nine rows. For the reviewer, the time row is replaced by an
        // in-progress status unless the reviewer is the logged-in user.
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                comfirmList.add(setBlockBean("起草"));
                comfirmList.add(setBean("起草人:", processList.get(i).getUserName()));
                comfirmList.add(setBean("时间:", processList.get(i).getUpdatetime()));
            } else if (i == 1) {
                comfirmList.add(setBlockBean("校对"));
                comfirmList.add(setBean("校对人:", processList.get(i).getUserName()));
                comfirmList.add(setBean("时间:", processList.get(i).getUpdatetime()));
            } else if (i == 2) {
                comfirmList.add(setBlockBean("审阅"));
                comfirmList.add(setBean("审阅人:", processList.get(i).getUserName()));

                if (!isMyself(processList.get(2).getUserid())) {
                    comfirmList.add(setBean("状态:", "(正在进行……)"));
                } else {
                    comfirmList.add(setBean("时间:", processList.get(i).getUpdatetime()));
                }
            }
        }

        // 1 lets only the reviewer act; with fewer than three process entries the buttons stay as
        // judgeFunction set them. 2 always allows action. 3 swaps the last confirmation row for an
        // in-progress status (or just adds it when the list is empty) and blocks action. Other
        // values change nothing.
        switch (typeDetail) {
            case 1:
                // the reviewer is the third process entry
                if (processList.size() > 2) {
                    Log.e("Bob", "审阅22: " + processList.get(2).getUserid() + "  " + MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
                    if (!isMyself(processList.get(2).getUserid())) {
                        unEditable();
                    } else {
                        editable();
                    }
                }
                break;
            case 2:
                isEditable = true;
                editable();
                break;
            case 3:
                if (!comfirmList.isEmpty()) {
                    comfirmList.remove(comfirmList.size() - 1);
                }
                comfirmList.add(setBean("状态:", "(正在进行……)"));
                unEditable();
                break;
        }
        confirmAdapter.notifyDataSetChanged();
    }

    private ApproveBean setBean(String value1, String value2) {
        ApproveBean bean = new ApproveBean();
        bean.setTxtKey(value1);
        bean.setTxtValue(value2);
        return bean;
    }

    private ApproveBean setBlockBean(String value1) {
        ApproveBean bean = new ApproveBean();
        bean.setTxtKey(value1);
        bean.setBlock(true);
        return bean;
    }

    private boolean isMyself(int userid) {
        // Relies on LoginRenlelin being non-null, which onCreate checked before any data was
        // requested.
        return userid == MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid();
    }

    /**
     * 不可编辑
     */
    private void unEditable() {
        // Hides the comment box and every action button, so the screen becomes read-only.
        et_advice.setVisibility(View.GONE);
        iv_approve.setVisibility(View.GONE);
        iv_normal_approve.setVisibility(View.GONE);
        iv_sign.setVisibility(View.GONE);
        txt_sign.setVisibility(View.INVISIBLE);
        txt_normal_approve.setVisibility(View.GONE);
        txt_approve.setVisibility(View.GONE);
        isEditable = false;
    }

    /**
     * 可编辑
     */
    private void editable() {
        // Shows nothing that unEditable hid; it only hides countersign and normal approve for
        // functionPos 1, 4 and 5. For 3 the buttons stay as they are.
        switch (functionPos) {
            case 4:
            case 5:
            case 1:
                iv_normal_approve.setVisibility(View.GONE);
                iv_sign.setVisibility(View.GONE);
                txt_sign.setVisibility(View.INVISIBLE);
                txt_normal_approve.setVisibility(View.GONE);
                break;
        }
    }

    private void postSend(String userId) {
        JSONObject jsonObject = new JSONObject();
        try {
            int userid = 0;
            // Ways 1 and 2 expect a single numeric id in fld_next_process_userid. For countersign,
            // userid stays 0 and the list loses one trailing comma, e.g. "12,34," becomes "12,34".
            if (approveWay == 1 || approveWay == 2) {
                userid = Integer.parseInt(userId);
            } else if (approveWay == 3) {
                if (userId.endsWith(",")) {
                    userId = (String) userId.subSequence(0, userId.length() - 1);
                }
            }
            jsonObject.put("doctype", docType);
            jsonObject.put("nextprocess", "process");
            jsonObject.put("docid", docId);
            jsonObject.put("fld_shenyue_result", et_advice.getText().toString().trim());
            jsonObject.put("fld_shenpifangshi", approveWay);
            jsonObject.put("fld_next_process_userid", userid);
            // The raw or trimmed id string is always sent as the countersign field, whatever
            // approveWay is.
            jsonObject.put("fld_huiqian_users_id", userId);
        } catch (JSONException e) {
            Log.e("Alice", "post 审阅出错：" + e.getMessage());
        }
        HttpRequestURL.getInstance().postDoc_approva(jsonObject.toString(), "doc_shenyue", 1);
    }

    /**
     * Requires DocManagerActivity.docManagerActivity to be non-null; SearchActivity is refreshed
     * only if an instance exists.
     */
    public void exitActivity(String jsonString) {
        toast("审阅已发出");
        DocManagerActivity.docManagerActivity.updateList(true);
        if (SearchActivity.searchActivity != null) {
            SearchActivity.searchActivity.updateList(true);
        }
        finish();
    }

    public void toast(String message) {
        Toast.makeText(ApproveDetailActivity.this, message, Toast.LENGTH_SHORT).show();
    }
}
