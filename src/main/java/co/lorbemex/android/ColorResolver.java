/*
 * Static helpers that turn dimensions, theme attributes and colors into pixel values and
 * drawables, plus a typeface loader backed by the shared fontCache. loadTypeface searches assets,
 * then res/font resources, and ends at Typeface.DEFAULT; found fonts are cached so later calls
 * skip the asset listing. The drawable builders pair a default look with a pressed or focused one,
 * and drawableToBitmap renders a drawable into a bitmap.
 */
package co.lorbemex.android;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Helper class to resolve drawable and colors from {@link Context}
 */
@SuppressWarnings("deprecation")
public class ColorResolver {

    public static final Bitmap.Config DEFAULT_BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    /**
     * Shared by all calls: asset fonts are stored under their file name and res/font fonts under
     * their full path; nothing here removes entries.
     */
    public static Map<String, Typeface> fontCache = new HashMap<>();

    /**
     * Scales by display density, so 16 dp at density 2.0 gives 32.0 px; the result is not rounded.
     */
    public static float dpToPx(Context context, float dip) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dip,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Divides by scaledDensity, which includes the user's font scale, and rounds: 30 px at 2.0
     * gives 15.
     */
    public static int pxToSp(Context context, float px) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return Math.round(px / scaledDensity);
    }

    /**
     * Inverse of pxToSp: 15 sp at scaledDensity 2.0 gives 30 px, rounded to the nearest int.
     */
    public static int spToPx(Context context, float sp) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return Math.round(sp * scaledDensity);
    }

    public static DisplayMetrics getDisplayMetrics2(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager =
                (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * An attribute the theme lacks yields 0 (transparent). The finally block recycles the
     * TypedArray even if getColor throws.
     */
    @ColorInt
    public static int getThemeColor(Context context, @AttrRes int attrResId) {
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{attrResId});
        try {
            return typedArray.getColor(0, 0);
        } finally {
            typedArray.recycle();
        }
    }

    @NonNull
    public static Typeface loadTypeface(Context context, String fontPath, String fallbackFonPath) {
        // An empty path returns the default without touching the cache.
        if(TextUtils.isEmpty(fontPath)) {
            return Typeface.DEFAULT;
        }

        // Only the last path segment is used for asset lookups, so "res/font/title_bold.ttf" gives
        // "title_bold.ttf".
        String fileName = new File(fontPath).getName();
        String fallbackFileName = TextUtils.isEmpty(fallbackFonPath) ? "" : new File(fallbackFonPath).getName();

        if (fontCache.containsKey(fileName)) {
            return fontCache.get(fileName);
        }

        if (fontCache.containsKey(fontPath)) {
            return fontCache.get(fontPath);
        }

        // AssetManager.list can throw IOException; any exception here skips the remaining asset
        // checks and moves on to the res/font lookup.
        try {
            AssetManager assetManager = context.getResources().getAssets();

            // The asset root is matched on the full fontPath but loaded by fileName, and the two
            // are the same string when the path has no directory part.
            if (Arrays.asList(assetManager.list("")).contains(fontPath)) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), fileName);
                fontCache.put(fileName, typeface);
                return typeface;
            }

            // Assets under fonts/ and iconfonts/ are matched by file name only, so the path's
            // directory is ignored here.
            if (Arrays.asList(assetManager.list("fonts")).contains(fileName)) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s", fileName));
                fontCache.put(fileName, typeface);
                return typeface;
            }

            if (Arrays.asList(assetManager.list("iconfonts")).contains(fileName)) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), String.format("iconfonts/%s", fileName));
                fontCache.put(fileName, typeface);
                return typeface;
            }

            // The fallback is tried only after every fontPath location misses. It is cached under
            // its own file name, so a later request for that name hits the cache.
            if (!TextUtils.isEmpty(fallbackFonPath) && Arrays.asList(assetManager.list("")).contains(fallbackFonPath)) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), fallbackFonPath);
                fontCache.put(fallbackFileName, typeface);
                return typeface;
            }
        } catch (Exception e) {
        }

        try {
            // Fonts bundled as resources are looked up by name in res/font
            if (fontPath.startsWith("res/font/")) {
                // Strips the extension to get the resource name, so "title_bold.ttf" becomes
                // "title_bold". A name without a dot makes substring throw, and the catch turns
                // that into the default typeface.
                String fontName = fileName.substring(0, fileName.lastIndexOf("."));
                int id = context.getResources().getIdentifier(fontName, "font", context.getPackageName());
                // getIdentifier returns 0 when no font resource has that name.
                if(id > 0) {
                    Typeface typeface = ResourcesCompat.getFont(context, id);
                    fontCache.put(fontPath, typeface);
                    return typeface;
                }
            }
        } catch (Exception e) {

        }

        return Typeface.DEFAULT;
    }

    @ColorInt
    public static int getColor(Context context, @ColorRes int colorResId) {
        return context.getColor(colorResId);
    }

    /** The color seen when color is drawn over background (its alpha blends it in). */
    @ColorInt
    public static int blendColor(@ColorInt int color, @ColorInt int background) {
        return androidx.core.graphics.ColorUtils.compositeColors(color, background);
    }

    /**
     * StateListDrawable uses the first state that matches, so pressed wins over focused, and
     * focused over enabled. A disabled view matches none of the three.
     */
    public static StateListDrawable createStateListDrawable(Drawable defaultDrawable, Drawable selectedDrawable) {
        Objects.requireNonNull(defaultDrawable);
        Objects.requireNonNull(selectedDrawable);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, selectedDrawable);
        drawable.addState(new int[]{android.R.attr.state_focused}, selectedDrawable);
        drawable.addState(new int[]{android.R.attr.state_enabled}, defaultDrawable);
        return drawable;
    }

    /**
     * Pressed and focused share selectedColor and any other enabled state gets defaultColor; the
     * spec order gives priority in the same way as createStateListDrawable.
     */
    public static ColorStateList createColorStateList(int defaultColor, int selectedColor) {
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed}, // pressed
                new int[]{android.R.attr.state_focused}, // focused
                new int[]{android.R.attr.state_enabled}  // default
        };
        int[] colors = new int[]{
                selectedColor,
                selectedColor,
                defaultColor
        };
        return new ColorStateList(states, colors);
    }

    public static Drawable createRoundedDrawable(int bgColor, int strokeColor, int strokeWidth, float rectRoundCornerRadius) {
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setShape(GradientDrawable.RECTANGLE);
        bgDrawable.setColor(bgColor);
        bgDrawable.setStroke(strokeWidth, strokeColor);
        bgDrawable.setCornerRadius(rectRoundCornerRadius);
        return bgDrawable;
    }

    /**
     * Returns null for null input or when drawing fails. A BitmapDrawable's own bitmap is returned
     * as is.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if(drawable == null) {
            return null;
        }
        if(drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            Bitmap bitmap = null;
            if (drawable instanceof ColorDrawable) {
                // A ColorDrawable has no intrinsic size (-1), so a 2x2 bitmap is used and the
                // color fills it through setBounds.
                bitmap = Bitmap.createBitmap(2, 2, DEFAULT_BITMAP_CONFIG);
            } else {
                // Any other drawable without an intrinsic size makes createBitmap throw, and the
                // catch turns that into null.
                bitmap = Bitmap.createBitmap(
                        drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(),
                        DEFAULT_BITMAP_CONFIG
                );
            }
            Canvas canvas = new Canvas(bitmap);
            // The bounds must cover the canvas, or the drawable would draw at its previous bounds.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
