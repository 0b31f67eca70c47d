/*
 * An AlertDialog that shows a status text with a rolling animation, a progress spinner and a
 * result icon. A message set before onCreate is kept in firstMessage and applied once the views
 * exist. After that, each setMessage slides the previous text up and out while the new text slides
 * up into place, then runs an optional callback either at once or after a delay on
 * BaseApplication.uiHandler. success and error pair a message change with swapping the spinner for
 * an icon, and dismiss the dialog one second after the text animation ends, before running the
 * caller's callback.
 */
package com.ralrazo.example.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.example.BaseApplication;
import com.ralrazo.example.R;
import com.ralrazo.example.util.Method;

public class ProgressDialog extends AlertDialog {

    public ProgressDialog(Context context) {
        super(context);
    }

    public ProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public ProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected RelativeLayout textContainerView;
    protected TextView text1View;
    protected TextView text2View;
    protected ProgressBar progressBar;
    protected ImageView guideIconView;

    CharSequence oldMessage;
    CharSequence firstMessage;

    /**
     * The views are looked up before setMessage(firstMessage) so the buffered message takes the
     * animated path, and setView runs before super.onCreate so the custom layout is in place when
     * AlertDialog builds its content.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.progress_dialog, null);
        this.setView(view);
        this.setIcon(0);
        textContainerView = (RelativeLayout) view.findViewById(R.id.text_container_view);
        text1View = (TextView) view.findViewById(R.id.text1_view);
        text2View = (TextView) view.findViewById(R.id.text2_view);
        progressBar = (ProgressBar) view.findViewById(android.R.id.progress);
        guideIconView = (ImageView) view.findViewById(R.id.guide_icon_view);

        text1View.setText("");
        text2View.setText("");
        // On the first call oldMessage is still null, so text1View starts empty and only the first
        // message slides in from below.
        this.setMessage(firstMessage);

        super.onCreate(savedInstanceState);
    }

    /**
     * Routes the standard setMessage to the custom text views instead of AlertDialog's built-in
     * message area.
     */
    @Override public void setMessage(CharSequence message) {
        setMessage(message, 0, null);
    }

    /**
     * Before onCreate only the message is stored; delayMillis and completeAction are not kept in
     * that case.
     */
    public void setMessage(final CharSequence message, final long delayMillis, final Method.Action completeAction) {
        if (text1View == null) {
            firstMessage = message;
        } else {
            // text1View gets the previous message and text2View the new one, and both animate at
            // the same time.
            text1View.setText(oldMessage);
            text2View.setText(message);
            text1View.clearAnimation();
            text2View.clearAnimation();

            // Moves text1View from its place to one own-height above (RELATIVE_TO_SELF -1) over
            // 500 ms; fillAfter keeps it at the end position.
            TranslateAnimation an = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                                                           Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
            an.setDuration(500);
            an.setFillAfter(true);
            text1View.startAnimation(an);

            // text2View starts one own-height below and ends at its normal position.
            an = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                                        Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            an.setDuration(500);
            an.setFillAfter(true);
            text2View.startAnimation(an);

            // The listener watches the incoming animation. When it ends, it clears the outgoing
            // text, then runs completeAction at once if delayMillis is 0, or otherwise posts it
            // after that delay.
            an.setAnimationListener(new Animation.AnimationListener() {
                @Override public void onAnimationStart(Animation animation) {
                }

                @Override public void onAnimationRepeat(Animation animation) {
                }

                @Override public void onAnimationEnd(Animation animation) {
                    text1View.setText("");

                    if (delayMillis == 0) {
                        if (completeAction != null) {
                            completeAction.invoke();
                        }
                    } else {
                        BaseApplication.uiHandler.postDelayed(new Runnable() {
                            @Override public void run() {
                                if (completeAction != null) {
                                    completeAction.invoke();
                                }
                            }
                        }, delayMillis);
                    }
                }
            });

            // Stored so the next call slides this text out.
            oldMessage = message;
        }
    }

    /**
     * Shrinks the spinner to 60% about its center while fading it out, and grows the icon from 60%
     * while fading it in, both over 200 ms; fillAfter keeps the spinner hidden. This needs
     * onCreate to have run, since the views are found there.
     */
    public void setGuideIcon(int resId) {
        final long durationMillis = 200L;

        guideIconView.setImageResource(resId);

        {
            AnimationSet anOutSet = new AnimationSet(true);
            Animation anOut1 = new ScaleAnimation(1, 0.6f, 1, 0.6f, Animation.RELATIVE_TO_SELF, 0.5f,
                                                  Animation.RELATIVE_TO_SELF, 0.5f);
            Animation anOut2 = new AlphaAnimation(1, 0);
            anOutSet.addAnimation(anOut1);
            anOutSet.addAnimation(anOut2);
            anOutSet.setDuration(durationMillis);
            anOutSet.setFillAfter(true);
            progressBar.startAnimation(anOutSet);
        }

        {
            AnimationSet anInSet = new AnimationSet(true);
            Animation anIn1 = new ScaleAnimation(0.6f, 1, 0.6f, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                                                 Animation.RELATIVE_TO_SELF, 0.5f);
            Animation anIn2 = new AlphaAnimation(0, 1);
            anInSet.addAnimation(anIn1);
            anInSet.addAnimation(anIn2);
            anInSet.setDuration(durationMillis);
            anInSet.setFillAfter(true);
            guideIconView.startAnimation(anInSet);
        }
    }

    /**
     * Shows the message and the success icon; 1000 ms after the text animation ends, it dismisses
     * the dialog and then calls completeAction if one was given.
     */
    public void success(CharSequence message, final Method.Action completeAction) {
        setMessage(message, 1000L, new Method.Action() {
            @Override public void invoke() {
                ProgressDialog.this.dismiss();
                if (completeAction != null) {
                    completeAction.invoke();
                }
            }
        });
        setGuideIcon(R.drawable.progress_dialog_success);
    }

    /**
     * Same sequence as success, but with the error icon.
     */
    public void error(CharSequence message, final Method.Action completeAction) {
        setMessage(message, 1000L, new Method.Action() {
            @Override public void invoke() {
                ProgressDialog.this.dismiss();
                if (completeAction != null) {
                    completeAction.invoke();
                }
            }
        });
        setGuideIcon(R.drawable.progress_dialog_error);
    }



}
