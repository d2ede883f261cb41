package com.app.jokes.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.app.util.Logger;
import com.example.funnyjokeprojects.R;

/**
 * Expandable TextView.
 * A vertical layout whose text collapses to a maximum number of lines and expands on click.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener
{
    /**
     * Both drawables are already resolved here, and the view starts GONE until setText receives
     * non-empty text.
     */
    private static final String TAG = ExpandableTextView.class.getSimpleName();
    /** The default number of lines. */
    private static final int DEFAULT_MAX_LINES = 8;
    /** The default animation duration. */
    private static final int DEFAULT_ANIM_DURATION = 300;
    /** The default Animation start alpha. */
    private static final float DEFAULT_ANIM_ALPHA_START = 0.7f;

    /** TextView. */
    protected TextView textView;
    /** ImageButton. */
    protected ImageButton expandCollapseButton;
    /** Listener for the expand collapse state changes. */
    private OnExpandStateChangeListener listener;
    /** Maximum Collapsed Lines. */
    private int maxCollapsedLines;
    /** Expand Animation Duration. */
    private int animDuration;
    /** Expand Animation Alpha Start Value. */
    private float animAlphaStart;
    /** Expand Drawable. */
    private Drawable expandDrawable;
    /** Collapse Drawable. */
    private Drawable collapseDrawable;

    /** Current state. */
    private boolean isExpanded = true;
    /** Value to know when expanding/collapsing. */
    private boolean animating;
    /** Value used to store state for recycler view. */
    private SparseBooleanArray checkedStates;
    /** Value used to store current position for recycler view. */
    private int position;
    /** Value used to know if a TextView needs measure or not. */
    private boolean needsMeasure;

    /** The collapsed height. */
    private int collapsedHeight;
    /** The full height. */
    private int fullHeight;
    /** Extra height. */
    private int extraHeight;

    /**
     * Simple listener that could be used to notify when
     * the expanded / collapsed state changes.
     */
    public interface OnExpandStateChangeListener
    {
        /**
         * The flag is true when the view has just expanded, the opposite of the internal
         * isExpanded field.
         */
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }

    public ExpandableTextView(final Context context)
    {
        this(context, null);
    }

    public ExpandableTextView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        initAttributes(attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ExpandableTextView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    /** Sets the view alpha, using an AlphaAnimation below API 11. */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void setViewAlpha(final View view, final float alpha)
    {
        // Below API 11 there is no setAlpha. A zero-length AlphaAnimation held with fillAfter
        // keeps the alpha in place instead.
        if (isApi11OrAbove())
        {
            view.setAlpha(alpha);
        }
        else
        {
            final AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            view.startAnimation(alphaAnimation);
        }
    }

    private void initViews()
    {
        // The inflated layout must contain children with ids expandable_text and expand_collapse.
        // Otherwise findViewById gives null and the next line throws.
        textView = (TextView) findViewById(R.id.expandable_text);
        textView.setOnClickListener(this);

        expandCollapseButton = (ImageButton) findViewById(R.id.expand_collapse);
        expandCollapseButton.setImageDrawable(isExpanded ? expandDrawable : collapseDrawable);
        expandCollapseButton.setOnClickListener(this);
    }

    /**
     * Get compatible {@link Drawable} based on API level.
     *
     * @param context    The context.
     * @param drawableId The Drawable id.
     * @return Drawable for the specified resource.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static Drawable getCompatDrawable(@NonNull Context context, @DrawableRes int drawableId)
    {
        final Resources resources = context.getResources();
        return isApi21OrAbove() ? resources.getDrawable(drawableId, context.getTheme()) : resources.getDrawable(drawableId);
    }

    /**
     * Get the text height.
     *
     * @param textView The desired TextView.
     * @return Text height in pixels.
     */
    private static int getTextHeight(@NonNull TextView textView)
    {
        // Needs a non-null layout, so call it only after the text has been measured. The top of
        // the line past the last one gives the full text height, which then gets the compound
        // padding added.
        return textView.getLayout().getLineTop(textView.getLineCount()) + textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom();
    }

    private void initAttributes(final AttributeSet attrs)
    {
        TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        maxCollapsedLines = styledAttributes.getInt(R.styleable.ExpandableTextView_maxCollapsedLines, DEFAULT_MAX_LINES);
        animDuration = styledAttributes.getInt(R.styleable.ExpandableTextView_animDuration, DEFAULT_ANIM_DURATION);
        animAlphaStart = styledAttributes.getFloat(R.styleable.ExpandableTextView_animAlphaStart, DEFAULT_ANIM_ALPHA_START);

        expandDrawable = styledAttributes.getDrawable(R.styleable.ExpandableTextView_expandDrawable);
        collapseDrawable = styledAttributes.getDrawable(R.styleable.ExpandableTextView_collapseDrawable);

        if (expandDrawable == null)
        {
            expandDrawable = getCompatDrawable(getContext(), R.drawable.ic_expand_more_black_12dp);
        }

        if (collapseDrawable == null)
        {
            collapseDrawable = getCompatDrawable(getContext(), R.drawable.ic_expand_less_black_12dp);
        }

        // The TypedArray must be recycled only after every attribute has been read from it.
        styledAttributes.recycle();
        setOrientation(LinearLayout.VERTICAL);
        // Stays hidden until setText receives non-empty text.
        setVisibility(GONE);
    }

    /**
     * @return true, if the current Android version is Honeycomb or above
     */
    private static boolean isApi11OrAbove()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * @return true, if the current Android version is Lollipop or above
     */
    private static boolean isApi21OrAbove()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** @return The {@link TextView} text. */
    @Nullable
    public CharSequence getText()
    {
        // Returns an empty string before the children are inflated, never null.
        return textView == null ? "" : textView.getText();
    }

    // expand/collapse
    @Override
    public void onClick(final View view)
    {
        // The button is visible only when the text exceeds maxCollapsedLines, so short texts
        // ignore clicks.
        if (expandCollapseButton.getVisibility() != View.VISIBLE)
        {
            return;
        }

        isExpanded = !isExpanded;
        expandCollapseButton.setImageDrawable(isExpanded ? expandDrawable : collapseDrawable);

        if (checkedStates != null)
        {
            // Saving the state per position lets bind restore it when a recycled view shows this
            // item again.
            checkedStates.put(position, isExpanded);
        }

        animating = true;

        Animation expandAnimation;
        if (isExpanded)
        {
            // The flag has just flipped to collapsed, so the view shrinks back to the height
            // measured with the line limit.
            expandAnimation = new ExpandAnimation(this, getHeight(), collapsedHeight);
        }
        else
        {
            // The view grows by the hidden part of the text. Example: view 200, text view 160 and
            // fullHeight 400 give a target of 440.
            expandAnimation = new ExpandAnimation(this, getHeight(), getHeight() + fullHeight - textView.getHeight());
        }
        expandAnimation.setFillAfter(true);
        expandAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(final Animation animation)
            {
                setViewAlpha(textView, animAlphaStart);
                Logger.debugTag("ljxonAnimationStart", "onAnimationStart");

            }

            @Override
            public void onAnimationEnd(final Animation animation)
            {
                clearAnimation();
                // The flag was flipped before the animation, so the listener receives its
                // negation, true meaning expanded.
                animating = false;
                if (listener != null)
                {
                    listener.onExpandStateChanged(textView, !isExpanded);
                }
            }

            @Override
            public void onAnimationRepeat(final Animation animation)
            {

            }
        });

        requestFocus();
        startAnimation(expandAnimation);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev)
    {
        // Intercept the events to prevent the animation to be canceled.
        return animating;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        // Measuring normally avoids re-counting lines when the text has not changed or the view is
        // hidden.
        if (!needsMeasure || getVisibility() == GONE)
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        needsMeasure = false;

        expandCollapseButton.setVisibility(GONE);
        // First pass without a line limit, to count every line and take the full height.
        textView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Text that fits keeps the button GONE and the unlimited height.
        if (textView.getLineCount() <= maxCollapsedLines)
        {
            return;
        }

        fullHeight = getTextHeight(textView);
        if (isExpanded)
        {
            textView.setMaxLines(maxCollapsedLines);
        }
        expandCollapseButton.setVisibility(VISIBLE);
        // Second pass, now with the line limit and the visible button, yields the collapsed size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Gets the margin between the TextView's bottom and the ViewGroup's bottom.
        if (isExpanded)
        {
            // Posted because real heights exist only after layout. extraHeight is the gap below
            // the text view that applyTransformation subtracts.
            textView.post(new Runnable()
            {
                @Override
                public void run()
                {
                    extraHeight = getHeight() - textView.getHeight();
                }
            });
            collapsedHeight = getMeasuredHeight();
        }
    }

    public void bind(@Nullable final CharSequence text, @NonNull final SparseBooleanArray collapsedStatus, final int position)
    {
        checkedStates = collapsedStatus;
        this.position = position;

        textView.setTag(position);

        // Positions not seen before default to collapsed.
        final boolean isCollapsed = collapsedStatus.get(position, true);
        clearAnimation();

        isExpanded = isCollapsed;
        expandCollapseButton.setImageDrawable(isCollapsed ? expandDrawable : collapseDrawable);

        setText(text);
        //recover height
        getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    /**
     * Define a {@link OnExpandStateChangeListener} to receive callbacks when the expand state changes.
     * Note: It'll be invoked when the expansion animation comes to its end.
     * @param listener Listener, or null to remove the current one.
     */
    public void setOnExpandStateChangeListener(@Nullable final OnExpandStateChangeListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void setOrientation(final int orientation)
    {
        if (LinearLayout.HORIZONTAL == orientation)
        {
            // Throws for HORIZONTAL; initAttributes always passes VERTICAL.
            throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
        }
        super.setOrientation(orientation);
    }

    /**
     * Sets the text.
     * @param text The text to show.
     */
    public void setText(@Nullable final CharSequence text)
    {
        needsMeasure = true;
        textView.setText(text);
        // Empty or null text hides the whole view, and onMeasure then skips the line count.
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    class ExpandAnimation extends Animation
    {
        private final int startHeight;
        private final int endHeight;
        private final View targetView;

        public ExpandAnimation(final View targetView, final int startHeight, final int endHeight)
        {
            this.targetView = targetView;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(animDuration);
        }

        @Override
        public void initialize(final int width, final int height, final int parentWidth, final int parentHeight)
        {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds()
        {
            return true;
        }

        @Override
        protected void applyTransformation(final float interpolatedTime, final Transformation t)
        {
            // Linear step between the two heights. Example: 200 to 440 at interpolatedTime 0.5
            // gives 320.
            final int newHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
            // Keeps the text view inside the animated height, minus the fixed gap measured after
            // layout.
            textView.setMaxHeight(newHeight - extraHeight);
            if (Float.compare(animAlphaStart, 1.0f) != 0)
            {
                // Fades from animAlphaStart up to fully opaque. With 0.7 at time 0.5 the alpha is
                // 0.85.
                setViewAlpha(textView, animAlphaStart + interpolatedTime * (1.0f - animAlphaStart));
            }
            targetView.getLayoutParams().height = newHeight;
            targetView.requestLayout();
        }
    }
}
