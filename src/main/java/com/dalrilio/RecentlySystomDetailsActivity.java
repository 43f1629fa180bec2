/*
 * Shows one join-group request, picked by position from the list held by RecentlySystomActivity,
 * and lets the logged-in user accept or reject it while it is still pending. onCreate stops at
 * programClear when there is no login state; otherwise it builds the header, registers with
 * EventBus and calls initView. initView fills the views from the bean, and for a request handled
 * by another user it sends a user-info query. sendApproval sends the decision. Both replies come
 * back through busEvent on the main thread, which updates the views, the adapter in TopActivity
 * and the list screen, while myAgree carries the clicked choice over to that reply.
 */
package com.dalrilio;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbezo.R;
import com.velnora.cb.business_proto.ClientConnIM;
import com.velnora.cb.business_proto.ClientConnSchool;
import com.velnora.cb.usemars.EventBusPojo;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.MarsWrapple;
import com.renlelin.bean.NewGroupBean;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.OverallSituation;
import com.dalrilio.contacts.ContactFriendInfoActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecentlySystomDetailsActivity extends BaseActivity {
    private RelativeLayout main_header;
    private ImageView main_header_back;
    private TextView main_header_name;

    private ImageView systom_details_head;
    private TextView systom_details_name;
    private TextView systom_details_user;
    private TextView systom_details_class;
    private TextView systom_details_time;

    private TextView systom_details_chuliuser;
    private TextView systom_details_m;
    private LinearLayout button;
    private LinearLayout chuli;
    private Button systom_details_reject, systom_details_accept;
    private RelativeLayout systom_details_r;

    /**
     * The request shown here, taken from RecentlySystomActivity's messageInfoList in initView.
     */
    NewGroupBean bean = null;
    /**
     * Stays 0 until a button is clicked, then is 1 for accept or 2 for reject; busEvent reads it
     * on a successful cmd 7 reply to pick the message text and pass the choice to updateGroupAdd.
     */
    private int myAgree = 0;
    /**
     * Cleared when the sender's profile is opened and never set back, so busEvent ignores every
     * later cmd 3 reply for the rest of this activity's life.
     */
    private boolean isUser = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without login state only programClear runs: no layout is set, nothing is registered with
        // EventBus and the activity is not added to contextList.
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            // Paired with the remove in onDestroy.
            OverallSituation.contextList.add(this);
            // Android requires window features to be requested before setContentView, or it
            // throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.recently_systom_details);
            CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.work));

            main_header = (RelativeLayout) findViewById(R.id.main_header);
            main_header_back = (ImageView) main_header.findViewById(R.id.main_header_back);
            main_header_back.setVisibility(View.VISIBLE);

            main_header_name = (TextView) main_header.findViewById(R.id.main_header_name);
            main_header_name.setText("加群申请");
            // Registered before initView so that the reply to the user-info request sent from
            // there can reach busEvent.
            EventBus.getDefault().register(this);
            main_header_back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            initView();
        }
    }

    private void initView() {
        // Reads the static list of another activity, so that activity must still exist and the
        // list must hold the index; a missing "position" extra selects entry 0.
        bean = RecentlySystomActivity.recentlySystomActivity.messageInfoList.get(getIntent().getIntExtra("position", 0));

        systom_details_head = (ImageView) findViewById(R.id.systom_details_head);
        systom_details_name = (TextView) findViewById(R.id.systom_details_name);
        systom_details_user = (TextView) findViewById(R.id.systom_details_user);
        systom_details_class = (TextView) findViewById(R.id.systom_details_class);

        systom_details_time = (TextView) findViewById(R.id.systom_details_time);

        systom_details_chuliuser = (TextView) findViewById(R.id.systom_details_chuliuser);
        systom_details_m = (TextView) findViewById(R.id.systom_details_m);

        systom_details_reject = (Button) findViewById(R.id.systom_details_reject);
        systom_details_accept = (Button) findViewById(R.id.systom_details_accept);

        button = (LinearLayout) findViewById(R.id.button);
        chuli = (LinearLayout) findViewById(R.id.chuli);

        systom_details_r = (RelativeLayout) findViewById(R.id.systom_details_r);

        // Opens the sender's profile and passes the sender id, narrowed to int, as the "userid"
        // extra.
        systom_details_r.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isUser = false;
                Intent info = new Intent(RecentlySystomDetailsActivity.this, ContactFriendInfoActivity.class);
                info.putExtra("userid", (int) bean.getNew_sendid());
                startActivity(info);
            }
        });
        if (bean != null) {
            systom_details_head.setImageBitmap(CommonUtil.getInstance().getFace(bean.getNew_sendface()));
            systom_details_name.setText(bean.getNew_sendname());
            // Concatenating with "" turns the id into text; passing a bare int to setText would be
            // read as a string resource id.
            systom_details_user.setText("" + bean.getNew_sendid());
            systom_details_class.setText(bean.getNew_sendclasstype() + "  " + bean.getNew_sendclassname());


            // Shows only the part after the first space of the send date, so the stored value must
            // contain a space or the index 1 lookup throws.
            systom_details_time.setText(bean.getNew_senddata().split(" ")[1]);


            // Per the inline notes, 0 is pending, 1 agreed and 2 rejected; any other value leaves
            // both the buttons and the processor row hidden.
            switch (bean.getNew_isadd()) {
                case 0://未处理
                    // The accept and reject buttons appear only for a pending request; each click
                    // records myAgree before sending, because busEvent needs it when the reply
                    // arrives.
                    button.setVisibility(View.VISIBLE);
                    systom_details_reject.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            myAgree = 2;
                            sendApproval(false);
                        }
                    });
                    systom_details_accept.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            myAgree = 1;
                            sendApproval(true);
                        }
                    });
                    break;

                case 1://同意
                case 2://拒绝

                    // If the logged-in user handled the request, their own name fills the
                    // processor row at once with no network call.
                    if (bean.getNew_processing() == MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid()) {
                        chuli.setVisibility(View.VISIBLE);
                        systom_details_chuliuser.setText(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername());
                        switch (bean.getNew_isadd()) {
                            case 1:
                                systom_details_m.setText(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername() + "已同意该申请");
                                break;
                            case 2:
                                systom_details_m.setText(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername() + "已拒绝该申请");
                                break;

                            default:
                                break;
                        }
                    } else {
                        // Another user processed the request: look up their name
                        ClientConnIM.GetUserBaseInfoRequest.Builder requestUser = ClientConnIM.GetUserBaseInfoRequest.newBuilder();
                        requestUser.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
                        Log.e("devlog", "---userid()-----" + bean.getNew_processing());
                        // Only one id is queried, so the reply handled in busEvent reads its name
                        // from list index 0.
                        requestUser.addQueryUserids(bean.getNew_processing());
                        byte[] dataUser = requestUser.build().toByteArray();
                        MarsWrapple.marsSend(1, 3, dataUser, dataUser.length, "RecentlySystomDetails");

                    }

                    break;
                default:

                    break;
            }


        }

    }

    /**
     * Builds the approval from the logged-in user id, the school id in teachSchoolInfoResponse
     * (which must already be loaded), the bean's class id and the sender as the student; the
     * result comes back as cmd 7.
     */
    private void sendApproval(Boolean agree) {
        ClientConnSchool.ApproveStudentApplyRequest.Builder request = ClientConnSchool.ApproveStudentApplyRequest.newBuilder();
        request.setUserid(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
        request.setSchoolid(MarsControl.getSingleton().teachSchoolInfoResponse.getSchoolid());
        request.setClassid(bean.getSchool());
        request.setStudentid(bean.getNew_sendid());
        request.setIsAgree(agree);
        byte[] data = request.build().toByteArray();
        MarsWrapple.marsSend(2, 7, data, data.length, "ApproveStudentApply");
    }

    /**
     * Runs on the main thread because each branch changes views or shows toasts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void busEvent(EventBusPojo pojo) {
        // Events are routed by target class; cmd 3 is the number sent with the user-info request
        // in initView, and cmd 7 the one sent in sendApproval.
        if (pojo.cls.equals(RecentlySystomDetailsActivity.class)) {
            switch (pojo.cmd) {
                case 3:
                    if (isUser) {
                        ClientConnIM.GetUserBaseInfoResponse infoResponse = (ClientConnIM.GetUserBaseInfoResponse) pojo.obj;

                        chuli.setVisibility(View.VISIBLE);
                        // The reply must hold at least one entry; the query sent from initView
                        // names exactly one user.
                        systom_details_chuliuser.setText(infoResponse.getList(0).getUsername());
                        switch (bean.getNew_isadd()) {
                            case 1:
                                systom_details_m.setText(infoResponse.getList(0).getUsername() + "已同意该申请");
                                break;
                            case 2:
                                systom_details_m.setText(infoResponse.getList(0).getUsername() + "已拒绝该申请");
                                break;
                            default:
                                break;
                        }
                    }
                    break;

                case 7:
                    ClientConnSchool.ApproveStudentApplyResponse approveStudent = (ClientConnSchool.ApproveStudentApplyResponse) pojo.obj;
                    switch (approveStudent.getResult()) {
                        case kCmdResultNone:
                            // No views change on this result, so the buttons stay visible and the
                            // user can try again.
                            Toast.makeText(RecentlySystomDetailsActivity.this, "服务调用失败 ", Toast.LENGTH_SHORT).show();
                            break;
                        case kCmdResultSuccess:
                            Toast.makeText(RecentlySystomDetailsActivity.this, "处理成功", Toast.LENGTH_SHORT).show();
                            // Keeps the adapter in TopActivity in step, using the choice saved in
                            // myAgree, the sender id and the logged-in user as processor;
                            // TopActivity.topActivity must still exist here.
                            TopActivity.topActivity.adapter.updateGroupAdd(myAgree, bean.getNew_sendid(), MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
                            button.setVisibility(View.GONE);
                            chuli.setVisibility(View.VISIBLE);
                            // The buttons are swapped for the processor row, filled locally
                            // because the logged-in user made the decision; for example, a reject
                            // click (myAgree 2) shows the "已拒绝该申请" text.
                            systom_details_chuliuser.setText(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername());
                            switch (myAgree) {
                                case 1:
                                    systom_details_m.setText(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername() + "已同意该申请");
                                    break;
                                case 2:
                                    systom_details_m.setText(MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUsername() + "已拒绝该申请");
                                    break;
                                default:
                                    break;
                            }
                            // Reloads the list screen this bean came from so it shows the new
                            // state.
                            RecentlySystomActivity.recentlySystomActivity.onDownPullRefresh();
                            break;
                        case kCmdResultServiceError:
                            Toast.makeText(RecentlySystomDetailsActivity.this, "申请已失效", Toast.LENGTH_SHORT).show();
                            // Passes 3 to the adapter in place of myAgree, and the two branches
                            // below hide both the buttons and the processor row.
                            TopActivity.topActivity.adapter.updateGroupAdd(3, bean.getNew_sendid(), MarsControl.getSingleton().LoginRenlelin.getUserinfo().getUserid());
                            button.setVisibility(View.GONE);
                            chuli.setVisibility(View.GONE);
                            RecentlySystomActivity.recentlySystomActivity.onDownPullRefresh();
                            break;
                        case kCmdResultInputError:
                            // The buttons stay visible, so the user can send the decision again.
                            Toast.makeText(RecentlySystomDetailsActivity.this, "传入数据格式错误或不合法", Toast.LENGTH_SHORT).show();
                            break;

                        default:
                            break;
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {

        // Drops the header view references held by this activity.
        main_header = null;

        main_header_back = null;

        main_header_name = null;
        // Stops events reaching this activity once it is gone; the matching registration happens
        // only in onCreate's logged-in branch.
        EventBus.getDefault().unregister(this);
        OverallSituation.contextList.remove(this);
        Control.getSingleton().gc();
        super.onDestroy();
    }
}
