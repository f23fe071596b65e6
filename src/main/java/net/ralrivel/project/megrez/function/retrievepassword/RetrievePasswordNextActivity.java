/*
 * Second step of password recovery. It shows the phone number from the first step and runs a
 * 59-second countdown, built from a java.util.Timer that posts each tick to a main-thread Handler,
 * after which a resend link appears. The typed code is checked with the server before the third
 * step opens with the number. Resend chains a send-code request and a today's-count request, then
 * restarts the countdown. Error code 9001 on resend opens a dialog that cannot be cancelled
 * instead of a toast.
 */
package net.ralrivel.project.megrez.function.retrievepassword;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.ralrivel.project.megrez.R;
import net.ralrivel.project.megrez.base.SubFragmentActivity;
import net.ralrivel.project.megrez.entity.ConfirmCodeEntity;
import net.ralrivel.project.megrez.function.common.MegrezHttpUtil;
import net.ralrivel.project.megrez.function.common.Vars;
import net.ralrivel.project.megrez.global.Urls;
import net.ralrivel.project.megrez.widget.dialog.LoadingProgressDialog;
import net.ralrivel.project.megrezlib.utils.StringUtil;

/**
 * 找回密码第二步的页面
 */
public class RetrievePasswordNextActivity extends SubFragmentActivity implements View.OnClickListener {
    private TextView mPhoneTextNumber;//接收上个页面传递过来的电话号码
    private EditText mValidationEt;//验证码
    private TextView mValidationtxt;//获取验证码
    private ImageView mCanelValidation;//删除键
    private Button mNextStep;//下一步
    private String phoneNumberNext;//上个页面传递过来的手机号码
    private TextView mGetPwdAgain;//再获取一次验证码
    private TextView mInfoTxt;
    private TextView mContent;
    /**
     * Holds the most recently started countdown timer. The countdown's handler cancels whichever
     * timer is in this field once the count drops below zero.
     */
    Timer timer;
    private LoadingProgressDialog mloadingProgressDialog;
    /**
     * Today's send count reported by the server. It starts at 0 and keeps its old value when a
     * reply carries null.
     */
    private int times;
    private AlertDialog overTimeDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_retrieve_password_next);
        setControlVisible(8, 0, 8, 0, 8, 8);
        setHeaderTitle("找回密码");
        phoneNumberNext = getIntent().getStringExtra("phoneNumberNext");
        iniaView();
        iniaData();
        // The countdown starts at once because the previous step has just sent a code.
        scheduleTimer();
    }

    private void iniaView() {
        mPhoneTextNumber = (TextView) findViewById(R.id.phone_number_txt);
        mValidationEt = (EditText) findViewById(R.id.validation_edittext_txt);
        mValidationtxt = (TextView) findViewById(R.id.validation_txt);
        mValidationtxt.setOnClickListener(this);
        mCanelValidation = (ImageView) findViewById(R.id.retrieve_two_cancel_edittext_validation_imbt1);
        mCanelValidation.setOnClickListener(this);
        mNextStep = (Button) findViewById(R.id.the_next_two_step_bt);
        mNextStep.setOnClickListener(this);
        mGetPwdAgain = (TextView) findViewById(R.id.get_the_password_again_btn);
        mGetPwdAgain.setOnClickListener(this);
        mInfoTxt=(TextView)findViewById(R.id.validation_info_txt);
        mContent=(TextView)findViewById(R.id.validation_content_txt);

    }
    private void iniaData() {
        mPhoneTextNumber.setText(phoneNumberNext);
        mContent.setText("我们已将"+ Html.fromHtml("<font color=\"#2A95F9\">验证码</font>")+"发送到了此手机号码");
        mValidationEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mCanelValidation.setVisibility(View.VISIBLE);
                } else {
                    mCanelValidation.setVisibility(View.GONE);
                }
            }
        });
        // This replaces the text set a few lines above with an HTML-styled version in which only
        // the word 验证码 has its own color.
        mContent.setText(Html.fromHtml("<font color='#000000'>我们已经将</font><font color='#2A95F9'>验证码</font><font color='#000000'>发送到了此手机号码"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.retrieve_two_cancel_edittext_validation_imbt1:
                mValidationEt.setText("");
                break;
            // The OK button of the over-time dialog uses this activity as its click listener, set
            // in overTimeDialog().
            case R.id.dialog_inactive_account:
                overTimeDialog.dismiss();
                break;
            case R.id.the_next_two_step_bt:

                if (StringUtil.isEmpty(mValidationEt.getText())) {
                    Toast.makeText(this, "请输入验证码!!!", Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    mloadingProgressDialog = new LoadingProgressDialog(this, getString(R.string.common_loading_dialog));
                    mloadingProgressDialog.show();
                    Map<String, String> params = new HashMap<>();
                    params.put("mobile", phoneNumberNext);
                    params.put("verifyCode",mValidationEt.getText().toString());
                    // The reply goes to handler under CONFORM_CODE_REQUEST, and a success there
                    // opens the third step.
                    MegrezHttpUtil.sendAsyncPostRequest(Urls.VERIFY_CODE_RIGHT_URL, params, handler, Vars.CONFORM_CODE_REQUEST, ConfirmCodeEntity.class);
                }
                break;
            case R.id.get_the_password_again_btn:
                // Resend does not check whether the countdown is still running; the resend link is
                // only visible after it ends.
                mloadingProgressDialog = new LoadingProgressDialog(this, getString(R.string.common_loading_dialog));
                mloadingProgressDialog.show();
                Map<String, String> params = new HashMap<>();
                params.put("mobile", phoneNumberNext);
                // Uses the same request code SEND_VERFYCODE_REQUEST as the first step, but replies go to
                // inputHandler.
                MegrezHttpUtil.sendAsyncPostRequest(Urls.SEND_VERFYCODE_URL, params, inputHandler, Vars.SEND_VERFYCODE_REQUEST, ConfirmCodeEntity.class);
                break;
        }
    }

    //验证输入的验证码是否正确
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mloadingProgressDialog.dismiss();
            switch (msg.arg1) {
                case Vars.CONFORM_CODE_REQUEST:
                    // On success the number is passed on under the same extra key this activity
                    // read it from.
                    if (msg.arg2 == 0) {
                        //进入下一步
                        Intent intent = new Intent(RetrievePasswordNextActivity.this, RetrievePasswordNextTwoActivity.class);
                        intent.putExtra("phoneNumberNext", phoneNumberNext);
                        startActivity(intent);
                    } else {
                        String errorMsg = (String) msg.obj;
                        Toast.makeText(RetrievePasswordNextActivity.this, errorMsg, Toast.LENGTH_SHORT).show();

                    }
                    break;
            }
        }
    };
    //验证码发送接口
    private Handler inputHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mloadingProgressDialog.dismiss();
            switch (msg.arg1) {
                case Vars.SEND_VERFYCODE_REQUEST:
                    if (msg.arg2 == 0) {
                        Map<String, String> params = new HashMap<>();
                        if (phoneNumberNext != null) {
                            params.put("mobile", phoneNumberNext);
                        }
                        MegrezHttpUtil.sendAsyncPostRequest(Urls.SEND_TODAY_TIMES, params, handlerTimes, Vars.SEND_TODAY_TIMES, new TypeToken<Integer>() {});
                    } else {
                        String errorMsg = (String) msg.obj;
                        // Only error code 9001 opens the dialog; every other failure shows the
                        // server's message as a toast.
                        if (msg.arg2 == 9001) {
                            overTimeDialog();
                        } else {
                            Toast.makeText(RetrievePasswordNextActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                        }

                    }
                    break;
            }

        }
    };
    private Handler handlerTimes = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mloadingProgressDialog.dismiss();
            switch (msg.arg1) {
                case Vars.SEND_TODAY_TIMES:
                    if (msg.arg2 == 0) {
                        Integer sentToday = (Integer) msg.obj;
                        // A null count leaves times unchanged, so the message uses the last known
                        // value.
                        if (sentToday != null) {
                            times = sentToday;
                        }
                        // Each successful resend starts a new countdown from 59.
                        scheduleTimer();
                        // For example, a count of 4 shows 1 left.
                        Toast.makeText(RetrievePasswordNextActivity.this, "为了您的账户安全，每天只能发送5次验证码，还剩" + (5 - times) + "条", Toast.LENGTH_SHORT).show();

                    } else {
                        String errorMsg = (String) msg.obj;
                        Toast.makeText(RetrievePasswordNextActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }

                    break;
            }
        }
    };
    private void overTimeDialog(){
        // The layout is inflated with no parent, so it takes its size from the dialog it is placed
        // in.
        final View root=LayoutInflater.from(RetrievePasswordNextActivity.this).inflate(R.layout.dialog_over_time,null);
        Button konw=(Button)root.findViewById(R.id.dialog_inactive_account);
        // The click comes back to this activity's onClick under the button's id, which dismisses
        // the dialog.
        konw.setOnClickListener(this);
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        overTimeDialog=builder.create();
        overTimeDialog.setView(root,0,0,0,0);
        overTimeDialog.show();
        // Even though the dialog cannot be cancelled, onKeyDown still closes it when back is
        // pressed.
        overTimeDialog.setCancelable(false);

    }
    private void scheduleTimer() {

        //定时任务
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Ticks carry 59 down to 0 and show the seconds left. The first tick comes at once
                // and shows 59, 0 shows after 59 seconds, and -1 arrives after 60 seconds, which
                // switches to the resend link and stops the timer.
                if (msg.what >= 0) {
                    mValidationtxt.setText(msg.what + "");
                    mInfoTxt.setVisibility(View.VISIBLE);
                    mValidationtxt.setVisibility(View.VISIBLE);
                    mGetPwdAgain.setVisibility(View.GONE);
                } else {
                    mInfoTxt.setVisibility(View.GONE);
                    mValidationtxt.setVisibility(View.GONE);
                    mGetPwdAgain.setVisibility(View.VISIBLE);
                    timer.cancel();
                }
            }
        } ;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            // The counter belongs to each new task, so every countdown starts again at 59.
            int i = 59;
            @Override
            public void run() {
                Message msg = new Message();
                // Post-decrement sends the current value and then lowers it, so the first message
                // carries 59.
                msg.what = i--;
                handler.sendMessage(msg);

            }
        }, 0, 1000);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the dialog is not showing, back finishes the page before the default handling
        // runs.
        if (keyCode==KeyEvent.KEYCODE_BACK){
            // While the dialog is showing, back only dismisses it and does not close the
            // page.
            if(overTimeDialog != null && overTimeDialog.isShowing()) {
                overTimeDialog.dismiss();
                return false;
            }else{
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);

    }
    /**
     * 自定义验证码的倒计时类
     */
    class CaptchaCountDownTimer extends CountDownTimer {

        /**
         * 构造方法
         *
         * @param millisInFuture    时间周期
         * @param countDownInterval 时间间隔
         */
        public CaptchaCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {

        }
    }

}
