/*
 * Collects a group name and introduction, lets the user pick members, then creates a public group
 * and registers the chosen members with the app server. save checks the name and starts
 * ChoosePeopleActivity. An OK result from it triggers onActivityResult, which builds the member
 * parameters and does all network work on a new thread. The group is created through
 * EMGroupManager first, and its id is then posted with the members to CHATGROUP_ADDMEMBERS; only a
 * zero response code opens the new group chat. Both failure paths dismiss the progress dialog and
 * show a toast.
 */
package net.ralrivel.project.megrez.function.chat;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.activity.AlertDialog;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.ChoosePeopleResultEntity;
import net.ralrivel.project.megrez.function.choosepeople.ChoosePeopleActivity;
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrezlib.network.http.CommonServiceCallback;
import net.ralrivel.project.megrezlib.network.http.HttpMessage;
import net.ralrivel.project.megrezlib.utils.GsonUtils;

public class NewGroupActivity extends SubFragmentActivity {
	private EditText groupNameEditText;
	private EditText introductionEditText;
	/**
	 * Shown for the whole create-and-add sequence; every outcome path dismisses it on the UI
	 * thread.
	 */
	private ProgressDialog progressDialog;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setControlVisible(View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
		setHeaderTitle("新建群组");
		setContentView(R.layout.activity_new_group);
		// The title-bar image button acts as the save action.
		mRightImageBtn.setImageResource(R.mipmap.next);
		mRightImageBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				save(v);
			}
		});
		groupNameEditText = (EditText) findViewById(R.id.edit_group_name);
		groupNameEditText.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editStart;
            private int editEnd;
            // Name limit in characters.
            private final int charMaxNum = 10;
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				editStart = groupNameEditText.getSelectionStart();
                editEnd = groupNameEditText.getSelectionEnd();
                // Removes the one character just before the cursor whenever the text exceeds the
                // limit. For example, typing an 11th character at the end leaves the cursor at 11,
                // so delete(10, 11) removes that character and the name is back to 10.
                if (s.length() > charMaxNum) {
                    s.delete(editStart-1, editEnd);
                    int tempSelection = editStart;
                }
			}
		});
		introductionEditText = (EditText) findViewById(R.id.edit_group_introduction);
		introductionEditText.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editStart;
            private int editEnd;
            private final int charMaxNum = 50;
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				editStart = introductionEditText.getSelectionStart();
                editEnd = introductionEditText.getSelectionEnd();
                // Same rule as the name field, with a 50-character limit for the introduction.
                if (s.length() > charMaxNum) {
                    s.delete(editStart-1, editEnd);
                    int tempSelection = editStart;
                }
			}
		});
		
	}

	/**
	 * 新建群组
	 * 
	 * @param v
	 */
	public void save(View v) {
		String st = getResources().getString(R.string.Group_name_cannot_be_empty);
		String name = groupNameEditText.getText().toString();
		// The emptiness check uses the untrimmed text, while the group is later created from the
		// trimmed name.
		if (name.equals("")){
			Intent intent = new Intent(this, AlertDialog.class);
            intent.putExtra("msg", st);
            startActivity(intent);
			return;
		}
		// 选择群成员
		startActivityForResult(new Intent(this, ChoosePeopleActivity.class).putExtra("groupName", name), 0);
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		final String st1 = getResources().getString(R.string.Is_to_create_a_group_chat);
		final String st2 = getResources().getString(R.string.Failed_to_create_groups);
		// The request code is not checked, so any OK result is handled as the member picker
		// returning; its "result" extra must then hold a ChoosePeopleResultEntity.
		if (resultCode == RESULT_OK) {
			//new group
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(st1);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();

			new Thread(new Runnable() {
				@Override
				public void run() {
					// The field values are read when the thread runs; the introduction is sent
					// untrimmed.
					String groupName = groupNameEditText.getText().toString().trim();
					String desc = introductionEditText.getText().toString();
					ChoosePeopleResultEntity result = (ChoosePeopleResultEntity) data.getSerializableExtra("result");

					Map<String, String> params = new HashMap<String, String>();
					// Friend names and picked people's usernames are merged into one list. For
					// example, two friends and one person give three names, serialized as a JSON
					// array under userNames. Each key is only sent when its list is non-empty.
					List<String> userList = new ArrayList<String>();
					if (result.getFriends() !=null && result.getFriends().size() > 0) {
						userList.addAll(result.getFriends());
					}
					if (result.getPeople() !=null && result.getPeople().size() > 0) {
						for (int i = 0; i < result.getPeople().size() ; i++) {
							userList.add(result.getPeople().get(i).getUsername());
						}
					}
					if (!userList.isEmpty()) {
						params.put("userNames", GsonUtils.toJson(userList));
					}
					if (result.getOrgs() !=null && result.getOrgs().size() > 0) {
						List<String> orgCodes = new ArrayList<String>();
						for (int j = 0; j < result.getOrgs().size() ; j++) {
							orgCodes.add(result.getOrgs().get(j).getCode());
						}
						params.put("orgaCodes", GsonUtils.toJson(orgCodes));
					}
					if (result.getTeams() !=null && result.getTeams().size() > 0) {
						List<String> teamIds = new ArrayList<String>();
						for (int k = 0; k < result.getTeams().size() ; k++) {
							teamIds.add(result.getTeams().get(k).getId());
						}
						params.put("teamIds", GsonUtils.toJson(teamIds));
					}
					
					try {
						// The group exists on the chat service before the member request is made,
						// so a failed POST below still leaves the group created.
						final EMGroup group = EMGroupManager.getInstance().createPublicGroup(groupName, desc, null, true, 1000);
						params.put("groupId", group.getGroupId());
						// The synchronous POST runs on this worker thread, so UI work in the
						// callbacks is posted with runOnUiThread.
						MegrezHttpUtil.sendSyncPostRequest(Urls.CHATGROUP_ADDMEMBERS, params, new CommonServiceCallback()
						{

							@Override
							public void onSuccess(String request, Map<String, String> params, HttpMessage msg, Object obj) {
								// A delivered response with a non-zero code is routed to
								// onFailure, so both kinds of server failure look the same to the
								// user.
								if (msg.code != 0) {
									onFailure(request, msg);
									return;
								}
								runOnUiThread(new Runnable() {
									public void run() {
										progressDialog.dismiss();
										setResult(RESULT_OK);
										//进入群聊
										Intent intent = new Intent(NewGroupActivity.this, ChatActivity.class);
										// chatType 2, the group id and isNew are passed to
										// ChatActivity; setResult(RESULT_OK) before finish reports
										// the creation to whatever started this screen.
										intent.putExtra("chatType", 2);
										intent.putExtra("groupId", group.getGroupId());
										intent.putExtra("isNew", true);
										startActivity(intent);
										finish();
									}
								});
							}

							@Override
							public void onFailure(String request, HttpMessage msg) {
								Log.d("http_error", msg.message);
								
									runOnUiThread(new Runnable() {
										public void run() {
											progressDialog.dismiss();
											Toast.makeText(getApplicationContext(), st2, Toast.LENGTH_SHORT).show();
										}
									});
							}
						}, Object.class);
						
						
					} catch (final EaseMobException e) {
						// SDK failures append the exception's localized message to the generic
						// failure text.
						runOnUiThread(new Runnable() {
							public void run() {
								progressDialog.dismiss();
								Toast.makeText(getApplicationContext(), st2+e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}).start();
		}
	}

	public void back(View view) {
		finish();
	}
}
