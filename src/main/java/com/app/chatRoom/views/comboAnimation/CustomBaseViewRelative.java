/*
 * Base RelativeLayout that inflates a subclass's layout into itself during construction and then
 * lets the subclass bind its child views.
 */
package com.app.chatRoom.views.comboAnimation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public abstract class CustomBaseViewRelative extends RelativeLayout
{

    public Context context;
    public LayoutInflater inflater;

    public CustomBaseViewRelative(Context context)
    {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        try
        {
            // A layout id of -1 skips inflation; initViews still runs here, unlike in the
            // two-argument constructor.
            if (getLayoutId() != -1)
                inflater.inflate(getLayoutId(), this, true);

            // Runs inside the constructor, so a subclass override executes before that subclass's
            // own field initializers.
            initViews();
        }
        catch (OutOfMemoryError e)
        {
            // Running out of memory while inflating is only logged, leaving the view without its
            // children.
            e.printStackTrace();
        }
    }

    public CustomBaseViewRelative(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        try
        {
            if (getLayoutId() != -1)
            {
                inflater.inflate(getLayoutId(), this, true);
                initViews();
            }
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 初始化视图
     */
    protected abstract void initViews();

    protected abstract int getLayoutId();
}
