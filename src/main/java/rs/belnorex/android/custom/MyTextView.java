/*
 * TextView that applies a custom typeface named in its XML attributes, loading it through
 * FontCache when either constructor runs.
 */
package rs.belnorex.android.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import rs.belnorex.android.R;

public class MyTextView extends TextView {

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFont(context, attrs);
    }

    private void setFont(Context context, AttributeSet attrs) {

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyTextView);
        final int N = a.getIndexCount();

        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            // Only the styleable entry at index 0 is read, and its string becomes an asset path:
            // the name "Roboto" turns into "fonts/Roboto.ttf".
            if (attr == 0) {  //Attr id is 0 for Font Name attribute
                String fontName = a.getString(attr);
                setTypeface(FontCache.getFont(getContext(), "fonts/" + fontName + ".ttf"));
            }
        }
        // The TypedArray has to be recycled once the loop has read everything it needs from it.
        a.recycle();
    }

}
