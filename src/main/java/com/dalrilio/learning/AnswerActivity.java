/*
 * Runs one timed quiz level, identified by a period and a scene number from the launching Intent.
 * onCreate fills a begin-game URL template and sends it with the shared handler; the reply goes to
 * parseData, then getData, which starts a countdown and shows the first question. Each Next press
 * stores the chosen option in chosenAnswers and advances questionIndex and questioni together. On
 * the last question it posts every answer and copies the wrong ones into OverallSituation, and
 * parseAnswer's result opens a success or failure screen. The same failure screen opens if the
 * countdown reaches 0:00, and the back button or back key asks through a DialogSure before
 * leaving.
 */
package com.dalrilio.learning;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.renlelin.Game;

import com.selbezo.R;
import com.velnora.cb.usemars.MarsControl;
import com.velnora.cb.usemars.MarsWrapper.ClientConnImp;
import com.renlelin.control.Control;
import com.renlelin.util.CommonUtil;
import com.renlelin.util.DeviceUtil;
import com.renlelin.util.DialogSure;
import com.renlelin.util.OverallSituation;
import com.dalrilio.learning.bean.LevelListPojo;
import com.dalrilio.official.http.OkhttpRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class AnswerActivity extends BaseActivity {

    private TextView count_down, answer_num, answer_num_size, answer_title, answer_content;
    private RadioGroup msg_category;
    private RadioButton answer_A, answer_B, answer_C, answer_D;
    private Button answer_next;
    private ImageView  main_header_back;
    /**
     * Both default to 0 when the Intent lacks the extra; they fill the begin request and the
     * result title.
     */
    private int period = 0;
    private int scene = 0;
    /**
     * questioni_count is the number of entries in the reply's "ques" array; my_left_score is the
     * reply's left_score and is passed to updateInfo whenever the level ends without a submit
     * result.
     */
    private int questioni_count, my_left_score;
    /**
     * Filled from the begin reply in getData and read by setQuestion and by the submit loop in
     * MyListener.
     */
    Game.GConnEventData_QuestionsInfo questions[];
    /**
     * Sized to questioni_count in getData; an entry stays 0 until that question is answered with
     * Next.
     */
    int[] chosenAnswers;

    /**
     * Static handle set in onCreate; the listener, getResult and the countdown task use it to
     * start the next screen and to finish this one.
     */
    public static AnswerActivity answerActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Without a LoginRenlelin value no layout is set, no request is sent and initView never
        // runs, so every view field stays null; super.onCreate still runs in both branches.
        if (MarsControl.getSingleton().LoginRenlelin == null) {
            Control.getSingleton().programClear(this);
        } else {
            OverallSituation.contextList.add(this);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.answer);
            CommonUtil.getInstance().setColor(this, getResources().getColor(R.color.game_bule_error));

            period = getIntent().getIntExtra("period", 0);
            scene = getIntent().getIntExtra("scene",0);
            // The request goes out before initView, but its reply is delivered through handler,
            // whose handleMessage hands it on to parseData.
            GConnBeginGameScene();
            answerActivity = this;

            initView();
        }
        super.onCreate(savedInstanceState);

    }

    private void GConnBeginGameScene() {
        // The template holds [userid], [sessionkey], [period] and [scene] placeholders that are
        // replaced with the account, session key and this level's numbers.
        String command = ClientConnImp.getSingleton().NetQueryWebApi("sccg", "begin_game_scene");
        DeviceUtil.logMsg("开始游戏:" + command);
        command = command.replace("[userid]", MarsControl.getSingleton().account);
        command = command.replace("[sessionkey]", OkhttpRequest.getInstance().sessionKey);
        command = command.replace("[period]", String.valueOf(period));
        command = command.replace("[scene]", String.valueOf(scene));

        // Codes 1 and 2 are the message codes handleMessage routes to parseData.
        OkhttpRequest.getInstance().boutiqueRequest(command, handler, 1, 2);
    }

    /**
     * Parses the begin-game reply into a Game.GConnEventData_BeginGameScene and passes it to
     * getData. Numbers arrive as JSON strings and go through Integer.parseInt, so a missing key or
     * non-numeric text throws; the catch only logs it, and getData is not called.
     */
    private void parseData(String body) {
        try {
            JSONObject jsonObject = new JSONObject(body);
            boolean result = jsonObject.getBoolean("result");
            if (result) {
                Game game = new Game();
                Game.GConnEventData_BeginGameScene connEventData_beginGameScene = game.new GConnEventData_BeginGameScene();

                // "data" and "ques" are read as strings and parsed again, so the server sends them
                // as JSON text nested inside the outer object.
                JSONObject jsonData = new JSONObject(jsonObject.getString("data"));
                connEventData_beginGameScene.period = Integer.parseInt(jsonData.getString("period"));
                connEventData_beginGameScene.scene = Integer.parseInt(jsonData.getString("scene"));
                connEventData_beginGameScene.my_left_score = Integer.parseInt(jsonData.getString("left_score"));

                connEventData_beginGameScene.countdown_second = Integer.parseInt(jsonData.getString("countdown"));

                JSONArray ques = new JSONArray(jsonData.getString("ques"));
                connEventData_beginGameScene.questioni_count = ques.length();
                // Each array entry becomes one question holding its id, type, option count,
                // correct answer as an option number 1 to 4, title, four option texts and
                // analysis.
                for (int i=0; i<ques.length(); i++) {
                    Game.GConnEventData_QuestionsInfo questionsInfo = game.new GConnEventData_QuestionsInfo();
                    questionsInfo.id = Integer.parseInt(ques.getJSONObject(i).getString("id"));
                    questionsInfo.question_type = Integer.parseInt(ques.getJSONObject(i).getString("type"));
                    questionsInfo.option_num = Integer.parseInt(ques.getJSONObject(i).getString("option_num"));
                    questionsInfo.standard_answer = Integer.parseInt(ques.getJSONObject(i).getString("answer"));
                    questionsInfo.title = ques.getJSONObject(i).getString("title");
                    questionsInfo.option1 = ques.getJSONObject(i).getString("option1");
                    questionsInfo.option2 = ques.getJSONObject(i).getString("option2");
                    questionsInfo.option3 = ques.getJSONObject(i).getString("option3");
                    questionsInfo.option4 = ques.getJSONObject(i).getString("option4");
                    questionsInfo.analysis = ques.getJSONObject(i).getString("analysis");

                    connEventData_beginGameScene.questions[i] = questionsInfo;
                }
                getData(connEventData_beginGameScene);
            } else {
                String msg = jsonObject.getString("errmsg");
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            DeviceUtil.logMsg("parseData error " + e.getLocalizedMessage());
        }
    }

    /**
     * Looks up the views, wires the back image and Next button to one shared MyListener, and maps
     * the radio group to answer.
     */
    private void initView() {
        main_header_back = (ImageView) findViewById(R.id.main_header_back);

        answer_title = (TextView) findViewById(R.id.answer_title);
        answer_content = (TextView) findViewById(R.id.answer_content);

        answer_num = (TextView) findViewById(R.id.answer_num);
        answer_num_size = (TextView) findViewById(R.id.answer_num_size);

        msg_category = (RadioGroup) findViewById(R.id.msg_category);
        answer_A = (RadioButton) findViewById(R.id.answer_A);
        answer_B = (RadioButton) findViewById(R.id.answer_B);
        answer_C = (RadioButton) findViewById(R.id.answer_C);
        answer_D = (RadioButton) findViewById(R.id.answer_D);

        answer_next = (Button) findViewById(R.id.answer_next);

        listener = new MyListener();
        main_header_back.setOnClickListener(listener);
        answer_next.setOnClickListener(listener);

        // Options A to D map to 1 to 4, the same numbering as standard_answer and the my_answers
        // string. For a true/false question, A (correct) is 1 and B (wrong) is 2. clearCheck
        // reports an id of -1, which matches no case, so answer is left unchanged.
        msg_category.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.answer_A:
                        //答案A
                        answer = 1;
                        break;
                    case R.id.answer_B:
                        //答案B
                        answer = 2;
                        break;
                    case R.id.answer_C:
                        //答案C
                        answer = 3;
                        break;
                    case R.id.answer_D:
                        //答案D
                        answer = 4;
                        break;
                }

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart(this,true);
    }

    /**
     * 0 means no option is chosen yet; Next refuses to move on while it is 0.
     */
    private int answer = 0;
    MyListener listener = null;
    private int minutes = 0;
    private int questioni = 1;
    private int questionIndex = 0;
    private int second = 0;
    /**
     * Set while a submit request is outstanding so repeated taps on the last Next send only one
     * request. It is cleared again on a false result, a parse error or handler code 3, letting the
     * user retry.
     */
    private boolean submitting = false;



    /**
     * Sets the title, counters and countdown from the begin reply, then shows question 1.
     */
    public void getData(Game.GConnEventData_BeginGameScene data) {
        // Everything from the first "零" of the converted scene number onward is dropped before the
        // title "第…关" is built.
        String answer_num = CommonUtil.getInstance().toChinese(scene+"");
        int i = answer_num.indexOf("零");
        if (i != -1) {
            answer_num = answer_num.substring(0, i);
        }
        answer_title.setText("第"+answer_num+"关");
        questioni_count = data.questioni_count;
        my_left_score = data.my_left_score;
        chosenAnswers = new int[data.questioni_count];
        // Whole minutes and the seconds left over: 150 seconds start at "2:30", 45 at "0:45".
        minutes = (data.countdown_second / 60);
        second = data.countdown_second % 60;
        // The countdown starts before questions is assigned, which is fine because its first tick
        // comes a second later.
        time();

        questions = data.questions;
        setQuestion();
    }

    /**
     * questionIndex is the 0-based index into questions and questioni is the 1-based number
     * shown. They always advance together, so questionIndex == questioni - 1.
     */
    private void setQuestion() {
        answer_num.setText(questioni + "：");
        answer_num_size.setText(questioni + "/" + questioni_count);
        // The Next button becomes "提交" on the last question; nothing here sets its text back.
        if (questioni == questioni_count) {
            answer_next.setText("提交");
        }
        answer_content.setText(questions[questionIndex].title);
        // Type 1 uses option_num to decide which rows show; only 2, 3 and 4 are handled, and any
        // other count leaves the rows as the previous question set them. Type 2 reuses A and B as
        // correct and wrong. A and B are never hidden, only relabeled. For example, a 4-option
        // question followed by a 2-option one hides C and D, and a later 3-option question shows C
        // again.
        switch (questions[questionIndex].question_type) {
            case 1://单选
                switch (questions[questionIndex].option_num) {
                    case 2:
                        answer_A.setText("A：" + questions[questionIndex].option1);
                        answer_B.setText("B：" + questions[questionIndex].option2);
                        answer_C.setVisibility(View.GONE);
                        answer_D.setVisibility(View.GONE);
                        break;
                    case 3:
                        answer_A.setText("A：" + questions[questionIndex].option1);
                        answer_B.setText("B：" + questions[questionIndex].option2);
                        answer_C.setText("C：" + questions[questionIndex].option3);
                        answer_C.setVisibility(View.VISIBLE);
                        answer_D.setVisibility(View.GONE);
                        break;
                    case 4:
                        answer_A.setText("A：" + questions[questionIndex].option1);
                        answer_B.setText("B：" + questions[questionIndex].option2);
                        answer_C.setText("C：" + questions[questionIndex].option3);
                        answer_D.setText("D：" + questions[questionIndex].option4);
                        answer_C.setVisibility(View.VISIBLE);
                        answer_D.setVisibility(View.VISIBLE);
                        break;
                }
                break;
            case 2://判断
                answer_A.setText("A：正确");
                answer_B.setText("B：错误");
                answer_C.setVisibility(View.GONE);
                answer_D.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Handles a parsed submit result: it stops the countdown, passes the new user info to the home
     * page with a score of 0, and releases the music. It then posts a LevelListPojo event of type
     * one or two and opens the matching screen. The failure screen gets type 1, while the
     * countdown path sends type 0.
     */
    public void getResult(Game.GConnEventData_SubmitGameScene data) {
        timer.cancel();
        HomePageActivity.homePageActivity.updateInfo(data.my_newinfo, 0);
        releaseMusic();
        if (data.be_success == 1) {//成功
            EventBus.getDefault().post(new LevelListPojo(LevelListPojo.type.one, 0));
            Intent intent1=new Intent(answerActivity, AnswerResultActivity.class);
            intent1.putExtra("title", answer_title.getText().toString());
            intent1.putExtra("gain_score",data.gain_score);
            intent1.putExtra("gain_experience",data.gain_experience);
            startActivity(intent1);
            answerActivity.finish();
        } else {//失败
            EventBus.getDefault().post(new LevelListPojo(LevelListPojo.type.two, 0));
            Intent intent1=new Intent(answerActivity, AnswerResultFailActivity.class);
            intent1.putExtra("type",1);
            intent1.putExtra("title", answer_title.getText().toString());
            startActivity(intent1);
            answerActivity.finish();
        }

    }

    /**
     * userid and sessionkey go into the URL template, while period, scene and the answer string
     * travel in the map given to postInit. The period value comes from readPeriod() rather than
     * the period field.
     */
    private void GConnSubmitGameScene(String my_answers) {
        String command = ClientConnImp.getSingleton().NetQueryWebApi("sccg", "submit_game_scene");
        DeviceUtil.logMsg(scene+"开始游戏:" + command);
        command = command.replace("[userid]", MarsControl.getSingleton().account);
        command = command.replace("[sessionkey]", OkhttpRequest.getInstance().sessionKey);
        Map<String, String> headers = new HashMap<>();
        headers.put("period", String.valueOf(readPeriod()));
        headers.put("scene", String.valueOf(scene));
        headers.put("my_answers", my_answers);

        // Codes 4 and 5 are the ones handleMessage routes to parseAnswer.
        OkhttpRequest.getInstance().postInit(command, handler, headers, 4, 5);
    }

    /**
     * Parses the submit reply like parseData does, with "data" and "my_newinfo" nested as JSON
     * text and numbers parsed from strings. my_newinfo must be created before its fields are set.
     * Some JSON keys differ from field names: err_quest_count, scene_primary and scene_middle.
     */
    private void parseAnswer(String body) {
        try {
            JSONObject jsonObject = new JSONObject(body);
            boolean result = jsonObject.getBoolean("result");
            if (result) {
                Game game = new Game();
                Game.GConnEventData_SubmitGameScene connEventData_submitGameScene = game.new GConnEventData_SubmitGameScene();

                connEventData_submitGameScene.my_newinfo = game.new GConnEventData_UserGameInfo();

                JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));

                connEventData_submitGameScene.period = Integer.parseInt(jsonObject1.getString("period"));
                connEventData_submitGameScene.scene = Integer.parseInt(jsonObject1.getString("scene"));
                connEventData_submitGameScene.be_success = Integer.parseInt(jsonObject1.getString("be_success"));
                connEventData_submitGameScene.cost_score = Integer.parseInt(jsonObject1.getString("cost_score"));
                connEventData_submitGameScene.gain_score = Integer.parseInt(jsonObject1.getString("gain_score"));
                connEventData_submitGameScene.gain_experience = Integer.parseInt(jsonObject1.getString("gain_experience"));
                JSONObject jsonObject2 = new JSONObject(jsonObject1.getString("my_newinfo"));
                connEventData_submitGameScene.my_newinfo.userid = Long.parseLong(jsonObject2.getString("userid"));
                connEventData_submitGameScene.my_newinfo.schoolid = Long.parseLong(jsonObject2.getString("schoolid"));
                connEventData_submitGameScene.my_newinfo.username = jsonObject2.getString("username");
                connEventData_submitGameScene.my_newinfo.userface = jsonObject2.getString("userface");
                connEventData_submitGameScene.my_newinfo.period = Integer.parseInt(jsonObject2.getString("period"));
                connEventData_submitGameScene.my_newinfo.score = Integer.parseInt(jsonObject2.getString("score"));
                connEventData_submitGameScene.my_newinfo.err_question_count = Integer.parseInt(jsonObject2.getString("err_quest_count"));
                connEventData_submitGameScene.my_newinfo.experience = Integer.parseInt(jsonObject2.getString("experience"));
                connEventData_submitGameScene.my_newinfo.player_count = Integer.parseInt(jsonObject2.getString("player_count"));
                connEventData_submitGameScene.my_newinfo.passed_scene_primary = Integer.parseInt(jsonObject2.getString("scene_primary"));
                connEventData_submitGameScene.my_newinfo.passed_scene_middle = Integer.parseInt(jsonObject2.getString("scene_middle"));
                connEventData_submitGameScene.my_newinfo.motto = jsonObject2.getString("motto");
                connEventData_submitGameScene.my_newinfo.schoolname = jsonObject2.getString("schoolname");

                getResult(connEventData_submitGameScene);
            } else {
                // Clearing the flag lets the user press Next on the last question again after a
                // refused submit.
                submitting = false;
                String msg = jsonObject.getString("errmsg");
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            submitting = false;
            DeviceUtil.logMsg("parseData error " + e.getLocalizedMessage());
        }
    }

    Timer timer = new Timer();

    /**
     * count_down is looked up here instead of in initView. It is shown as minutes, a colon and
     * two-digit seconds, so 125 seconds reads "2:05".
     */
    private void time() {
        count_down = (TextView) findViewById(R.id.count_down);
        count_down.setText(String.valueOf(minutes) + (second > 9 ? ":" : ":0") + second);
        // The first tick comes one second after scheduling, and a tick follows every second after
        // that.
        timer.schedule(task, 1000, 1000);
    }

    /**
     * Runs on the Timer's thread, so each tick moves its work onto the UI thread before touching
     * views or fields.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // When seconds are 0, one minute is taken off and seconds become 60, so the
                    // decrement below turns "1:00" into "0:59".
                    if (second == 0) {
                        minutes--;
                        second = 60;
                    }
                    second--;
                    if (second > 9) {
                        count_down.setText(String.valueOf(minutes) + ":" + second);
                    } else {
                        count_down.setText(String.valueOf(minutes) + ":0" + second);
                    }
                    // At 0:00 the timer stops, the home page gets my_left_score and the failure
                    // screen opens with type 0. answer_title is null-checked because onDestroy
                    // clears it.
                    if (minutes == 0 && second == 0) {
                        timer.cancel();
                        HomePageActivity.homePageActivity.updateInfo(null, my_left_score);
                        Intent intent3 = new Intent(answerActivity, AnswerResultFailActivity.class);
                        intent3.putExtra("type",0);
                        intent3.putExtra("title", answer_title == null ? "" : answer_title.getText().toString());
                        startActivity(intent3);
                        answerActivity.finish();
                    }
                }
            });
        }
    };

    /**
     * Leaves the level without a result: it passes my_left_score to the home page, stops the
     * countdown, releases music and finishes the activity.
     */
    public void setFinish() {
        HomePageActivity.homePageActivity.updateInfo(null, my_left_score);
        timer.cancel();
        releaseMusic();
        answerActivity.finish();
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Success and failure codes go to the same parser, which reads the "result" flag to
            // tell them apart. Code 3 only logs and clears submitting.
            switch (msg.what) {
                case 1:
                    String body = (String) msg.obj;
                    parseData(body);
                    break;
                case 2:
                    String fail = (String) msg.obj;
                    parseData(fail);
                    break;
                case 3:
                    DeviceUtil.logMsg("网络请求错误:");
                    submitting = false;
                    break;
                case 4:
                    String body1 = (String) msg.obj;
                    parseAnswer(body1);
                    break;
                case 5:
                    String fail1 = (String) msg.obj;
                    parseAnswer(fail1);
                    break;
            }
        }
    };

    class MyListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.main_header_back:
                    // The same exit prompt is used for the header back image and the back key. It
                    // is stored in OverallSituation.dialogSure and cannot be dismissed by tapping
                    // outside it.
                    OverallSituation.dialogSure = new DialogSure(answerActivity, R.style.dialog, "是否要退出闯关？",100);
                    OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
                    OverallSituation.dialogSure.show();
                    break;
                case R.id.answer_next:
                    Log.e("dahui", "answer1111***" + answer);
                    // With no option chosen, a toast asks for one and the question stays the same.
                    if (answer == 0) {
                        Toast.makeText(answerActivity, "请先选择答案", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // chosenAnswers holds the user's choices, indexed like questions. The
                    // server's correct answer is in questions[a].standard_answer.
                    chosenAnswers[questionIndex] = answer;
                    // The submit string joins "id:choice;" for every question, in order; ids 7 and
                    // 9 answered 2 and 1 give "7:2;9:1;". A question is copied into
                    // questionsInfoArrayList, and its choice into answerList at the same position,
                    // when the choice differs from standard_answer. Both lists are cleared first
                    // so a retry does not add duplicates.
                    if (questioni == questioni_count) {
                        if (submitting) {
                            break;
                        }
                        submitting = true;
                        StringBuffer my_answers = new StringBuffer();
                        chosenAnswers[questionIndex] = answer;

                        OverallSituation.questionsInfoArrayList.clear();
                        OverallSituation.answerList.clear();
                        for (int a = 0; a < questioni_count; a++) {
                            my_answers.append(questions[a].id + ":" + chosenAnswers[a] + ";");
                            if (questions[a].standard_answer != chosenAnswers[a]) {
                                OverallSituation.questionsInfoArrayList.add(questions[a]);
                                OverallSituation.answerList.add(chosenAnswers[a]);
                            }
                        }
                        Log.e("dahui", "提交答案***" + my_answers.toString());
                        GConnSubmitGameScene(my_answers.toString());
                        break;
                    }
                    // clearCheck does not reset answer, because its callback matches no case, so
                    // answer is set to 0 explicitly after the indices advance.
                    msg_category.clearCheck();

                    questioni++;
                    questionIndex++;
                    answer = 0;
                    Log.e("dahui", "answer22222***" + answer);
                    setQuestion();
                    break;
            }
        }
    }


    /**
     * The back key shows the exit prompt and returns true, which consumes the event so the
     * activity is not closed directly. Other keys keep the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                OverallSituation.dialogSure = new DialogSure(answerActivity, R.style.dialog, "是否要退出闯关？",100);
                OverallSituation.dialogSure.setCanceledOnTouchOutside(false);
                OverallSituation.dialogSure.show();

                b = true;

                break;
            default:
                b = super.onKeyDown(keyCode, event);
                break;
        }
        return b;
    }

    @Override
    protected void onDestroy() {
        // Cancelling first stops further ticks from touching the views cleared below. The activity
        // also leaves OverallSituation.contextList, the list onCreate added it to.
        timer.cancel();
        listener = null;
        answer_title = null;
        answer_content = null;
        answer_num = null;
        answer_num_size = null;
        msg_category = null;
        answer_A = null;
        answer_B = null;
        answer_C = null;
        answer_D = null;
        answer_next = null;
        main_header_back = null;
        OverallSituation.contextList.remove(this);
        Control.getSingleton().gc();
        super.onDestroy();
    }
}
