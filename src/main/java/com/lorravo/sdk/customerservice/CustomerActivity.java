/*
 * Customer-service screen with two modes: a form that files a support question, and a history list
 * that shows earlier questions with their replies. The two category spinners set one shared field,
 * eventID. After checkParames passes, sendContent posts eventID as EventGroupID along with the
 * form fields. fetchAnswer goes the other way: it loads the user's questions and turns each
 * EventGroupID back into a label through listTotle. Both requests go through GBInternetEngine with
 * the access token from GBHttpHelper, report through IGBNetCallback and dismiss the shared
 * progress dialog in each callback path. History replies appear in an ExpandableListView through
 * AnswerAdapter, with one group per question and one child per reply.
 */
package com.lorravo.sdk.customerservice;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.lorravo.http.engine.GBHttpHelper;
import com.lorravo.http.engine.GBInternetEngine;
import com.lorravo.http.engine.HttpConstant;
import com.lorravo.http.engine.IGBNetCallback;
import com.lorravo.sdk.base.BaseActivity;
import com.lorravo.sdk.core.GBSdkAPI;
import com.lorravo.sdk.log.GBLog;
import com.lorravo.sdk.util.CustomerToast;
import com.lorravo.sdk.util.Json2ObjectUtil;
import com.lorravo.sdk.util.ResourceUtil;
import com.lorravo.sdk.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles every click itself; onClick tells the buttons apart by comparing the clicked view with
 * the fields set in onCreate.
 */
public class CustomerActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iBack, topIcon;
    private Button btnAddQuestion, btnGetHistory;
    private LinearLayout layOnline;
    private EditText editSubject, editDetail, editPhone, editEmail;
    private TextView editRoleName, editServerNo;
    private GBHttpHelper gbHttpHelper;
    private Activity mActivity;
    /**
     * Starts at 0 until a sub-spinner callback or celarContent writes it. The value must follow
     * the server's event-group numbering, which listTotle mirrors at index eventID - 1; for
     * example, 10 is the fifth account item.
     */
    private int eventID = 0;//问题ID
    private ExpandableListView listMainView;
    /**
     * Replaced by a new instance on each successful history fetch rather than updated in place.
     */
    private AnswerAdapter mAdapter;//问题列表

    private Spinner spinnerMain, spinnerSub;
    private Button btnCelarContent, btnSendContent;
    /**
     * Index of the selected main category. The main spinner listener sets it, and the sub-spinner
     * listener reads it to choose which eventID table applies.
     */
    private int mainPosition = 0;
    private ProgressDialog progressDialog;
    /**
     * Set by fetchAnswer according to whether the server returned any questions.
     */
    private boolean isHasData = true;
    private TextView tvHasnoData;

    /**
     * These seven sub-category lists back the second spinner. Each list's order must match the
     * position switch for its category in the sub-spinner listener.
     */
    private static List<String> listUser = new ArrayList<>();
    private static List<String> listPay = new ArrayList<>();
    private static List<String> listGame = new ArrayList<>();
    private static List<String> listBug = new ArrayList<>();
    private static List<String> listSuggest = new ArrayList<>();
    private static List<String> listOther = new ArrayList<>();
    private  static List<String> listAction = new ArrayList<>();

    /**
     * Labels for every event group, ordered by event ID, so EventGroupID n is shown as element n -
     * 1. A new group must be appended here in ID order.
     */
    private static List<String> listTotle = new ArrayList<>();
    /**
     * A category's position in this list is the case number used by both spinner listeners.
     * Reordering it changes which sub list and which eventIDs a category maps to.
     */
    private static List<String> listMain = new ArrayList<>();//問題類別，順序同 spinner 事件


    static {
        listTotle.add("帳號問題查詢");
        listTotle.add("登入問題");
        listTotle.add("註冊新賬號");
        listTotle.add("帳號密碼查詢");
        listTotle.add("線上儲值問題");
        listTotle.add("領取虛寶問題");
        listTotle.add("儲值卡問題");
        listTotle.add("轉點問題");
        listTotle.add("點數相關詢問");
        listTotle.add("盜用問題詢問");
        listTotle.add("執行問題");
        listTotle.add("任務相關問題");
        listTotle.add("活動相關問題");
        listTotle.add("Bug 回報相關");
        listTotle.add("玩家建議相關");
        listTotle.add("其他問題相關");
        listTotle.add("遊戲內容詢問");

        listUser.add("帳號問題查詢");
        listUser.add("登入問題");
        listUser.add("註冊新帳號");
        listUser.add("帳號密碼查詢");
        listUser.add("盜用問題詢問");

        listPay.add("線上儲值問題");
        listPay.add("領取虛寶問題");
        listPay.add("儲值卡問題");
        listPay.add("轉點問題");
        listPay.add("點數相關詢問");

        listGame.add("執行問題");
        listGame.add("任務相關問題");
        listGame.add("遊戲內容詢問");

        listBug.add("Bug 回報相關");

        listSuggest.add("玩家建議相關");

        listOther.add("其他問題相關");

        listAction.add("活動相關問題");

        listMain.add("帳號問題");
        listMain.add("儲值問題");
        listMain.add("遊戲問題");
        listMain.add("Bug 回報");
        listMain.add("玩家建議");
        listMain.add("其他問題");
        listMain.add("活動問題");

    }


    /**
     * Resolves the layout and each view by resource name at runtime through ResourceUtil, so the
     * layout must define every id named below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        gbHttpHelper = GBHttpHelper.getInstance();
        setContentView(ResourceUtil.getLayoutId(this, "gameboss_customer_service_layout"));

        iBack = (ImageView) findViewById(ResourceUtil.getId(this, "custom_back_img"));
        topIcon = (ImageView) findViewById(ResourceUtil.getId(this, "custom_top_icon"));
        btnAddQuestion = (Button) findViewById(ResourceUtil.getId(this, "btn_costomer_online"));
        btnGetHistory = (Button) findViewById(ResourceUtil.getId(this, "btn_costomer_answer"));
        layOnline = (LinearLayout) findViewById(ResourceUtil.getId(this, "lay_customer_online"));
        editSubject = (EditText) findViewById(ResourceUtil.getId(this, "edit_customer_subject"));
        editDetail = (EditText) findViewById(ResourceUtil.getId(this, "edit_customer_detail"));
        editPhone = (EditText) findViewById(ResourceUtil.getId(this, "edit_customer_phone"));
        editEmail = (EditText) findViewById(ResourceUtil.getId(this, "edit_customer_email"));
        editRoleName = (TextView) findViewById(ResourceUtil.getId(this, "edit_customer_role_name"));
        editServerNo = (TextView) findViewById(ResourceUtil.getId(this, "edit_customer_server_no"));
        spinnerMain = (Spinner) findViewById(ResourceUtil.getId(this, "spinner_customer_main"));
        spinnerSub = (Spinner) findViewById(ResourceUtil.getId(this, "spinner_customer_sub"));
        btnCelarContent = (Button) findViewById(ResourceUtil.getId(this, "btn_costomer_clear_content"));
        btnSendContent = (Button) findViewById(ResourceUtil.getId(this, "btn_costomer_comiit_content"));
        listMainView = (ExpandableListView) findViewById(ResourceUtil.getId(this, "custom_answer_expanlist"));
        tvHasnoData = (TextView) findViewById(ResourceUtil.getId(this, "tv_customer_has_no_data"));

        // All six buttons and images route to onClick, which compares view identity to pick the
        // action.
        btnCelarContent.setOnClickListener(this);
        btnSendContent.setOnClickListener(this);


        iBack.setOnClickListener(this);
        topIcon.setOnClickListener(this);
        btnAddQuestion.setOnClickListener(this);
        btnGetHistory.setOnClickListener(this);

        // One non-cancelable dialog is reused by both requests. The user cannot close it, so every
        // callback path must dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);

        // Role name and server number are prefilled from the GBSdkAPI singleton. celarContent
        // leaves them as they are, and checkParames still validates them.
        editRoleName.setText(GBSdkAPI.getInstance().roleName);
        editServerNo.setText(GBSdkAPI.getInstance().serverId);

        // Installs the spinner adapters and listeners, the only place eventID is derived from the
        // user's choice.
        spinnerEvent();
    }

    /**
     * Switches between the question form and the history list, and runs the clear and submit
     * actions. The two tab buttons swap their select and common backgrounds to mark the active
     * tab.
     */
    @Override
    public void onClick(View v) {
        if( v == iBack ){
            finish();
        }else if( v == topIcon ){

        }else if( v == btnAddQuestion){
            btnAddQuestion.setBackgroundResource(ResourceUtil.getDrawableId(this, "gameboss_customer_button_select"));
            btnGetHistory.setBackgroundResource(ResourceUtil.getDrawableId(this, "gameboss_customer_button_common"));
            layOnline.setVisibility(View.VISIBLE);
            listMainView.setVisibility(View.GONE);
        }else if( v == btnGetHistory ){
            // Does not show the history list here; fetchAnswer's callback shows either the list or
            // the no-data text once the reply arrives.
            fetchAnswer();
            btnAddQuestion.setBackgroundResource(ResourceUtil.getDrawableId(this, "gameboss_customer_button_common"));
            btnGetHistory.setBackgroundResource(ResourceUtil.getDrawableId(this, "gameboss_customer_button_select"));
            layOnline.setVisibility(View.GONE);

        }else if( v == btnCelarContent ){
            celarContent();
        }else if( v == btnSendContent ){

            // Shown before validation. If checkParames fails, the dialog is dismissed at once, and
            // checkParames has already shown a toast naming the bad field.
            progressDialog.show();

            if(checkParames()){
                sendContent();
            }else{
                progressDialog.dismiss();
            }
        }
    }


    //提交問題
    private void sendContent(){
        // Builds a QuestionBean from the trimmed form text; eventID is turned into a string with +
        // "".
        QuestionBean bean = new QuestionBean();
        bean.setAcctel(editPhone.getText().toString().trim());
        bean.setRegion("tw");
        bean.setChaName(editRoleName.getText().toString().trim());
        bean.setContent(editDetail.getText().toString().trim());
        bean.setEventGroupId(eventID + "");
        bean.setSendEmail(editEmail.getText().toString().trim());
        bean.setSubject(editSubject.getText().toString().trim());
        bean.setServerId(editServerNo.getText().toString().trim());
        //問題提交地址
        String questionsUrl = HttpConstant.ADD_CUSTOMER_QUESTIONS + "/" + GBHttpHelper.getInstance().gameCode + "/questions/1/comments";

        // Only a parsed map whose code is "1000" counts as success, and success clears the form.
        // Any other code, or a body that parses to null, shows the failure toast and keeps the
        // user's input.
        IGBNetCallback questionCallback = new IGBNetCallback() {
            @Override
            public void onResponse(String result) {
                progressDialog.dismiss();
                Map resMap = Json2ObjectUtil.parserToMap(result);
                if( resMap != null ){
                    if(resMap.get("code").toString().equals("1000")){
                        Toast.makeText(mActivity, "上傳成功！", Toast.LENGTH_SHORT).show();
                        // Clearing after success also resets both spinners and sets eventID back
                        // to 1.
                        celarContent();
                    }else{
                        Toast.makeText(mActivity, "上傳失敗！", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(mActivity, "上傳失敗！", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A network or HTTP failure keeps the form content so the user can send again.
                error.printStackTrace();
                progressDialog.dismiss();
                Toast.makeText(mActivity, "上傳失敗，異常！", Toast.LENGTH_SHORT).show();
            }
        };
        // Posts to ADD_CUSTOMER_QUESTIONS/<gameCode>/questions/1/comments. The callback runs
        // later, so sendContent returns before the result is known.
        GBInternetEngine.getIntance(mActivity).addPostTask(questionsUrl, getQuestionsParames(bean), questionCallback);
    }
    /**
     * 提交問題請求參數
     */
    private Map<String, String> getQuestionsParames(QuestionBean question){
        // Keys are the server's field names, with the casing shown. region is fixed to "tw".
        // access_token is read from GBHttpHelper at call time, so the current token is sent.
        Map<String, String> map = new HashMap<>();
        map.put("Subject", question.getSubject());
        map.put("Content", question.getContent());
        map.put("region", "tw");
        map.put("AccTel", question.getAcctel());
        map.put("SendEmail", question.getSendEmail());
        map.put("ServerID", question.getServerId());
        map.put("ChaName", question.getChaName());
        map.put("EventGroupID", question.getEventGroupId());
        map.put("access_token", gbHttpHelper.accessToken);
        return map;
    }

    /**
     * 上傳信息提示框
     */
    private void createDialogCustomer(){
        // show() runs before setContentView so that the custom layout replaces the content the
        // dialog builds when it is first shown.
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(ResourceUtil.getLayoutId(this, "gameboss_customer_dialog_message"));
        TextView tv_title = (TextView) window.findViewById(ResourceUtil.getId(this, "tv_custome_dialog_title"));
        // Title and message text come from string resources looked up by name.
        tv_title.setText(getString(ResourceUtil.getStringId(this, "gb_customer_detail")));
        TextView tv_message = (TextView) window.findViewById(ResourceUtil.getId(this, "tv_custome_dialog_message"));
        tv_message.setText(getString(ResourceUtil.getStringId(this, "gb_customer_dialog_message")));
    }

    //清空输入的内容
    private void celarContent(){
        // Clears only the user-typed fields; role name and server number keep the values loaded
        // from GBSdkAPI.
        editSubject.setText("");
        editDetail.setText("");
        editEmail.setText("");
        editPhone.setText("");

        // Resetting the main spinner to position 0 matches the account list that the sub spinner
        // shows at start.
        spinnerMain.setSelection(0);
        spinnerSub.setSelection(0);

        // Set directly to 1, the ID of the first account item, so eventID matches the reset
        // selection without waiting for a spinner callback.
        eventID = 1;
        mainPosition = 0;

    }

    /**
     * Runs the checks in order and stops at the first failure, showing one toast for that field:
     * subject, server number present, server number all digits, role name, detail, then email
     * format. The phone field is not checked.
     */
    private boolean checkParames(){
        boolean check = false;
        if(StringUtil.checkNothing(editSubject.getText().toString())){
            CustomerToast.showToast(mActivity, ResourceUtil.getStringId(mActivity, "gb_customer_paramer_error_subject"));
        }else if(StringUtil.checkNothing(editServerNo.getText().toString())){
            CustomerToast.showToast(mActivity, ResourceUtil.getStringId(mActivity, "gb_customer_paramer_error_serverno"));
        }else if(!StringUtil.checkDigit(editServerNo.getText().toString().trim())){
            CustomerToast.showToast(mActivity, ResourceUtil.getStringId(mActivity, "gameboss_service_no_error"));
        }else if(StringUtil.checkNothing(editRoleName.getText().toString())){
            CustomerToast.showToast(mActivity, ResourceUtil.getStringId(mActivity, "gb_customer_paramer_error_role"));
        }else if(StringUtil.checkNothing(editDetail.getText().toString())){
            CustomerToast.showToast(mActivity, ResourceUtil.getStringId(mActivity, "gb_customer_paramer_error_detail"));
        }else if(!StringUtil.isEmail(editEmail.getText().toString().trim())){
            CustomerToast.showToast(mActivity, ResourceUtil.getStringId(mActivity, "gameboss_mail_error"));
        }else{
            check = true;
        }
        return check;
    }




    /**
     * spinner事件
     */
    private void spinnerEvent(){
        // The main spinner lists the categories from listMain. The sub spinner starts with
        // listUser to match main position 0.
        spinnerMain.setAdapter(new ArrayAdapter<String>(this, ResourceUtil.getLayoutId(mActivity, "game_boss_spinner_item"), listMain));
        ArrayAdapter adapter = new ArrayAdapter<String>(this, ResourceUtil.getLayoutId(mActivity, "game_boss_spinner_item"), listUser);
        spinnerSub.setAdapter(adapter);
        spinnerMain.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the category first so the sub-spinner listener reads the right
                // mainPosition. Each case then gives the sub spinner that category's list; for
                // example, position 1 loads listPay, whose items map to eventIDs 5 through 9.
                mainPosition = position;
                switch (position){
                    case 0:
                        spinnerSub.setAdapter(new ArrayAdapter<String>(mActivity, ResourceUtil.getLayoutId(mActivity, "game_boss_spinner_item"), listUser));
                        break;
                    case 1:
                        spinnerSub.setAdapter(new ArrayAdapter<String>(mActivity, ResourceUtil.getLayoutId(mActivity, "game_boss_spinner_item"), listPay));

                        break;
                    case 2:
                        spinnerSub.setAdapter(new ArrayAdapter<String>(mActivity, ResourceUtil.getLayoutId(mActivity, "game_boss_spinner_item"), listGame));

                        break;
                    case 3:
                        spinnerSub.setAdapter(new ArrayAdapter<String>(mActivity, ResourceUtil.getLayoutId(mActivity, "game_boss_spinner_item"), listBug));

                        break;
                    case 4:
                        spinnerSub.setAdapter(new ArrayAdapter<String>(mActivity, ResourceUtil.getLayoutId(mActivity, "game_boss_spinner_item"), listSuggest));
                        break;
                    case 5:
                        spinnerSub.setAdapter(new ArrayAdapter<String>(mActivity, ResourceUtil.getLayoutId(mActivity, "game_boss_spinner_item"), listOther));
                        break;
                    case 6:
                        spinnerSub.setAdapter(new ArrayAdapter<String>(mActivity, ResourceUtil.getLayoutId(mActivity, "game_boss_spinner_item"), listAction));
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Falls back to the account category.
                mainPosition = 0;
            }
        });
        spinnerSub.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps a (category, sub position) pair to the server event ID. For example,
                // category 0 position 4 gives 10, and category 2 position 2 gives 17. A position
                // not listed in a table leaves eventID unchanged.
                switch (mainPosition){
                    case 0:
                        switch (position){
                            case 0:
                                eventID = 1;
                                break;
                            case 1:
                                eventID = 2;
                                break;
                            case 2:
                                eventID = 3;
                                break;
                            case 3:
                                eventID = 4;
                                break;
                            case 4:
                                eventID = 10;
                                break;
                        }
                        break;
                    // Payment items 0 to 4 map to 5 to 9, which are listTotle indexes 4 to 8.
                    case 1:
                        switch (position){
                            case 0:
                                eventID = 5;
                                break;
                            case 1:
                                eventID = 6;
                                break;
                            case 2:
                                eventID = 7;
                                break;
                            case 3:
                                eventID = 8;
                                break;
                            case 4:
                                eventID = 9;
                                break;
                        }
                        break;
                    case 2:
                        switch (position){
                            case 0:
                                eventID = 11;
                                break;
                            case 1:
                                eventID = 12;
                                break;
                            case 2:
                                eventID = 17;
                                break;
                        }
                        break;
                    case 3:
                        // Each single-item category ignores position: Bug 14, suggestion 15, other
                        // 16 and activity 13. Each ID is the label's index in listTotle plus one.
                        eventID = 14;
                        break;
                    case 4:
                        eventID = 15;
                        break;
                    case 5:
                        eventID = 16;
                        break;
                    case 6:
                        eventID = 13;
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Falls back to 1, the first account item.
                eventID = 1;
            }
        });
    }





    /**
     * Fills the list from testData, removes the group arrow and expands every group so replies
     * show without a tap.
     */
    private void initAnswer(){

        mAdapter = new AnswerAdapter(testData());
        listMainView.setAdapter(mAdapter);
        listMainView.setGroupIndicator(null);
        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
            listMainView.expandGroup(i);
        }
    }





    /**
     * 獲取問題和回復
     */
    public void fetchAnswer(){

        // Dismissed at the top of the success callback or in onError.
        progressDialog.show();
        //獲取問題列表地址
        String fetchUrl = HttpConstant.GET_QUESTIONS_ANSWER + "/" + gbHttpHelper.gameCode + "/questions";
        // Expects code "1000" with page.data as a JSON array of questions, each holding its own
        // content array of replies. A missing key, a malformed array or an index error ends in the
        // catch block, which shows the type-error toast.
        IGBNetCallback fetchCallback = new IGBNetCallback() {
            @Override
            public void onResponse(String result) {
                try {
                    progressDialog.dismiss();
                    Map resMap = Json2ObjectUtil.parserToMap(result);
                    GBLog.i("fetchAnswer--->" + resMap);
                    if (resMap != null){
                        List<AnswerBean> dataList = new ArrayList<>();
                        if (resMap.get("code").toString().equals("1000")){
                            JSONObject pageJson = new JSONObject(resMap.get("page").toString());
                            JSONArray listMain = new JSONArray(pageJson.optString("data"));
                            // An empty array hides the list view, shows the no-data text and
                            // returns before the adapter is touched, so the previous adapter stays
                            // attached but hidden.
                            if(listMain.length() == 0){
                                isHasData = false;
                                listMainView.setVisibility(View.GONE);
                                tvHasnoData.setVisibility(View.VISIBLE);
                                return;
                            }else{
                                isHasData = true;
                                listMainView.setVisibility(View.VISIBLE);
                                tvHasnoData.setVisibility(View.GONE);
                            }
                            for (int i = 0; i < listMain.length(); i++){
                                AnswerBean bean = new AnswerBean();
                                JSONObject mainJson = (JSONObject) listMain.get(i);
                                bean.setGamename(mainJson.optString("GameName"));
                                // EventGroupID starts at 1, listTotle at 0
                                int eventGroupId = mainJson.optInt("EventGroupID");
                                // A missing or non-positive ID falls back to index 0, because
                                // optInt gives 0 when the key is absent. An ID above 17 is past
                                // the 17 labels and ends in the catch block.
                                bean.setType(listTotle.get(eventGroupId > 0 ? eventGroupId - 1 : 0));
                                bean.setSubject(mainJson.optString("Subject"));
                                bean.setTime(mainJson.optString("CreateDate"));

                                // Each question's replies arrive as a nested array. Flag is kept
                                // as an int and later picks the row background.
                                JSONArray listContent = new JSONArray(mainJson.optString("content"));
                                List<AnswerItem> list = new ArrayList<AnswerItem>();

                                for (int j = 0; j < listContent.length(); j++){
                                    AnswerItem item = new AnswerItem();
                                    JSONObject itemJson = (JSONObject) listContent.get(j);
                                    item.setContent(itemJson.optString("Content"));
                                    item.setNid(itemJson.optString("nid"));
                                    item.setTime(itemJson.optString("CreateDate"));
                                    item.setFlag(itemJson.optInt("Flag"));
                                    list.add(item);
                                }
                                bean.setListAnswer(list);
                                dataList.add(bean);
                            }
                        }
                        // Also reached with an empty dataList when code is not "1000", which
                        // empties the list. Every group is expanded again because each fetch
                        // builds a new adapter.
                        mAdapter = new AnswerAdapter(dataList);
                        listMainView.setAdapter(mAdapter);
                        listMainView.setGroupIndicator(null);
                        for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                            listMainView.expandGroup(i);
                        }
                    }else{
                        Toast.makeText(mActivity, "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(mActivity, "获取数据类型异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(VolleyError error) {
                progressDialog.dismiss();
                error.printStackTrace();
                Toast.makeText(mActivity, "获取数据异常", Toast.LENGTH_SHORT).show();
            }
        };
        // limit asks the server for at most 10 questions; the token travels with the GET task's
        // parameters.
        Map<String, String> map = new HashMap<String, String>();
        map.put("access_token", gbHttpHelper.accessToken);
        map.put("limit", "10");
        GBInternetEngine.getIntance(mActivity).addGetTask(fetchUrl, map, fetchCallback);
    }


    /**
     * Builds 20 fixed questions with 5 replies each. The first reply has Flag 0 and the rest Flag
     * 1, so both row styles appear.
     */
    private List<AnswerBean> testData(){
        List<AnswerBean> dataList = new ArrayList<>();
        for (int i = 0; i < 20; i++){
            AnswerBean bean = new AnswerBean();
            bean.setSubject("主题");
            bean.setCode("1000");
            bean.setGamename("测试游戏名称");
            bean.setTime("time2.000000");
            bean.setType(listTotle.get(0));
            List<AnswerItem> list = new ArrayList<>();
            for (int j =0; j < 5; j++){
                AnswerItem item = new AnswerItem();
                item.setTime("answer time 456");
                item.setContent("content12313");
                if(j ==0){
                    item.setFlag(0);
                }else{
                    item.setFlag(1);
                }
                item.setNid("uid:13213245656");
                list.add(item);
            }
            bean.setListAnswer(list);
            dataList.add(bean);
        }
        return  dataList;
    }


    /***
     * 父類列表布局
     */
    public final class ParentViewHolder {
        /**
         * Holds the combined "type：subject" text for a group row.
         */
        public TextView titleAndType;
        public TextView gameName;
        public TextView time;
    }

    /***
     *  子類列表布局
     */
    public final class ChildViewHolder {
        public TextView content;
        public TextView time;
        public TextView customerId;
        /**
         * Gets the highlight background when a reply's Flag is 1.
         */
        public RelativeLayout layItem;
    }


    /**
     * 问答列表适配器
     */
    class AnswerAdapter extends BaseExpandableListAdapter {

        private LayoutInflater mInflater;
        /**
         * Owned by this adapter; fetchAnswer builds a new list and a new adapter rather than
         * changing this one.
         */
        private List<AnswerBean> mData;

        public AnswerAdapter(List<AnswerBean> data){
            this.mData = data;
            this.mInflater = LayoutInflater.from(CustomerActivity.this);
        }
        @Override
        public int getGroupCount() {
            return mData.size();
        }

        /**
         * Requires every AnswerBean to carry a non-null reply list; both fetchAnswer and testData
         * always set one, though it may be empty.
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            AnswerBean bean = mData.get(groupPosition);
            return bean.getListAnswer().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return mData.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mData.get(groupPosition).getListAnswer().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Reuses convertView when one is given and keeps its child views in the tag holder, so
         * only new rows are inflated.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ParentViewHolder holder;
            if(convertView == null){
                holder = new ParentViewHolder();
                convertView = mInflater.inflate(ResourceUtil.getLayoutId(mActivity, "gameboss_answer_totle_item"), null);
                holder.gameName = (TextView) convertView.findViewById(ResourceUtil.getId(mActivity, "tv_custom_answer_game_name"));
                holder.time = (TextView) convertView.findViewById(ResourceUtil.getId(mActivity, "tv_custom_answer_time"));
                holder.titleAndType = (TextView) convertView.findViewById(ResourceUtil.getId(mActivity, "tv_custom_answer_type_suject"));
                convertView.setTag(holder);
            }else{
                holder = (ParentViewHolder) convertView.getTag();
            }
            holder.gameName.setText(mData.get(groupPosition).getGamename());
            // Joins the type label and subject with a full-width colon, for example the first
            // account label, then "：", then the subject.
            holder.titleAndType.setText(mData.get(groupPosition).getType() + "：" + mData.get(groupPosition).getSubject());
            holder.time.setText(mData.get(groupPosition).getTime());
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder = null;
            if(holder == null){
                holder = new ChildViewHolder();
                convertView = mInflater.inflate(ResourceUtil.getLayoutId(mActivity, "gameboss_answer_sub_item"), null);
                holder.content = (TextView) convertView.findViewById(ResourceUtil.getId(mActivity, "tv_custom_answer_content"));
                holder.time = (TextView) convertView.findViewById(ResourceUtil.getId(mActivity, "tv_customer_answer_time"));
                holder.customerId = (TextView) convertView.findViewById(ResourceUtil.getId(mActivity, "tv_customer_id"));
                holder.layItem = (RelativeLayout) convertView.findViewById(ResourceUtil.getId(mActivity, "lay_customer_sub_item"));
                convertView.setTag(holder);
            }else{
                holder = (ChildViewHolder) convertView.getTag();
            }
            // Renders reply content through Html.fromHtml, so markup in the server text becomes
            // formatting.
            holder.content.setText(Html.fromHtml(mData.get(groupPosition).getListAnswer().get(childPosition).getContent()));
            holder.time.setText(mData.get(groupPosition).getListAnswer().get(childPosition).getTime());
            holder.customerId.setText(mData.get(groupPosition).getListAnswer().get(childPosition).getNid());
            // Rows with Flag 1 get a pale yellow background (#fffff0); other flag values keep the
            // layout's own background.
            if(mData.get(groupPosition).getListAnswer().get(childPosition).getFlag() == 1){
                holder.layItem.setBackgroundColor(Color.parseColor("#fffff0"));

            }
            return convertView;

        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }



}
