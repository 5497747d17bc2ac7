/*
 * Shows a non-cancelable, centered update prompt whose message, download link and update mode are
 * supplied through CheckUpdate after construction. The constructor inflates the layout and routes
 * the download button and close icon to onClick. CheckUpdate fills the text, records the mode and
 * whether the download is forced, and hides the close icon for the forced mode. onClick opens the
 * link or closes, and it rewrites the public fields CheckUpDateType and isForcedDownload, so
 * callers read the latest choice there.
 */
package com.lorvotra.hallui.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dcproxy.openapi.JyslSDK;
import com.prilelor.base.BaseDialog;
import com.lorvotra.aop.SingleClick;
import com.lorvotra.xbhy.R;

public class DcUpdateDialog
{

    public static final class Builder extends BaseDialog.Builder<Builder> {
        public final int UPDATE_NOTHING = 0;
        public final int UPDATE_OPTIONAL = 1;
        public final int UPDATE_FORCED = 2;
        public final int UPDATE_NOCHECK = 3;

        private String dowmloaduri,//下载路径
                dowmloadmsg,//说明
                dowmloadinfo;//apk 大小
        /**
         * Starts as UPDATE_NOCHECK; a CheckUpdate call with UPDATE_NOCHECK leaves it unchanged, so
         * it stays 3 unless an earlier call changed it.
         */
        public int CheckUpDateType = UPDATE_NOCHECK;
        public boolean isForcedDownload;
        private final TextView lorvotra_update_context_tv,//内容展示
                lorvotra_update_btn;//立即下载==》安装
        private final ImageView lorvotra_update_colse_im;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.lorvotra_update_dialog);
            setCancelable(false);
            setGravity(Gravity.CENTER);
            lorvotra_update_context_tv = (TextView) findViewById(R.id.lorvotra_update_context_tv);//提示内容
            lorvotra_update_btn = (TextView) findViewById(R.id.lorvotra_update_btn);//下载
            lorvotra_update_colse_im = (ImageView) findViewById(R.id.lorvotra_update_colse_im);//关闭
            setOnClickListener(lorvotra_update_btn, lorvotra_update_colse_im);
            // dowmloadinfo is still null here, so the label shows "null" in the brackets until
            // CheckUpdate sets the size.
            lorvotra_update_btn.setText("立即下载(" + dowmloadinfo + ")");
        }

        //判断更新类型，不强制更新和强制更新
        public Builder CheckUpdate(int UpDateType, String uri, String msg, String info) {
            this.dowmloaduri = uri;
            this.dowmloadmsg = msg;
            this.dowmloadinfo = info;
            lorvotra_update_context_tv.setText(Html.fromHtml(msg));
            lorvotra_update_btn.setText("立即下载(" + dowmloadinfo + ")");
            switch (UpDateType) {
                case UPDATE_NOTHING:
                    CheckUpDateType = UPDATE_NOTHING;
                    break;
                case UPDATE_OPTIONAL:
                    CheckUpDateType = UPDATE_OPTIONAL;
                    // The flag changes only when uri is non-empty, so an empty uri keeps the
                    // previous value (false by default). uri must not be null, or length() throws.
                    if (uri.length() > 0)
                        isForcedDownload = false;
                    break;
                case UPDATE_FORCED:
                    lorvotra_update_colse_im.setVisibility(View.GONE);//禁用关闭按钮
                    CheckUpDateType = UPDATE_FORCED;
                    if (uri.length() > 0)
                        isForcedDownload = true;
                    break;
                case UPDATE_NOCHECK:
                    break;
                // Any other code, for example 7, counts as UPDATE_NOTHING and leaves the close
                // icon visible.
                default:
                    CheckUpDateType = UPDATE_NOTHING;
                    break;
            }

            return this;
        }

        @Override
        @SingleClick
        public void onClick(View v) {
            if (v == lorvotra_update_btn) {
                // The recorded mode follows isForcedDownload, not the requested type.
                // UPDATE_FORCED with an empty uri leaves the flag false, so this click records
                // UPDATE_OPTIONAL.
                if (!isForcedDownload) {
                    CheckUpDateType = UPDATE_OPTIONAL;
                } else {
                    CheckUpDateType = UPDATE_FORCED;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(dowmloaduri));
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                //跳转浏览器下载
            } else if (v == lorvotra_update_colse_im) {
                // In forced mode, closing finishes the activity returned by JyslSDK instead of
                // dismissing; if that activity is null, nothing happens.
                if (isForcedDownload) {
                    CheckUpDateType = UPDATE_FORCED;
                    if (JyslSDK.getInstance().getActivity() != null) {
                        JyslSDK.getInstance().getActivity().finish();
                    }
                } else {
                    CheckUpDateType = UPDATE_OPTIONAL;
                    this.dismiss();
                }
            }
        }

    }
}
