package it.quanolio.shopping.util.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import it.quanolio.shopping.R;

/**
 * The app's button: a label with an optional icon at its end. ACTIVE shows the active background
 * and text colour and takes clicks; INACTIVE is greyed out and takes none. Written in Java so that
 * Kotlin callers can use both setTextActiveColor(..) and the textActiveColor property.
 */
public class QuanolioButton extends LinearLayout {

    public enum BUTTON_STATE { ACTIVE, INACTIVE }

    private final TextView textView;
    private final ImageView iconView;
    @Nullable private Drawable activeBackground;
    @ColorRes private int textActiveColor = R.color.white;
    private BUTTON_STATE state = BUTTON_STATE.ACTIVE;

    public QuanolioButton(Context context) {
        this(context, null);
    }

    public QuanolioButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.quanolio_button, this, true);
        textView = findViewById(R.id.quanolio_button_text);
        iconView = findViewById(R.id.quanolio_button_icon);
        activeBackground = ContextCompat.getDrawable(context, R.drawable.quanolio_button_background);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.QuanolioButton);
        textView.setText(attributes.getText(R.styleable.QuanolioButton_android_text));
        attributes.recycle();
        configButton(BUTTON_STATE.ACTIVE);
    }

    public void configButton(BUTTON_STATE state) {
        this.state = state;
        boolean active = state == BUTTON_STATE.ACTIVE;
        setEnabled(active);
        setBackground(active ? activeBackground : new ColorDrawable(ContextCompat.getColor(getContext(), R.color.inactive)));
        textView.setTextColor(ContextCompat.getColor(getContext(), active ? textActiveColor : R.color.white));
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setText(@StringRes int text) {
        textView.setText(text);
    }

    public void setText(String text, BUTTON_STATE state) {
        setText(text);
        configButton(state);
    }

    public void setIcon(@DrawableRes int icon) {
        iconView.setImageResource(icon);
        iconView.setVisibility(View.VISIBLE);
    }

    /** The background of the ACTIVE state; null keeps the app's default one. */
    public void setActiveBackground(@Nullable Drawable background) {
        if (background != null) {
            activeBackground = background;
            configButton(state);
        }
    }

    public void setButtonBackground(Drawable background) {
        setActiveBackground(background);
    }

    @ColorRes
    public int getTextActiveColor() {
        return textActiveColor;
    }

    public void setTextActiveColor(@ColorRes int color) {
        textActiveColor = color;
        configButton(state);
    }

    /**
     * Shows the icon that stands out against the active background: onLight on a light colour,
     * onDark otherwise.
     */
    public void setBackgroundContrastingIcon(@DrawableRes int onLight, @DrawableRes int onDark) {
        boolean light = activeBackground instanceof ColorDrawable
                && ColorUtils.calculateLuminance(((ColorDrawable) activeBackground).getColor()) > 0.5;
        setIcon(light ? onLight : onDark);
    }
}
