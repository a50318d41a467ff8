/*
 * Text view that applies a font asset named in its XML attributes through the shared FontManager,
 * which must already be initialised. Layout previews skip the lookup entirely.
 */
package com.synotec.owner.core.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.synotec.owner.core.utils.LogUtils;

import com.synotec.owner.R;

import strings.StringHelper;

public class FontText extends AppCompatTextView {
    public FontText(Context context) {
        this(context, null);
    }

    public FontText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (this.isInEditMode()) {
            return;
        }

        // Index 0 of R.styleable.FontText holds the font asset name.
        final TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.FontText);

        if (values != null) {
            setFont(values.getString(0));
        }
    }

    public void setFont(String font) {
        if (!StringHelper.isBlank(font)) {
            Typeface fnt = FontManager.getInstance().getFont(font);
            int flags = Typeface.NORMAL;

            // Keeps the current style, such as bold, so swapping the typeface does not drop it.
            // With no typeface yet, the style is NORMAL.
            if (this.getTypeface() != null) {
                flags = this.getTypeface().getStyle();
            }

            if (fnt != null) {
                this.setTypeface(fnt, flags);
            }
            else
                LogUtils.d("FontText", String.format("Could not create a font from asset: %s", font));
        }
    }
}
