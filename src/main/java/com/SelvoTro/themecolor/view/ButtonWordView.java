package com.SelvoTro.themecolor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.SelvoTro.Language.Strings;
import com.smartdisk2.application.R;

/**
 * The word on an image button whose art is a plain placeholder (Back, Add, Sort...), so that the
 * button says what it does. It lies over the image at the image's size and takes no touch, so a
 * tap reaches the image below. The image is the view android:labelFor names (looked up under the
 * word's parent), or the one over() is given. The word shows only while its image shows: before
 * each draw it takes the image's visibility, and it is dimmed while the image is disabled.
 */
public class ButtonWordView extends TextView implements ViewTreeObserver.OnPreDrawListener {

    private View mImage;

    public ButtonWordView(Context context) {
        super(context);
    }

    public ButtonWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lays the word over an image built in code. The image stands in a RelativeLayout, which
     * places the word by the image's id (given here if the image has none).
     */
    public static ButtonWordView over(View image, int textRes) {
        if (image.getId() == View.NO_ID) {
            image.setId(View.generateViewId());
        }
        RelativeLayout parent = (RelativeLayout) image.getParent();
        ButtonWordView word = (ButtonWordView) LayoutInflater.from(image.getContext())
                .inflate(R.layout.button_word, parent, false);
        word.setText(Strings.getString(textRes, image.getContext()));
        word.mImage = image;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
        params.addRule(RelativeLayout.ALIGN_LEFT, image.getId());
        params.addRule(RelativeLayout.ALIGN_TOP, image.getId());
        params.addRule(RelativeLayout.ALIGN_RIGHT, image.getId());
        params.addRule(RelativeLayout.ALIGN_BOTTOM, image.getId());
        parent.addView(word, params);
        return word;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onPreDraw();
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(this);
        super.onDetachedFromWindow();
    }

    /**
     * @return false, so the draw waits for the next layout, when the word has just come or gone
     */
    @Override
    public boolean onPreDraw() {
        View image = image();
        boolean changed = image != null && getVisibility() != image.getVisibility();
        if (changed) {
            setVisibility(image.getVisibility());
        }
        if (image != null) {
            setAlpha(image.isEnabled() ? 1f : 0.4f);
        }
        return !changed;
    }

    /**
     * A view drawn without being attached (the header a grid keeps stuck at its top) gets no
     * pre-draw call: its word is drawn only while its image shows.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        View image = image();
        if (image == null || image.getVisibility() == View.VISIBLE) {
            super.onDraw(canvas);
        }
    }

    private View image() {
        if (mImage == null && getLabelFor() != View.NO_ID && getParent() instanceof View) {
            mImage = ((View) getParent()).findViewById(getLabelFor());
        }
        return mImage;
    }
}
