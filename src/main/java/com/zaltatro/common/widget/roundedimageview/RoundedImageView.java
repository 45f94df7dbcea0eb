/*
 * An ImageView that rounds its image, and optionally its background, by passing drawables through
 * RoundedDrawable's factory methods and pushing the view's corner radii, border, oval flag, tile
 * modes and scale type into any RoundedDrawable. The constructor reads the riv_ attributes, then
 * refreshDrawables and refreshBackground apply them to the image and background the superclass
 * constructor may already have installed. Each image setter converts the new drawable before
 * handing it to ImageView. Each style setter returns early when nothing changed; otherwise it
 * reapplies the parameters to the image and, while rounding is on, to the background, then
 * redraws. Only RoundedDrawable instances and layers of a LayerDrawable get styled.
 */
package com.zaltatro.common.widget.roundedimageview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.zaltatro.android.kuqun.KuqunResources;

public class RoundedImageView extends ImageView {

    // Constants for tile mode attributes
    private static final int TILE_MODE_UNDEFINED = -2;
    /**
     * Values of the riv_tile_mode attributes, which tileModeFromInt turns into Shader.TileMode;
     * TILE_MODE_UNDEFINED is the default passed in when an attribute is absent.
     */
    private static final int TILE_MODE_CLAMP = 0;
    private static final int TILE_MODE_REPEAT = 1;
    private static final int TILE_MODE_MIRROR = 2;

    public static final Shader.TileMode DEFAULT_TILE_MODE = Shader.TileMode.CLAMP;

    /**
     * The riv_scale_type integer indexes this array directly, so values 0 to 7 select these types
     * in this order.
     */
    private static final ScaleType[] SCALE_TYPES = {
            ScaleType.MATRIX,
            ScaleType.FIT_XY,
            ScaleType.FIT_START,
            ScaleType.FIT_CENTER,
            ScaleType.FIT_END,
            ScaleType.CENTER,
            ScaleType.CENTER_CROP,
            ScaleType.CENTER_INSIDE
    };

    // Private member variables
    private Drawable imageDrawable;
    /**
     * The current background; it goes through RoundedDrawable.fromDrawable only while
     * roundBackground is set.
     */
    private Drawable backgroundDrawable;

    /**
     * The requested scale type; the ImageView superclass may hold FIT_XY instead, as setScaleType
     * shows.
     */
    private ScaleType scaleType;

    /**
     * Radii in px, stored in the order top-left, top-right, bottom-right, bottom-left.
     */
    private final float[] cornerRadii = new float[] {
            0, 0, 0, 0
    };


    private ColorStateList borderColor = ColorStateList.valueOf(-16777216);
    private float borderWidth = 0;

    private ColorFilter colorFilter = null;
    /**
     * Set by setColorFilter; applyColorFilter mutates the image drawable only after that, so an
     * image that never gets a filter keeps its shared state.
     */
    private boolean needsMutate = false;
    private boolean hasColorFilter = false;

    private boolean oval = false;

    /**
     * Resource id of the current image. It is 0 when the image came from a drawable, bitmap or
     * URI, or when loading failed, and it lets setImageResource skip reloading the same id.
     */
    private int imageResId;
    private int backgroundResId;

    private boolean roundBackground = false;

    private Shader.TileMode tileModeX = DEFAULT_TILE_MODE;
    private Shader.TileMode tileModeY = DEFAULT_TILE_MODE;

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Reads attributes from the XML and defStyle; the array is recycled at the end of the
        // constructor.
        TypedArray a = context.obtainStyledAttributes(attrs, KuqunResources.Styleable.RoundedImageView, defStyle, 0);

        // -1 means the attribute is absent, which selects FIT_CENTER.
        int index = a.getInt(KuqunResources.Styleable.RoundedImageView_riv_scale_type, -1);
        if (index >= 0) {
            setScaleType(SCALE_TYPES[index]);
        } else {
            // default scaletype to FIT_CENTER
            setScaleType(ScaleType.FIT_CENTER);
        }

        float cornerRadius = a.getDimensionPixelSize(KuqunResources.Styleable.RoundedImageView_riv_corner_radius, -1);
        cornerRadii[0] = a.getDimensionPixelSize(KuqunResources.Styleable.RoundedImageView_riv_corner_radius_top_left, -1);
        cornerRadii[1] = a.getDimensionPixelSize(KuqunResources.Styleable.RoundedImageView_riv_corner_radius_top_right, -1);
        cornerRadii[2] = a.getDimensionPixelSize(KuqunResources.Styleable.RoundedImageView_riv_corner_radius_bottom_right, -1);
        cornerRadii[3] = a.getDimensionPixelSize(KuqunResources.Styleable.RoundedImageView_riv_corner_radius_bottom_left, -1);

        // Per-corner values win: if any corner attribute is present, absent corners become 0 and
        // riv_corner_radius is ignored; otherwise all four corners take riv_corner_radius, or 0.
        // Example: riv_corner_radius 8 with only top-left 4 gives 4, 0, 0, 0.
        boolean any = false;
        for (int i = 0, len = cornerRadii.length; i < len; i++) {
            if (cornerRadii[i] < 0) {
                cornerRadii[i] = 0f;
            } else {
                any = true;
            }
        }
        if (!any) {
            if (cornerRadius < 0) {
                cornerRadius = 0f;
            }
            for (int i = 0, len = cornerRadii.length; i < len; i++) {
                cornerRadii[i] = cornerRadius;
            }
        }

        // -1 when the attribute is absent, clamped to 0.
        borderWidth = a.getDimensionPixelSize(KuqunResources.Styleable.RoundedImageView_riv_border_width, -1);
        if (borderWidth < 0) {
            borderWidth = 0f;
        }

        // Null when the attribute is absent, so black is used.
        borderColor = a.getColorStateList(KuqunResources.Styleable.RoundedImageView_riv_border_color);
        if (borderColor == null) {
            borderColor = ColorStateList.valueOf(-16777216);
        }

        roundBackground = a.getBoolean(KuqunResources.Styleable.RoundedImageView_riv_round_background, false);

        oval = a.getBoolean(KuqunResources.Styleable.RoundedImageView_riv_oval, false);

        dimWhenPressed = a.getBoolean(KuqunResources.Styleable.RoundedImageView_dimWhenPressed, false);

        // The shared mode is applied first so the per-axis attributes below override it. Example:
        // riv_tile_mode repeat with riv_tile_mode_x mirror gives mirror on X and repeat on Y.
        int tileMode = a.getInt(KuqunResources.Styleable.RoundedImageView_riv_tile_mode, TILE_MODE_UNDEFINED);
        if (tileMode != TILE_MODE_UNDEFINED) {
            setTileModeX(tileModeFromInt(tileMode));
            setTileModeY(tileModeFromInt(tileMode));
        }

        tileMode = a.getInt(KuqunResources.Styleable.RoundedImageView_riv_tile_mode_x, TILE_MODE_UNDEFINED);
        if (tileMode != TILE_MODE_UNDEFINED) {
            setTileModeX(tileModeFromInt(tileMode));
        }

        tileMode = a.getInt(KuqunResources.Styleable.RoundedImageView_riv_tile_mode_y, TILE_MODE_UNDEFINED);
        if (tileMode != TILE_MODE_UNDEFINED) {
            setTileModeY(tileModeFromInt(tileMode));
        }

        // ImageView's constructor can set an image through the overridden setImageDrawable before
        // these attributes are read, so the parameters are applied again now.
        refreshDrawables();
        // With reload set, a background installed during the superclass constructor is converted
        // when roundBackground is on.
        refreshBackground(true);

        if (roundBackground) {
            // Calls the superclass directly so the converted drawable is shown without another
            // pass through the overridden setBackgroundDrawable.
            super.setBackgroundDrawable(backgroundDrawable);
        }

        a.recycle();
    }

    /**
     * Unknown values give null, which the tile mode setters then store.
     */
    private static Shader.TileMode tileModeFromInt(int tileMode) {
        switch (tileMode) {
            case TILE_MODE_CLAMP:
                return Shader.TileMode.CLAMP;
            case TILE_MODE_REPEAT:
                return Shader.TileMode.REPEAT;
            case TILE_MODE_MIRROR:
                return Shader.TileMode.MIRROR;
            default:
                return null;
        }
    }

    /*
     * @see android.view.View#drawableStateChanged()
     */
    public boolean dimWhenPressed = false;

    /**
     * Redraws on every state change. With dimWhenPressed, alpha becomes 0.3 while the view is
     * pressed, focused or selected and 1.0 otherwise, replacing any alpha set elsewhere.
     */
    @Override protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
        if (this.dimWhenPressed) {
            setAlpha((this.isPressed() || this.isFocused() || this.isSelected()) ? 0.3f : 1.0f);
        }
    }

    @Override
    public ScaleType getScaleType() {
        return scaleType;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // The assert runs only when assertions are enabled; otherwise a null that differs from the
        // current type reaches the switch and throws NullPointerException.
        assert scaleType != null;

        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;

            // The requested type reaches RoundedDrawable through refreshDrawables, and ImageView
            // gets FIT_XY so the drawable receives the whole view bounds; MATRIX is passed through
            // unchanged.
            switch (scaleType) {
                case CENTER:
                case CENTER_CROP:
                case CENTER_INSIDE:
                case FIT_CENTER:
                case FIT_END:
                case FIT_START:
                case FIT_XY:
                    super.setScaleType(ScaleType.FIT_XY);
                    break;
                default:
                    super.setScaleType(scaleType);
                    break;
            }

            refreshDrawables();
            refreshBackground(false);
            invalidate();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Cleared so that a later setImageResource with the previous id is not skipped.
        imageResId = 0;

        // may be null
        imageDrawable = RoundedDrawable.fromDrawable(drawable);

        refreshDrawables();
        super.setImageDrawable(imageDrawable);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        imageResId = 0;

        // Bitmap may be null
        imageDrawable = RoundedDrawable.fromBitmap(bm);

        refreshDrawables();
        super.setImageDrawable(imageDrawable);
    }

    @Override
    public void setImageResource(int resId) {
        // Only a changed id reloads; setting the same id again keeps the current drawable.
        if (imageResId != resId) {
            imageResId = resId;
            imageDrawable = loadImageDrawable();

            refreshDrawables();
            super.setImageDrawable(imageDrawable);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        // ImageView loads the URI, then the loaded drawable goes through setImageDrawable to be
        // converted and styled.
        setImageDrawable(getDrawable());
    }

    private Drawable loadImageDrawable() {
        Resources rsrc = getResources();
        if (rsrc == null) {
            return null;
        }

        Drawable d = null;

        if (imageResId != 0) {
            try {
                d = rsrc.getDrawable(imageResId);
            } catch (Exception e) {
                Log.w("RoundedImageView", "Unable to find resource: " + imageResId, e);
                // Don't try again.
                imageResId = 0;
            }
        }
        // An absent id or a failed load still goes through fromDrawable, with null.
        return RoundedDrawable.fromDrawable(d);
    }

    @Override
    public void setBackground(Drawable background) {
        // Routed here so that backgrounds set by either method get the rounding step.
        setBackgroundDrawable(background);
    }

    @Override
    public void setBackgroundResource(int resId) {
        // The loaded drawable has already passed through RoundedDrawable.fromDrawable;
        // setBackgroundDrawable then applies the rounding step on top.
        if (backgroundResId != resId) {
            backgroundResId = resId;
            backgroundDrawable = loadBackgroundDrawable();

            setBackgroundDrawable(backgroundDrawable);
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // A plain color becomes a ColorDrawable so it can be rounded like any other background.
        backgroundDrawable = new ColorDrawable(color);

        setBackgroundDrawable(backgroundDrawable);
    }

    private Drawable loadBackgroundDrawable() {
        Resources rsrc = getResources();
        if (rsrc == null) {
            return null;
        }

        Drawable d = null;

        if (backgroundResId != 0) {
            try {
                d = rsrc.getDrawable(backgroundResId);
            } catch (Exception e) {
                Log.w("RoundedImageView", "Unable to find resource: " + backgroundResId, e);
                // Don't try again.
                backgroundResId = 0;
            }
        }
        return RoundedDrawable.fromDrawable(d);
    }

    /** Draws the image (and a rounded background) as an oval instead of with corner radii. */
    public void setOval(boolean oval) {
        if (this.oval == oval) {
            return;
        }
        this.oval = oval;
        refreshDrawables();
        refreshBackground(false);
        invalidate();
    }

    /** Turns the rounding of the background on or off (riv_round_background). */
    public void setRoundEnabled(boolean enabled) {
        if (roundBackground == enabled) {
            return;
        }
        roundBackground = enabled;
        // With reload set, the current background is converted before it is installed through the
        // superclass.
        refreshBackground(true);
        super.setBackgroundDrawable(backgroundDrawable);
        invalidate();
    }

    private void refreshDrawables() {
        applyDrawableParams(imageDrawable, scaleType);
        // Note: don't apply scale type to backgroundDrawable
    }

    /**
     * reload passes backgroundDrawable through RoundedDrawable.fromDrawable again, while false
     * only reapplies the parameters; backgrounds are always styled as FIT_XY, and nothing happens
     * while roundBackground is off.
     */
    private void refreshBackground(boolean reload) {
        if (roundBackground) {
            if (reload) {
                backgroundDrawable = RoundedDrawable.fromDrawable(backgroundDrawable);
            }
            applyDrawableParams(backgroundDrawable, ScaleType.FIT_XY);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Compared by reference; the filter is put on the image drawable instead of going through
        // ImageView's own setColorFilter.
        if (colorFilter != cf) {
            colorFilter = cf;
            hasColorFilter = true;
            needsMutate = true;
            applyColorFilter();
            invalidate();
        }
    }

    private void applyColorFilter() {
        // Only mutate and apply when modifications have occurred.
        if (imageDrawable != null && needsMutate) {
            // mutate gives the drawable its own state, so the filter does not reach other
            // drawables loaded from the same resource.
            imageDrawable = imageDrawable.mutate();
            if (hasColorFilter) {
                imageDrawable.setColorFilter(colorFilter);
            }
        }
    }

    /**
     * Drawables of other types are left unchanged; a LayerDrawable is walked layer by layer, so
     * nested layers are reached as well.
     */
    private void applyDrawableParams(Drawable drawable, ScaleType scaleType) {
        if (drawable == null) {
            return;
        }

        if (drawable instanceof RoundedDrawable) {
            ((RoundedDrawable) drawable)
                    .setScaleType(scaleType)
                    .setBorderWidth(borderWidth)
                    .setBorderColor(borderColor)
                    .setOval(oval)
                    .setTileModeX(tileModeX)
                    .setTileModeY(tileModeY);
            // cornerRadii can still be null when this runs from the superclass constructor, before
            // field initializers have assigned it.
            if (cornerRadii != null) {
                ((RoundedDrawable) drawable).setCornerRadii(cornerRadii[0], cornerRadii[1], cornerRadii[2], cornerRadii[3]);
            }
            // This acts on the image drawable, whichever drawable is being styled.
            applyColorFilter();

        } else if (drawable instanceof LayerDrawable) {
            // apply the params to every layer recursively
            LayerDrawable ld = (LayerDrawable) drawable;
            for (int i = 0, layers = ld.getNumberOfLayers(); i < layers; i++) {
                applyDrawableParams(ld.getDrawable(i), scaleType);
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Deprecated
    @Override
    public void setBackgroundDrawable(Drawable background) {
        // setBackground, setBackgroundResource and setBackgroundColor all end here, so every
        // background path goes through refreshBackground.
        backgroundDrawable = background;
        refreshBackground(true);
        super.setBackgroundDrawable(backgroundDrawable);
    }

    /**
     * Set the corner radius for all corners in px.
     *
     * @param radius
     *            the corner radius for all corners in px.
     */
    public void setCornerRadius(float radius) {
        setCornerRadii(radius, radius, radius, radius);
    }

    /**
     * Set the corner radii for all corners in px.
     *
     * @param topLeft top-left corners radius in px
     * @param topRight top-right corners radius in px
     * @param bottomLeft bottom-left corners radius in px
     * @param bottomRight bottom-right corners radius in px
     */
    public void setCornerRadii(float topLeft, float topRight, float bottomLeft, float bottomRight) {

        // Arguments arrive as top-left, top-right, bottom-left, bottom-right, but bottom-right is
        // stored at index 2 and bottom-left at 3. Example: setCornerRadii(1, 2, 3, 4) stores 1, 2,
        // 4, 3.
        if (cornerRadii[0] == topLeft && cornerRadii[1] == topRight &&
                cornerRadii[2] == bottomRight && cornerRadii[3] == bottomLeft) {
            return;
        }

        cornerRadii[0] = topLeft;
        cornerRadii[1] = topRight;
        cornerRadii[3] = bottomLeft;
        cornerRadii[2] = bottomRight;

        refreshDrawables();
        refreshBackground(false);
        invalidate();
    }

    /** Sets the border width in px; 0 draws no border. */
    public void setBorderWidth(float width) {
        // Unlike the XML path, a negative width is not clamped here.
        if (borderWidth == width) {
            return;
        }
        borderWidth = width;
        refreshDrawables();
        refreshBackground(false);
        invalidate();
    }

    public void setBorderColor(int color) {
        setBorderColor(ColorStateList.valueOf(color));
    }

    /** Sets the border color; null means the default black. */
    public void setBorderColor(ColorStateList colors) {
        ColorStateList newColors = colors != null ? colors : ColorStateList.valueOf(-16777216);
        if (borderColor.equals(newColors)) {
            return;
        }
        borderColor = newColors;
        refreshDrawables();
        refreshBackground(false);
        // With no border the color cannot be seen, so the redraw is skipped; the drawables still
        // receive the new color.
        if (borderWidth > 0) {
            invalidate();
        }
    }

    public void setTileModeX(Shader.TileMode tileModeX) {
        // Compared by reference; null is accepted and stored, and the drawables receive it on
        // refresh.
        if (this.tileModeX == tileModeX) {
            return;
        }

        this.tileModeX = tileModeX;
        refreshDrawables();
        refreshBackground(false);
        invalidate();
    }

    public void setTileModeY(Shader.TileMode tileModeY) {
        if (this.tileModeY == tileModeY) {
            return;
        }

        this.tileModeY = tileModeY;
        refreshDrawables();
        refreshBackground(false);
        invalidate();
    }

}
