/*
 * Builds a JSON result string with resultCode, resultMsg, resultData and operatorType, and hands
 * it to a stored callback. Each send method clears the callback after a successful delivery, so
 * later calls on the same reporter return without doing anything. Exceptions raised while building
 * or delivering are printed and swallowed.
 */
package com.fendalor.xiaowo.account.shield.callback;

import android.text.TextUtils;

import com.fendalor.xiaowo.account.shield.util.IdUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ResultReporter {

    /**
     * Set to null after the first delivered result, which makes the reporter single-use.
     */
    private AuthHelper.ResultCallback callback = null;


    public ResultReporter(AuthHelper.ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * resultCode is always 0 here, and the errMsg argument becomes resultMsg.
     */
    public void sendSuccess(String errMsg, String resultdata) {
        try {

            if (callback == null)
                return;

            JSONObject resultObj = new JSONObject();

            resultObj.put("resultCode", 0);
            resultObj.put("resultMsg", errMsg);

            if (!TextUtils.isEmpty(resultdata)) {

                // Text that is not a JSON object is passed on as plain text.
                JSONObject resultData = null;
                try {
                    resultData = new JSONObject(resultdata);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (resultData == null) {
                    resultObj.put("resultData", resultdata);
                } else {
                    // Only a payload that parses as a JSON object gets a msgId derived from the
                    // current time in milliseconds.
                    resultData.put("msgId", IdUtils.toMsgId(""+System.currentTimeMillis()));
                    // With org.json, putting null removes any operatorType key from the payload
                    // instead of storing a null.
                    resultData.put("operatorType", (Object) null);

                    resultObj.put("resultData", resultData);
                }

            } else {
                resultObj.put("resultData", "");
            }
            resultObj.put("operatorType", "CU");

            callback.onResult(resultObj.toString());
            callback = null;

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * resultdata goes under traceId, and resultData is always empty, whatever the code.
     */
    public void sendResult(int code, String errMsg, String resultdata) {
        try {

            if (callback == null)
                return;

            JSONObject resultObj = new JSONObject();

            resultObj.put("resultCode", code);
            resultObj.put("resultMsg", errMsg);

            resultObj.put("resultData", "");
            resultObj.put("traceId", resultdata);
            resultObj.put("operatorType", "CU");

            callback.onResult(resultObj.toString());
            callback = null;

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void sendResult(int code, String errMsg) {

        // Delegates with an empty traceId.
        sendResult(code, errMsg, "");
    }

}
