/*
 * The name caption on the cake. reCenter stores a centre point, and onLayout moves the view so its
 * middle sits on that point, whatever width the text measures to. Until reCenter runs the point is
 * 0,0, so the caption centres on the parent's top-left corner.
 */
package com.evmerio.birthdaymessages;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The name written on the cake: one line of text whose middle sits at the centre of the box given to
 * reCenter, in the FrameLayout that holds the cake image.
 */
public class NameOnCakeStickerTextView extends AppCompatTextView {
    /**
     * Centre in parent pixels, kept from reCenter and applied at every layout.
     */
    private float centerX, centerY;

    public NameOnCakeStickerTextView(Context context) {
        super(context);
    }

    /**
     * The caption has no frame or handles, so there is nothing to hide or show.
     */
    public void setControlItemsHidden(boolean hidden) {
    }

    public void setTextLines() {
        setSingleLine(true);
    }

    public void removeTextView() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void setColor(String color) {
        setTextColor(Color.parseColor(color));
    }

    /**
     * The box is in the parent's pixels. Only its centre is kept, since some cakes give a box
     * lower than the text or with its ends swapped.
     */
    public void reCenter(float startX, float endX, float startY, float endY) {
        centerX = (startX + endX) / 2;
        centerY = (startY + endY) / 2;
        // New layout params request a layout pass, which runs onLayout and applies the new centre.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * The size is in pixels, as the cake's height gives it.
     */
    public void setTextSize(int px) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // For example, a box from x 20 to 180 gives centreX 100, and a caption 60 pixels wide is
        // placed at x 70.
        setX(centerX - getWidth() / 2f);
        setY(centerY - getHeight() / 2f);
    }
}
