/*
 * Holds one background theme's colours and derives the arrays a gradient is painted from. Both
 * public constructors put three colours into adjustedColors and into gradientColors, whose entries
 * 0 and 1 both carry the background. Then rebuildAdjustedColors derives baseColors and
 * syncSoftColors takes a snapshot of the three colours. setColorAt and darkenBaseColors change
 * only the first two arrays, so rebuildAdjustedColors must run again before baseColors reflects
 * them. Parcelling writes and reads the three arrays and the id in one fixed order.
 */
package ch.garsavel.timely.background;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import ch.garsavel.timely.billing.Sku;
import ch.garsavel.timely.data.UserTheme;
import ch.garsavel.timely.util.ColorUtils;

public class BackgroundTheme implements Parcelable {
    private final int[] adjustedColors = new int[3];
    /**
     * Entries 0 and 1 both hold the background colour; 2 and 3 hold the secondary and accent
     * colour.
     */
    private final int[] gradientColors = new int[4];
    /**
     * Written only by rebuildAdjustedColors and returned by getAdjustedColors.
     */
    private final int[] baseColors = new int[4];
    private final int[] softColors = new int[3];
    private final UserTheme.Id themeId;
    private Sku product;

    private BackgroundTheme(Parcel in) {
        in.readIntArray(adjustedColors);
        in.readIntArray(gradientColors);
        in.readIntArray(baseColors);
        themeId = in.readParcelable(getClass().getClassLoader());
        // Recomputed rather than taken from the parcel, so baseColors matches the gradient just
        // read.
        rebuildAdjustedColors();
        syncSoftColors();
    }

    public BackgroundTheme(UserTheme.Id themeId, int backgroundColor, int secondaryColor, int accentColor) {
        this.themeId = themeId;
        adjustedColors[0] = backgroundColor;
        adjustedColors[1] = secondaryColor;
        adjustedColors[2] = accentColor;
        gradientColors[0] = backgroundColor;
        gradientColors[1] = backgroundColor;
        gradientColors[2] = secondaryColor;
        gradientColors[3] = accentColor;
        rebuildAdjustedColors();
        syncSoftColors();
    }

    public BackgroundTheme(UserTheme theme) {
        themeId = theme.getId();
        int backgroundColor = theme.getBackgroundColor();
        // The theme's accent colour fills the secondary slot and its primary colour fills the
        // accent slot.
        int secondaryColor = theme.getAccentColor();
        int accentColor = theme.getPrimaryColor();
        adjustedColors[0] = backgroundColor;
        adjustedColors[1] = secondaryColor;
        adjustedColors[2] = accentColor;
        gradientColors[0] = backgroundColor;
        gradientColors[1] = backgroundColor;
        gradientColors[2] = secondaryColor;
        gradientColors[3] = accentColor;
        rebuildAdjustedColors();
        syncSoftColors();
    }

    public UserTheme.Id getThemeId() {
        return themeId;
    }

    /**
     * The product that unlocks this preset theme, or null for a free one.
     */
    public Sku getProduct() {
        return product;
    }

    public void setProduct(Sku product) {
        this.product = product;
    }

    public boolean isDark() {
        return themeId.isPreset();
    }

    private void syncSoftColors() {
        softColors[0] = adjustedColors[0];
        softColors[1] = adjustedColors[1];
        softColors[2] = adjustedColors[2];
    }

    /**
     * Returns adjustedColors itself, not a copy; the two getters below do the same, so a caller's
     * writes change this theme.
     */
    public final int[] getBaseColors() {
        return adjustedColors;
    }

    public final int[] getGradientColors() {
        return gradientColors;
    }

    public int[] getAdjustedColors() {
        return baseColors;
    }

    /**
     * i must be 0, 1 or 2. It writes adjustedColors[i] and gradientColors[i + 1], and for i == 0
     * also gradientColors[0], so the doubled background slot stays equal. baseColors is not
     * touched.
     */
    public void setColorAt(int color, int i) {
        adjustedColors[i] = color;
        gradientColors[i + 1] = color;
        if (i == 0) {
            gradientColors[0] = color;
        }
    }

    /**
     * Tones down a secondary colour that is brighter than both its neighbours. Gradient entries 1
     * to 3 go to HSV, and if the middle value exceeds both outer values it moves halfway toward
     * the larger one: values 0.3, 0.9 and 0.5 give (0.9 + 0.5) / 2 = 0.7. It works on a clone so
     * gradientColors keeps its colours, and entry 0 passes through unchanged.
     */
    public void rebuildAdjustedColors() {
        int[] gradientColorsCopy = gradientColors.clone();
        float[][] hsvs = new float[3][];
        for (int i = 0; i < hsvs.length; i++) {
            hsvs[i] = new float[3];
            Color.colorToHSV(gradientColorsCopy[i + 1], hsvs[i]);
        }
        if ((hsvs[1][2] > hsvs[0][2]) && (hsvs[1][2] > hsvs[2][2])) {
            float max = Math.max(hsvs[2][2], hsvs[0][2]);
            hsvs[1][2] = (hsvs[1][2] + max) / 2f;
        }
        for (int i = 0; i < hsvs.length; i++) {
            // HSVToColor returns fully opaque colours, so any alpha in entries 1 to 3 is dropped.
            gradientColorsCopy[i + 1] = Color.HSVToColor(hsvs[i]);
        }
        System.arraycopy(gradientColorsCopy, 0, baseColors, 0, baseColors.length);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(adjustedColors);
        dest.writeIntArray(gradientColors);
        dest.writeIntArray(baseColors);
        dest.writeParcelable(themeId, flags);
    }

    public static final Parcelable.Creator<BackgroundTheme> CREATOR
            = new Parcelable.Creator<BackgroundTheme>() {
        @Override
        public BackgroundTheme createFromParcel(Parcel in) {
            return new BackgroundTheme(in);
        }

        @Override
        public BackgroundTheme[] newArray(int size) {
            return new BackgroundTheme[size];
        }
    };

    public void darkenBaseColors() {
        setColorAt(ColorUtils.blend(adjustedColors[0], Color.BLACK, .5f), 0);
        setColorAt(ColorUtils.blend(adjustedColors[1], Color.BLACK, .5f), 1);
        setColorAt(ColorUtils.blend(adjustedColors[2], Color.BLACK, .5f), 2);
    }
}
