package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.CheckBox;

/**
 * The check box a toolbar button shows in check mode. Its select type is the checked state:
 * 30 is "none selected", any other type shows it checked.
 */
public class VCheckBox extends CheckBox {
    public static final int SELECT_TYPE_NONE = 30;
    private int mSelectType = SELECT_TYPE_NONE;
    private int mFrameColor;
    private int mCheckBackgroundColor;

    public VCheckBox(Context context, VToolbar toolbar) {
        super(context);
        setClickable(true);
    }

    /** Nothing is shared between check boxes yet; kept as the toolbar's hook before creation. */
    public static void ensureInitialized(VToolbar toolbar) {
    }

    public int getSelectType() {
        return mSelectType;
    }

    public void setSelectType(int selectType) {
        mSelectType = selectType;
        refreshState();
    }

    public void setFrameColor(int color) {
        mFrameColor = color;
        refreshState();
    }

    public void setCheckBackgroundColor(int color) {
        mCheckBackgroundColor = color;
        refreshState();
    }

    /** Shows the select type as the checked state, tinted with the custom colours when set. */
    public void refreshState() {
        setChecked(mSelectType != SELECT_TYPE_NONE);
        int color = isChecked() ? mCheckBackgroundColor : mFrameColor;
        if (color != 0) {
            setButtonTintList(ColorStateList.valueOf(color));
        }
    }
}
