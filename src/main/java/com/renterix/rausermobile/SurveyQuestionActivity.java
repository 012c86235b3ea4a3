/*
 * Shows the questions of one survey, given by su_issueid in the starting intent, and lets the user
 * pick one answer per question and submit the votes as JSON. `loadQuestions` sends a request with
 * `handler` attached, and `parseQuestions` builds `questionGroups` with one map per question. Each
 * map holds the question's answers plus bookkeeping keys: _ispermiss (answered or voting not
 * allowed), _dl_voteitem (the chosen su_opid), and _isselect on each answer. `selectOption`
 * updates those keys from a tap, and `submitVote` refuses to send while any question still has
 * _ispermiss 0. The response's permiss flag decides whether voting is allowed at all.
 */
package com.renterix.rausermobile;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.renterix.api.LoginSession;
import com.renterix.api.ServiceUrls;
import com.renterix.data.UserInfo;
import com.renterix.util.HttpRequestTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SurveyQuestionActivity extends BaseActivity {
	UserInfo userInfo = null;
	
	String issueId = "";
	String title = "";
	String description = "";
	/**
	 * Set from the response's permiss field; when false, taps are ignored and the submit button is
	 * hidden.
	 */
	boolean permitted = true;
	
	ArrayList questionGroups = null;
	SurveyExpandableAdapter questionAdapter = null;
	@SuppressLint("HandlerLeak")
	Handler handler = new SurveyQuestionHandler(this);
	
	ExpandableListView expandableList =null;
	Button submitButton = null;
	TextView subTitleView = null;
	
	/**
	 * Makes the answers of one question behave as a single choice: for 3 answers and answerId 1,
	 * answers 0 and 2 get _isselect 0 and answer 1 gets 1. Tapping the already selected answer
	 * leaves it selected.
	 */
	void selectOption(int group, int answerId) {
		if (questionGroups != null) {
			Map groupItem = (Map) this.questionGroups.get(group);
			if (groupItem != null) {
				if(!permitted){
					return;
				}
				
				ArrayList answerArrays = (ArrayList) groupItem.get("AnswerItem");
				if (answerArrays != null) {
					int len = answerArrays.size();
					for (int i = 0; i < len; i++) {
						Map answerItem = (Map) answerArrays.get(i);
						if (answerItem != null) {
							if (i != answerId) {
								answerItem.put("_isselect", 0);
							} else {
								// Relies on `parseQuestions` having stored an Integer _isselect on
								// every answer.
								int select=((Integer) answerItem.get("_isselect")).intValue();
								if(select!=1){
									answerItem.put("_isselect", 1);
									groupItem.put("_ispermiss", 1);
									// The chosen option id is stored on the question so
									// `submitVote` can read it without rescanning the answers.
									groupItem.put("_dl_voteitem", ""+answerItem.get("su_opid") );
								}
							}
						} 
					}

					if (this.questionAdapter != null) {
						this.questionAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	
	/**
	 * Walks every question in order and stops at the first unanswered one with a message naming
	 * it, so nothing is sent until all questions are answered. Each answered question becomes a
	 * {su_pbid, su_opid} pair in the "QuestionItem" array.
	 */
	final void submitVote() {
		if (this.questionGroups != null) {
			JSONObject jsonObject = new JSONObject();
			JSONArray questionArray = new JSONArray();

			try {
				int len = this.questionGroups.size();

				for (int i = 0; i < len; i++) {
					Map groupItem = (Map) this.questionGroups.get(i);
					if (groupItem != null) {
						int ispermiss=((Integer) groupItem.get("_ispermiss")).intValue();
						if (ispermiss == 0) {
							this.showMessage("您还有 [" + groupItem.get("su_problem") + "] 问题没有投票.");
							return;
						}

						String suid = ""+groupItem.get("_dl_voteitem");
						
						JSONObject questionItem = new JSONObject();
						questionItem.put("su_pbid", groupItem.get("su_pbid"));
						questionItem.put("su_opid", suid);

						questionArray.put(questionItem);
					}
				}
				// An empty survey yields no pairs and is reported as an error instead of being
				// posted.
				if (questionArray.length() > 0) {
					jsonObject.put("username", userInfo.signature);
					jsonObject.put("idcustomer", userInfo.idcustomer);
					jsonObject.put("issues", issueId);
					
					jsonObject.put("auth", LoginSession.getAuth(this));
					jsonObject.put("echotext", "ECHOTEXT_PLACEHOLDER");

					jsonObject.put("QuestionItem", questionArray);
					String url = ServiceUrls.updateSurveyUrl(this);
					String postData = jsonObject.toString();
					
					showProgress("投票中...");
					new HttpRequestTask(this,"调查投票", true,	handler, url, "application/json",
									HttpRequestTask.encodeBody(postData), 2, 2).send();
					Log.w("SurveyQuestion", url);
				} else {
					showMessage("准备投票信息出错");
				}
			} catch (JSONException ex) {
				showMessage("准备投票信息出错");
			}
		} else {
			showMessage("没有投票数据");
		}
	}
	
	/**
	 * Empties the list and hides submit until the response decides whether voting is allowed.
	 */
	final void loadQuestions() {
		if (this.questionGroups != null) {
			this.questionGroups.clear();			
		}

		if (this.questionAdapter != null) {
			questionAdapter.notifyDataSetChanged();
		}

		if (submitButton != null) {
			submitButton.setVisibility(View.GONE);
		}

		showProgress("获取数据中...");
		String url= ServiceUrls.surveyQuestionUrl(this, issueId, userInfo.idcustomer);
		new HttpRequestTask(this,"", false,	handler, url, null, null, 1, 1).send();
		Log.w("startGetData", url);
	}
	
	/**
	 * Fills `questionGroups` from the "QuestionItem" array of a response. Questions without an
	 * issue id or question id are skipped. su_num is kept as "lv", and _ra_size holds the answer
	 * count.
	 */
	final void parseQuestions(String responseText) {
		if ((questionGroups == null) || (questionAdapter == null)) {
			return;
		}
		try {
			JSONTokener tokener = new JSONTokener(responseText);
			if (tokener != null) {
				JSONObject jsonObject = new JSONObject(tokener);
				JSONArray itemArray = jsonObject.getJSONArray("QuestionItem");
				if (itemArray != null) {
					int questionCount = itemArray.length();
					// Any permiss value other than the text "false" allows voting.
					String permiss=jsonObject.getString("permiss");
					if("false".equals(permiss)){
						permitted= false;
						submitButton.setVisibility(View.GONE);
					}else{
						permitted=true;
						submitButton.setVisibility(View.VISIBLE);
					}
					for (int i = 0; i < questionCount; i++) {
						JSONObject questionItem = (JSONObject) itemArray.opt(i);
						if (questionItem != null) {
							String su_issueid = questionItem.getString("su_issueid");
							String su_pbid = questionItem.getString("su_pbid");
							if ((su_issueid == null) || su_issueid.equals("") || (su_pbid == null)	|| su_pbid.equals("")) {
								continue;
							}
							HashMap groupItem = new HashMap();
							groupItem.put("su_issueid", su_issueid);
							groupItem.put("su_pbid", su_pbid);
							groupItem.put("su_problem", questionItem.getString("su_problem"));
							
							JSONArray answerArray = questionItem.getJSONArray("AnswerItem");
							ArrayList answerList = new ArrayList();
							if (answerArray != null) {
								int answerCount = answerArray.length();
								for (int j = 0; j < answerCount; j++) {
									JSONObject answerItem = (JSONObject) answerArray.get(j);
									if (answerItem != null) {	
										int answerNum=answerItem.getInt("su_num");
										HashMap answerDict = new HashMap();	
										answerDict.put("su_pboptions", ""+answerItem.get("su_pboptions"));
										answerDict.put("su_opid",	""+answerItem.get("su_opid"));
										answerDict.put("_isselect", 0);
										answerDict.put("lv", answerNum);
										answerList.add(answerDict);
									}
								}
							}
							
							// without vote permission a question counts as already answered
							int ispermiss= permitted?0:1;
										
							groupItem.put("_ispermiss", ispermiss);
							groupItem.put("_dl_voteitem",null);
							groupItem.put("AnswerItem", answerList);
							groupItem.put("_ra_size", answerList.size() );
							questionGroups.add(groupItem);
						}
					}
				}
			}
		} catch (Exception ex) {
			showMessage("加载数据出错.");
		}


		// Runs even after a parse error, so groups added before the failure are shown. All groups
		// are expanded so every answer is visible without tapping.
		int groupCount = this.questionGroups.size();
		for(int i=0; i< groupCount; i++){			
			expandableList.expandGroup(i);
		}
		this.questionAdapter.notifyDataSetChanged();
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_decision_question);

		userInfo = LoginSession.getCustomer(this);

		issueId = getIntent().getStringExtra("su_issueid");
		title = getIntent().getStringExtra("su_title");
		description = getIntent().getStringExtra("su_descripe");
				
		LayoutInflater inflater = LayoutInflater.from(this);
		View headerView = inflater.inflate(R.layout.activity_decision_question_item_header, null);
		
		TextView txt = (TextView) headerView.findViewById(R.id.activity_decision_question_dt_title);
		txt.setText(title);

		txt = (TextView) headerView.findViewById(R.id.activity_decision_question_dt_issue);
		txt.setText(this.issueId);

		txt = (TextView) headerView.findViewById(R.id.activity_decision_question_dt_descripe);
		txt.setText(description);

		expandableList = (ExpandableListView) this.findViewById(R.id.activity_decision_question_list);
		// The header with title, issue id and description is added before `setAdapter`, as list
		// views on older Android versions require.
		expandableList.addHeaderView(headerView);

		this.questionGroups = new ArrayList();
		this.questionAdapter = new SurveyExpandableAdapter(this);
		expandableList.setAdapter(this.questionAdapter);
		
		expandableList.setOnChildClickListener(new SurveyChildClick(this));
		

		View headerHost = this.findViewById(R.id.ra_g_common_title_host);
		Button btnClose = (Button) headerHost.findViewById(R.id.ra_back);
		btnClose.setOnClickListener(new SurveyQuestionCloseClick(this));

		submitButton = (Button) headerHost.findViewById(R.id.ra_submit);
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setText("提交");
		submitButton.setOnClickListener(new SurveyQuestionSubmitClick(this));

		// 设置标题
		TextView tvTitle = (TextView) headerHost.findViewById(R.id.ra_title_txt);
		tvTitle.setText("调查明细");

		subTitleView = (TextView) headerHost.findViewById(R.id.ra_title_sub_txt);
		subTitleView.setVisibility(View.GONE);

		loadQuestions();
		
	}

}
