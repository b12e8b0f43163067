/*
 * Lets callers ask for background colours by view position, screen position or vertical offset. In
 * the implementations here each int result is a colour sampled from a BackgroundView, and the Rgb
 * methods return a fresh component sample.
 */
package ch.garsavel.timely.background;

public interface ColorLookup {
    int getIndexAtY(int y);

    int getIndexAtYAbove(int y, int direction);

    int getIndexAt(int x, int y, int direction);

    /**
     * Mutable colour components compared by value, so equal samples hash alike.
     */
    class Rgb {
        public int red;
        public int green;
        public int blue;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Rgb rgb = (Rgb) o;

            if (red != rgb.red) return false;
            if (green != rgb.green) return false;
            return blue == rgb.blue;
        }

        @Override
        public int hashCode() {
            int result = red;
            result = 31 * result + green;
            result = 31 * result + blue;
            return result;
        }
    }

    int getIndexAtDirect(int x, int y);

    int getIndexAtLocation(int x, int y);

    Rgb getSampleAt(int yOffset);

    int getIndexAtLocationRotated(int x, int y);

    Rgb getTopSample();

    int getIndexAtScreenY(int screenY);
}
