/*
 * Autocomplete text field that takes its font from its XML attributes: the two attribute-taking
 * constructors pass them to setFont, which loads "fonts/<name>.ttf" through FontCache. The
 * context-only constructor skips this, so instances made in code keep the default font.
 */
package rs.belnorex.android.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import rs.belnorex.android.R;

public class MyAutoCompleteTextView extends AutoCompleteTextView {

	public MyAutoCompleteTextView(Context context) {
		super(context);
	}

	public MyAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setFont(context, attrs);
	}

	public MyAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setFont(context, attrs);
	}

	private void setFont(Context context, AttributeSet attrs){

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyAutoCompleteTextView);
		// Counts only attributes actually set, so with no font attribute the loop is skipped; a
		// name "Lato" loads "fonts/Lato.ttf".
		final int N = typedArray.getIndexCount();
		for (int i = 0; i < N; i++) {
			int attr = typedArray.getIndex(i);
			switch (attr)
			{
				// first attribute of the styleable: the custom font name
				case 0:
					String font_name = typedArray.getString(attr);
					Typeface typeface = FontCache.getFont(getContext(), "fonts/" + font_name + ".ttf");
					this.setTypeface(typeface);
					break;
			}
		}
		// Recycled after reading, even when nothing was read.
		typedArray.recycle();
	}
}
