/*
 * Lays out a list of strings as clickable tag views, either wrapped into rows or, when
 * collapsible, on one row followed by a "more" view and a right-aligned arrow. setTags rebuilds
 * the children from the list. onMeasure measures them, adds the arrow and more views once per
 * rebuild, and positions every child itself, so onLayout does nothing. Tag views carry TAG_MARKER
 * as their view tag, so the collapsed layout and the width sum can tell them apart from the extra
 * views. Clicks report the tag index to the listener, and the more view reports NO_INDEX.
 */
package com.app.yuewangame.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.util.ScreenUtil;
import com.ixbevan.app.oledu.R;

import java.util.List;

public class TagCloudView extends ViewGroup {

    private static final String TAG = TagCloudView.class.getSimpleName();

    // default values

    private static final int DEFAULT_TEXT_SIZE = 16;
    private static final int DEFAULT_BACKGROUND = R.drawable.tag_background;
    private static final int DEFAULT_SPACING = 6;
    private static final int DEFAULT_PADDING = 8;
    private static final int DEFAULT_LINE_SPACING = 5;
    private static final int DEFAULT_ITEM_LAYOUT = R.layout.item_tag;
    private static final int DEFAULT_ARROW = R.drawable.arrow_right;
    private static final boolean DEFAULT_COLLAPSED = false;
    private static final boolean DEFAULT_INTERCEPT = true;
    private static final boolean DEFAULT_ARROW_VISIBLE = true;
    private static final String EMPTY_TEXT = "";
    private static final boolean DEFAULT_MORE_VISIBLE = true;
    /**
     * Index passed to the listener when the more view, rather than a tag, is clicked.
     */
    private static final int NO_INDEX = -1;

    // tag id marker
    private static final int TAG_MARKER = 1;

    // theme attributes

    private float tagTextSize;
    /**
     * Pixel sizes read from attributes; tagTextColor defaults to -1, which as an ARGB int is
     * opaque white.
     */
    private int tagTextColor, tagBackground, tagSpacing, tagPadding, lineSpacing;
    private boolean interceptEnabled;

    // collapse layout attributes

    private int arrowRes;
    private boolean collapsible, showArrow, showMore;
    private String moreText;
    private int itemLayout;

    // private fields

    private LayoutInflater inflater;
    private List<String> tags;
    /**
     * containerWidth and containerHeight come from the latest measure specs; the arrow sizes stay
     * 0 until the arrow view is added.
     */
    private int containerWidth, containerHeight, arrowWidth, arrowHeight;
    private ImageView arrowView = null;
    /**
     * Size of the more view, used to reserve room on the collapsed row; moreWidth is reset to 0
     * when all tags already fit.
     */
    private int moreWidth = 0, moreHeight = 0;
    private TextView moreView = null;
    private OnTagClickListener tagClickListener;
    private boolean multicolor = false;

    /**
     * Backgrounds picked at random for each tag when multicolor is on.
     */
    private final int[] tagBackgrounds = {R.drawable.tag_cloud_view_bg_rosiness, R.drawable.tag_cloud_view_bg_yellow ,R.drawable.tag_cloud_view_bg_blue};

    public TagCloudView(Context context) {
        this(context, null);
    }

    public TagCloudView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagCloudView(final Context context, AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        inflater = LayoutInflater.from(context);

        // retrieve attributes by their index in the TagCloudView styleable
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, me.next.tagview.R.styleable.TagCloudView, defStyle, defStyle);

        // The dimension comes back in pixels and is divided by scaledDensity to get sp, because
        // text sizes are later set with COMPLEX_UNIT_SP; for example, 32px at a scaledDensity of 2
        // gives 16sp.
        tagTextSize = ta.hasValue(13) ? ta.getDimension(13, 0) / getResources().getDisplayMetrics().scaledDensity : DEFAULT_TEXT_SIZE;
        tagTextColor = ta.getColor(12, -1);
        tagBackground = ta.getResourceId(0, DEFAULT_BACKGROUND);
        tagSpacing = ta.getDimensionPixelSize(1, DEFAULT_SPACING);
        tagPadding = ta.getDimensionPixelSize(5, DEFAULT_PADDING);
        lineSpacing = ta.getDimensionPixelSize(6, DEFAULT_LINE_SPACING);
        interceptEnabled = ta.getBoolean(3, DEFAULT_INTERCEPT);
        arrowRes = ta.getResourceId(7, DEFAULT_ARROW);
        collapsible = ta.getBoolean(10, DEFAULT_COLLAPSED);
        showArrow = ta.getBoolean(9, DEFAULT_ARROW_VISIBLE);
        showMore = ta.getBoolean(8, DEFAULT_MORE_VISIBLE);
        moreText = ta.getString(4);
        itemLayout = ta.getResourceId(11, DEFAULT_ITEM_LAYOUT);
        // Recycling hands the TypedArray back, so no reads may follow it.
        ta.recycle();
    }

    /**
     * Children are laid out in onMeasure, so nothing is done here.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    /**
     * Lays out all children in wrapping rows and returns the total height.
     */
    private int layoutRows(int startLeft, int startTop) {
        // childLeft tracks the right edge of the current child plus tagSpacing, and childTop
        // tracks the bottom of the current row.
        int childLeft = startLeft;
        int childTop = startTop;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            childLeft += childWidth + tagSpacing;
            if (i == 0) {
                // The first child's height sets the bottom of the first row and replaces startTop,
                // so startTop only shows in the result when there are no children.
                childTop = childHeight + tagSpacing;
            }

            // Example with containerWidth 300, tagSpacing 6, tagPadding 8, lineSpacing 5 and
            // 100x40 tags: the first two end at 106 and 212 and stay on row one. The third would
            // end at 318, and 318 + 14 exceeds 300, so it wraps to a row whose bottom is 46 + 5 +
            // 40 = 91, spanning x 14 to 114, and the method returns 97.
            if (childLeft + tagPadding + tagSpacing > containerWidth) {
                childLeft = tagSpacing + childWidth;
                childTop += lineSpacing
                        + childHeight;

                // A wrapped child starts the new row at tagSpacing plus tagPadding, and childLeft
                // is reset to tagSpacing plus its width, so the next child continues from there.
                child.layout(tagSpacing + tagPadding, childTop - childHeight, childLeft + tagPadding, childTop);


            } else {
                child.layout(childLeft - childWidth + tagPadding, childTop - childHeight, childLeft + tagPadding,
                        childTop);

            }
        }

        return childTop + tagSpacing;
    }

    /**
     * Lays out the tags on a single row, leaving room for the more and arrow views, and returns the total height.
     */
    private int layoutCollapsed(int startLeft, int startTop) {
        // childLeft adds up the width of every child, tag or not, but only tagged children are
        // positioned.
        int childLeft = startLeft + tagSpacing;
        int childTop = startTop;

        int childWidth;
        int childHeight;
        // When every tag fits beside the arrow, the more view is dropped from this layout and its
        // width no longer reserves space; it remains a child but is not positioned here.
        if (getTextTotalWidth() < containerWidth - arrowWidth) {
            moreView = null;
            moreWidth = 0;
        }

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            childWidth = child.getMeasuredWidth();
            childHeight = child.getMeasuredHeight();

            if (i == 0) {
                childLeft += childWidth;
                // The first tag is added without tagPadding, and it fixes the row bottom at
                // tagSpacing plus its height.
                childTop = tagSpacing + childHeight;
            } else {
                childLeft += childWidth + tagPadding;
            }

            if (child.getTag() != null && (Integer) child.getTag() == TAG_MARKER) {
                // A tag is placed only if the row still fits with the padding, two spacings, the
                // more view and the arrow. The first tag that does not fit steps childLeft back
                // and ends the loop, so it and all later tags are left unpositioned.
                if (childLeft + tagPadding + tagSpacing + tagSpacing + moreWidth + arrowWidth >= containerWidth) {
                    childLeft = childLeft - (childWidth + tagSpacing);
                    break;
                } else {
                    // Placed tags are shifted right by lineSpacing rather than by tagPadding.
                    child.layout(childLeft - childWidth + lineSpacing, childTop - childHeight, childLeft + lineSpacing, childTop);
                }
            }
        }

        if (moreView != null) {
            // The more view follows the last placed tag and is bottom-aligned with the row.
            moreView.layout(childLeft + tagSpacing + lineSpacing, childTop - moreHeight, childLeft + tagSpacing
                            + lineSpacing + moreWidth,
                    childTop);
        }

        childTop += tagSpacing;

        if (arrowView != null) {
            // The arrow is right-aligned with a tagSpacing margin and centered vertically in the
            // total height: with childTop 52 and a 20px arrow, it spans 16 to 36.
            arrowView.layout(containerWidth - arrowWidth - tagSpacing, (childTop - arrowHeight) / 2, containerWidth
                    - tagSpacing, (childTop - arrowHeight) / 2 + arrowHeight);
        }
        // the total height of tag cloud view
        return childTop;
    }

    /**
     * Adds arrow View and more View when the view is collapsible, once after the tags are set.
     */
    private void addArrowAndMoreViews(int widthMeasureSpec, int heightMeasureSpec) {
        // Once an extra view is added, the child count exceeds the tag count, so later measures
        // return here; setTags removes all children, so a rebuild adds the views again.
        if (!collapsible || getChildCount() > (tags == null ? 0 : tags.size())) {
            return;
        }
        // Arrow view.
        if (showArrow) {
            arrowView = new ImageView(getContext());
            arrowView.setImageResource(arrowRes);
            arrowView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            arrowView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Measured with the parent's specs right away, so layoutCollapsed knows arrowWidth in
            // this same measure pass.
            measureChild(arrowView, widthMeasureSpec, heightMeasureSpec);
            arrowWidth = arrowView.getMeasuredWidth();
            arrowHeight = arrowView.getMeasuredHeight();
            addView(arrowView);
        }

        if (showMore) {
            // More view.
            moreView = (TextView) inflater.inflate(itemLayout, null);
            // Theme attributes are applied only to the default item layout; a custom layout keeps
            // its own styling.
            if (itemLayout == DEFAULT_ITEM_LAYOUT) {
                moreView.setBackgroundResource(tagBackground);
                moreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, tagTextSize);
                moreView.setTextColor(tagTextColor);
            }

            LayoutParams moreViewLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            moreView.setLayoutParams(moreViewLP);
            // A null or empty moreText leaves the more view blank.
            moreView.setText((moreText == null || moreText.equals(EMPTY_TEXT)) ? EMPTY_TEXT : moreText);
            measureChild(moreView, widthMeasureSpec, heightMeasureSpec);
            moreHeight = moreView.getMeasuredHeight();
            moreWidth = moreView.getMeasuredWidth();
            addView(moreView);
            moreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tagClickListener != null) {
                        tagClickListener.onTagClick(NO_INDEX);
                    }
                }
            });
        }
    }

    /**
     * Returns the total width of the tag views.
     */
    private int getTextTotalWidth() {
        // Sums each tagged child's width plus tagSpacing, then adds tagPadding on both sides; two
        // 100px tags with spacing 6 and padding 8 give 212 + 16 = 228. With no children it returns
        // 0 instead.
        int width = 0;
        if (getChildCount() == 0) {
            return 0;
        }

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTag() != null && (Integer) child.getTag() == TAG_MARKER) {
                width += child.getMeasuredWidth() + tagSpacing;
            }
        }
        width += tagPadding * 2;
        return width;
    }

    /**
     * Returns whether the TagCloudView is multi-color.
     *
     * @return true: multi-color, false: single-color
     */
    public boolean isMulticolor() {
        return multicolor;
    }

    public void setCollapsible(boolean collapsible) {
        // Rebuilding through setTags clears any arrow and more views, so the next measure adds or
        // omits them to match the new setting.
        this.collapsible = collapsible;
        setTags(tags);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return super.generateLayoutParams(attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the view is collapsible and interceptEnabled is false, this view takes every touch,
        // so taps do not reach the tag children; otherwise the default ViewGroup choice applies.
        return (!interceptEnabled && collapsible) || super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        containerWidth = MeasureSpec.getSize(widthMeasureSpec);
        containerHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Children must be measured before the layout helpers read their measured sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        addArrowAndMoreViews(widthMeasureSpec, heightMeasureSpec);
        int totalHeight;
        if (!collapsible) {
            // Layout runs here during measure so the resulting height can be reported; both
            // helpers start at x 0 and y lineSpacing.
            totalHeight = layoutRows(0, lineSpacing);
        } else {
            totalHeight = layoutCollapsed(0, lineSpacing);
        }

        // Width always takes the spec size; height uses the spec only in EXACTLY mode and
        // otherwise uses the computed total.
        setMeasuredDimension(containerWidth, heightMode == MeasureSpec.EXACTLY ? containerHeight : totalHeight);
    }

    /**
     * Sets whether the TagCloudView is multi-color.
     *
     * @param multicolor true: multi-color
     */
    public void setMulticolor(boolean multicolor) {
        // Only stored here; it affects the tags created by later setTags calls.
        this.multicolor = multicolor;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        tagClickListener = listener;
    }

    public void setTags(List<String> list) {
        tags = list;
        // Also removes the arrow and more views, which addArrowAndMoreViews adds back on the next
        // measure if the view is collapsible.
        this.removeAllViews();
        if (tags != null && tags.size() > 0) {
            for (int i = 0; i < tags.size(); i++) {
                // Copied into a final local so that each click listener reports its own index.
                final int position = i;
                TextView tv = (TextView) inflater.inflate(itemLayout, null);
                if (itemLayout == DEFAULT_ITEM_LAYOUT) {
                    tv.setBackgroundResource(tagBackground);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, tagTextSize);
                    tv.setTextColor(tagTextColor);
                }
                tv.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                tv.setText(tags.get(i));
                tv.setTag(TAG_MARKER);
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tagClickListener != null) {
                            tagClickListener.onTagClick(position);
                        }
                    }
                });

                if (multicolor) {
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextColor(Color.WHITE);
                    // Math.random() times 3, truncated, gives an index from 0 to 2.
                    tv.setBackgroundResource(tagBackgrounds[(int) (Math.random() * tagBackgrounds.length)]);
                }
                // A fixed padding of 16dp horizontally and 5dp vertically replaces any padding
                // from the item layout.
                tv.setPadding(ScreenUtil.dip2px(getContext(), 16.0F), ScreenUtil.dip2px(getContext(), 5.0F), ScreenUtil.dip2px(getContext(), 16.0F), ScreenUtil.dip2px(getContext(), 5.0F));
                addView(tv);
            }
        }

        postInvalidate();
    }

    public void setmTagSize(float mTagSize) {
        // Taken as sp, like the theme value, and used only for tag and more views created after
        // this call.
        this.tagTextSize = mTagSize;
    }

    public interface OnTagClickListener {
        void onTagClick(int position);
    }

}
