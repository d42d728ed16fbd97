/*
 * Edit field that takes its font from its XML attributes: both constructors hand the attributes to
 * setFont, which loads "fonts/<name>.ttf" through FontCache and sets it as the typeface.
 */
package rs.belnorex.android.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import rs.belnorex.android.R;

public class MyEditText extends EditText {

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setFont(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setFont(context, attrs);
    }

    private void setFont(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyEditText);
        // getIndexCount counts only attributes set in XML, so without a font attribute the loop is
        // skipped and the default typeface stays; a name "Lato" loads "fonts/Lato.ttf".
        final int N = typedArray.getIndexCount();
        for (int i = 0; i < N; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                // first attribute of the styleable: the custom font name
                case 0:
                    String font_name = typedArray.getString(attr);
                    Typeface typeface = FontCache.getFont(getContext(), "fonts/" + font_name + ".ttf");
                    this.setTypeface(typeface);
                    break;
            }
        }
        // The TypedArray is recycled after use, even when no attribute was read.
        typedArray.recycle();
    }
}
