/*
 * A FrameLayout holding one ProgressBar centered through its layout params. It has only the
 * constructor that takes an AttributeSet, so it is created by inflation or with that argument.
 */
package com.calrorio.cdr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 网页加载中的遮罩：居中的转圈进度条，页面加载完成后由宿主隐藏。
 */
public class LoadingView extends FrameLayout {
    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
