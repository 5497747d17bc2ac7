package com.lorvotra.hallui.dialog;

/**
 * 分享：结果回调
 *
 * Only the outcome listener of a share lives here; QQManager.shareToQQ reports through it.
 */
public final class ShareDialog {

    private ShareDialog() {
    }

    public interface OnShareListener {
        /** The share reached the chosen platform ("qq" or "qzone"). */
        void onSucceed(String platform);

        /** The share failed; msg tells why. */
        void onError(String platform, String msg);

        /** The player backed out of the share. */
        void onCancel(String platform);
    }
}
