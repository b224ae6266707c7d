/*
 * Focus box view whose entry, exit, focus-change and rebound behaviours all come from the
 * animation objects installed in init, which each constructor calls right after the superclass
 * constructor.
 */
package com.syvovio.apis.views.focusbox;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 移动模式焦点框，通过extends ChBaseFocusBoxView实现.
 */
public class ChFocusBoxTranslateAnimView extends ChBaseFocusBoxView {

    public ChFocusBoxTranslateAnimView(Context context) {
        super(context);
        init();
    }

    public ChFocusBoxTranslateAnimView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    private void init() {
        setIEntryAnimtion(new EntryAnimation());
        setIExitAnimtion(new ExitAnimation());
        setIFocusChangeAnimtion(new FocusBoxChangeAnimationT());
        setIReboundAnimtion(new ReboundAnimatin());
    }
}
