/*
 * Sends the password-reset SMS in the background and records timing reports. doInBackground finds
 * the service number, builds the message, sends it through SmsCodeSender and records a report for
 * each step; onPostExecute adds an overall report, saves all three, uploads them and passes the
 * result code to the callback. All reports use ProgressUtil.requestId, and the overall one is
 * timed from ProgressUtil.startTime.
 */
package com.quararex.woa;

import android.content.Context;
import android.os.AsyncTask;

import com.quararex.woa.android.OpenAPI;
import com.quararex.woa.android.callback.CallBack;

import java.util.Date;

public final class ResetPwdTask extends AsyncTask {
    private String account;
    private String code;
    private CallBack callback;
    private Context context;
    private boolean showProgress;
	private SendReport resultReport;
	private SendReport preReport;
	private SendReport sendReport;

    public ResetPwdTask(String account,String code,CallBack callBack,boolean showProgress,Context context) {
    	this. resultReport =null;
    	this. preReport = null;
    	this. sendReport = null;
    	this.account = account;
    	this.code = code;
    	this.callback = callBack;
    	this.showProgress = showProgress;
    	this.context = context;
    }

    protected final Object doInBackground(Object params[])
    {
        long preBeginTime = System.currentTimeMillis();
        if(showProgress)
            ProgressUtil.show(context,"\u68C0\u67E5\u901A\u8BAF\u7F51\u7EDC\u60C5\u51B5");
        String smsNumber = DeviceUtil.getServiceNumber(context);
        // If no service number is found, stat "208" is reported and the default number is used.
        if(StringUtil.isNotEmpty(smsNumber)){
            WoaLog.info("ResetPwdTask","ssn="+smsNumber);
        }else{
        	StatReporter.report(context, "208");
            smsNumber = DeviceUtil.getDefaultServiceNumber(context);
        }
        long preEndTime = System.currentTimeMillis();
        // Report "110" covers only the number lookup.
        preReport = new SendReport(context,ProgressUtil.requestId,"110",preBeginTime,0,preEndTime - preBeginTime,0);
        
        long beginTime = System.currentTimeMillis();
        String smsCode;
        if(SdkEnv.currentEnv.equals(SdkEnv.TEST_ENV))
            smsCode = "TESTSJM";
        else
            smsCode = "SJM";
        // In the normal environment account "u1" and code "8842" give "SJMu1#8842"; in the test
        // environment the prefix is "TESTSJM".
        String smsContent = smsCode+account+"#"+code;
        if(showProgress)
            ProgressUtil.show(context,"\u6B63\u5728\u53D1\u9001\u77ED\u4FE1");
        int ret = SmsCodeSender.send(context, smsNumber, smsContent);
        long endTime = System.currentTimeMillis();
        // Report "120" times the send and carries its result code.
        sendReport = new SendReport(context,ProgressUtil.requestId,"120",beginTime,ret,endTime - beginTime,0);
        return ret;
    }

    protected final void onPostExecute(Object obj)
    {
        Integer ret = (Integer)obj;
        // Duration runs from ProgressUtil.startTime, not from when this task began.
        long duration = new Date().getTime() - ProgressUtil.startTime.getTime();
        resultReport = new SendReport(context,ProgressUtil.requestId,"0",ProgressUtil.startTime.getTime(),ret.intValue(),duration,0);
        if(showProgress)
        {
            ProgressUtil.dismiss();
            // The success notice is shown only for result 0, and only when progress is shown.
            if(ret.intValue() == 0)
                NoticeUtil.show(context,"\u91CD\u7F6E\u5BC6\u7801\u77ED\u4FE1\u53D1\u9001\u6210\u529F");
        }
        if (resultReport != null)
            ReportUploader.save(context, resultReport);
        if (preReport != null)
            ReportUploader.save(context, preReport);
        if (sendReport != null)
            ReportUploader.save(context, sendReport);
        // Upload comes after all saves; the callback runs last with the code and OpenAPI's status
        // text.
        ReportUploader.upload(context, null);
        callback.callBack(ret, OpenAPI.getStatusText(ret));
    }
}
