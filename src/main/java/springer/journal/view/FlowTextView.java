package springer.journal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that draws its text around its children, such as the society logo: each line
 * takes the width left beside the children it passes, and the text goes on below them at full
 * width. The view grows to hold all of the text.
 */
public class FlowTextView extends RelativeLayout
{
	private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private CharSequence mText = "";
	private int mTextHeight = 0;

	public FlowTextView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public FlowTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// A ViewGroup skips onDraw by default, and the text is drawn there.
		setWillNotDraw(false);
	}

	public void setColor(int color)
	{
		mPaint.setColor(color);
		invalidate();
	}

	/**
	 * @param size in pixels
	 */
	public void setTextSize(float size)
	{
		mPaint.setTextSize(size);
		requestLayout();
		invalidate();
	}

	public void setText(CharSequence text)
	{
		mText = text;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// At least the height the last flow needed, so text below the children is not cut off. The
		// first measure uses 0, since no flow has run yet.
		int height = Math.max(getMeasuredHeight(), mTextHeight);
		setMeasuredDimension(getMeasuredWidth(), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		// The children's places are known only now, so the text is flowed here, and another
		// pass is asked for when it needs another height. A request made during layout is
		// dropped, so it is made once this pass is over.
		int height = flowText(null);
		if (height != mTextHeight) {
			mTextHeight = height;
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		flowText(canvas);
	}

	/**
	 * Lays the text out line by line, drawing it when a canvas is given.
	 *
	 * @return the height the text needs, padding included
	 */
	private int flowText(Canvas canvas)
	{
		// Trimmed, so leading or trailing spaces and blank lines take no line.
		String text = mText.toString().trim();
		float lineHeight = mPaint.getFontSpacing();
		float y = getPaddingTop();
		int start = 0;
		while (start < text.length()) {
			int left = getPaddingLeft();
			// Each line starts from the full inner width and narrows for every child it overlaps.
			int right = getWidth() - getPaddingRight();
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				// A child counts only if it overlaps the band from y to y plus one line height.
				if (child.getVisibility() == GONE || child.getBottom() <= y || child.getTop() >= y + lineHeight) {
					continue;
				}
				// A child in the left half pushes the line's start, one in the right half its end;
				// the child's margin is the gap kept to the text.
				MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
				// This is a centre test. With width 400, a child from 10 to 110 sums to 120, less
				// than 400, so it is on the left.
				if (child.getLeft() + child.getRight() < getWidth()) {
					left = Math.max(left, child.getRight() + params.rightMargin);
				} else {
					right = Math.min(right, child.getLeft() - params.leftMargin);
				}
			}
			int end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			// The line takes the words that fit; a word wider than a whole line stands alone.
			int lineEnd = start;
			int next = start;
			while (next <= end) {
				int wordEnd = text.indexOf(' ', next);
				if (wordEnd < 0 || wordEnd > end) {
					wordEnd = end;
				}
				// Measures from the line's start, so the test covers the whole line so far with
				// this word.
				boolean isWide = mPaint.measureText(text, start, wordEnd) > right - left;
				// If the line already holds words, or a child narrows it, it breaks before the
				// wide word. The word then gets a line of its own, at full width once it is past
				// the children.
				if (isWide && (lineEnd > start || left > getPaddingLeft() || right < getWidth() - getPaddingRight())) {
					break;
				}
				lineEnd = wordEnd;
				next = wordEnd + 1;
				if (isWide) {
					break;
				}
			}
			if (canvas != null) {
				// y is the line's top. The ascent is negative, so subtracting it puts the baseline
				// below the top.
				canvas.drawText(text, start, lineEnd, left, y - mPaint.ascent(), mPaint);
			}
			y += lineHeight;
			// A line beside a child may take nothing; the text then goes on below it.
			if (lineEnd > start || next > end) {
				start = Math.min(next, text.length());
			}
			// Before the first layout there is no width, so one line is measured and the loop
			// stops.
			if (getWidth() <= 0) {
				break;
			}
		}
		// Rounded up, so a fractional last line is not clipped.
		return (int) Math.ceil(y) + getPaddingBottom();
	}
}
