package com.welreza.huahuo.activity;

/**
 * ClassName:DialogActivity
 * Function: 弹窗样式页面的基类（窗口大小、动画由子类设置）
 */
public class DialogActivity extends IActivity {
}
