/*
 * Shows a centered dialog with two buttons: a rate button that opens a web page, and an exit
 * button that ends the process on a second press. The first press of the exit button or the back
 * key sets exitPending, shows a prompt and posts message 1 to exitHandler with a 2000 ms delay.
 * When that message arrives, the flag clears. A second press before then, for example at 1.5 s,
 * kills the process; a press at 2.5 s only prompts again.
 */
package app.verify.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import app.legal.util.ToastUtil;

import com.calrorio.cdr.R;

//再按一次退出
public class ExitDialog extends Dialog implements View.OnClickListener{
    public Context context=null;
    public boolean exitPending;
    public TextView rateButton,exitButton;
    public ExitDialog(Context context, int layout) {
        super(context, R.style.MyDialogStyle);
        this.context = context;
        setContentView(layout);
        rateButton = findViewById(R.id.tv2);
        exitButton = findViewById(R.id.tv3);
        rateButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tv3){
            if (exitPending) {
                android.os.Process.killProcess(android.os.Process.myPid());
                Log.d("**a**", "" + android.os.Process.myPid());
                System.exit(0);
            } else {
                exitPending = true;
                ToastUtil.show(context, "再按一次退出");
                // Each first press posts its own reset message.
                exitHandler.sendEmptyMessageDelayed(1, 2000);
            }
        }else if(v.getId()==R.id.tv2){
            // Opens a fixed web address through the stored context, in whatever app handles
            // ACTION_VIEW for it.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.example.app");
            intent.setData(content_url);
            context.startActivity(intent);
        }
    }
    @Override
    public  boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held key counts, so auto-repeat cannot act as the second
        // press. Both branches return false, so the event is reported as not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (exitPending) {
                android.os.Process.killProcess(android.os.Process.myPid());
                Log.d("**a**", "" + android.os.Process.myPid());
                System.exit(0);
            } else {
                exitPending = true;
                Toast.makeText(context, "再按一次退出", Toast.LENGTH_LONG)
                        .show();
                exitHandler.sendEmptyMessageDelayed(1, 2000);
            }
            return false;
        }
        return false;
    }
    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the dialog.
     */
    public Handler exitHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    exitPending = false;
                    break;
            }
        }
    };
}
