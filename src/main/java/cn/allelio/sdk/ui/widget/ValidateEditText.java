/*
 * An EditText that checks what the user types. Every constructor appends a character filter to the
 * filters already set; it rejects insertions that contain certain symbols or characters outside
 * the Basic Multilingual Plane. Each constructor also adds a text watcher that removes
 * web-address-like text after each change. Both report the problem through setError.
 */
package cn.allelio.sdk.ui.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * <p>Title: EditText</p>
 * <p>Description: 检验EditText的数据,排除不正常的数据</p>
 *
 */
public class ValidateEditText extends EditText {

	private static final String TAG = "ValidateEditText";

	public ValidateEditText(Context paramContext, AttributeSet paramAttrs, int paramInt) {
		super(paramContext, paramAttrs, paramInt);
		setFilters(getFilterAll());
		addTextChangedListener(this.textWatcher);
	}

	public ValidateEditText(Context paramContext, AttributeSet paramAttrs) {
		super(paramContext, paramAttrs);
		setFilters(getFilterAll());
		addTextChangedListener(this.textWatcher);
	}

	public ValidateEditText(Context paramContext) {
		super(paramContext);
		setFilters(getFilterAll());
		addTextChangedListener(this.textWatcher);
	}

	/**
	 * This method is used for the EditText fields to forbid some symbols: " ' < > = #
	 * @return InputFilter[]
	 */
	private InputFilter[] getFilterAll() {
		InputFilter[] inputFilters = null, tmpFilters;
		tmpFilters = getFilters();
		// Keeps the filters already set on the view, such as those from XML attributes, and puts
		// this one last; since filters run in order, it sees the output of the earlier ones.
		if (tmpFilters != null) {
			inputFilters = new InputFilter[tmpFilters.length + 1];
			for (int i = 0; i < tmpFilters.length; i++) {
				inputFilters[i] = tmpFilters[i];
			}
			inputFilters[inputFilters.length - 1] = filter;
		} else {
			inputFilters = new InputFilter[] { filter };
		}
		return inputFilters;
	}

	/**
	 * Field initializers run after the super constructor and before the constructor body, so both
	 * objects exist when the constructors use them.
	 */
	private TextWatcher textWatcher = new ValidateEditTextWatcher(this);

	private final InputFilter filter = new ValidateEditTextFilter(this);
}
