/*
 * A ViewGroup that places visible children left to right and wraps to a new row when the next
 * child, margins included, would pass the inner width. onMeasure runs the row break on measured
 * sizes to total the content width and height. onLayout repeats it to build parallel per-row lists
 * of views, heights and widths. It then positions each row using the gravity attribute (left,
 * centre or right) and stacks the rows from the top padding. Children need MarginLayoutParams,
 * which the generateLayoutParams overrides supply.
 */
package com.renvozo.airvid.widget.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.airvid.R;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
    /**
     * Parallel lists with one entry per row, same index in each; onLayout rebuilds them on every
     * pass.
     */
    protected List<List<View>> lines = new ArrayList<>();
    protected List<Integer> lineHeights = new ArrayList<>();
    protected List<Integer> lineWidths = new ArrayList<>();
    /**
     * Scratch list for the row being filled; reassigned as each row is closed.
     */
    private List<View> currentLine = new ArrayList<>();
    private int gravity;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TagFlowLayout);
        // Index 1 of the TagFlowLayout attributes: -1 (the default) is left, 0 is centre, 1 is
        // right.
        gravity = typedArray.getInt(1, -1);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeLeft = MeasureSpec.getSize(widthMeasureSpec);
        int modeLeft = MeasureSpec.getMode(widthMeasureSpec);

        int sizeTop = MeasureSpec.getSize(heightMeasureSpec);
        int modeTop = MeasureSpec.getMode(heightMeasureSpec);

        int textWidth = 0;
        int textHeight = 0;

        // compLeft is the running width of the current row and compTop its tallest child so far.
        int compLeft = 0;
        int compTop = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view.getVisibility() == View.GONE) {
                // When the last child is GONE the close-out at the end of the loop is skipped, so
                // the open row is added here.
                if (i == count - 1) {
                    // 这里要注意 最后一个view是不显示出来的情况
                    textWidth = Math.max(compLeft, textWidth);
                    textHeight += compTop;
                }
                continue;
            }
            // measureChild ignores margins, so margins are added below rather than shrinking the
            // space given to the child.
            measureChild(view, widthMeasureSpec, heightMeasureSpec);

            MarginLayoutParams lp = (MarginLayoutParams) view.getLayoutParams();

            int childW = view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childH = view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // The row breaks when this child would pass the width minus padding. For an inner
            // width of 500, rows at 420 plus a 100-wide child wrap. A child wider than 500 still
            // gets a row of its own.
            if (compLeft + childW > sizeLeft - getPaddingLeft() - getPaddingRight()) {
                //换行 更新 textWidth textHeight
                textWidth = Math.max(textWidth, compLeft);
                textHeight += compTop;

                compLeft = childW;
                compTop = childH;
            } else {
                compLeft += childW;
                compTop = Math.max(compTop, childH);
            }
            if (i == count - 1) {
                // 更新最后一个的时候
                textWidth = Math.max(compLeft, textWidth);
                textHeight += compTop;
            }
        }

        int resultWidth = 0;
        int resultHeight = 0;
        //注意padding
        if (modeLeft == MeasureSpec.EXACTLY) {
            // EXACTLY keeps the parent's size; any other mode reports content plus padding.
            resultWidth = sizeLeft;
        } else {
            resultWidth = textWidth + getPaddingLeft() + getPaddingRight();
        }

        if (modeTop == MeasureSpec.EXACTLY) {
            resultHeight = sizeTop;
        } else {
            resultHeight = textHeight + getPaddingTop() + getPaddingBottom();
        }

        setMeasuredDimension(resultWidth, resultHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // All row state is rebuilt from scratch on each layout.
        lines.clear();
        lineHeights.clear();
        lineWidths.clear();
        currentLine.clear();

        // getWidth() includes padding, which is subtracted in the break test and added back in the
        // alignment below.
        int width = getWidth();

        int lineW = 0;
        int lineH = 0;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            int childW = child.getMeasuredWidth();
            int childH = child.getMeasuredHeight();

            // Same rule as onMeasure. If the first child is too wide, an empty row of height 0 is
            // added before it.
            if (childW + lineW + lp.leftMargin + lp.rightMargin > width - getPaddingLeft() - getPaddingRight()) {
                // 换行
                lineHeights.add(lineH);
                lines.add(currentLine);
                lineWidths.add(lineW);

                lineW = 0;
                lineH = childH + lp.topMargin + lp.bottomMargin;
                currentLine = new ArrayList<>();
            }

            lineW += childW + lp.leftMargin + lp.rightMargin;
            lineH = Math.max(lineH, childH + lp.topMargin + lp.bottomMargin);
            currentLine.add(child);
        }

        //处理最后一行
        lineHeights.add(lineH);
        lineWidths.add(lineW);
        lines.add(currentLine);

        int left = getPaddingLeft();
        int top = getPaddingTop();

        int lineNum = lines.size();
        for (int curLineNum = 0; curLineNum < lineNum; curLineNum++) {
            currentLine = lines.get(curLineNum);
            lineH = lineHeights.get(curLineNum);
            lineW = lineWidths.get(curLineNum);

            // Centre example: width 1000, padding 20, row 600 gives (1000-600)/2 + 20 = 220. Right
            // alignment gives 1000 - 600 - right padding.
            switch (gravity) {
                case -1: // 左对齐
                    left = getPaddingLeft();
                    break;
                case 0: // 居中
                    left = (width - lineW) / 2 + getPaddingLeft();
                    break;
                case 1: // 右对齐
                    left = width - lineW - getPaddingRight();
                    break;
                default:
                    break;
            }

            int childNum = currentLine.size();
            for (int i = 0; i < childNum; i++) {
                View child = currentLine.get(i);
                if (child.getVisibility() == View.GONE) continue;
                MarginLayoutParams lp = (MarginLayoutParams)
                        child.getLayoutParams();

                // Each child is offset by its own left and top margins inside its slot.
                int cl = left + lp.leftMargin;
                int ct = top + lp.topMargin;

                int cr = cl + child.getMeasuredWidth();
                int cb = ct + child.getMeasuredHeight();

                child.layout(cl, ct, cr, cb);

                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }

            // Rows stack by the tallest margin-inclusive height of each row.
            top += lineH;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Gives XML children margin-aware params, which the casts in measure and layout rely on.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }
}
