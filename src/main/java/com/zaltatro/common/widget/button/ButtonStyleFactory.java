/*
 * Maps an integer style code to a newly created ButtonStyle subclass and configures it for a
 * target view. Every call builds a fresh instance. A code with no case yields null and gets no
 * configuration, so callers must check the result. This covers 7, any negative value and anything
 * above 11.
 */
package com.zaltatro.common.widget.button;

import android.view.View;

public class ButtonStyleFactory {

    public ButtonStyleFactory() {
    }

    /**
     * The parameter order differs from the setter order below: sizeLevel comes before shapeType
     * here, so two ints swapped at a call site still compile.
     */
    public static ButtonStyle createButton(View view, int styleType, int sizeLevel, int shapeType, boolean skinEnabled, int widthLevel) {
        ButtonStyle buttonStyle;

        switch (styleType) {
            case 0:
                buttonStyle = new SolidButtonStyle();
                break;
            case 1:
                buttonStyle = new GradientButtonStyle();
                break;
            case 2:
                buttonStyle = new OutlineButtonStyle();
                break;
            case 3:
                buttonStyle = new DimmedOutlineButtonStyle();
                break;
            case 4:
                buttonStyle = new BorderedTranslucentStyle();
                break;
            case 5:
                buttonStyle = new TintedFillStyle();
                break;
            case 6:
                buttonStyle = new CommonWidgetStyle();
                break;
            case 8:
                buttonStyle = new PrimaryTextBorderStyle();
                break;
            case 9:
                buttonStyle = new TintedButtonStyle();
                break;
            case 10:
                buttonStyle = new StrokeButtonStyle();
                break;
            case 11:
                buttonStyle = new PlainBorderStyle();
                break;
            default:
                buttonStyle = null;
                break;
        }
        // Configuration runs only when a style was created. For example, createButton(v, 7, ...)
        // returns null without touching v. All five settings are copied straight from the
        // arguments.
        if (buttonStyle != null) {
            buttonStyle.setShapeType(shapeType);
            buttonStyle.setSizeLevel(sizeLevel);
            buttonStyle.setTargetView(view);
            buttonStyle.setSkinEnabled(skinEnabled);
            buttonStyle.setWidthLevel(widthLevel);
        }
        return buttonStyle;
    }
}
