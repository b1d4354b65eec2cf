/*
 * Shows a centred dialog that starts a fingerprint scan as soon as it is constructed. A matching
 * finger dismisses the dialog, shows a success toast and then runs the caller's SuccessCallBack.
 * Failed matches show an error toast. Detaching the dialog from its window cancels the scan
 * through the CancellationSignal it shares with authenticate.
 */
package com.syrovio.tree.widget;

import android.app.Dialog;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.syrovio.tree.R;

import tech.com.commoncore.utils.ToastUtil;

public class FingerprintDialog extends Dialog {

    private Context mContext;
    private View mRoot;
    private FingerprintManager mManager;
    FingerprintManager.AuthenticationCallback mAuthCallback;
    private SuccessCallBack mCallback;
    private CancellationSignal mCancellationSignal;

    public FingerprintDialog(Context context, SuccessCallBack callBack){
        super(context, R.style.CommonDialogStyle);
        mContext = context;
        mCallback = callBack;
        mManager = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
        // authenticate is called only once, from the constructor through initView. Re-showing a
        // dismissed instance does not scan again, so each attempt needs a new dialog.
        mCancellationSignal = new CancellationSignal();
        mAuthCallback = new FingerprintManager.AuthenticationCallback(){
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                // Errors and failed matches show the same toast, except the cancellation the dialog's
                // own cancel causes; help hints are ignored.
                if (errMsgId != FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
                    ToastUtil.show(mContext.getString(R.string.fingerprint_error));
                }
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                // The dialog is dismissed before the callback runs, so the callback sees it
                // already closed.
                dismiss();
                ToastUtil.show(mContext.getString(R.string.fingerprint_success));
                if (mCallback != null) {
                    mCallback.onSuccess();
                }
            }

            @Override
            public void onAuthenticationFailed() {
                ToastUtil.show(mContext.getString(R.string.fingerprint_error));
            }
        };
        initView();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Every way of closing the dialog reaches this, so the sensor stops listening. The
        // resulting cancellation error is the one the error handler skips.
        mCancellationSignal.cancel();
    }

    private void initView(){
        mRoot = LayoutInflater.from(mContext).inflate(R.layout.layout_fingerprint_dialog, null);
        mRoot.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(mRoot);

        // Back and outside touches do not close the dialog; only the cancel button or a successful
        // match does.
        setCancelable(false);

        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(wl);

        // A null CryptoObject, no flags and a null Handler mean callbacks arrive on the main
        // looper.
        mManager.authenticate(null, mCancellationSignal, 0, mAuthCallback, null);
    }

    public interface SuccessCallBack{
        void onSuccess();
    }
}
