/*
 * Runs the app's main screen. It swaps a calendar fragment and an event fragment in one frame, and
 * fills the diary database with three sample entries when it finds no data. The title bar opens
 * one popup to switch views and another to open the add-entry screens. Those screens are started
 * for a result, and onActivityResult refreshes whichever fragment curType names. The back key is
 * taken over by a two-press exit: a flag is set on the first press and cleared by a delayed
 * handler message.
 */
package com.ralrazo.example.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.example.CommonStatic;
import com.ralrazo.example.R;
import com.ralrazo.example.bean.DiaryBean;
import com.ralrazo.example.database.DiaryDao;
import com.ralrazo.example.fragment.CalendarMainFragment;
import com.ralrazo.example.fragment.EventMainFragment;
import com.ralrazo.example.util.DateUtil;

public class MainActivity extends BaseActivity implements OnClickListener {
    protected FrameLayout mainFramelayout;


    protected RelativeLayout topRlyt;
    protected LinearLayout browseTypeLlyt;
    protected TextView titleTv;
    protected View arrowView;
    protected Button listBtn;
    protected Button addBtn;
    protected PopupWindow browsePopupWindow;
    protected PopupWindow morePopupWindow;
    /**
     * Holds the title text of the view now shown. refreshUI only checks for the calendar title, so
     * any other value sends refreshes to the event fragment.
     */
    protected String curType;
    protected CalendarMainFragment calendarMainFragment;
    protected EventMainFragment eventMainFragment;

    protected RelativeLayout contentLayout;//内容布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_layout);
        // Sets the shared current date before any screen reads it; each add-entry popup item
        // except the memo item passes CommonStatic.curShowDate as the "date" extra.
        CommonStatic.curShowDate = DateUtil.getNowDate();
        curType = "日历";
        // getCalendarMainFragment builds a new instance every time, so this field always points at
        // the newest calendar fragment, which onActivityResult then updates.
        calendarMainFragment = getCalendarMainFragment();
        initMainContentFragment(calendarMainFragment);
        // 打开广告页
        CommonStatic.openAdvert(this);
        //初始化数据库
        initDataBase();
    }

    /**
     * 初始化数据库
     * 模拟测试数据
     */
    private void initDataBase() {
        // Seeding happens only when isExistData reports no rows, so this runs on every onCreate
        // but inserts the samples once.
        DiaryDao diaryDao = new DiaryDao(this);
        boolean isExist = diaryDao.isExistData();
        if (!isExist) {
            // The one timestamp is shared by all three samples. split(" ") takes index 0 as the
            // begin date and index 1 as the begin time, so a value without a space would throw at
            // index 1.
            String alertTimeStr = DateUtil.getCurrentTime();
            DiaryBean bean = new DiaryBean();
            bean.setDiary_title("普通日记");
            bean.setDiary_content("普通日记简单便捷地记录生活中的点点滴滴。");
            // The samples use diary types 0, 1 and 2 in turn. Each has no alert and has empty
            // strings, not nulls, for the unused end, image and photo fields.
            bean.setDiary_type(0);
            bean.setIsAlert(0);
            bean.setAlert_date_time(alertTimeStr);
            bean.setBegin_date(alertTimeStr.split(" ")[0]);
            bean.setBegin_time(alertTimeStr.split(" ")[1]);
            bean.setEnd_date("");
            bean.setEnd_time("");
            bean.setDiary_addr("");
            bean.setDiary_image("");
            bean.setDiary_photo("");
            bean.setDiary_remark("");
            diaryDao.insertDiary(bean);

            bean = new DiaryBean();
            bean.setDiary_title("重要记事");
            bean.setDiary_content("重要记事用于记录生活中一些比较重要或是难忘的瞬间，可以通过图片、语音、定位等不同方式来记录。");
            bean.setDiary_type(1);
            bean.setIsAlert(0);
            bean.setAlert_date_time(alertTimeStr);
            bean.setBegin_date(alertTimeStr.split(" ")[0]);
            bean.setBegin_time(alertTimeStr.split(" ")[1]);
            bean.setEnd_date("");
            bean.setEnd_time("");
            bean.setDiary_addr("示例市示例区示例路口");
            bean.setDiary_image("");
            bean.setDiary_photo("");
            bean.setDiary_remark("你还在等什么？快来写下您的点点滴滴吧。");
            diaryDao.insertDiary(bean);

            bean = new DiaryBean();
            bean.setDiary_title("节日提醒");
            bean.setDiary_content("生日快乐");
            bean.setDiary_type(2);
            bean.setIsAlert(0);
            bean.setAlert_date_time(alertTimeStr);
            bean.setBegin_date(alertTimeStr.split(" ")[0]);
            bean.setBegin_time(alertTimeStr.split(" ")[1]);
            bean.setEnd_date("");
            bean.setEnd_time("");
            bean.setDiary_addr("示例市示例区示例路口");
            bean.setDiary_image("");
            bean.setDiary_photo("");
            bean.setDiary_remark("节日提醒，可以设置节日日期与时间，为您记下生活中的每一个感动瞬间。");
            diaryDao.insertDiary(bean);
        }
        // Closes the DAO on both paths, whether or not samples were inserted.
        diaryDao.close();
    }


    @Override
    protected void initViews() {
        super.initViews();
        topRlyt = (RelativeLayout) findViewById(R.id.top_rlyt);
        contentLayout = (RelativeLayout) findViewById(R.id.content_llyt);

        addBtn = (Button) findViewById(R.id.add_btn);
        listBtn = (Button) findViewById(R.id.list_btn);
        titleTv = (TextView) findViewById(R.id.title_tv);
        browseTypeLlyt = (LinearLayout) findViewById(R.id.browse_type_llyt);
        arrowView = findViewById(R.id.arrow_view);
        CommonStatic.setShowWallBtn(listBtn);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        addBtn.setOnClickListener(this);
        browseTypeLlyt.setOnClickListener(this);
        listBtn.setOnClickListener(this);
    }

    /**
     * Unlike the event getter there is no null check, so a switch back to the calendar always
     * starts a fresh fragment.
     */
    protected CalendarMainFragment getCalendarMainFragment() {
        calendarMainFragment = new CalendarMainFragment();
        return calendarMainFragment;
    }

    /**
     * Created lazily and then reused, so the same event fragment object survives switches between
     * the two views.
     */
    protected EventMainFragment getEventMainFragment() {
        if (eventMainFragment == null) {
            eventMainFragment = new EventMainFragment();
        }
        return eventMainFragment;
    }

    /**
     * Replaces whatever is in main_framelayout. commitAllowingStateLoss lets the commit go through
     * even after state has been saved, at the cost of the transaction possibly not being restored.
     * The back stack entry is never popped by the back key, because onKeyDown consumes it.
     */
    protected void initMainContentFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.main_framelayout, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Inflates the given layout into a wrap-content popup. When isArrow is true, showing it turns
     * arrowView from 0 to 180 degrees around its centre over 200 ms, and dismissing turns it back.
     * fillAfter keeps the end angle after each animation.
     */
    private PopupWindow getTypePopupWindow(int resId, final boolean isArrow) {
        View popupView = inflater.inflate(resId, null);
        PopupWindow popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) {
            @Override
            public void showAtLocation(View parent, int gravity, int x, int y) {
                super.showAtLocation(parent, gravity, x, y);
                if (isArrow) {
                    Animation arrowAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF,
                            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    arrowAnimation.setDuration(200);
                    arrowAnimation.setFillAfter(true);
                    arrowView.startAnimation(arrowAnimation);
                }
            }

            @Override
            public void dismiss() {
                super.dismiss();
                if (isArrow) {
                    Animation arrowAnimation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF,
                            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    arrowAnimation.setDuration(200);
                    arrowAnimation.setFillAfter(true);
                    arrowView.startAnimation(arrowAnimation);
                }
            }
        };
        // Only the two known layouts get item listeners; any other resId yields a popup with no
        // click handling.
        if (resId == R.layout.ui_browse_type_popup_window) {
            //日历
            popupView.findViewById(R.id.calendar_tv).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before switching views, so the arrow rotates back while the
                    // fragment changes.
                    browsePopupWindow.dismiss();
                    curType = "日历";
                    titleTv.setText("日历");
                    calendarMainFragment = getCalendarMainFragment();
                    initMainContentFragment(calendarMainFragment);
                }
            });
            //记事本
            popupView.findViewById(R.id.notepad_tv).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    browsePopupWindow.dismiss();
                    curType = "记事本";
                    titleTv.setText("记事本");
                    eventMainFragment = getEventMainFragment();
                    initMainContentFragment(eventMainFragment);
                }
            });
        }
        if (resId == R.layout.ui_more_operate_popup_window) {
            //更多
            // 记录事件，备忘录，重要事件
            popupView.findViewById(R.id.common_diary_tv).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            morePopupWindow.dismiss();
                            Intent intent = new Intent(MainActivity.this, AddCommonDiaryActivity.class);
                            intent.putExtra("date", CommonStatic.curShowDate);
                            // Request codes 2 to 5 match the four menu items, and onActivityResult
                            // sends each of them to refreshUI.
                            startActivityForResult(intent, 2);
                        }
                    });
            popupView.findViewById(R.id.special_diary_tv).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            morePopupWindow.dismiss();
                            Intent intent = new Intent(MainActivity.this, AddSpecialDiaryActivity.class);
                            intent.putExtra("date", CommonStatic.curShowDate);
                            startActivityForResult(intent, 3);
                        }
                    });

            //节日记事
            popupView.findViewById(R.id.festival_tv).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            morePopupWindow.dismiss();
                            Intent intent = new Intent(MainActivity.this, AddFestivalDiaryActivity.class);
                            intent.putExtra("date", CommonStatic.curShowDate);
                            startActivityForResult(intent, 4);
                        }
                    });

            //备忘录
            popupView.findViewById(R.id.memorandum_tv).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            morePopupWindow.dismiss();
                            // Reuses the common diary screen but passes "type" 3 and no "date"
                            // extra, unlike the other three items.
                            Intent intent = new Intent(MainActivity.this, AddCommonDiaryActivity.class);
                            intent.putExtra("type", 3);
                            startActivityForResult(intent, 5);
                        }
                    });
        }
        // The background drawable together with focusable and outsideTouchable lets a tap outside
        // the popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.PopDown_Center);
        return popupWindow;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_btn:
                //弹出添加框
                morePopupWindow = getTypePopupWindow(R.layout.ui_more_operate_popup_window, false);
                if (morePopupWindow.isShowing()) {
                    morePopupWindow.dismiss();
                } else {
                    int[] addLoc = new int[2];
                    addBtn.getLocationOnScreen(addLoc);
                    // With TOP | RIGHT gravity the x offset is measured from the right edge. The y
                    // offset puts the popup just under the button, less its top padding.
                    morePopupWindow.showAtLocation(addBtn,
                            Gravity.TOP | Gravity.RIGHT,
                            addLoc[1] - morePopupWindow.getWidth(),
                            addLoc[1] + addBtn.getHeight() - addBtn.getPaddingTop());
                }
                break;
            case R.id.browse_type_llyt:
                // Passes isArrow true, so only this browse menu turns the title arrow.
                browsePopupWindow = getTypePopupWindow(R.layout.ui_browse_type_popup_window, true);
                if (browsePopupWindow.isShowing()) {
                    browsePopupWindow.dismiss();
                } else {
                    int[] titleLoc = new int[2];
                    browseTypeLlyt.getLocationOnScreen(titleLoc);
                    // Centred horizontally; y is the title's bottom edge plus 20 px. For example,
                    // a title at y 50 with height 100 gives a popup at y 170.
                    browsePopupWindow.showAtLocation(browseTypeLlyt, Gravity.CENTER | Gravity.TOP,
                            0,
                            titleLoc[1] + browseTypeLlyt.getHeight() + 20);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled add screen leaves the fragments as
        // they are.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                // Request code 1 expects a "DATE" string extra, which is handed to the calendar
                // fragment to show that day.
                String selectDate = data.getStringExtra("DATE");//选中的日期
                calendarMainFragment.updateMainFragment(selectDate);
            } else if (requestCode == 2) {
                refreshUI();//更新UI
            } else if (requestCode == 3) {
                refreshUI();//更新UI
            } else if (requestCode == 4) {
                refreshUI();//更新UI
            } else if (requestCode == 5) {
                refreshUI();//更新UI
            } else if (requestCode == 6) {
                // Codes 6 and 7 refresh a fixed fragment directly instead of going through
                // curType.
                calendarMainFragment.updateMainFragment();//更新UI
            } else if (requestCode == 7) {
                eventMainFragment.updateFragment();
            }
        }
    }

    /**
     * 更新UI
     */
    private void refreshUI() {
        // Routes the refresh to the fragment that matches the visible title, so a refresh never
        // targets the view that is hidden.
        if (curType.equals("日历")) {
            calendarMainFragment.updateMainFragment();//更新UI
        } else {
            eventMainFragment.updateFragment();//更新UI
        }
    }


    /**
     * True only within the 2000 ms window after the first back press.
     */
    private boolean isExit = false;
    private static final int EXIT_CODE = 10;
    /**
     * Created without a looper argument on the main thread, so handleMessage runs there and writes
     * isExit on the same thread that reads it.
     */
    Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EXIT_CODE:
                    // 超时后重置退出标志
                    isExit = false;
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is consumed. Other keys return false without calling super.onKeyDown,
        // so the base class never sees them here.
        boolean isHandled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 退出应用程序
                exit();
                // Returning true stops the default back handling, which would otherwise pop the
                // fragment back stack or finish the activity.
                isHandled = true;
                break;
        }
        return isHandled;
    }

    /**
     * 退出应用程序
     */
    public void exit() {
        // First press: sets the flag, shows the "再点击一次退出！" toast and schedules EXIT_CODE in 2000
        // ms to clear it. A second press before then calls exitAdvert and finishes. After 2 s the
        // next press starts over.
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再点击一次退出！", Toast.LENGTH_SHORT).show();
            myHandler.sendEmptyMessageDelayed(EXIT_CODE, 2000);
        } else {
            CommonStatic.exitAdvert(MainActivity.this);
            finish();
        }

    }


}
