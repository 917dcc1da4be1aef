/*
 * Builds and runs an in-game payment dialog entirely in code: a title bar with a close icon, a
 * left column with one selectable row per supported pay channel, and a right card showing account,
 * product, price and a confirm button. Channel codes passed to the constructor decide which rows
 * appear, and the order of rows follows that list. A row's selected state is shown by disabling
 * it: setEnabled swaps the icons and bottom lines of the whole row through StateListDrawables.
 * onClick records the selected row index in mPayTag, and confirming starts the pay task for the
 * channel code of that row. After a payment, checkPayResult asks the server for the order status
 * whenever the window regains focus while BaseInfo.WxPayFlag is set.
 */
package com.sdk.inner.ui.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.log.LogUtil;
import com.sdk.inner.net.HttpResultData;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.service.PayService;
import com.sdk.inner.ui.uiState;
import com.sdk.inner.ui.uiUtils;
import com.sdk.inner.utils.CommonFunctionUtils;
import com.sdk.inner.utils.task.AliPayTask;
import com.sdk.inner.utils.task.TPPayTask;
import com.sdk.inner.utils.task.WechatPayTask;

import java.util.ArrayList;

/**
 * 支付界面
 */
public class PayDialog extends Dialog implements View.OnClickListener {


    /**
     * Replaced by the context given to getView, which onCreate passes as this same field.
     */
    private Context mContext;
    private ArrayList<String> mChannels;
    /**
     * Child count of the channel column, taken after the trailing blank filler is added, so it is
     * one more than the number of channel rows.
     */
    private int mChildCount;
    /**
     * Index of the selected row in mLl_switcher_container; onClick also reads it as an index
     * into mRowChannelList when paying.
     */
    private int mPayTag;
    /**
     * Created in createInfoContainer; onClick reads its id on every click, so the info card must
     * be built before the first onClick call.
     */
    private Button mBtn_confirm;

    /**
     * Channel rows in display order, without the blank filler; its size separates real rows from
     * the filler in onClick.
     */
    private ArrayList<RelativeLayout> mRlList;
    private LinearLayout mLl_switcher_container;

    /**
     * Small fixed ids that the RelativeLayout rules (BELOW, RIGHT_OF, ALIGN_LEFT) and onClick use
     * to find views.
     */
    int id_rl_titleBar = 0x01;// 标题栏
    int id_iv_Close = 0x03;// 关闭图标
    int id_tv_account_cn = 0x04;
    int id_tv_account = 0x05;
    int id_tv_merchandise = 0x06;
    int id_tv_sellInfo = 0x07;
    int id_tv_addMoney = 0x08;
    int id_tv_totalPrice = 0x09;
    int id_btn_confirm = 0x0A;
    /**
     * Holds the same list reference as mChannels; every entry is a channel code string such as "3"
     * or "10".
     */
    private ArrayList<String> mPayChannelList;// 传过来的渠道号
    private ArrayList<String> mRowChannelList;// 有对应行的渠道号，与mRlList一一对应
    private String mChannel = "3";
    private BaseInfo baseInfo;
    private String mUserName;
    private String mPrice;
    private String mProductName;
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    public enum PAYTYPE {
        WECHAT, ALI, JD, PLATFORM, TICKET, BANK, CREDIT
    }

    /**
     * Reads the user name, price and product name from the shared BaseInfo.payParam up front, so
     * the info card shows the values present when the dialog was constructed. The transparent
     * window background lets the custom layout draw its own colors.
     */
    public PayDialog(Context context, ArrayList<String> channels) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mContext = context;
        mChannels = channels;
        mPayChannelList = mChannels;
        baseInfo = ControlCenter.getInstance().getBaseInfo();
        mUserName = baseInfo.payParam.getUserName();
        mPrice = baseInfo.payParam.getPrice();
        mProductName = baseInfo.payParam.getGoodsName();
    }

    /**
     * 支付信息框
     */
    private RelativeLayout createInfoContainer(Context context) {
        // 第一层相对布局
        RelativeLayout.LayoutParams relaLLP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Three label/value rows chained by ids: each label sits below the previous label and
        // aligns left with it, and each value sits to the right of its own label.
        RelativeLayout rl_container_one = new RelativeLayout(context);
        rl_container_one.setLayoutParams(relaLLP);

        // 第一行
        // 支付账户
        TextView tv_account_cn = new TextView(context);
        RelativeLayout.LayoutParams paramC0 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramC0.setMargins(uiUtils.getDipSize(25), uiUtils.getDipSize(30), 0, 0);
        tv_account_cn.setText("支付账户 : ");
        tv_account_cn.setTextColor(0xff737373);
        tv_account_cn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f);
        tv_account_cn.setId(id_tv_account_cn);
        tv_account_cn.setLayoutParams(paramC0);

        // 支付账户
        TextView tv_account = new TextView(context);
        RelativeLayout.LayoutParams paramC1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramC1.setMargins(0, uiUtils.getDipSize(30), 0, 0);
        // Single line with an end ellipsis, so a long account name is cut to one line instead of
        // pushing the layout down.
        tv_account.setSingleLine(true);
        tv_account.setEllipsize(TruncateAt.END);
        // A null name leaves the value text empty.
        if (mUserName != null) {
            tv_account.setText(mUserName);
        }
        tv_account.setTextColor(0xff737373);
        tv_account.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f);
        tv_account.setId(id_tv_account);
        paramC1.addRule(RelativeLayout.RIGHT_OF, tv_account_cn
                .getId());
        tv_account.setLayoutParams(paramC1);

        // 第二行
        // 购买商品
        TextView tv_merchandise = new TextView(context);
        RelativeLayout.LayoutParams paramC2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramC2.setMargins(0, uiUtils.getDipSize(8), 0, 0);
        tv_merchandise.setText("购买商品 : ");
        tv_merchandise.setTextColor(0xff737373);
        tv_merchandise.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f);
        tv_merchandise.setId(id_tv_merchandise);
        paramC2.addRule(RelativeLayout.BELOW, tv_account_cn
                .getId());
        paramC2.addRule(RelativeLayout.ALIGN_LEFT, tv_account_cn
                .getId());
        tv_merchandise.setLayoutParams(paramC2);

        // 商品详情
        TextView tv_sellInfo = new TextView(context);
        RelativeLayout.LayoutParams paramH1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramH1.setMargins(0, uiUtils.getDipSize(8), 0, 0);
        tv_sellInfo.setSingleLine(true);
        tv_sellInfo.setEllipsize(TruncateAt.END);
        if (mProductName != null) {
            tv_sellInfo.setText(mProductName);
        }
        tv_sellInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f);
        // Product name and price use the red value color; labels use grey 0xff737373.
        tv_sellInfo.setTextColor(0xfff34755);
        tv_sellInfo.setId(id_tv_sellInfo);
        paramH1.addRule(RelativeLayout.BELOW, tv_account_cn
                .getId());
        paramH1.addRule(RelativeLayout.RIGHT_OF, tv_merchandise
                .getId());
        tv_sellInfo.setLayoutParams(paramH1);

        // 第三行
        // 充值金额
        TextView tv_addMoney = new TextView(context);
        RelativeLayout.LayoutParams paramC6 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramC6.setMargins(0, uiUtils.getDipSize(12), 0, 0);
        tv_addMoney.setText("充值金额 : ");
        tv_addMoney.setTextColor(0xff737373);
        tv_addMoney.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f);
        tv_addMoney.setId(id_tv_addMoney);
        paramC6.addRule(RelativeLayout.BELOW, tv_merchandise
                .getId());
        paramC6.addRule(RelativeLayout.ALIGN_LEFT, tv_merchandise
                .getId());
        tv_addMoney.setLayoutParams(paramC6);

        // 总价格
        TextView tv_totalPrice = new TextView(context);
        RelativeLayout.LayoutParams paramH2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramH2.setMargins(0, uiUtils.getDipSize(12), 0, 0);
        // Shows the price string from payParam with the yuan suffix appended as is; no number
        // formatting is applied.
        tv_totalPrice.setText(mPrice + "元");
        tv_totalPrice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22f);
        tv_totalPrice.setTextColor(0xfff34755);
        tv_totalPrice.setId(id_tv_totalPrice);
        paramH2.addRule(RelativeLayout.BELOW, tv_merchandise
                .getId());
        paramH2
                .addRule(RelativeLayout.RIGHT_OF, tv_addMoney.getId());
        tv_totalPrice.setLayoutParams(paramH2);

        // 按钮
        GradientDrawable bg2 = new GradientDrawable();
        bg2.setShape(GradientDrawable.RECTANGLE);
        bg2.setColor(0xfffea501);
        bg2.setStroke(uiUtils.getDipSize(1), 0xffc9c9c9);
        // The corner radius is in raw pixels, unlike the other sizes, which go through getDipSize.
        bg2.setCornerRadius(3);
        mBtn_confirm = new Button(context);
        RelativeLayout.LayoutParams paramH3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Placed 60dp below the price and left-aligned with the labels, so the button lines up
        // under the left column of text.
        paramH3.setMargins(0, uiUtils.getDipSize(60), 0, 0);
        paramH3.addRule(RelativeLayout.BELOW, tv_totalPrice
                .getId());
        paramH3.addRule(RelativeLayout.ALIGN_LEFT, tv_merchandise
                .getId());
        mBtn_confirm.setText("确认充值");
        mBtn_confirm.setTextColor(Color.WHITE);
        mBtn_confirm.setBackgroundDrawable(bg2);
        // The right padding is 80 against a left padding of 60, so the button text sits left of
        // center.
        mBtn_confirm.setPadding(uiUtils.getDipSize(60), uiUtils
                .getDipSize(8), uiUtils.getDipSize(80), uiUtils
                .getDipSize(8));
        mBtn_confirm.setLayoutParams(paramH3);
        mBtn_confirm.setId(id_btn_confirm);
        // The confirm button shares the dialog's single click handler and is told apart there by
        // id_btn_confirm.
        setonClick(mBtn_confirm);

        rl_container_one.addView(tv_account_cn);
        rl_container_one.addView(tv_account);
        rl_container_one.addView(tv_merchandise);
        rl_container_one.addView(tv_sellInfo);
        rl_container_one.addView(tv_addMoney);
        rl_container_one.addView(tv_totalPrice);
        rl_container_one.addView(mBtn_confirm);
        return rl_container_one;
    }

    /**
     * Builds one clickable channel row. Its height is 0 with weight 1, so all rows share the
     * column height equally with the blank filler added in getView.
     */
    private RelativeLayout createItemContainer(Context context, PAYTYPE paytype) {
        // 渠道列表
        LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 0, 1);
        RelativeLayout item_container = new RelativeLayout(context);
        item_container.setBackgroundColor(0xfffafafa);
        item_container.setLayoutParams(rlParams);
        // item图标
        ImageView icon = uiUtils.createImageView(mContext);
        RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(
                uiUtils.getDipSize(100f), uiUtils.getDipSize(25));
        // Centers a 100x25dp icon in the row.
        iconLp.addRule(RelativeLayout.CENTER_HORIZONTAL,
                RelativeLayout.TRUE);
        iconLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        iconLp.setMargins(0, uiUtils.getDipSize(8), 0, 0);
        icon.setLayoutParams(iconLp);
        // The drawable shown depends on the enabled state: enabled (unselected) shows the plain
        // bitmap, disabled (selected) shows the "_enable" bitmap.
        StateListDrawable iconSelector = null;
        switch (paytype) {
            case WECHAT:
                // 微信
                iconSelector = new StateListDrawable();
                iconSelector.addState(new int[]{android.R.attr.state_enabled},
                        new BitmapDrawable(uiState.getResMap()
                                .get("game_ll_wechatpay")));
                // The empty state set matches any state, so it has to be added after
                // state_enabled; otherwise it would always win and the enabled image would never
                // show.
                iconSelector.addState(new int[]{},
                        new BitmapDrawable(uiState.getResMap()
                                .get("game_ll_wechatpay_enable")));
                icon.setImageDrawable(iconSelector);
                break;

            case ALI:
                // 支付宝
                iconSelector = new StateListDrawable();
                iconSelector.addState(new int[]{android.R.attr.state_enabled},
                        new BitmapDrawable(uiState.getResMap().get(
                                "game_ll_alipay")));
                iconSelector.addState(new int[]{}, new BitmapDrawable(uiState
                        .getResMap().get("game_ll_alipay_enable")));
                icon.setImageDrawable(iconSelector);
                break;
            case JD:
                // 京东
                iconSelector = new StateListDrawable();
                iconSelector.addState(new int[]{android.R.attr.state_enabled},
                        new BitmapDrawable(uiState.getResMap().get(
                                "game_ll_jdpay")));
                iconSelector.addState(new int[]{}, new BitmapDrawable(uiState
                        .getResMap().get("game_ll_jdpay_enable")));
                icon.setImageDrawable(iconSelector);
                break;
            case TICKET:
                // 点卷
                iconSelector = new StateListDrawable();
                iconSelector.addState(new int[]{android.R.attr.state_enabled},
                        new BitmapDrawable(uiState.getResMap().get(
                                "game_ll_ticket")));
                iconSelector.addState(new int[]{}, new BitmapDrawable(uiState
                        .getResMap().get("game_ll_ticket_enable")));
                icon.setImageDrawable(iconSelector);
                break;

            case PLATFORM:
                // 富有
                iconSelector = new StateListDrawable();
                iconSelector.addState(new int[]{android.R.attr.state_enabled},
                        new BitmapDrawable(uiState.getResMap().get(
                                "game_ll_platform")));
                iconSelector.addState(new int[]{}, new BitmapDrawable(uiState
                        .getResMap().get("game_ll_platform_enable")));
                icon.setImageDrawable(iconSelector);
                break;
            // Other types get no icon drawable, so such a row shows only its bottom line.
            default:
                break;
        }
        // 选中框固定底边框
        View stable_line = uiUtils.createView(mContext);
        RelativeLayout.LayoutParams stable_line_lp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, uiUtils.getDipSize(2));
        stable_line_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                RelativeLayout.TRUE);
        stable_line.setLayoutParams(stable_line_lp);
        StateListDrawable lineSelector = new StateListDrawable();
        lineSelector.addState(new int[]{android.R.attr.state_enabled},
                new ColorDrawable(0xfff5f5f5));
        lineSelector.addState(new int[]{},
                new ColorDrawable(0xfffea501));
        stable_line.setBackgroundDrawable(lineSelector);
        item_container.addView(icon);
        item_container.addView(stable_line);
        return item_container;
    }

    /**
     * 返回一个标题栏
     */
    private RelativeLayout getTitleBar(Context context) {
        // A 40dp-high white bar; its id_rl_titleBar id is what the content container below uses
        // for its BELOW rule.
        RelativeLayout.LayoutParams relaLLP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                uiUtils.getDipSize(40));
        // 相对布局
        RelativeLayout titleBar = (RelativeLayout) uiUtils.createLayout(context, uiUtils.LAYOUT.RELATIVELAYOUT, relaLLP);
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setId(id_rl_titleBar);

        // 关闭图标
        ImageView icon_close = uiUtils.createImageView(mContext);
        RelativeLayout.LayoutParams closeLLP = new RelativeLayout.LayoutParams(
                uiUtils.getDipSize(18), uiUtils.getDipSize(18));
        // The 18dp close icon is right-aligned and vertically centered, and its clicks go to
        // onClick, which compares them against id_iv_Close.
        closeLLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.TRUE);
        closeLLP.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        closeLLP.setMargins(0, uiUtils.dp2px(10),
                uiUtils.dp2px(5), uiUtils.dp2px(5));
        icon_close.setImageDrawable(new BitmapDrawable(uiState.getResMap()
                .get("game_close")));
        icon_close.setVisibility(LinearLayout.VISIBLE);
        icon_close.setId(id_iv_Close);
        setonClick(icon_close);

        // 边框
        View line = uiUtils.createView(mContext);
        line.setBackgroundColor(0xffe7e7e7);
        RelativeLayout.LayoutParams lineLp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, uiUtils.getDipSize(1));
        lineLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                RelativeLayout.TRUE);
        titleBar.addView(icon_close, closeLLP);
        titleBar.addView(line, lineLp);
        return titleBar;
    }

    /**
     * Applies the selection look to a row and everything inside it. Passing false marks a row as
     * selected: its background becomes white and every child is disabled, so the icon and line
     * drawables switch to their disabled states. Passing true gives unselected rows the 0xfffafafa
     * grey. Only ViewGroups get a background; leaf views only change their enabled flag. Recursion
     * goes over all descendants.
     */
    private void setEnabled(View view, boolean isEnabled) {
        if (view instanceof ViewGroup && isEnabled) {
            view.setBackgroundColor(0xfffafafa);
        } else if (view instanceof ViewGroup) {
            view.setBackgroundColor(Color.WHITE);
        }
        view.setEnabled(isEnabled);
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int childCount = vg.getChildCount();
            for (int i = 0; i < childCount; i++) {
                // Recursing lets each child's StateListDrawable react, because setEnabled on a
                // parent does not change its children.
                setEnabled(vg.getChildAt(i), isEnabled);
            }
        }
    }


    /**
     * Every clickable view in the dialog uses this one listener; onClick tells them apart by id or
     * by position in the channel column.
     */
    private void setonClick(View view) {
        view.setOnClickListener(this);
    }


    /**
     * 检查支付结果
     */
    public void checkPayResult() {//微信支付
        // Returns at once unless WxPayFlag is set, so calling this with no pending payment has no
        // effect.
        LogUtil.d("pay dialog dismiss");
        if (!baseInfo.WxPayFlag) {
            return;
        }

        // Looks up the order by the orderId from payParam. A null reply reports -3 and keeps
        // WxPayFlag set; any reply clears it before the reply is parsed.
        PayService payService = new PayService();
        HttpResultData data = payService
                .checkPayResult(baseInfo.payParam.getOrderId());
        if (data == null) {
            ControlCenter.getInstance().onResult(-3, "微信订单返回为空");
            return;
        } else {
            ControlCenter.getInstance().getBaseInfo().WxPayFlag = false;
        }
        try {
            // optInt gives 0 when "code" is missing, so only an explicit code of 1 counts as
            // success and goes to onPayResult with the order id.
            int code = data.state.optInt("code");
            String msg = data.state.optString("msg");
            if (code == 1) {
                LogUtil.d("pay dialog dismiss" + code);
                ControlCenter.getInstance().onPayResult(
                        baseInfo.payParam.getOrderId());
            } else {
                // An empty server message is replaced with the default cancel text before
                // reporting -3.
                if (TextUtils.isEmpty(msg)) {
                    msg = "微信支付取消";
                }
                ControlCenter.getInstance().onResult(-3, msg);
            }
        } catch (Throwable e) {
            LogUtil.d("pay dialog dismiss" + e);
            e.printStackTrace();
            ControlCenter.getInstance().onResult(-3, "查询微信支付结果出错");
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtil.e("pay dialog onWindowFocusChanged:" + hasFocus);
        // Fullscreen is set again on every focus change, gained or lost.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 沉浸式全屏，隐藏状态栏和导航栏
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        // Gaining focus while WxPayFlag is set dismisses the dialog and then queries the order
        // through checkPayResult.
        if (hasFocus && baseInfo.WxPayFlag) {
            ControlUI.getInstance().dismissPayDialog();
            checkPayResult();
        }
    }

    /**
     * Builds the whole view tree: the title bar on top and, below it, a horizontal container split
     * between the channel column (weight 4) and the info card (weight 7.5), about 35% and 65% of
     * the width. It ends by selecting the first row through onClick, which needs mBtn_confirm and
     * mRlList to exist already.
     */
    public View getView(Context context) {
        mContext = context;
        RelativeLayout.LayoutParams relaLLP = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // 相对布局
        RelativeLayout mainLand = (RelativeLayout) uiUtils.createLayout(context, uiUtils.LAYOUT.RELATIVELAYOUT,
                relaLLP);
        // 标题栏
        RelativeLayout title_bar = getTitleBar(mContext);
        // 整个页面的容器
        LayoutParams container_lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        LinearLayout container = (LinearLayout) uiUtils.createLayout(mContext,
                uiUtils.LAYOUT.LINEARLAYOUT, container_lp);
        container_lp.addRule(RelativeLayout.BELOW, id_rl_titleBar);

        // 支付渠道列表容器
        LinearLayout.LayoutParams channel_container_lp = new LinearLayout.LayoutParams(
                0, LayoutParams.MATCH_PARENT, 4);
        mLl_switcher_container = (LinearLayout) uiUtils.createLayout(context,
                uiUtils.LAYOUT.LINEARLAYOUT, channel_container_lp);
        mLl_switcher_container.setOrientation(LinearLayout.VERTICAL);
        mRlList = new ArrayList<RelativeLayout>();
        mRowChannelList = new ArrayList<String>();
        LogUtil.e("payChannel:" + mPayChannelList);
        // Maps channel codes to rows: "3" Alipay, "4" ticket, "6" platform, "10" WeChat. Other
        // codes get no row, though they still count in mPayChannelList.size().
        for (String channel : mPayChannelList) {
            if (channel.equals("3")) {// 支付宝
                mRlList.add(createItemContainer(context, PAYTYPE.ALI));
            } else if (channel.equals("4")) {// 点卷
                mRlList.add(createItemContainer(context, PAYTYPE.TICKET));
            } else if (channel.equals("6")) {// 富有
                mRlList.add(createItemContainer(context, PAYTYPE.PLATFORM));
            } else if (channel.equals("10")) {// 微信
                mRlList.add(createItemContainer(context, PAYTYPE.WECHAT));
            }
            if (mRowChannelList.size() < mRlList.size()) {
                mRowChannelList.add(channel);
            }
        }

        for (int i = 0; i < mRlList.size(); i++) {
            mLl_switcher_container.addView(mRlList.get(i));
        }
        // The weight of the blank filler under the rows depends on how many channel codes were
        // passed. Each row has weight 1, so for 2 channels in landscape the filler gets 5 and each
        // row takes 1/7 of the column height. In portrait the filler gets 4 more (9 in that
        // example), which makes the rows shorter.
        float weight = 0;
        switch (mPayChannelList.size()) {
            case 1:
                weight = 6;
                break;
            case 2:
                weight = 5;
                break;
            case 3:
                weight = 4;
                break;
            case 4:
                weight = 3;
                break;
            case 6:
                weight = 1;
                break;
            default:
                weight = 2;
                break;
        }

        // The filler is always the last child, so its index equals mRlList.size() when every code
        // produced a row.
        FrameLayout blank = new FrameLayout(context);
        if (uiState.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {// 横屏
            LinearLayout.LayoutParams blank_lp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 0, weight);
            mLl_switcher_container.addView(blank, blank_lp);
        } else {
            LinearLayout.LayoutParams blank_lp = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, 0, weight + 4);
            mLl_switcher_container.addView(blank, blank_lp);
        }
        mChildCount = mLl_switcher_container.getChildCount();
        // The filler gets the click listener too; onClick ignores it because its index is not
        // below mRlList.size().
        for (int i = 0; i < mChildCount; i++) {
            View childView = mLl_switcher_container.getChildAt(i);
            childView.setOnClickListener(this);
        }

        // 后面一半布局 支付详情
        LinearLayout.LayoutParams card_container_lp = new LinearLayout.LayoutParams(
                0, LayoutParams.MATCH_PARENT, 7.5f);
        FrameLayout card_container = (FrameLayout) uiUtils.createLayout(context,
                uiUtils.LAYOUT.FRAMELAYOUT, card_container_lp);
        card_container.setBackgroundColor(Color.WHITE);

        // 第一个容器的内容view
        RelativeLayout container_one = createInfoContainer(context);
        // Building the info card here creates mBtn_confirm, which the onClick call at the end of
        // this method needs.
        card_container.addView(container_one);

        container.addView(mLl_switcher_container, channel_container_lp);
        container.addView(card_container, card_container_lp);
        mainLand.addView(title_bar);
        mainLand.addView(container);
        // Selects the first row at start, so mPayTag is 0 and that row shows as selected. With no
        // rows, child 0 is the filler and nothing is selected.
        onClick(mLl_switcher_container.getChildAt(0));
        return mainLand;
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart in order: the confirm button by id, then the close icon by id,
        // then channel rows by their position in the column.
        int id = v.getId();
        if (id == mBtn_confirm.getId()) {// 确认支付
            // The selected row's index is used to read the code from mRowChannelList, and the code
            // is also stored in baseInfo.payChannel before the task starts. With no rows, as with no
            // known code, nothing starts.
            if (mRowChannelList.isEmpty()) {
                return;
            }
            String payChannel = mRowChannelList.get(mPayTag);
            baseInfo.payChannel = payChannel;
            Log.e("gameSDK", "channel:" + payChannel);
            switch (payChannel) {
                case "3":// 支付宝支付
                    AliPayTask aliPayTask = new AliPayTask(this.mContext);
                    aliPayTask.aliPay("3");
                    break;
                case "4":// 点卷支付
                    TPPayTask tpPayTaskTicket = new TPPayTask(this.mContext);
                    tpPayTaskTicket.payByTicket("4");
                    break;
                case "6":// 富有支付
                    TPPayTask tpPayTask = new TPPayTask(this.mContext);
                    tpPayTask.payOnPlatform("6");
                    break;
                case "10":// 微信支付
                    // WeChat payment starts only if the WeChat app is installed; otherwise a toast
                    // is shown and nothing else happens.
                    if (CommonFunctionUtils.isWXAppInstalled(mContext)) {
                        WechatPayTask wechatPayTask = new WechatPayTask(mContext);
                        wechatPayTask.payOnWechat("10");
                    } else {
                        ControlCenter.getInstance().showToast("未安装微信");
                    }
                    break;
            }
            // Returning here keeps the confirm click from reaching the row-selection code below.
            return;
        }
        if (v.getId() == id_iv_Close) {
            // Closing dismisses the dialog and reports -3 with the cancel text.
            ControlUI.getInstance().dismissPayDialog();
            ControlCenter.getInstance().onResult(-3, "支付取消");
        }

        // indexOfChild gives -1 for views outside the column; mPayTag is updated after the range
        // check, so a click on the filler keeps the selected row.
        int indexOfChild = mLl_switcher_container.indexOfChild(v);
        if (indexOfChild >= mRlList.size()) {
            return;
        }
        mPayTag = indexOfChild;
        // Disables only the clicked row (the selected look) and enables all others, including the
        // filler. A disabled row does not receive clicks, so selecting the same row again does
        // nothing.
        for (int i = 0; i < mChildCount; i++) {
            View childAt = mLl_switcher_container.getChildAt(i);
            if (indexOfChild == i) {
                setEnabled(childAt, false);
            } else {
                setEnabled(childAt, true);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is built here from mContext, so the view tree is created the first time the
        // dialog is created, not in the constructor.
        setContentView(getView(mContext));
    }

    @Override
    public void show() {
        super.show();
        LogUtil.e("PayDialog:show()...");
        // The window is sized after super.show(), once the window exists, to the stored uiState
        // screen width and height, so the dialog covers the whole screen.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = uiState.screenWidth;
        layoutParams.height = uiState.screenHeight;
        getWindow().setAttributes(layoutParams);
    }


}
