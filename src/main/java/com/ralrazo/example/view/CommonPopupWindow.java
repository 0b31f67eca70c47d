/*
 * Wraps a single focusable full-screen PopupWindow that is reused for two kinds of content, each
 * shown centered over a parent view: a tappable image overlay and a titled list of text items. The
 * constructor creates the window with a placeholder view, a transparent background and the
 * PopDown_Center animation style. Each show method swaps in its own content view before showing.
 * Tapping the area around the list dismisses the window; tapping an item reports its index to a
 * PopupWindowItemClickListener and then dismisses.
 */
package com.ralrazo.example.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrazo.example.R;

public class CommonPopupWindow {

    private PopupWindow mPopupWindow;

    private Context context;

    public CommonPopupWindow(Context context) {
        super();
        this.context = context;
        // The empty View is a placeholder until a show method sets the real content, and the final
        // true makes the window focusable.
        mPopupWindow = new PopupWindow(new View(context), ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT,
                                       true);
        // A ColorDrawable with color 0 is fully transparent.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setAnimationStyle(R.style.PopDown_Center);
        mPopupWindow.update();
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    /**
     * Any tap on the child dismisses the window and also makes the child INVISIBLE, so a child
     * reused in a later call stays hidden unless the caller makes it visible again.
     */
    public void showPasteImgWindow(View parent, View child) {
        mPopupWindow.setContentView(child);
        child.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                v.setVisibility(View.INVISIBLE);
            }
            
        });

        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * title may be null, which hides the title row; items must not be null. Each call inflates a
     * fresh layout, so items from earlier calls do not pile up.
     */
    public void showPopupWindow(View parent, String title, String[] items,
                                final PopupWindowItemClickListener itemClickListener) {
        View view = LayoutInflater.from(context).inflate(R.layout.ui_popup_window, null);

        LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.msg_center_popup_window_item_layout);

        TextView viewTitle = (TextView) view.findViewById(R.id.msg_center_popup_window_title);

        if (title == null) {
            viewTitle.setVisibility(View.GONE);
        } else {
            viewTitle.setText(title);
            viewTitle.setSingleLine();
            viewTitle.setEllipsize(TextUtils.TruncateAt.END);
        }

        mPopupWindow.setContentView(view);

        // The root view fills the window, so taps outside the item list land here and close the
        // popup.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                v.setVisibility(View.INVISIBLE);
            }
        });

        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //给条目布局设置一个click事件，将外层view的click事件拦下
            }
        });

        for (int i = 0; i < items.length; i++) {
            TextView textView = new TextView(context);
            textView.setBackgroundResource(R.drawable.list_item_bg_selector);
            textView.setText(items[i]);
            // The tag holds the index i, which the click handler reads back as the reported
            // position.
            textView.setTag(i);
            textView.setTextSize(20f);
            textView.setTextColor(context.getResources().getColor(R.color.black));
            // Padding is in raw pixels, and setTextSize(20f) is in scaled pixels.
            textView.setPadding(35, 25, 0, 25);
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // With no listener, an item tap neither reports nor dismisses; only a tap on
                    // the surrounding area then closes the window.
                    if (itemClickListener != null) {
                        itemClickListener.itemClick((Integer) v.getTag());
                        mPopupWindow.dismiss();
                    }
                }
            });

            itemLayout.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // A 1-pixel black divider goes only between items, so n items get n-1 dividers; for
            // example, three items get two.
            if (i != items.length - 1) {
                View dividingLine = new View(context);
                dividingLine.setBackgroundColor(context.getResources().getColor(R.color.black));
                itemLayout.addView(dividingLine, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1));
            }
        }

        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public interface PopupWindowItemClickListener {
        void itemClick(int position);
    }
}
