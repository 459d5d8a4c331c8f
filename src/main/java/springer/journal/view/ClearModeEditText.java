package springer.journal.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A single-line text field with a clear button beside it. Callers read the text as a String, so
 * this wraps an EditText and passes on the EditText calls they make. The hint, input type and IME
 * action given in the layout go to the inner field. The clear button shows while there is text;
 * it empties the field and then tells the OnTextClearListener.
 */
public class ClearModeEditText extends LinearLayout
{
	public static interface OnTextClearListener
	{
		public void onTextClear();
	}

	private EditText mEditText = null;
	private ImageButton mClearButton = null;
	private OnTextClearListener mOnTextClearListener = null;

	public ClearModeEditText(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ClearModeEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		mEditText = new EditText(context);
		mEditText.setSingleLine(true);
		// The attribute ids are in ascending order, as obtainStyledAttributes needs.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.hint,
				android.R.attr.inputType, android.R.attr.imeOptions });
		// With no hint in the layout, getText gives null and the field has no hint.
		mEditText.setHint(a.getText(0));
		// When the layout sets no input type or IME action, the inner field keeps its own default.
		mEditText.setInputType(a.getInt(1, mEditText.getInputType()));
		mEditText.setImeOptions(a.getInt(2, mEditText.getImeOptions()));
		a.recycle();
		// Width 0 with weight 1: the field takes all the width the button leaves.
		addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		mClearButton = new ImageButton(context);
		mClearButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		mClearButton.setBackgroundColor(Color.TRANSPARENT);
		// Hidden at first because the field starts empty; the watcher below shows it once there is
		// text.
		mClearButton.setVisibility(GONE);
		mClearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Emptying the text runs afterTextChanged, which hides this button before the
				// listener is told.
				mEditText.setText("");
				if (mOnTextClearListener != null) {
					mOnTextClearListener.onTextClear();
				}
			}
		});
		addView(mClearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// Watches the inner field, so a caller's setText also shows or hides the button.
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mClearButton.setVisibility(s.length() > 0 ? VISIBLE : GONE);
			}
		});
	}

	/**
	 * Only one listener is kept. A new one replaces the last, and null stops the calls.
	 */
	public void setOnTextClearListener(OnTextClearListener listener)
	{
		mOnTextClearListener = listener;
	}

	/**
	 * An empty field gives an empty string.
	 */
	public String getText()
	{
		return mEditText.getText().toString();
	}

	public void setText(CharSequence text)
	{
		mEditText.setText(text);
	}

	public void setHint(CharSequence hint)
	{
		mEditText.setHint(hint);
	}

	public void setImeOptions(int imeOptions)
	{
		mEditText.setImeOptions(imeOptions);
	}

	public void setSelection(int index)
	{
		mEditText.setSelection(index);
	}

	public void setOnEditorActionListener(TextView.OnEditorActionListener listener)
	{
		mEditText.setOnEditorActionListener(listener);
	}

	public void addTextChangedListener(TextWatcher watcher)
	{
		mEditText.addTextChangedListener(watcher);
	}

	/**
	 * Focus moves to the inner field, so its focus changes are the ones reported.
	 */
	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener listener)
	{
		mEditText.setOnFocusChangeListener(listener);
	}
}
