/*
 * First step of password recovery. It checks that the typed phone number is exactly 11 digits,
 * then chains three asynchronous requests: whether the number exists, sending a verification code,
 * and today's send count. Each reply arrives on its own Handler, which starts the next request.
 * When the count arrives, the second step opens with the number. The phoneNumberNext field is set
 * on the click and read by every handler, and the loading dialog shown on the click is dismissed
 * by each handler as its reply arrives.
 */
package net.ralrivel.project.megrez.function.retrievepassword;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.ConfirmCodeEntity;
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.function.common.Vars;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;
import net.ralrivel.project.megrezlib.entity.CommonEntity;
import net.ralrivel.project.megrezlib.utils.StringUtil;

/**
 * 找回密码第一步的页面
 */
public class RetrievePasswordActviity extends SubFragmentActivity implements View.OnClickListener{
    private EditText mRegisteredPhoneNumber;//已注册的手机
    private ImageView mCancelInformation;//删除键
    private Button mNextOneStep;//下一步
    private String phoneNumber;//上个界面传递过来的手机号码
    private String phoneNumberNext;//传到下个页面的手机号码
   private LoadingProgressDialog mloadingProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_retrieve_password);
        setControlVisible(8,0,8,0,8,8);
        setHeaderTitle("找回密码");//设置页面标题
        // The extra is null when the previous page sent no number, and iniaData then shows only a
        // hint.
        phoneNumber=getIntent().getStringExtra("phoneNumber");//获取上个页面传递过来的手机号码
        iniaView();
        iniaData();
    }
    private void iniaView(){
        mRegisteredPhoneNumber=(EditText)findViewById(R.id.phone_edittext_txt);
        mCancelInformation=(ImageView)findViewById(R.id.cancel_edittext_imbt);
        mCancelInformation.setOnClickListener(this);
        mNextOneStep=(Button)findViewById(R.id.the_next_one_step_bt);
        mNextOneStep.setOnClickListener(this);
    }
    private void iniaData(){
        // An empty or missing number leaves the field blank with a hint; otherwise the field is
        // prefilled so the user only has to confirm it.
        if(StringUtil.isEmpty(phoneNumber)){
            mRegisteredPhoneNumber.setHint("您的手机号");
        }else{
            mRegisteredPhoneNumber.setText(phoneNumber);
        }
        // The clear icon is shown only while the phone field has focus, so it cannot clear the
        // field while hidden.
        mRegisteredPhoneNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    mCancelInformation.setVisibility(View.VISIBLE);
                }else{
                    mCancelInformation.setVisibility(View.GONE);
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.cancel_edittext_imbt:
                mRegisteredPhoneNumber.setText("");
                break;
            case R.id.the_next_one_step_bt:
                 // Kept in a field rather than a local because all three reply handlers send or
                 // pass on this same number.
                 phoneNumberNext=mRegisteredPhoneNumber.getText().toString();
                // matches() must cover the whole text, so exactly eleven digits pass. Ten or
                // twelve digits fail, and so does text with a space or a leading "+".
                Boolean isPhoneNumber=Pattern.compile("\\d{11}").matcher(phoneNumberNext).matches();
                if(!isPhoneNumber){
                    Toast.makeText(this,"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
                    break;
                }else{
                    // A new loading dialog is created on each valid tap, and the reply handlers
                    // dismiss whichever dialog this field holds.
                    mloadingProgressDialog = new LoadingProgressDialog(this, getString(R.string.common_loading_dialog));
                    mloadingProgressDialog.show();
                    //请求手机号码是否存在接口
                    Map<String, String> params = new HashMap<>();
                    params.put("mobile", phoneNumberNext);
                    // The request code UPDATE_USER_EXISTED_MOBILE_REQUEST comes back in msg.arg1, which the handler switches
                    // on to pick this reply.
                    MegrezHttpUtil.sendAsyncPostRequest(Urls.EXISTED_MOBILE_URL, params, handler, Vars.UPDATE_USER_EXISTED_MOBILE_REQUEST, CommonEntity.class);
                }

                break;
        }
    }
    //校验手机号码是否存在
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mloadingProgressDialog.dismiss();
            // arg1 carries the request code given to sendAsyncPostRequest, and arg2 is 0 on
            // success. On any other arg2, obj holds the error text, which is shown as a toast.
            switch (msg.arg1) {
                case Vars.UPDATE_USER_EXISTED_MOBILE_REQUEST:
                    if(msg.arg2 == 0){
                        //请求发送验证码接口
                        Map<String, String> params = new HashMap<>();
                        params.put("mobile", phoneNumberNext);
                        // The reply is routed to validationHandler with SEND_VERFYCODE_REQUEST,
                        // and that handler only then asks for today's count.
                        MegrezHttpUtil.sendAsyncPostRequest(Urls.SEND_VERFYCODE_URL, params, validationHandler, Vars.SEND_VERFYCODE_REQUEST, ConfirmCodeEntity.class);
                    }else{
                        String errorMsg = (String)msg.obj;
                        Toast.makeText(RetrievePasswordActviity.this,errorMsg,Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
    //验证码发送接口
    private Handler validationHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed again on each chained reply while the field still refers to
            // the dialog shown on the click.
            mloadingProgressDialog.dismiss();
            switch (msg.arg1) {
                case Vars.SEND_VERFYCODE_REQUEST:
                    if(msg.arg2 == 0){
                        Map<String, String> params = new HashMap<>();
                        // The mobile parameter is left out when no number has been stored.
                        if(phoneNumberNext!=null){
                            params.put("mobile",phoneNumberNext);
                        }

                        // The TypeToken makes the reply's obj arrive as an Integer, which
                        // handlerTimes casts directly.
                        MegrezHttpUtil.sendAsyncPostRequest(Urls.SEND_TODAY_TIMES, params, handlerTimes, Vars.SEND_TODAY_TIMES, new TypeToken<Integer>() {});

                    }else{
                        String errorMsg = (String)msg.obj;
                        Toast.makeText(RetrievePasswordActviity.this,errorMsg,Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

        }
    };
    private Handler handlerTimes=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mloadingProgressDialog.dismiss();
            switch (msg.arg1) {
                case Vars.SEND_TODAY_TIMES:
                    if(msg.arg2==0){
                        Integer times=(Integer) msg.obj;
                        // The remaining count is 5 minus the server's count. For example, a count
                        // of 2 shows 3 left.
                        Toast.makeText(RetrievePasswordActviity.this,"为了您的账户安全，每天只能发送5次验证码，还剩"+(5-times)+"条",Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(RetrievePasswordActviity.this, RetrievePasswordNextActivity.class);
                        // The extra key must match the one the second step reads in its onCreate.
                        intent.putExtra("phoneNumberNext",phoneNumberNext);
                        startActivity(intent);
                    }else{
                        String errorMsg = (String)msg.obj;
                        Toast.makeText(RetrievePasswordActviity.this,errorMsg,Toast.LENGTH_SHORT).show();
                    }

                    break;
            }
        }
    };
}
