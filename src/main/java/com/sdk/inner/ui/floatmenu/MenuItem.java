/*
 * Pairs a floating-menu option type with a click listener and an icon name that the constructor
 * picks once from the type. MenuItemView later reads the icon name to load a bitmap. Callers read
 * the type and listener back, and only the listener can be replaced after construction.
 */
package com.sdk.inner.ui.floatmenu;

import android.view.View;

public class MenuItem {

    public enum TYPE {
        NEWS, SERVICE, GIFT, GAME, USER, LOGOUT
    }

    // 选项
    private TYPE type;
    // 图标
    private String icon;
    // 点击事件
    private View.OnClickListener onClickListener;

    private int diameter = 50;

    public MenuItem(TYPE type, View.OnClickListener onClickListener) {
        this.type = type;

        this.onClickListener = onClickListener;

        // Each of the six TYPE values has a case, so icon is always set. A null type throws
        // NullPointerException here, because switching on a null enum does.
        switch (type) {
            case NEWS: {// 新闻
                icon = "game_menu_news";
                break;
            }
            case SERVICE: {// 客服
                icon = "game_menu_service";
                break;
            }
            case GIFT: {// 礼包
                icon = "game_menu_gift";
                break;
            }
            case GAME: {// 游戏
                icon = "game_menu_game";
                break;
            }
            case USER: {// 个人中心
                icon = "game_menu_user";
                break;
            }
            case LOGOUT: {// 注销
                icon = "game_menu_logout";
                break;
            }
        }
    }

    public String getIcon() {
        return this.icon;
    }

    public View.OnClickListener getOnClickListener() {
        return this.onClickListener;
    }

    public TYPE getType() {
        return this.type;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
